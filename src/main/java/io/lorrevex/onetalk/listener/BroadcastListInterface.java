/*
 * Callback for a tapped broadcast with its position; default does nothing.
 */
package io.lorrevex.onetalk.listener;

import io.lorrevex.onetalk.model.BroadcastModel;

public interface BroadcastListInterface {
    default void onBroadcastTapped(int position, BroadcastModel broadcast) {}
}
