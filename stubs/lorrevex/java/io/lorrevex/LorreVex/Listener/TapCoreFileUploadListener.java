// Stand-in for the chat SDK's TapCoreFileUploadListener: progress and result of a file upload to the chat server.
package io.lorrevex.LorreVex.Listener;

public abstract class TapCoreFileUploadListener {

    public void onSuccess(String fileID, String remoteURL) {
    }

    public void onError(String errorCode, String errorMessage) {
    }

    public void onProgress(int percentage, long totalTransfer) {
    }
}
