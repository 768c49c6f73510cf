/*
 * Shows categories as header tabs and tracks one selected tab by index, starting at 0. Tapping an
 * unselected tab finds its index, redraws the old and new tabs through setNewSelectedIndex, then
 * reports the category to the listener. Each bind styles a tab from its adapter position: the
 * selected tab gets the primary color and a background rounded to fit its place in the row, and
 * only the other tabs take clicks.
 */
package io.lorrevex.onetalk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.listener.ProductHeaderTabInterface;
import io.lorrevex.onetalk.model.CategoryModel;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProductHeaderTabsAdapter extends TAPBaseAdapter<CategoryModel, TAPBaseViewHolder<CategoryModel>> {

    private int selectedIndex;

    @NotNull
    private final ProductHeaderTabInterface listener;


    public ProductHeaderTabsAdapter(@NotNull List<CategoryModel> categories, @NotNull ProductHeaderTabInterface listener) {
        super();

        Intrinsics.checkNotNullParameter(categories, "categories");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.listener = listener;

        setItems(categories);
    }

    /**
     * The index is found with indexOf, so the first category equal to the tapped one becomes
     * selected.
     */
    private void onCategorySelected(CategoryModel category) {
        setNewSelectedIndex(getItems().indexOf(category));
        listener.onCategorySelected(category);
    }

    @NotNull
    public final ProductHeaderTabInterface getListener() {
        return listener;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    @NotNull
    @Override
    public TAPBaseViewHolder<CategoryModel> onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        return new CategoryVH(parent, R.layout.view_holder_product_header_tab);
    }

    public final void setNewSelectedIndex(int newIndex) {
        // The old tab is redrawn before the index changes so it loses its highlight; the new one
        // is redrawn after so it gains it.
        notifyItemChanged(selectedIndex);
        selectedIndex = newIndex;
        notifyItemChanged(selectedIndex);
    }

    /**
     * Only stores the index and redraws nothing, so callers must refresh the list themselves for
     * the change to show.
     */
    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }


    public final class CategoryVH extends TAPBaseViewHolder<CategoryModel> {
        private FrameLayout flHeaderTab;
        private TextView tvCategoryName;

        public CategoryVH(@NotNull ViewGroup parent, int layoutId) {
            super(parent, layoutId);

            View findViewById = itemView.findViewById(R.id.fl_header_tab);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.fl_header_tab)");
            flHeaderTab = (FrameLayout) findViewById;

            View findViewById2 = itemView.findViewById(R.id.tv_category_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tv_category_name)");
            tvCategoryName = (TextView) findViewById2;
        }

        @Override
        public void onBind(CategoryModel item, int position) {
            if (item == null) {
                return;
            }

            tvCategoryName.setText(item.getName());

            // The selected check compares the holder's current adapter position, not the position
            // passed in.
            if (getBindingAdapterPosition() == selectedIndex) {
                tvCategoryName.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.colorPrimary));
                // The first tab rounds only its top-right corner and the last only its top-left;
                // with a single tab, position 0 takes the first case.
                if (getBindingAdapterPosition() <= 0) {
                    flHeaderTab.setBackground(androidx.core.content.ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_tab_round_top_right_12dp));
                }
                else if (getBindingAdapterPosition() >= getItemCount() - 1) {
                    flHeaderTab.setBackground(androidx.core.content.ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_tab_round_top_left_12dp));
                }
                else {
                    flHeaderTab.setBackground(androidx.core.content.ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_tab_round_top_12dp));
                }

                // The selected tab ignores taps, so selecting it again never reaches the listener.
                flHeaderTab.setOnClickListener(null);
            }
            else {
                tvCategoryName.setTextColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.tapTransparentBlack1960));
                flHeaderTab.setBackground(null);
                flHeaderTab.setOnClickListener(view -> {
                    Intrinsics.checkNotNullParameter(ProductHeaderTabsAdapter.this, "this$0");

                    ProductHeaderTabsAdapter.this.onCategorySelected(item);
                });
            }
        }
    }
}
