// Stand-in for the chat SDK's TAPDefaultSubscriber: turns each TAPBaseResponse of an API call into TAPDefaultDataView callbacks.
package io.lorrevex.LorreVex.API.Subscriber;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPBaseResponse;
import rx.Subscriber;

public class TAPDefaultSubscriber<R extends TAPBaseResponse<D>, V extends TAPDefaultDataView<D>, D> extends Subscriber<R> {

    private final V view;
    // When set, the tagged callbacks are called with it.
    private final String tag;

    public TAPDefaultSubscriber(V view) {
        this(view, null);
    }

    public TAPDefaultSubscriber(V view, String tag) {
        this.view = view;
        this.tag = tag;
    }

    @Override
    public void onStart() {
        if (null == tag) {
            view.startLoading();
        } else {
            view.startLoading(tag);
        }
    }

    @Override
    public void onNext(R response) {
        if (200 == response.getStatus()) {
            if (null == tag) {
                view.onSuccess(response.getData());
            } else {
                view.onSuccess(response.getData(), tag);
            }
        } else if (null == tag) {
            view.onError(response.getError());
        } else {
            view.onError(response.getError(), tag);
        }
        endLoading();
    }

    @Override
    public void onError(Throwable e) {
        if (null == tag) {
            view.onError(e.getMessage());
        } else {
            view.onError(e.getMessage(), tag);
        }
        endLoading();
    }

    @Override
    public void onCompleted() {
    }

    private void endLoading() {
        if (null == tag) {
            view.endLoading();
        } else {
            view.endLoading(tag);
        }
    }
}
