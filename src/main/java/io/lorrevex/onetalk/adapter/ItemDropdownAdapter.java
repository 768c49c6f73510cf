/*
 * Shows a list of strings, marks the one equal to selectedItem with a check icon, and reports taps
 * by position. Binding compares each row's text with selectedItem; a tap replaces it, redraws
 * every row so the old check disappears, then calls onItemSelected.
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
import io.lorrevex.onetalk.listener.ItemListInterface;

import java.util.List;

/**
 * Searchable dropdown list of strings. The selection is kept by text rather than position, since
 * the list is refiltered as the user types; the reported index is into the current list.
 */
public final class ItemDropdownAdapter extends TAPBaseAdapter<String, TAPBaseViewHolder<String>> {

    /**
     * Compared with equals, so duplicate strings in the list are all checked at once, and a null
     * initial value checks no row.
     */
    private String selectedItem;
    private final ItemListInterface listener;

    public ItemDropdownAdapter(List<String> items,
                               String initialSelectedItem,
                               ItemListInterface listener) {
        this.selectedItem = initialSelectedItem;
        this.listener = listener;
        setItems(items);
    }

    @NonNull
    @Override
    public TAPBaseViewHolder<String> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DropdownItemViewHolder(parent, R.layout.view_holder_item_picker_list);
    }

    public final class DropdownItemViewHolder extends TAPBaseViewHolder<String> {

        private final ImageView ivChecklist;
        private final TextView tvItemName;

        public DropdownItemViewHolder(@NonNull ViewGroup parent, int layoutResourceId) {
            super(parent, layoutResourceId);
            ivChecklist = (ImageView) itemView.findViewById(R.id.iv_checklist);
            tvItemName = (TextView) itemView.findViewById(R.id.tv_item_name);
        }

        @Override
        public void onBind(String item, int position) {
            // A null row returns early and keeps whatever the recycled view last showed.
            if (item == null) {
                return;
            }

            tvItemName.setText(item);
            // INVISIBLE rather than GONE keeps the icon's space in the layout whether or not the
            // row is checked.
            ivChecklist.setVisibility(item.equals(selectedItem) ? View.VISIBLE : View.INVISIBLE);

            itemView.setOnClickListener(view -> {
                // Read before notifyDataSetChanged, after which the list treats adapter positions
                // as unknown until its next layout pass.
                int selectedPosition = getBindingAdapterPosition();
                selectedItem = item;
                notifyDataSetChanged();
                listener.onItemSelected(selectedPosition);
            });
        }
    }
}
