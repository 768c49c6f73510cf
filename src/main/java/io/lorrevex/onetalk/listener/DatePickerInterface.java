/*
 * Delivers a picked date as a long for a position; default ignores it.
 */
package io.lorrevex.onetalk.listener;

public interface DatePickerInterface {
    default void onDateSelected(int position, long selectedDate) {}
}
