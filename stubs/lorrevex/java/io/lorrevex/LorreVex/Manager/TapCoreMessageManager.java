// Stand-in for the chat SDK's TapCoreMessageManager: an instance's socket entry for new messages and its message listeners, and file uploads (answered with the local file URI).
package io.lorrevex.LorreVex.Manager;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Listener.TapCoreFileUploadListener;
import io.lorrevex.LorreVex.Listener.TapCoreMessageListener;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.View.Activity.TapUIChatActivity;

public class TapCoreMessageManager {

    private static final HashMap<String, TapCoreMessageManager> instances = new HashMap<>();

    private final String instanceKey;
    private final List<TapCoreMessageListener> messageListeners = new ArrayList<>();

    private TapCoreMessageManager(String instanceKey) {
        this.instanceKey = instanceKey;
    }

    public static TapCoreMessageManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TapCoreMessageManager(instanceKey));
        }
        return instances.get(instanceKey);
    }

    public void addMessageListener(TapCoreMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(TapCoreMessageListener listener) {
        messageListeners.remove(listener);
    }

    /**
     * A message from another user that came in on the socket: received, then handed to the instance's listener
     * unless a chat screen shows its room.
     */
    public void receiveNewMessage(TAPMessageModel message) {
        receiveMessage(message);
        if (null != message.getUser() && null != message.getRoom() && !TapUIChatActivity.isRoomShown(instanceKey, message.getRoom().getRoomID())) {
            LorreVex.notifyNewMessage(instanceKey, message);
        }
    }

    /**
     * A message that came in on the socket, from another user or this instance's own: kept in its room and handed
     * to the chat listeners and every message listener.
     */
    void receiveMessage(TAPMessageModel message) {
        TAPChatManager.getInstance(instanceKey).keepMessage(message);
        for (TapCoreMessageListener listener : new ArrayList<>(messageListeners)) {
            listener.onReceiveNewMessage(message);
        }
    }

    public void uploadImage(Context context, Uri uri, TapCoreFileUploadListener listener) {
        upload(uri, listener);
    }

    public void uploadVideo(Context context, Uri uri, TapCoreFileUploadListener listener) {
        upload(uri, listener);
    }

    public void uploadFile(Context context, Uri uri, TapCoreFileUploadListener listener) {
        upload(uri, listener);
    }

    /**
     * The stand-in has no file server: the file keeps its local URI, which is answered as its URL.
     */
    private void upload(Uri uri, TapCoreFileUploadListener listener) {
        if (null == uri) {
            listener.onError("99999", "No file to upload.");
            return;
        }
        listener.onSuccess(UUID.randomUUID().toString(), uri.toString());
    }
}
