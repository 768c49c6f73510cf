/*
 * Binds case rows for a list page and runs a multi-select mode over them. The selection is the
 * caller's own selectedCaseIDs list, changed in place by toggleSelection and read on every bind,
 * so the caller sees each change without a copy. Selection mode is simply a non-empty list:
 * binding shows checkboxes only then, and taps toggle instead of just reporting. Each toggle
 * redraws all rows so checkbox visibility and highlights stay in step.
 */
package io.lorrevex.onetalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.TAPTimeFormatter;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.CaseListInterface;
import io.lorrevex.onetalk.model.CaseListModel;
import io.lorrevex.onetalk.model.CaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a case list page. A long press starts selecting cases when selection is enabled; while
 * any case is selected, a tap toggles the case instead. Every tap and long press reports the
 * current selection through onCaseSelected, so an empty selection there means a plain tap.
 */
public final class CaseListAdapter extends TAPBaseAdapter<CaseListModel, TAPBaseViewHolder<CaseListModel>> {

    /**
     * Held by reference, not copied; it stores case IDs rather than positions, so a selection
     * still matches after the items are reloaded as long as the IDs are unchanged.
     */
    private final ArrayList<Integer> selectedCaseIDs;
    /**
     * When false, rows get no long-press handler, so selection can't be started from a row; taps
     * then only report.
     */
    private final boolean isSelectionEnabled;
    private final CaseListInterface listener;

    public CaseListAdapter(List<CaseListModel> caseList, ArrayList<Integer> selectedCaseIDs, boolean isSelectionEnabled, CaseListInterface listener) {
        this.selectedCaseIDs = selectedCaseIDs;
        this.isSelectionEnabled = isSelectionEnabled;
        this.listener = listener;
        setItems(caseList, false);
    }

    @Override
    public TAPBaseViewHolder<CaseListModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CaseViewHolder(parent, R.layout.view_holder_case_list);
    }

    private void toggleSelection(CaseModel caseModel) {
        // Declared as Integer so remove() below picks the remove(Object) overload; with an int it
        // would remove by index instead.
        Integer caseID = caseModel.getId();
        if (selectedCaseIDs.contains(caseID)) {
            selectedCaseIDs.remove(caseID);
        } else {
            selectedCaseIDs.add(caseID);
        }
        // Entering or leaving selection shows or hides every row's checkbox.
        notifyDataSetChanged();
    }

    /**
     * Inner rather than static so each row can reach the adapter's selection list, listener and
     * toggleSelection.
     */
    public final class CaseViewHolder extends TAPBaseViewHolder<CaseListModel> {

        private final ImageView ivCaseSelect;
        private final ImageView ivChannel;
        private final TextView tvCaseName;
        private final TextView tvLastMessageTime;
        private final TextView tvCaseTopic;
        private final TextView tvLastMessage;
        private final TextView tvJunkLabel;
        private final TextView tvUnreadCount;

        public CaseViewHolder(ViewGroup parent, int layoutRes) {
            super(parent, layoutRes);
            ivCaseSelect = itemView.findViewById(R.id.iv_case_select);
            ivChannel = itemView.findViewById(R.id.iv_channel);
            tvCaseName = itemView.findViewById(R.id.tv_case_name);
            tvLastMessageTime = itemView.findViewById(R.id.tv_last_message_time);
            tvCaseTopic = itemView.findViewById(R.id.tv_case_topic);
            tvLastMessage = itemView.findViewById(R.id.tv_last_message);
            tvJunkLabel = itemView.findViewById(R.id.tv_junk_label);
            tvUnreadCount = itemView.findViewById(R.id.tv_unread_count);
        }

        @Override
        public void onBind(CaseListModel model, int position) {
            CaseModel caseModel = model.getCaseModel();
            // A row without a case model returns early and keeps whatever the recycled view last
            // showed, listeners included.
            if (null == caseModel) {
                return;
            }
            ivChannel.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), Utils.getChannelIconRes(caseModel.getMedium())));
            // An empty alias falls back to the full name; getUserAlias must not return null, or
            // isEmpty() throws.
            tvCaseName.setText(caseModel.getUserAlias().isEmpty() ? caseModel.getUserFullName() : caseModel.getUserAlias());
            // Example: topic "Billing" with string ID "123" gives "Billing (#123)"; an empty topic
            // gives "#123".
            if (caseModel.getTopicName().isEmpty()) {
                tvCaseTopic.setText(String.format("#%s", caseModel.getStringID()));
            } else {
                tvCaseTopic.setText(String.format("%s (#%s)", caseModel.getTopicName(), caseModel.getStringID()));
            }
            // Uses the last message's body, falling back to the case's first message when there is
            // no last message or it has no body.
            if (null != model.getLastMessage() && null != model.getLastMessage().getBody()) {
                tvLastMessage.setText(model.getLastMessage().getBody());
            } else {
                tvLastMessage.setText(caseModel.getFirstMessage());
            }
            if (null != model.getLastMessageTimestamp()) {
                tvLastMessageTime.setText(model.getLastMessageTimestamp());
            } else {
                // An updated time of 0 or less is treated as never updated, so the creation time
                // is formatted instead.
                tvLastMessageTime.setText(TAPTimeFormatter.durationString(caseModel.getUpdatedTime() > 0 ? caseModel.getUpdatedTime() : caseModel.getCreatedTime()));
            }
            tvJunkLabel.setVisibility(caseModel.isJunk() ? View.VISIBLE : View.GONE);
            if (model.getUnreadCount() > 0) {
                tvUnreadCount.setVisibility(View.VISIBLE);
                tvUnreadCount.setText(String.valueOf(model.getUnreadCount()));
            } else {
                tvUnreadCount.setVisibility(View.GONE);
            }

            // Example: with [7] selected, row 7 gets the active box and tinted background, row 8
            // the inactive box on white; with nothing selected neither row shows a box.
            boolean isSelected = selectedCaseIDs.contains(caseModel.getId());
            if (selectedCaseIDs.isEmpty()) {
                ivCaseSelect.setVisibility(View.GONE);
            } else {
                ivCaseSelect.setVisibility(View.VISIBLE);
                ivCaseSelect.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(),
                        isSelected ? R.drawable.ic_case_list_checkbox_active : R.drawable.ic_case_list_checkbox_inactive));
            }
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), isSelected ? R.color.transparentPrimary26 : R.color.tapWhite));

            // Listeners are set again on every bind so a recycled view acts on the case it now
            // shows.
            itemView.setOnClickListener(view -> {
                if (!selectedCaseIDs.isEmpty()) {
                    toggleSelection(caseModel);
                }
                // The position is read at click time rather than taken from bind, so it follows
                // moves made since; the listener gets the selection as it stands after any toggle
                // above.
                listener.onCaseSelected(getBindingAdapterPosition(), model, selectedCaseIDs);
            });
            if (isSelectionEnabled) {
                // The long press toggles even when nothing is selected, which is how selection
                // begins; returning true consumes it so no click follows.
                itemView.setOnLongClickListener(view -> {
                    toggleSelection(caseModel);
                    listener.onCaseSelected(getBindingAdapterPosition(), model, selectedCaseIDs);
                    return true;
                });
            } else {
                itemView.setOnLongClickListener(null);
            }
        }
    }
}
