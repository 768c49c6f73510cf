// Stand-in for the chat SDK's TAPFileDownloadManager: the local files of file and video messages, per room and file key.
package io.lorrevex.LorreVex.Manager;

import android.net.Uri;

import java.util.HashMap;

import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class TAPFileDownloadManager {

    private static final HashMap<String, TAPFileDownloadManager> instances = new HashMap<>();

    // Room ID -> (key from TAPUtils.getUriKeyFromMessage -> local file).
    private final HashMap<String, HashMap<String, Uri>> fileMessageUris = new HashMap<>();

    public static TAPFileDownloadManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TAPFileDownloadManager());
        }
        return instances.get(instanceKey);
    }

    public Uri getFileMessageUri(TAPMessageModel message) {
        if (null == message || null == message.getRoom()) {
            return null;
        }
        HashMap<String, Uri> roomUris = fileMessageUris.get(message.getRoom().getRoomID());
        return null == roomUris ? null : roomUris.get(TAPUtils.getUriKeyFromMessage(message));
    }

    public void saveFileMessageUri(String roomID, String fileKey, Uri uri) {
        if (!fileMessageUris.containsKey(roomID)) {
            fileMessageUris.put(roomID, new HashMap<>());
        }
        fileMessageUris.get(roomID).put(fileKey, uri);
    }
}
