/*
 * Splits a user's chat history into two tabs, cases first and broadcasts second. Both are backed
 * by ChatHistoryFragment instances the caller creates. Titles come from string resources through
 * the application context, read once when the adapter is built.
 */
package io.lorrevex.onetalk.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.fragment.ChatHistoryFragment;
import io.lorrevex.onetalk.model.UserModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ChatHistoryPagerAdapter extends FragmentPagerAdapter {
  private final String[] TAB_TITLES;

  private final String instanceKey;

  private final ChatHistoryFragment userBroadcastsFragment;

  private final ChatHistoryFragment userCasesFragment;

  public ChatHistoryPagerAdapter(FragmentManager fm, String instanceKey, ChatHistoryFragment userCasesFragment, ChatHistoryFragment userBroadcastsFragment) {
    // The one-argument FragmentPagerAdapter constructor keeps the default behavior, unlike the
    // behavior 1 passed by the case pager adapters.
    super(fm);
    Intrinsics.checkNotNullParameter(fm, "fm");
    Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
    Intrinsics.checkNotNullParameter(userCasesFragment, "userCasesFragment");
    Intrinsics.checkNotNullParameter(userBroadcastsFragment, "userBroadcastsFragment");
    this.instanceKey = instanceKey;
    this.userCasesFragment = userCasesFragment;
    this.userBroadcastsFragment = userBroadcastsFragment;
    this.TAB_TITLES = new String[] { OneTalkApplication.Companion.getContext().getString(R.string.cases), OneTalkApplication.Companion.getContext().getString(R.string.broadcasts) };
  }

  public int getCount() {
    return 2;
  }

  public Fragment getItem(int position) {
    Fragment fragment;
    // Positions 0 and 1 return the caller's fragments. Any other position builds a fresh
    // ChatHistoryFragment from an empty string, a UserModel with every field null, an empty list
    // and null.
    if (position != 0) {
      if (position != 1) {
        UserModel userModel = new UserModel(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
        fragment = ChatHistoryFragment.Companion.newInstance(this.instanceKey, "", userModel, new ArrayList<>(), null);
      } else {
        fragment = this.userBroadcastsFragment;
      }
    } else {
      fragment = this.userCasesFragment;
    }
    return fragment;
  }

  /**
   * Positions outside 0 and 1 throw ArrayIndexOutOfBoundsException from the array lookup.
   */
  public CharSequence getPageTitle(int position) {
    String title = this.TAB_TITLES[position];
    Intrinsics.checkNotNullExpressionValue(title, "TAB_TITLES[position]");
    return title;
  }
}
