/*
 * Lays out the action history list vertically, like a plain LinearLayoutManager, but catches index
 * errors raised during layout.
 */
package io.lorrevex.onetalk.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CaseActionHistoryLayoutManager extends LinearLayoutManager {

  CaseActionHistoryLayoutManager(@Nullable final FragmentActivity activity) {
    // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps items in normal rather than
    // reversed order.
    super(activity, 1, false);
  }

  // Layout errors while the item list changes are logged instead of crashing the list.
  @Override
  public void onLayoutChildren(@NonNull final RecyclerView.Recycler recycler,
                                                 @NonNull final RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (final IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
  }
}
