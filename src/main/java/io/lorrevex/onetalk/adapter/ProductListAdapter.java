/*
 * Shows a grid of products in which each row can be toggled in or out of a selection of product
 * IDs. The adapter keeps the caller's ID list by reference. The view holder reads that list on
 * every bind to pick the radio icon. It changes the list when the product image is tapped, then
 * redraws that row and hands the updated list to the listener. A tap elsewhere in the row
 * container asks the listener for product details instead. Each bind loads the image with Glide,
 * falls back to a plain color placeholder, and hides the price and stock text when there is
 * nothing to show.
 */
package io.lorrevex.onetalk.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.lorrevex.LorreVex.Helper.TAPBaseViewHolder;
import io.lorrevex.LorreVex.Helper.TAPRoundedCornerImageView;
import io.lorrevex.LorreVex.View.Adapter.TAPBaseAdapter;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.listener.ProductListInterface;
import io.lorrevex.onetalk.model.SalesTalkProductModel;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ProductListAdapter extends TAPBaseAdapter<SalesTalkProductModel, TAPBaseViewHolder<SalesTalkProductModel>> {

    /**
     * The caller's own list is kept, not a copy, so selections toggled here are visible to whoever
     * passed it in as well as to the listener.
     */
    private final ArrayList<String> selectedProductIDs;
    private final ProductListInterface listener;

    public ProductListAdapter(List<SalesTalkProductModel> productList, ArrayList<String> selectedProductIDs, ProductListInterface listener) {
        Intrinsics.checkNotNullParameter(productList, "productList");
        Intrinsics.checkNotNullParameter(selectedProductIDs, "selectedProductIDs");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.selectedProductIDs = selectedProductIDs;
        this.listener = listener;
        setItems(productList);
    }

    public ProductListInterface getListener() {
        return listener;
    }

    public ArrayList<String> getSelectedProductIDs() {
        return selectedProductIDs;
    }

    @Override
    public TAPBaseViewHolder<SalesTalkProductModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // The layout resource goes into the holder's second constructor argument, and the
        // adapter's viewType is not used, so every row is the grid cell.
        return new ProductListGridVH(parent, R.layout.view_holder_product_list_grid);
    }

    public final class ProductListGridVH extends TAPBaseViewHolder<SalesTalkProductModel> {

        private ConstraintLayout clProductContainer;
        private TAPRoundedCornerImageView rcivProductImage;
        private ImageView ivRadioButtonCheck;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductStock;

        public ProductListGridVH(ViewGroup parent, int viewType) {
            super(parent, viewType);

            clProductContainer = itemView.findViewById(R.id.cl_product_container);
            rcivProductImage = itemView.findViewById(R.id.rciv_product_image);
            ivRadioButtonCheck = itemView.findViewById(R.id.iv_radio_button_check);
            tvProductName = itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = itemView.findViewById(R.id.tv_product_price);
            tvProductStock = itemView.findViewById(R.id.tv_product_stock);
        }

        private Drawable getPlaceholderProductImage() {
            // A color resource resolves to a solid color drawable. It serves as the placeholder,
            // the error image and the image for products without a URL.
            return ContextCompat.getDrawable(itemView.getContext(), R.color.tapWhiteF3);
        }

        /**
         * Toggles membership: a product whose ID is already in the list is removed, otherwise it
         * is added. A null or empty ID returns early with no redraw and no callback.
         */
        private void onProductSelected(SalesTalkProductModel model) {
            if (TextUtils.isEmpty(model.getProductID())) {
                return;
            } else if (getSelectedProductIDs().contains(model.getProductID())) {
                getSelectedProductIDs().remove(model.getProductID());
            } else {
                getSelectedProductIDs().add(model.getProductID());
            }

            // Only this row is redrawn so its radio icon flips. The listener then receives the
            // same changed list.
            notifyItemChanged(getItems().indexOf(model));
            getListener().onProductSelected(model, getSelectedProductIDs());
        }

        void showPlaceholderProductImage() {
            rcivProductImage.setImageDrawable(getPlaceholderProductImage());
        }

        @Override
        public void onBind(SalesTalkProductModel model, int position) {
            // A null model leaves the recycled views showing whatever they held before.
            if (model == null) return;

            if (!TextUtils.isEmpty(model.getImageURL())) {
                Glide.with(itemView.getContext())
                        .load(model.getImageURL())
                        .placeholder(getPlaceholderProductImage())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                Intrinsics.checkNotNullParameter(model, "model");
                                Intrinsics.checkNotNullParameter(target, "target");

                                // Returning false lets Glide go on to apply its own error drawable
                                // to the view; the placeholder is also set directly here.
                                showPlaceholderProductImage();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                Intrinsics.checkNotNullParameter(model, "model");
                                Intrinsics.checkNotNullParameter(target, "target");
                                Intrinsics.checkNotNullParameter(dataSource, "dataSource");

                                // Returning false leaves Glide to put the loaded drawable into the
                                // view as usual.
                                return false;
                            }
                        })
                        .error(getPlaceholderProductImage())
                        .into(rcivProductImage);
            } else {
                showPlaceholderProductImage();
            }

            tvProductName.setText(model.getName() == null ? "" : model.getName());

            // Only the first price is formatted, and a null or empty price list passes null to the
            // formatter. An empty result clears and hides the price view.
            CharSequence priceString = Utils.getPriceString(model.getPrices() == null || model.getPrices().isEmpty() ? null : model.getPrices().get(0));
            if (priceString.length() > 0) {
                tvProductPrice.setText(priceString);
                tvProductPrice.setVisibility(View.VISIBLE);
            } else {
                tvProductPrice.setText("");
                tvProductPrice.setVisibility(View.GONE);
            }

            if (model.getStock() != null) {
                // Shows the stock label string, a colon and the count, so a stock of 12 becomes
                // the label followed by ": 12". A null stock clears and hides this view.
                tvProductStock.setText(String.format("%s: %d", itemView.getContext().getString(R.string.stock), model.getStock()));
                tvProductStock.setVisibility(View.VISIBLE);
            } else {
                tvProductStock.setText("");
                tvProductStock.setVisibility(View.GONE);
            }

            // The icon is read from the shared selection list on each bind, so after
            // notifyItemChanged it reflects the latest toggle.
            if (getSelectedProductIDs().contains(model.getProductID())) {
                ivRadioButtonCheck.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_radio_button_check_active));
            } else {
                ivRadioButtonCheck.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_radio_button_inactive));
            }

            // Listeners are set again on every bind because holders are reused for other products.
            // A tap on the image toggles selection, while a tap on the container asks for details.
            rcivProductImage.setOnClickListener(v -> onProductSelected(model));
            clProductContainer.setOnClickListener(v -> getListener().onProductDetailsTapped(model));
        }
    }
}
