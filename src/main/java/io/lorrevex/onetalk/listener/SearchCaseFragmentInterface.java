/*
 * Reports a tap on the cancel search button; the default does nothing.
 */
package io.lorrevex.onetalk.listener;

public interface SearchCaseFragmentInterface {
    default void onCancelSearchButtonTapped() {}
}
