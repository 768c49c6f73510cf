// Stand-in for the chat SDK's TAPChatManager: sends an instance's messages, keeps them in their rooms and tells the chat listeners.
package io.lorrevex.LorreVex.Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Listener.TAPChatListener;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TAPChatManager {

    private static final HashMap<String, TAPChatManager> instances = new HashMap<>();

    private final String instanceKey;
    private final List<TAPChatListener> chatListeners = new ArrayList<>();
    private boolean sendMessageDisabled;

    private TAPChatManager(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public static TAPChatManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TAPChatManager(instanceKey));
        }
        return instances.get(instanceKey);
    }

    /**
     * When disabled, a message typed in a chat room goes to the chat listeners' onSendMessagePending instead of out.
     */
    public void setSendMessageDisabled(boolean sendMessageDisabled) {
        this.sendMessageDisabled = sendMessageDisabled;
    }

    public void addChatListener(TAPChatListener listener) {
        chatListeners.add(listener);
    }

    public void removeChatListener(TAPChatListener listener) {
        chatListeners.remove(listener);
    }

    /**
     * The kept messages of a room, oldest first.
     */
    public List<TAPMessageModel> getMessages(String roomID) {
        List<TAPMessageModel> messages = new ArrayList<>();
        for (TAPMessageEntity entity : TAPDataManager.getInstance(instanceKey).getRoomMessages(roomID)) {
            messages.add(TAPMessageModel.fromMessageEntity(entity));
        }
        return messages;
    }

    /**
     * A message typed in a chat room: kept as sending, then handed to the chat listeners when sending is disabled, or sent.
     */
    public void sendMessageFromChatRoom(TAPMessageModel message) {
        message.setIsSending(true);
        keepMessage(message);
        if (sendMessageDisabled) {
            for (TAPChatListener listener : new ArrayList<>(chatListeners)) {
                listener.onSendMessagePending(message);
            }
        } else {
            sendMessage(message);
        }
    }

    /**
     * Sends over the chat socket: the message is kept as sent. With the socket up it comes back to the message
     * listeners at once, otherwise with the next getNewAndUpdatedMessage.
     */
    public void sendMessage(TAPMessageModel message) {
        message.setIsSending(false);
        message.setIsFailedSend(false);
        if (null == message.getCreated()) {
            message.setCreated(System.currentTimeMillis());
        }
        if (TAPConnectionManager.ConnectionStatus.CONNECTED == TAPConnectionManager.getInstance(instanceKey).getConnectionStatus()) {
            TapCoreMessageManager.getInstance(instanceKey).receiveMessage(message);
        } else {
            keepMessage(message);
            TAPDataManager.getInstance(instanceKey).addNewAndUpdatedMessage(message);
        }
    }

    /**
     * The message was sent another way and waits for its echo: it stays sending.
     */
    public void putWaitingForResponseMessage(TAPMessageModel message) {
        message.setIsSending(true);
        message.setIsFailedSend(false);
        keepMessage(message);
    }

    /**
     * The message could not be sent: it is kept as failed, to be sent again.
     */
    public void putPendingMessage(TAPMessageModel message) {
        message.setIsSending(false);
        message.setIsFailedSend(true);
        keepMessage(message);
    }

    void keepMessage(TAPMessageModel message) {
        TAPDataManager dataManager = TAPDataManager.getInstance(instanceKey);
        boolean isNewMessage = !dataManager.isMessageInDatabase(message.getLocalID());
        dataManager.insertToDatabase(TAPMessageEntity.fromMessageModel(message));
        for (TAPChatListener listener : new ArrayList<>(chatListeners)) {
            if (isNewMessage) {
                listener.onReceiveMessage(message);
            } else {
                listener.onUpdateMessage(message);
            }
        }
    }
}
