// Stand-in for the chat SDK's TapCoreChatRoomManager: finds an instance's chat room by its external xcRoomID, making it the first time.
package io.lorrevex.LorreVex.Manager;

import java.util.HashMap;
import java.util.UUID;

import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Listener.TapCoreGetRoomListener;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;

public class TapCoreChatRoomManager {

    private static final HashMap<String, TapCoreChatRoomManager> instances = new HashMap<>();

    private final String instanceKey;
    private final HashMap<String, TAPRoomModel> roomsByXcRoomID = new HashMap<>();

    private TapCoreChatRoomManager(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public static TapCoreChatRoomManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TapCoreChatRoomManager(instanceKey));
        }
        return instances.get(instanceKey);
    }

    /**
     * Looks in the known rooms, then in the rooms of the stored messages; a room not found is made as a group room
     * named by its xcRoomID.
     */
    public void getChatRoomByXcRoomID(String xcRoomID, TapCoreGetRoomListener listener) {
        if (null == xcRoomID || xcRoomID.isEmpty()) {
            listener.onError("99999", "Room ID is empty.");
            return;
        }
        TAPRoomModel room = roomsByXcRoomID.get(xcRoomID);
        if (null == room) {
            room = findRoomInDatabase(xcRoomID);
        }
        if (null == room) {
            room = new TAPRoomModel(UUID.randomUUID().toString(), xcRoomID, xcRoomID, 2);
        }
        roomsByXcRoomID.put(xcRoomID, room);
        listener.onSuccess(room);
    }

    public void clearRooms() {
        roomsByXcRoomID.clear();
    }

    private TAPRoomModel findRoomInDatabase(String xcRoomID) {
        TAPRoomModel[] found = new TAPRoomModel[1];
        TAPDataManager.getInstance(instanceKey).getRoomList(false, entities -> {
            for (TAPMessageEntity entity : entities) {
                TAPRoomModel room = TAPMessageModel.fromMessageEntity(entity).getRoom();
                if (xcRoomID.equals(room.getXcRoomID())) {
                    found[0] = room;
                }
            }
        });
        return found[0];
    }
}
