/*
 * Splits the user's case list into two tabs, unassigned cases first and the user's own cases
 * second. Both tabs are backed by fragments the caller creates and passes in. Tab titles are read
 * from string resources once, through the application context, when the adapter is built.
 */
package io.lorrevex.onetalk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.fragment.CaseListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class CaseListTabMePagerAdapter extends FragmentPagerAdapter {
  private final String[] TAB_TITLES;

  private final String instanceKey;

  private final CaseListFragment myCaseListFragment;

  private final CaseListFragment unassignedCaseListFragment;

  public CaseListTabMePagerAdapter(FragmentManager fm, String instanceKey, CaseListFragment unassignedCaseListFragment, CaseListFragment myCaseListFragment) {
    super(fm);
    Intrinsics.checkNotNullParameter(fm, "fm");
    Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
    Intrinsics.checkNotNullParameter(unassignedCaseListFragment, "unassignedCaseListFragment");
    Intrinsics.checkNotNullParameter(myCaseListFragment, "myCaseListFragment");
    this.instanceKey = instanceKey;
    this.unassignedCaseListFragment = unassignedCaseListFragment;
    this.myCaseListFragment = myCaseListFragment;
    // Titles are indexed by position, matching getItem: 0 is unassigned, 1 is mine.
    this.TAB_TITLES = new String[] { OneTalkApplication.Companion.getContext().getString(R.string.unassigned), OneTalkApplication.Companion.getContext().getString(R.string.mine) };
  }

  public int getCount() {
    return 2;
  }

  public Fragment getItem(int position) {
    Fragment fragment;
    // Positions 0 and 1 return the caller's fragments; any other position builds a new
    // CaseListFragment with type 0.
    if (position != 0) {
      if (position != 1) {
        fragment = CaseListFragment.Companion.newInstance(this.instanceKey, 0);
      } else {
        fragment = this.myCaseListFragment;
      }
    } else {
      fragment = this.unassignedCaseListFragment;
    }
    return fragment;
  }

  /**
   * Indexes TAB_TITLES directly, so positions outside 0 and 1 throw
   * ArrayIndexOutOfBoundsException.
   */
  public CharSequence getPageTitle(int position) {
    String title = this.TAB_TITLES[position];
    Intrinsics.checkNotNullExpressionValue(title, "TAB_TITLES[position]");
    return title;
  }
}
