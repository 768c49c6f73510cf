// Stand-in for the chat SDK's TAPDataManager: an instance's local message table (in memory), its room list, and the catch-up of messages missed while the socket was down.
package io.lorrevex.LorreVex.Manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Listener.TAPDatabaseListener;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPGetRoomListResponse;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TAPDataManager {

    private static final HashMap<String, TAPDataManager> instances = new HashMap<>();

    private final String instanceKey;
    // One entity per local ID; inserting a message again replaces it.
    private final LinkedHashMap<String, TAPMessageEntity> messageTable = new LinkedHashMap<>();
    // Messages the chat server took while the socket was down, oldest first.
    private final List<TAPMessageModel> newAndUpdatedMessages = new ArrayList<>();

    private TAPDataManager(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public static TAPDataManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TAPDataManager(instanceKey));
        }
        return instances.get(instanceKey);
    }

    /**
     * The last message of every room, newest room first. The flag is not used by the stand-in.
     */
    public void getRoomList(boolean isCheckUnreadFirst, TAPDatabaseListener<TAPMessageEntity> listener) {
        LinkedHashMap<String, TAPMessageEntity> lastMessages = new LinkedHashMap<>();
        for (TAPMessageEntity entity : messageTable.values()) {
            if (null == entity.getRoomID()) {
                continue;
            }
            TAPMessageEntity last = lastMessages.get(entity.getRoomID());
            if (null == last || createdOf(entity) >= createdOf(last)) {
                lastMessages.put(entity.getRoomID(), entity);
            }
        }
        List<TAPMessageEntity> roomList = new ArrayList<>(lastMessages.values());
        roomList.sort((a, b) -> Long.compare(createdOf(b), createdOf(a)));
        listener.onSelectFinished(roomList);
    }

    public void insertToDatabase(TAPMessageEntity entity) {
        messageTable.put(entity.getLocalID(), entity);
    }

    /**
     * Inserts every entity. The flag is not used by the stand-in.
     */
    public void insertToDatabase(List<TAPMessageEntity> entities, boolean isClearSaveMessages) {
        for (TAPMessageEntity entity : entities) {
            insertToDatabase(entity);
        }
    }

    public boolean isMessageInDatabase(String localID) {
        return messageTable.containsKey(localID);
    }

    /**
     * The stored messages of one room, oldest first.
     */
    public List<TAPMessageEntity> getRoomMessages(String roomID) {
        List<TAPMessageEntity> roomMessages = new ArrayList<>();
        for (TAPMessageEntity entity : messageTable.values()) {
            if (null != roomID && roomID.equals(entity.getRoomID())) {
                roomMessages.add(entity);
            }
        }
        roomMessages.sort((a, b) -> Long.compare(createdOf(a), createdOf(b)));
        return roomMessages;
    }

    public void addNewAndUpdatedMessage(TAPMessageModel message) {
        newAndUpdatedMessages.add(message);
    }

    /**
     * Answers with the messages taken since the last call, newest first, as message payload maps; nothing when the
     * instance's session has ended.
     */
    public void getNewAndUpdatedMessage(TAPDefaultDataView<TAPGetRoomListResponse> view) {
        if (LorreVex.dropEndedSession(instanceKey)) {
            return;
        }
        view.startLoading();
        List<HashMap<String, Object>> messages = new ArrayList<>();
        for (TAPMessageModel message : newAndUpdatedMessages) {
            messages.add(0, TAPEncryptorManager.getInstance().encryptMessage(message));
        }
        newAndUpdatedMessages.clear();
        view.onSuccess(new TAPGetRoomListResponse(messages));
        view.endLoading();
    }

    public void deleteAllData() {
        messageTable.clear();
        newAndUpdatedMessages.clear();
    }

    private static long createdOf(TAPMessageEntity entity) {
        return null == entity.getCreated() ? 0L : entity.getCreated();
    }
}
