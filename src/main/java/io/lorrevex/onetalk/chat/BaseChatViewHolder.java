package io.lorrevex.onetalk.chat;

import android.view.ViewGroup;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

/**
 * Base of the app's custom chat bubbles. The bound message is kept by TAPBaseViewHolder
 * (getItem()); the status hooks do nothing here and are overridden by bubbles that show a status.
 */
public abstract class BaseChatViewHolder extends TAPBaseViewHolder<TAPMessageModel> {

    protected BaseChatViewHolder(ViewGroup parent, int itemLayoutId) {
        super(parent, itemLayoutId);
    }

    @Override
    public void onBind(TAPMessageModel item, int position) {
    }

    public void onMessageSending(TAPMessageModel message) {
    }

    public void onMessageSent(TAPMessageModel message) {
    }

    public void onMessageFailedToSend(TAPMessageModel message) {
    }

    public void onMessageDelivered(TAPMessageModel message) {
    }

    public void onMessageRead(TAPMessageModel message) {
    }
}
