// Stand-in for the chat SDK's TapCoreMessageManager: an instance's message listeners, and file uploads (answered with the local file URI).
package io.lorrevex.LorreVex.Manager;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import io.lorrevex.LorreVex.Listener.TapCoreFileUploadListener;
import io.lorrevex.LorreVex.Listener.TapCoreMessageListener;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TapCoreMessageManager {

    private static final HashMap<String, TapCoreMessageManager> instances = new HashMap<>();

    private final List<TapCoreMessageListener> messageListeners = new ArrayList<>();

    public static TapCoreMessageManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TapCoreMessageManager());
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
     * Hands a message that came in on the socket to every message listener.
     */
    public void receiveNewMessage(TAPMessageModel message) {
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
