// Stand-in for the chat SDK's TAPDefaultDataView: the callbacks of one API call; a tagged callback goes to its untagged form unless overridden.
package io.lorrevex.LorreVex.API.View;

import io.lorrevex.LorreVex.Model.TAPErrorModel;

public abstract class TAPDefaultDataView<T> {

    public void startLoading() {
    }

    public void startLoading(String tag) {
        startLoading();
    }

    public void endLoading() {
    }

    public void endLoading(String tag) {
        endLoading();
    }

    public void onSuccess(T response) {
    }

    public void onSuccess(T response, String tag) {
        onSuccess(response);
    }

    public void onError(TAPErrorModel error) {
    }

    public void onError(TAPErrorModel error, String tag) {
        onError(error);
    }

    public void onError(String errorMessage) {
    }

    public void onError(String errorMessage, String tag) {
        onError(errorMessage);
    }
}
