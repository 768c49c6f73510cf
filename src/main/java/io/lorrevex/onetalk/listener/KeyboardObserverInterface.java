/*
 * Reports the keyboard opening with its height, and closing; defaults are empty.
 */
package io.lorrevex.onetalk.listener;

public interface KeyboardObserverInterface {
    default void onKeyboardOpened(int keyboardHeight) {}
    default void onKeyboardClosed() {}
}
