package io.lorrevex.onetalk.activity;

import io.lorrevex.LorreVex.Listener.TapCommonListener;

// Connection result is not handled
public final class AgentDetailConnectListener extends TapCommonListener {
}
