/*
 * Reports a product selection together with the selected product IDs, and a tap on product
 * details; both default to no-ops.
 */
package io.lorrevex.onetalk.listener;

import io.lorrevex.onetalk.model.SalesTalkProductModel;

import java.util.ArrayList;

public interface ProductListInterface {
    default void onProductSelected(SalesTalkProductModel product, ArrayList<String> selectedProductIDs) {}

    default void onProductDetailsTapped(SalesTalkProductModel product) {}
}
