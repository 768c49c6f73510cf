// Stand-in for the chat SDK's TapCommonListener: the result of a chat SDK call that answers with a message or an error.
package io.lorrevex.LorreVex.Listener;

public abstract class TapCommonListener {

    public void onSuccess(String successMessage) {
    }

    public void onError(String errorCode, String errorMessage) {
    }
}
