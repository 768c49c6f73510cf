/*
 * Shows a list of user segments with checkbox rows, plus special rows for select-all, a section
 * header, loading, an error message and a create-new-segment action. Each row's kind comes from
 * its ID and name, not from a separate field, and is turned into a view type that picks the
 * matching holder class. Checkbox state lives in one shared list of selected IDs, which both
 * checkbox holders read while binding and change on tap. After each change the same list object
 * goes to the listener. The caller must keep nonUserSegmentItemCount in step with the special
 * rows, or the select-all checkbox compares against the wrong total.
 */
package io.lorrevex.onetalk.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.listener.ContactSegmentInterface;
import io.lorrevex.onetalk.model.UserSegmentModel;

import java.util.ArrayList;

public final class ContactSegmentAdapter extends TAPBaseAdapter<UserSegmentModel, TAPBaseViewHolder<UserSegmentModel>> {

    /**
     * Only the ordinal is passed to the view machinery, so getItemViewType and onCreateViewHolder
     * both rely on this declaration order.
     */
    public enum Type {
        CONTACT_SEGMENT,
        SELECT_ALL,
        CREATE_NEW_SEGMENT,
        HEADER,
        LOADING,
        ERROR
    }

    /**
     * Only this field is replaced by setUserSegments; the rows actually shown come from
     * getItems(), which the constructor fills once.
     */
    private ArrayList<UserSegmentModel> userSegments;
    /**
     * The same mutable list is read while binding, changed in click handlers and handed to the
     * listener, so edits by the caller show on the next rebind.
     */
    private ArrayList<Long> selectedUserSegmentIDs;
    /**
     * Count of rows that are not real segments, subtracted from the item count to get how many
     * segments can be selected.
     */
    private int nonUserSegmentItemCount;
    private final ContactSegmentInterface listener;

    public ContactSegmentAdapter(ArrayList<UserSegmentModel> userSegments, ArrayList<Long> selectedUserSegmentIDs, ContactSegmentInterface listener) {
        this.userSegments = userSegments;
        this.selectedUserSegmentIDs = selectedUserSegmentIDs;
        this.listener = listener;
        setItems(userSegments);
    }

    @Override
    public int getItemViewType(int position) {
        // A row with ID 0 whose name matches none of the three labels falls through to
        // CREATE_NEW_SEGMENT. A null ID, or any ID other than 0 and -1, makes a plain segment row.
        UserSegmentModel data = getItems().get(position);
        Type viewType;
        // ID 0 marks special rows identified by name, ID -1 marks an error row
        if (null != data.getId() && 0 == data.getId()) {
            viewType = "Select all".equals(data.getName()) ? Type.SELECT_ALL :
                    "Search Results".equals(data.getName()) ? Type.HEADER :
                    "Loading".equals(data.getName()) ? Type.LOADING : Type.CREATE_NEW_SEGMENT;
        }
        else if (null != data.getId() && -1 == data.getId()) {
            viewType = Type.ERROR;
        }
        else {
            viewType = Type.CONTACT_SEGMENT;
        }
        return viewType.ordinal();
    }

    @NonNull
    @Override
    public TAPBaseViewHolder<UserSegmentModel> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any ordinal that matches no special type, including CONTACT_SEGMENT, gets a segment row.
        // Select-all and segment rows share one layout.
        return viewType == Type.SELECT_ALL.ordinal() ? new SelectAllViewHolder(parent, R.layout.view_holder_checkbox_text_list) :
                viewType == Type.CREATE_NEW_SEGMENT.ordinal() ? new CreateSegmentViewHolder(parent, R.layout.view_holder_create_new_label) :
                        viewType == Type.HEADER.ordinal() ? new SectionHeaderViewHolder(parent, R.layout.view_holder_section_header) :
                                viewType == Type.LOADING.ordinal() ? new LoadingViewHolder(parent, R.layout.view_holder_loading) :
                                        viewType == Type.ERROR.ordinal() ? new ErrorViewHolder(parent, R.layout.view_holder_search_error) :
                                                new UserSegmentViewHolder(parent, R.layout.view_holder_checkbox_text_list);
    }

    public ArrayList<UserSegmentModel> getUserSegments() {
        return userSegments;
    }

    public void setUserSegments(ArrayList<UserSegmentModel> userSegments) {
        this.userSegments = userSegments;
    }

    public ArrayList<Long> getSelectedUserSegmentIDs() {
        return selectedUserSegmentIDs;
    }

    public void setSelectedUserSegmentIDs(ArrayList<Long> selectedUserSegmentIDs) {
        this.selectedUserSegmentIDs = selectedUserSegmentIDs;
    }

    public int getNonUserSegmentItemCount() {
        return nonUserSegmentItemCount;
    }

    public void setNonUserSegmentItemCount(int nonUserSegmentItemCount) {
        this.nonUserSegmentItemCount = nonUserSegmentItemCount;
    }

    public ContactSegmentInterface getListener() {
        return listener;
    }

    public final class SelectAllViewHolder extends TAPBaseViewHolder<UserSegmentModel> {

        private final ConstraintLayout clItemContainer;
        private final ImageView ivCheckBox;
        private final TextView tvItemName;
        private final View vSeparator;

        public SelectAllViewHolder(@NonNull ViewGroup parent, int layout) {
            super(parent, layout);

            clItemContainer = itemView.findViewById(R.id.cl_item_container);
            ivCheckBox = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.iv_checkbox);
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            vSeparator = itemView.findViewById(R.id.v_separator);
        }

        @Override
        public void onBind(UserSegmentModel userSegment, int position) {
            if (null == userSegment) {
                return;
            }

            // The label switches to deselect-all as soon as one ID is selected, and the count in
            // brackets is the number of selected IDs.
            String label = selectedUserSegmentIDs.size() > 0 ?
                    itemView.getContext().getString(R.string.deselect_all) : itemView.getContext().getString(R.string.select_all);
            String format = "%s (%d)";
            String name = String.format(format, label, selectedUserSegmentIDs.size());
            Spannable nameSpf = new SpannableString(name);
            // The span starts one character past the label, after the space, and greys out the
            // bracketed count. For "Select all (3)" the label has 10 characters, so the span
            // covers characters 11 to 14, which is "(3)".
            nameSpf.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(itemView.getContext(), R.color.transparentBlack1940)),
                    label.length() + 1, nameSpf.length(), 0
            );
            tvItemName.setText(nameSpf);

            // Three states: full when selected IDs are at least the number of segment rows, empty
            // when none are selected, and a deselect mark in between. For example, with 8 rows of
            // which 3 are special, 5 selected shows full, 0 shows empty and 2 shows the deselect
            // mark.
            ivCheckBox.setImageDrawable(
                    selectedUserSegmentIDs.size() >= getItems().size() - nonUserSegmentItemCount ? ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_case_list_checkbox_active) :
                            selectedUserSegmentIDs.isEmpty() ? ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_case_list_checkbox_inactive) :
                                    ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_case_list_checkbox_deselect)
            );
            // The divider shows only when the next row is also a segment. The bounds check keeps
            // the last row from looking past the end.
            if (getBindingAdapterPosition() < getItemCount() - 1 &&
                    ContactSegmentAdapter.this.getItemViewType(getBindingAdapterPosition() + 1) == Type.CONTACT_SEGMENT.ordinal()) {
                vSeparator.setVisibility(View.VISIBLE);
            } else {
                vSeparator.setVisibility(View.GONE);
            }

            clItemContainer.setOnClickListener(v -> {
                // The tap toggles as a whole: from none selected it selects every row with a
                // positive ID, which skips the special rows (ID 0 or -1) and null IDs. From any
                // partial or full selection it clears all.
                if (selectedUserSegmentIDs.isEmpty()) {
                    for (UserSegmentModel segment : getItems()) {
                        if (null == segment.getId() || segment.getId() <= 0) {
                            continue;
                        }
                        selectedUserSegmentIDs.add(segment.getId());
                    }
                }
                else {
                    selectedUserSegmentIDs.clear();
                }
                // Every row's checkbox may have changed, so the whole range is refreshed. Posting
                // it to the view's queue runs it after the click handler returns.
                clItemContainer.post(() -> notifyItemRangeChanged(0, getItemCount()));
                getListener().onContactSegmentChanged(selectedUserSegmentIDs);
            });
        }
    }

    public final class UserSegmentViewHolder extends TAPBaseViewHolder<UserSegmentModel> {

        private final ConstraintLayout clItemContainer;
        private final ImageView ivCheckBox;
        private final TextView tvItemName;
        private final View vSeparator;

        public UserSegmentViewHolder(@NonNull ViewGroup parent, int layout) {
            super(parent, layout);

            clItemContainer = itemView.findViewById(R.id.cl_item_container);
            ivCheckBox = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.iv_checkbox);
            tvItemName = itemView.findViewById(R.id.tv_item_name);
            vSeparator = itemView.findViewById(R.id.v_separator);
        }

        @Override
        public void onBind(UserSegmentModel userSegment, int position) {
            if (null == userSegment) {
                return;
            }

            // The checkbox reflects only whether this row's ID is in the shared selection list.
            tvItemName.setText(userSegment.getName());

            ivCheckBox.setImageDrawable(
                    selectedUserSegmentIDs.contains(userSegment.getId()) ? ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_case_list_checkbox_active) :
                            ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_case_list_checkbox_inactive)
            );

            if (getBindingAdapterPosition() < getItemCount() - 1 &&
                    ContactSegmentAdapter.this.getItemViewType(getBindingAdapterPosition() + 1) == Type.CONTACT_SEGMENT.ordinal()) {
                vSeparator.setVisibility(View.VISIBLE);
            } else {
                vSeparator.setVisibility(View.GONE);
            }

            clItemContainer.setOnClickListener(v -> {
                // A row without an ID cannot be added to the selection, so its tap does nothing.
                if (null == userSegment.getId()) {
                    return;
                }
                if (selectedUserSegmentIDs.contains(userSegment.getId())) {
                    // getId() yields a Long, so this picks ArrayList.remove(Object) and removes
                    // the value, not the entry at an index.
                    selectedUserSegmentIDs.remove(userSegment.getId());
                }
                else {
                    selectedUserSegmentIDs.add(userSegment.getId());
                }
                // Position 0 is refreshed so that a select-all row placed first redraws its count
                // and checkbox. The tapped row is then refreshed at its current adapter position.
                notifyItemChanged(0);
                notifyItemChanged(getBindingAdapterPosition());
                getListener().onContactSegmentChanged(selectedUserSegmentIDs);
            });
        }
    }

    public final class SectionHeaderViewHolder extends TAPBaseViewHolder<UserSegmentModel> {

        private final TextView tvSectionHeader;

        public SectionHeaderViewHolder(@NonNull ViewGroup parent, int layout) {
            super(parent, layout);
            tvSectionHeader = itemView.findViewById(R.id.tv_section_title);
        }

        @Override
        public void onBind(UserSegmentModel userSegment, int position) {
            // A null row leaves the header text empty rather than failing.
            tvSectionHeader.setText(null == userSegment ? null : userSegment.getName());
        }
    }

    public final class CreateSegmentViewHolder extends TAPBaseViewHolder<UserSegmentModel> {

        private final ConstraintLayout clContainer;
        private final TextView tvLabel;

        public CreateSegmentViewHolder(@NonNull ViewGroup parent, int layout) {
            super(parent, layout);
            clContainer = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.cl_container);
            tvLabel = itemView.findViewById(io.lorrevex.onetalk.sistech.R.id.tv_label);
        }

        @Override
        public void onBind(UserSegmentModel userSegment, int position) {
            // The row's name is inserted into the localized create-new format string. A null row
            // or null name inserts an empty string.
            tvLabel.setText(String.format(
                    itemView.getContext().getString(R.string.format_s_create_new_contact_segment),
                    null == userSegment || null == userSegment.getName() ? "" : userSegment.getName()));

            // The holder only reports the tap; creating the segment is left to the listener.
            clContainer.setOnClickListener(v -> getListener().onCreateNewSegmentButtonTapped());
        }
    }

    public final class LoadingViewHolder extends TAPBaseViewHolder<UserSegmentModel> {

        public LoadingViewHolder(@NonNull ViewGroup parent, int layout) {
            super(parent, layout);
        }

        /**
         * The loading row shows its layout as is and binds no data.
         */
        @Override
        public void onBind(UserSegmentModel userSegment, int position) {}
    }

    public final class ErrorViewHolder extends TAPBaseViewHolder<UserSegmentModel> {

        private final TextView tvErrorMessage;

        public ErrorViewHolder(@NonNull ViewGroup parent, int layout) {
            super(parent, layout);
            tvErrorMessage = itemView.findViewById(io.lorrevex.LorreVex.R.id.tv_error_message);
        }

        @Override
        public void onBind(UserSegmentModel userSegment, int position) {
            // The error text is carried in the row's name field; the row itself is marked by ID
            // -1.
            tvErrorMessage.setText(null == userSegment ? null : userSegment.getName());
        }
    }
}
