// Stand-in for the chat SDK's TapCoreMessageListener: receives new and updated messages from the chat socket.
package io.lorrevex.LorreVex.Listener;

import io.lorrevex.LorreVex.Model.TAPMessageModel;

public interface TapCoreMessageListener {

    void onReceiveNewMessage(TAPMessageModel message);

    void onReceiveUpdatedMessage(TAPMessageModel message);
}
