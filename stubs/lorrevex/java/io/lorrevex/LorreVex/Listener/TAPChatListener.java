// Stand-in for the chat SDK's TAPChatListener: hears about outgoing messages (when the SDK may not send them itself) and about messages kept in a room.
package io.lorrevex.LorreVex.Listener;

import io.lorrevex.LorreVex.Model.TAPMessageModel;

public abstract class TAPChatListener {

    /**
     * A message typed in a chat room while sending is disabled: the listener sends it its own way.
     */
    public void onSendMessagePending(TAPMessageModel message) {
    }

    /**
     * A new message was kept in a room, outgoing or incoming.
     */
    public void onReceiveMessage(TAPMessageModel message) {
    }

    /**
     * A kept message changed (sent, waiting for its echo, failed).
     */
    public void onUpdateMessage(TAPMessageModel message) {
    }
}
