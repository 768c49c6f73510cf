/*
 * Pages through the details of one case in tabs. Each position gets a CaseDetailFragment built
 * from the shared instance key, room id and case response, plus broadcast details for the
 * broadcast type. Every fragment handed to the pager is recorded in a list, whether freshly made
 * by getItem or restored through instantiateItem. updateCaseDetails and updateBroadcastDetails use
 * that list to push new responses into live pages, which then rebuild their tab data.
 */
package io.lorrevex.onetalk.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.lorrevex.onetalk.fragment.CaseDetailFragment;
import io.lorrevex.onetalk.model.response.GetBroadcastDetailsResponse;
import io.lorrevex.onetalk.model.response.GetCaseDetailResponse;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CaseDetailPagerAdapter extends FragmentPagerAdapter {
  /**
   * Replaced by updateBroadcastDetails; while null, page 0 of a type 4 adapter is built as a plain
   * case tab.
   */
  private GetBroadcastDetailsResponse broadcastDetailsResponse;

  private GetCaseDetailResponse caseDetailResponse;

  /**
   * Fragments handed to the pager so far, kept for pushing updates; nothing here removes entries.
   */
  private final ArrayList<CaseDetailFragment> fragments;

  private final String instanceKey;

  private int type;

  private final String xcRoomID;

  public CaseDetailPagerAdapter(FragmentManager fragmentManager, String instanceKey, String xcRoomID, GetCaseDetailResponse caseDetailResponse, GetBroadcastDetailsResponse broadcastDetailsResponse, int type) {
    // Behavior 1 is FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page
    // on screen is resumed.
    super(fragmentManager, 1);
    Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
    Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
    Intrinsics.checkNotNullParameter(xcRoomID, "xcRoomID");
    Intrinsics.checkNotNullParameter(caseDetailResponse, "caseDetailResponse");
    this.instanceKey = instanceKey;
    this.xcRoomID = xcRoomID;
    this.caseDetailResponse = caseDetailResponse;
    this.broadcastDetailsResponse = broadcastDetailsResponse;
    this.type = type;
    this.fragments = new ArrayList<CaseDetailFragment>();
  }

  // Default-argument constructor: type falls back to 0 when bit 0x20 of the mask is set
  public CaseDetailPagerAdapter(FragmentManager fragmentManager, String instanceKey, String xcRoomID, GetCaseDetailResponse caseDetailResponse, GetBroadcastDetailsResponse broadcastDetailsResponse, int type, int mask, DefaultConstructorMarker marker) {
    this(fragmentManager, instanceKey, xcRoomID, caseDetailResponse, broadcastDetailsResponse, (mask & 0x20) != 0 ? 0 : type);
  }

  /**
   * Type 4 gives two pages; any other type gives three.
   */
  public int getCount() {
    int i;
    if (this.type == 4) {
      i = 2;
    } else {
      i = 3;
    }
    return i;
  }

  /**
   * Position 0 of a type 4 adapter with broadcast details gets a type 4 fragment carrying those
   * details. Every other page uses its position as its fragment type, so a type 4 adapter's page 1
   * is type 1, and other adapters get types 0, 1 and 2.
   */
  public Fragment getItem(int position) {
    CaseDetailFragment fragment;
    if (this.type == 4 && this.broadcastDetailsResponse != null && position == 0) {
      fragment = CaseDetailFragment.Companion.newInstance(this.instanceKey, 4, this.xcRoomID, this.caseDetailResponse, this.broadcastDetailsResponse);
    } else {
      fragment = CaseDetailFragment.Companion.newInstance(this.instanceKey, position, this.xcRoomID, this.caseDetailResponse);
    }
    this.fragments.add(fragment);
    return fragment;
  }

  /**
   * A page whose fragment is still in the FragmentManager gets it back without getItem, so it is
   * recorded here too.
   */
  public Object instantiateItem(ViewGroup container, int position) {
    Object fragment = super.instantiateItem(container, position);
    if (!this.fragments.contains(fragment))
      this.fragments.add((CaseDetailFragment)fragment);
    return fragment;
  }

  public final void updateBroadcastDetails(GetBroadcastDetailsResponse broadcastDetails) {
    Intrinsics.checkNotNullParameter(broadcastDetails, "broadcastDetails");
    this.broadcastDetailsResponse = broadcastDetails;
    Iterator<CaseDetailFragment> iterator = this.fragments.iterator();
    while (iterator.hasNext()) {
      CaseDetailFragment fragment = iterator.next();
      // Only the first type 4 fragment found is updated; the loop stops there.
      if (fragment.getType() != 4)
        continue;
      fragment.setBroadcastDetails(broadcastDetails);
      fragment.generateDataForTab(fragment.getType());
      return;
    }
  }

  public final void updateCaseDetails(GetCaseDetailResponse caseDetails) {
    Intrinsics.checkNotNullParameter(caseDetails, "caseDetails");
    this.caseDetailResponse = caseDetails;
    Iterator<CaseDetailFragment> iterator = this.fragments.iterator();
    while (iterator.hasNext()) {
      CaseDetailFragment fragment = iterator.next();
      // Unlike broadcast details, the case response goes to every recorded fragment, each
      // rebuilding the tab for its own type.
      fragment.setCaseDetailResponse(caseDetails);
      fragment.generateDataForTab(fragment.getType());
    }
  }
}
