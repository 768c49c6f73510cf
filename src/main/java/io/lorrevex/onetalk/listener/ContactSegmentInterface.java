/*
 * Reports changed selected segment IDs and create-segment taps; defaults do nothing.
 */
package io.lorrevex.onetalk.listener;

import java.util.ArrayList;

public interface ContactSegmentInterface {
    default void onContactSegmentChanged(ArrayList<Long> selectedIDs) {}

    default void onCreateNewSegmentButtonTapped() {}
}
