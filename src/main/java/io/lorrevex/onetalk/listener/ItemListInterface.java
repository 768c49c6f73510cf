/*
 * Reports the position of a selected item; the default does nothing.
 */
package io.lorrevex.onetalk.listener;

public interface ItemListInterface {
    default void onItemSelected(int position) {}
}
