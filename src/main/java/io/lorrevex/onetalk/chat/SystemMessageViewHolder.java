/*
 * Shows a system message as a single line of text by placing the message body into the tv_message
 * view.
 */
package io.lorrevex.onetalk.chat;

import android.view.ViewGroup;
import android.widget.TextView;

import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.onetalk.R;

public final class SystemMessageViewHolder extends BaseChatViewHolder {
    private final TextView tvMessageBody;

    public SystemMessageViewHolder(ViewGroup parent, int viewType) {
        super(parent, viewType);

        tvMessageBody = itemView.findViewById(R.id.tv_message);
    }

    @Override
    public void onBind(TAPMessageModel item, int position) {
        super.onBind(item, position);
        // Unlike the product bubble, there is no null check, so the item must be non-null.
        tvMessageBody.setText(item.getBody());
    }
}
