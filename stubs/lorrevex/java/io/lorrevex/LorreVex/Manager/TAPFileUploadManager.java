// Stand-in for the chat SDK's TAPFileUploadManager: the largest file the chat server takes.
package io.lorrevex.LorreVex.Manager;

import java.util.HashMap;

public class TAPFileUploadManager {

    private static final HashMap<String, TAPFileUploadManager> instances = new HashMap<>();

    // 25 MiB.
    private final long maxFileUploadSize = 25L * 1024 * 1024;

    public static TAPFileUploadManager getInstance(String instanceKey) {
        if (!instances.containsKey(instanceKey)) {
            instances.put(instanceKey, new TAPFileUploadManager());
        }
        return instances.get(instanceKey);
    }

    public long getMaxFileUploadSize() {
        return maxFileUploadSize;
    }
}
