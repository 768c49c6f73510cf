/*
 * Reports the category picked in a product header tab; default ignores it.
 */
package io.lorrevex.onetalk.listener;

import io.lorrevex.onetalk.model.CategoryModel;

public interface ProductHeaderTabInterface {
    default void onCategorySelected(CategoryModel category) {}
}
