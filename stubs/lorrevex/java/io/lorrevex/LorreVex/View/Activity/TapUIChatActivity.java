// Stand-in for the chat SDK's TapUIChatActivity: a plain chat screen for one room that lists its messages and sends typed text through TAPChatManager.
package io.lorrevex.LorreVex.View.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Listener.TAPChatListener;
import io.lorrevex.LorreVex.Manager.TAPChatManager;
import io.lorrevex.LorreVex.Manager.TapUI;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.R;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;

public class TapUIChatActivity extends TAPBaseActivity {

    protected TAPRoomModel room;

    private MessageAdapter adapter;
    private RecyclerView rvMessages;
    protected EditText etMessage;

    // Messages reach the chat manager's listeners from any thread; the list changes on the main thread.
    private final TAPChatListener chatListener = new TAPChatListener() {
        @Override
        public void onSendMessagePending(TAPMessageModel message) {
            // The app's own listener routes the message; it is shown once the chat manager keeps it.
        }

        @Override
        public void onReceiveMessage(TAPMessageModel message) {
            runOnUiThread(() -> showMessage(message));
        }

        @Override
        public void onUpdateMessage(TAPMessageModel message) {
            runOnUiThread(() -> showMessage(message));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_chat);
        room = getIntent().getParcelableExtra("kTAPExtraRoom");

        ((TextView) findViewById(R.id.sdk_tv_room_name)).setText(room.getName());
        etMessage = findViewById(R.id.sdk_et_message);
        rvMessages = findViewById(R.id.sdk_rv_messages);
        rvMessages.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter();
        adapter.setItems(new ArrayList<>(TAPChatManager.getInstance(instanceKey).getMessages(room.getRoomID())));
        rvMessages.setAdapter(adapter);
        scrollToLastMessage();
        findViewById(R.id.sdk_btn_send).setOnClickListener(v -> sendTextMessage());

        TAPChatManager.getInstance(instanceKey).addChatListener(chatListener);
    }

    /**
     * Whether the instance's chat screen in the foreground shows the room.
     */
    public static boolean isRoomShown(String instanceKey, String roomID) {
        Activity activity = TapUI.getInstance(instanceKey).getCurrentForegroundLorreVexActivity();
        return activity instanceof TapUIChatActivity && Objects.equals(roomID, ((TapUIChatActivity) activity).room.getRoomID());
    }

    @Override
    protected void onDestroy() {
        TAPChatManager.getInstance(instanceKey).removeChatListener(chatListener);
        super.onDestroy();
    }

    /**
     * Adds a view (a title, a button for an action) at the end of the header row above the messages.
     */
    protected void addHeaderView(View view) {
        ((LinearLayout) findViewById(R.id.sdk_ll_header)).addView(view);
    }

    /**
     * Adds a view (an offer, a list of suggestions) between the messages and the message field.
     */
    protected void addFooterView(View view) {
        View messageBar = (View) etMessage.getParent();
        ViewGroup content = (ViewGroup) messageBar.getParent();
        content.addView(view, content.indexOfChild(messageBar));
    }

    /**
     * A message in the list was long-pressed.
     */
    protected void onMessageLongPressed(TAPMessageModel message) {
    }

    private void sendTextMessage() {
        String text = etMessage.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        TAPMessageModel message = new TAPMessageModel();
        message.setLocalID(TAPUtils.generateRandomString(32));
        message.setRoom(room);
        message.setType(1001);
        message.setBody(text);
        message.setCreated(System.currentTimeMillis());
        message.setIsSending(true);
        etMessage.setText("");
        TAPChatManager.getInstance(instanceKey).sendMessageFromChatRoom(message);
    }

    /**
     * Adds a message of this room, or replaces the shown one with the same local ID.
     */
    protected void showMessage(TAPMessageModel message) {
        if (null == message.getRoom() || !Objects.equals(room.getRoomID(), message.getRoom().getRoomID())) {
            return;
        }
        List<TAPMessageModel> messages = adapter.getItems();
        for (int i = 0; i < messages.size(); i++) {
            if (Objects.equals(messages.get(i).getLocalID(), message.getLocalID())) {
                messages.set(i, message);
                adapter.notifyItemChanged(i);
                return;
            }
        }
        adapter.addItem(message);
        scrollToLastMessage();
    }

    private void scrollToLastMessage() {
        if (adapter.getItemCount() > 0) {
            rvMessages.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    private class MessageAdapter extends TAPBaseAdapter<TAPMessageModel, TAPBaseViewHolder<TAPMessageModel>> {

        @Override
        public int getItemViewType(int position) {
            Integer type = getItemAt(position).getType();
            return null == type ? 1001 : type;
        }

        @Override
        public TAPBaseViewHolder<TAPMessageModel> onCreateViewHolder(ViewGroup parent, int viewType) {
            TapUI.CustomBubble customBubble = TapUI.getInstance(instanceKey).getCustomBubble(viewType);
            TAPBaseViewHolder<TAPMessageModel> holder = null != customBubble ? customBubble.createViewHolder(parent) : new MessageViewHolder(parent);
            holder.itemView.setOnLongClickListener(v -> {
                onMessageLongPressed(holder.getItem());
                return true;
            });
            return holder;
        }
    }

    private static class MessageViewHolder extends TAPBaseViewHolder<TAPMessageModel> {

        private final TextView tvSenderName;
        private final TextView tvMessageBody;
        private final TextView tvMessageStatus;

        MessageViewHolder(ViewGroup parent) {
            super(parent, R.layout.sdk_cell_chat_message);
            tvSenderName = itemView.findViewById(R.id.sdk_tv_sender_name);
            tvMessageBody = itemView.findViewById(R.id.sdk_tv_message_body);
            tvMessageStatus = itemView.findViewById(R.id.sdk_tv_message_status);
        }

        @Override
        public void onBind(TAPMessageModel message, int position) {
            String senderName = null == message.getUser() ? null : message.getUser().getFullname();
            tvSenderName.setText(senderName);
            tvSenderName.setVisibility(null == senderName ? View.GONE : View.VISIBLE);
            tvMessageBody.setText(message.getBody());
            if (Boolean.TRUE.equals(message.getIsFailedSend())) {
                tvMessageStatus.setText(R.string.sdk_failed_to_send);
                tvMessageStatus.setTextColor(Color.parseColor("#C62828"));
            } else if (Boolean.TRUE.equals(message.getIsSending())) {
                tvMessageStatus.setText(R.string.sdk_sending);
                tvMessageStatus.setTextColor(Color.parseColor("#757575"));
            } else {
                tvMessageStatus.setText(null == message.getCreated() ? "" : TAPTimeFormatter.formatClock(message.getCreated()));
                tvMessageStatus.setTextColor(Color.parseColor("#757575"));
            }
        }
    }
}
