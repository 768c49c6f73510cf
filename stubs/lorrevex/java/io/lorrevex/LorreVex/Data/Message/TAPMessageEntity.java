// Stand-in for the chat SDK's TAPMessageEntity: a message as stored in the local message table (a snapshot of the message payload).
package io.lorrevex.LorreVex.Data.Message;

import java.util.HashMap;

import io.lorrevex.LorreVex.Manager.TAPEncryptorManager;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TAPMessageEntity {

    private final String localID;
    private final String roomID;
    private final Long created;
    private final HashMap<String, Object> message;

    private TAPMessageEntity(String localID, String roomID, Long created, HashMap<String, Object> message) {
        this.localID = localID;
        this.roomID = roomID;
        this.created = created;
        this.message = message;
    }

    public static TAPMessageEntity fromMessageModel(TAPMessageModel message) {
        return new TAPMessageEntity(
                message.getLocalID(),
                null == message.getRoom() ? null : message.getRoom().getRoomID(),
                message.getCreated(),
                TAPEncryptorManager.getInstance().encryptMessage(message));
    }

    public String getLocalID() {
        return localID;
    }

    public String getRoomID() {
        return roomID;
    }

    public Long getCreated() {
        return created;
    }

    public HashMap<String, Object> getMessage() {
        return message;
    }
}
