package io.lorrevex.onetalk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.r;

import java.util.List;

import kotlin.t.d.l;

/**
 * The pages are exactly the given fragments, in list order.
 */
public final class CaseListPagerAdapter extends r {
  private List<? extends Fragment> caseListFragments;

  public CaseListPagerAdapter(m fragmentManager, List<? extends Fragment> caseListFragments) {
    super(fragmentManager, 1);
    l.e(fragmentManager, "fragmentManager");
    l.e(caseListFragments, "caseListFragments");
    this.caseListFragments = caseListFragments;
  }

  public int getCount() {
    return this.caseListFragments.size();
  }

  /**
   * position must be below the list size, or List.get throws IndexOutOfBoundsException.
   */
  public Fragment getItem(int position) {
    return this.caseListFragments.get(position);
  }
}
