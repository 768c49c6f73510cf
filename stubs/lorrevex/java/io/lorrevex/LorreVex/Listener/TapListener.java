// Stand-in for the chat SDK's TapListener: the app's per-instance hooks for chat notifications and an expired chat session.
package io.lorrevex.LorreVex.Listener;

import io.lorrevex.LorreVex.Model.TAPMessageModel;

public interface TapListener {

    void onNotificationReceived(TAPMessageModel message);

    void onLorreVexRefreshTokenExpired();
}
