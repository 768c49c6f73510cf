/*
 * Lists a user's broadcasts. Real entries show the channel icon, the name and the broadcast time,
 * while null entries or entries without a positive ID show as a loading cell. getItemViewType
 * picks the type from each item and onCreateViewHolder maps that type to a holder. The broadcast
 * holder reports taps to the listener along with the row's current adapter position.
 */
package io.lorrevex.onetalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.BroadcastListInterface;
import io.lorrevex.onetalk.model.BroadcastModel;

import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UserBroadcastHistoryAdapter extends TAPBaseAdapter<BroadcastModel, TAPBaseViewHolder<BroadcastModel>> {

    private final String instanceKey;
    private final BroadcastListInterface listener;

    public UserBroadcastHistoryAdapter(String instanceKey, List<BroadcastModel> broadcasts, BroadcastListInterface listener) {
        Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
        Intrinsics.checkNotNullParameter(broadcasts, "broadcasts");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.instanceKey = instanceKey;
        this.listener = listener;
        setItems(broadcasts);
    }

    @Override
    public TAPBaseViewHolder<BroadcastModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // Type 0 maps to the broadcast row and type 3 to the loading cell; any other type gets the
        // empty cell.
        switch (viewType) {
            case 0:
                return new BroadcastListViewHolder(parent, R.layout.view_holder_user_case_list);
            case 3:
                return new EmptyViewHolder(parent, R.layout.view_holder_loading_cases);
            default:
                return new EmptyViewHolder(parent, R.layout.tap_cell_empty);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Items without a valid ID are shown as the loading cell
        BroadcastModel broadcast = getItems().get(position);
        // Null entries are also treated as loading. An ID of 0 or below gives type 3, for example
        // a placeholder item with ID 0.
        if (broadcast == null || broadcast.getId() <= 0L) {
            return 3;
        }
        return 0;
    }

    public final class BroadcastListViewHolder extends TAPBaseViewHolder<BroadcastModel> {

        private final ImageView ivChannel;
        private final ImageView ivCaseCreatedTime;
        private final TextView tvTopicName;
        private final TextView tvLastMessage;
        private final TextView tvCreatedTime;
        private final LinearLayout llStatus;

        public BroadcastListViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            Intrinsics.checkNotNullParameter(parent, "parent");

            llStatus = itemView.findViewById(R.id.ll_case_status);
            ivChannel = itemView.findViewById(R.id.iv_channel);
            ivCaseCreatedTime = itemView.findViewById(R.id.iv_case_created_time);
            tvTopicName = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.tv_topic_name);
            tvLastMessage = itemView.findViewById(R.id.tv_last_message);
            tvCreatedTime = itemView.findViewById(R.id.tv_case_created_time);
        }

        @Override
        public void onBind(BroadcastModel model, int position) {
            if (model == null) return;

            // The broadcast's medium selects the channel icon resource through
            // Utils.getChannelIconRes.
            ivChannel.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), Utils.getChannelIconRes(model.getMedium())));
            tvTopicName.setText(model.getName());

            // Both calendars use the device's default time zone, so "today" means the local
            // calendar day.
            Calendar calendarCreated = Calendar.getInstance();
            Calendar calendarNow = Calendar.getInstance();
            calendarCreated.setTimeInMillis(model.getCreatedTime());
            String broadcastedTime;

            ivCaseCreatedTime.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_broadcast));

            // Day-of-year and year must both match for the clock time to be shown. For example, a
            // broadcast created today at 09:30 shows only the time, while one from yesterday, or
            // from the same day in another year, shows the date. Both cases fill the same
            // broadcasted format string.
            if (calendarCreated.get(Calendar.DAY_OF_YEAR) == calendarNow.get(Calendar.DAY_OF_YEAR) &&
                    calendarCreated.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR)) {
                broadcastedTime = String.format(itemView.getContext().getString(R.string.format_broadcasted), TAPTimeFormatter.formatClock(model.getCreatedTime()));
                tvCreatedTime.setText(broadcastedTime);
            } else {
                broadcastedTime = String.format(itemView.getContext().getString(R.string.format_broadcasted), TAPTimeFormatter.formatDate(model.getCreatedTime()));
                tvCreatedTime.setText(broadcastedTime);
            }

            // These views are hidden on every bind, so a broadcast row never shows the layout's
            // last-message or status parts.
            tvLastMessage.setVisibility(View.GONE);
            llStatus.setVisibility(View.GONE);

            // The position is read when the tap happens, so it reflects any items inserted or
            // removed since the row was bound.
            itemView.setOnClickListener(view -> listener.onBroadcastTapped(getBindingAdapterPosition(), model));
        }
    }

    public final class EmptyViewHolder extends TAPBaseViewHolder<BroadcastModel> {

        public EmptyViewHolder(ViewGroup parent, int viewType) {
            super(parent, viewType);
            Intrinsics.checkNotNullParameter(parent, "parent");
        }

        /**
         * Loading and empty cells have no data to bind, so this is left empty.
         */
        @Override
        public void onBind(BroadcastModel model, int position) {

        }
    }
}
