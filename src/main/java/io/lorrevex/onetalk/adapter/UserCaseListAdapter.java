/*
 * An adapter for a list of support cases that picks a row layout for each item and fills case rows
 * from the item's case model. Items with a positive case id get a full case row, while null items
 * or ids of zero or below get a loading placeholder. A case row shows a channel icon, a title
 * built from the topic name and string id, the first message, the creation time as a clock time or
 * a date, and an open or resolved status badge. Tapping a row passes its position and model to the
 * listener.
 */
package io.lorrevex.onetalk.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.CaseListInterface;
import io.lorrevex.onetalk.model.CaseListModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class UserCaseListAdapter extends TAPBaseAdapter<CaseListModel, TAPBaseViewHolder<CaseListModel>> {

    private final String instanceKey;
    /**
     * Receives the tap callback from every bound case row.
     */
    private final CaseListInterface listener;

    @SuppressWarnings("unchecked")
    public UserCaseListAdapter(
            String instanceKey,
            List<? extends CaseListModel> caseList,
            CaseListInterface listener
    ) {
        this.instanceKey = instanceKey;
        this.listener = listener;
        // The wildcard list is cast so the base adapter can store it; every element is a
        // CaseListModel or a subtype, so reading through the cast list gives the expected type.
        setItems((List<CaseListModel>) caseList);
    }

    @Override
    public int getItemViewType(int position) {
        if (getItems().get(position) != null) {
            // For example, case id 42 gives type 0, a full case row, while id 0 or -1 gives type
            // 3, the loading placeholder.
            return getItems().get(position).getCaseModel().getId() > 0 ? 0 : 3;
        }
        return 3;
    }

    @Override
    public TAPBaseViewHolder<CaseListModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the case row and type 3 the loading layout; any other value falls
        // through to the empty cell layout.
        switch (viewType) {
            case 0:
                return new CaseListViewHolder(parent, R.layout.view_holder_user_case_list);
            case 3:
                return new EmptyViewHolder(parent, R.layout.view_holder_loading_cases);
            default:
                return new EmptyViewHolder(parent, R.layout.tap_cell_empty);
        }
    }

    public final class CaseListViewHolder extends TAPBaseViewHolder<CaseListModel> {

        private final LinearLayout llStatus;
        private final ImageView ivChannel;
        private final ImageView ivCaseStatus;
        private final TextView tvTopicName;
        private final TextView tvLastMessage;
        private final TextView tvCreatedTime;
        private final TextView tvCaseStatus;

        public CaseListViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            llStatus = itemView.findViewById(R.id.ll_case_status);
            ivChannel = itemView.findViewById(R.id.iv_channel);
            ivCaseStatus = itemView.findViewById(R.id.iv_case_status);
            tvTopicName = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.tv_topic_name);
            tvLastMessage = itemView.findViewById(R.id.tv_last_message);
            tvCreatedTime = itemView.findViewById(R.id.tv_case_created_time);
            tvCaseStatus = itemView.findViewById(R.id.tv_case_status);
        }

        @Override
        public void onBind(CaseListModel model, int position) {
            // Returns without touching any view when either the model or its case model is null.
            if (null == (null == model ? null : model.getCaseModel())) {
                return;
            }
            ivChannel.setImageDrawable(ContextCompat.getDrawable(
                    itemView.getContext(),
                    Utils.getChannelIconRes(model.getCaseModel().getMedium())
            ));
            // Show topic name (#case_id)
            String topicName = null == model.getCaseModel() ? null : model.getCaseModel().getTopicName();
            // Title examples: topic "Billing" with id "A12" shows "Billing (#A12)", an id alone
            // shows "(#A12)", and with no id the last message's room name is used.
            String stringId = null == model.getCaseModel() ? null : model.getCaseModel().getStringID();
            if (null != model.getCaseModel() &&
                    null != topicName && topicName.length() != 0 &&
                    null != stringId && stringId.length() != 0) {
                tvTopicName.setText(String.format("%s (#%s)", topicName, stringId));
            } else if (null != model.getCaseModel() &&
                    null != stringId && stringId.length() != 0) {
                tvTopicName.setText(String.format("(#%s)", stringId));
            } else {
                //      Fallback to room name
                TAPRoomModel room = model.getLastMessage().getRoom();
                // Shows empty text when the room or its name is null, so the title view is always
                // overwritten.
                tvTopicName.setText(null == room || null == room.getName() ? "" : room.getName());
            }
            //      Whatsapp Last Message Format
            if ("whatsapp".equals(model.getCaseModel().getMedium()) || "whatsappba".equals(model.getCaseModel().getMedium())) {
                // WhatsApp mediums get their markup turned into styled spans by Utils; other
                // mediums show the first message as plain text.
                tvLastMessage.setText(Utils.formatWhatsAppStyle(new SpannableStringBuilder(model.getCaseModel().getFirstMessage())));
            } else {
                tvLastMessage.setText(model.getCaseModel().getFirstMessage());
            }
            Calendar createdCalendar = Calendar.getInstance();
            Calendar currentCalendar = Calendar.getInstance();
            createdCalendar.setTimeInMillis(model.getCaseModel().getCreatedTime());
            // Both day-of-year and year must match, because day-of-year repeats every year; the
            // comparison uses the device's default calendar and time zone.
            if (createdCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR) &&
                    createdCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)) {
                // Created today, so only the clock time is shown inside the format_created string.
                tvCreatedTime.setText(String.format(itemView.getContext().getString(R.string.format_created), TAPTimeFormatter.formatClock(model.getCaseModel().getCreatedTime())));
            } else {
                // Created on an earlier day or in another year, so the date is shown instead.
                tvCreatedTime.setText(String.format(itemView.getContext().getString(R.string.format_created), TAPTimeFormatter.formatDate(model.getCaseModel().getCreatedTime())));
            }
            // Each branch sets the background, icon, alpha, text color and label, so a recycled
            // row never keeps the other state's look; the closed state dims the icon to 0.6 alpha
            // and the open state restores it to 1.
            if (model.getCaseModel().isClosed()) {
                llStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_user_case_closed));
                ivCaseStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_resolved));
                ivCaseStatus.setAlpha(0.6f);
                tvCaseStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.transparentBlack1960));
                tvCaseStatus.setText(itemView.getContext().getString(R.string.resolved));
            } else {
                llStatus.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_user_case_open));
                ivCaseStatus.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_open));
                ivCaseStatus.setAlpha(1f);
                tvCaseStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.tapWhite));
                tvCaseStatus.setText(itemView.getContext().getString(R.string.open));
            }

            // The position is read when the tap happens rather than when the row was bound, and
            // the listener also receives the model and a new empty list.
            itemView.setOnClickListener(view ->
                    listener.onCaseSelected(getBindingAdapterPosition(), model, new ArrayList<>())
            );
        }
    }

    /**
     * Placeholder holder that binds nothing; it serves both the loading layout and the empty cell
     * layout.
     */
    public final class EmptyViewHolder extends TAPBaseViewHolder<CaseListModel> {

        public EmptyViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
        }

        @Override
        public void onBind(CaseListModel model, int position) {
        }
    }
}
