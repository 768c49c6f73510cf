/*
 * Shows a list of strings as a single-choice picker that marks the chosen row with a check icon
 * and can format each entry as a phone number before it is displayed. The adapter holds the
 * selected index. Tapping a row moves the selection to that row, redraws only the old row and the
 * new row, and then reports the new position to the ItemListInterface.
 */
package io.lorrevex.onetalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.ItemListInterface;

import java.util.List;

public final class ItemPickerAdapter extends TAPBaseAdapter<String, TAPBaseViewHolder<String>> {

    /**
     * Adapter position of the checked row, compared with each holder's binding position during
     * bind.
     */
    private int selectedPosition;
    private final ItemListInterface listener;
    private boolean beautifyPhoneNumber;

    public ItemPickerAdapter(List<String> topicList,
                             int selectedPosition,
                             ItemListInterface listener) {
        // Entries are shown as given unless the four-argument constructor asks for phone
        // formatting.
        this(topicList, selectedPosition, listener, false);
    }

    public ItemPickerAdapter(List<String> topicList,
                             int selectedPosition,
                             ItemListInterface listener,
                             boolean beautifyPhoneNumber) {
        this.selectedPosition = selectedPosition;
        this.listener = listener;
        this.beautifyPhoneNumber = beautifyPhoneNumber;
        setItems(topicList);
    }

    public ItemListInterface getListener() {
        return listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // This only stores the index; callers must notify the affected rows themselves, as the
        // click handler does.
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public TAPBaseViewHolder<String> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TopicViewHolder(parent, R.layout.view_holder_item_picker_list);
    }

    public final class TopicViewHolder extends TAPBaseViewHolder<String> {

        private final ImageView ivChecklist;
        private final TextView tvTopicName;

        public TopicViewHolder(@NonNull ViewGroup parent, int layoutResourceId) {
            super(parent, layoutResourceId);
            ivChecklist = (ImageView) itemView.findViewById(R.id.iv_checklist);
            tvTopicName = (TextView) itemView.findViewById(R.id.tv_item_name);
        }

        @Override
        public void onBind(String topic, int position) {
            if (topic == null) {
                return;
            }

            tvTopicName.setText(
                    beautifyPhoneNumber ?
                            Utils.beautifyPhoneNumber(topic, true) :
                            topic);
            // INVISIBLE rather than GONE keeps the icon's space, so the row text stays in the same
            // place whether or not the row is checked.
            ivChecklist.setVisibility(
                    selectedPosition == getBindingAdapterPosition() ?
                            View.VISIBLE :
                            View.INVISIBLE);

            itemView.setOnClickListener(view -> {
                // The old index is saved before it is overwritten so that both the unchecked row
                // and the newly checked row can be redrawn; tapping the row that is already
                // checked refreshes that same row twice.
                int previousSelectedPosition = selectedPosition;
                setSelectedPosition(getBindingAdapterPosition());
                notifyItemChanged(previousSelectedPosition);
                notifyItemChanged(getSelectedPosition());
                getListener().onItemSelected(getBindingAdapterPosition());
            });
        }
    }
}
