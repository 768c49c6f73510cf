/*
 * Shows a caller-supplied list of fragments as pager pages, one per entry in list order. Behavior
 * 1 resumes only the page on screen.
 */
package io.lorrevex.onetalk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CaseListPagerAdapter extends FragmentPagerAdapter {
  private List<? extends Fragment> caseListFragments;

  public CaseListPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> caseListFragments) {
    super(fragmentManager, 1);
    Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
    Intrinsics.checkNotNullParameter(caseListFragments, "caseListFragments");
    this.caseListFragments = caseListFragments;
  }

  public int getCount() {
    return this.caseListFragments.size();
  }

  /**
   * Positions index the list directly; the pager asks only for positions below getCount.
   */
  public Fragment getItem(int position) {
    return this.caseListFragments.get(position);
  }
}
