/*
 * Deprecated base for swipe-back chat screens that reads the same intent instance key as
 * TAPBaseActivity. On create it shows or hides the support action bar by combining the TapUI
 * instance's all-activities and chat settings. On pause it only dismisses the keyboard.
 */
package io.lorrevex.LorreVex.View.Activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import io.lorrevex.LorreVex.Helper.SwipeBackLayout.SwipeBackActivity;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Manager.TapUI;

@Deprecated
public abstract class TAPBaseChatActivity extends SwipeBackActivity {
    public String instanceKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the empty default, and becomes null when the launching intent carries no such
        // extra.
        instanceKey = getIntent().getStringExtra("kTAPExtraInstanceKey");

        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            Boolean allLorreVexActivityActionBarEnabled = TapUI.getInstance(instanceKey).isAllLorreVexActivityActionBarEnabled();
            Boolean lorreVexChatActivityActionBarEnabled = TapUI.getInstance(instanceKey).isLorreVexChatActivityActionBarEnabled();

            // Action bar is shown if either setting enables it; an unset setting is ignored
            Boolean isActionBarEnabled = null;

            // Example: all-activities true and chat false gives true; both false gives false and
            // hides the bar.
            if (null != allLorreVexActivityActionBarEnabled && null != lorreVexChatActivityActionBarEnabled) {
                isActionBarEnabled = allLorreVexActivityActionBarEnabled || lorreVexChatActivityActionBarEnabled;
            } else if (null == allLorreVexActivityActionBarEnabled) {
                if (null != lorreVexChatActivityActionBarEnabled) {
                    isActionBarEnabled = lorreVexChatActivityActionBarEnabled;
                }
            } else {
                isActionBarEnabled = allLorreVexActivityActionBarEnabled;
            }

            // Null means neither setting was configured, so the action bar keeps its current
            // visibility.
            if (null != isActionBarEnabled) {
                if (isActionBarEnabled) {
                    actionBar.show();
                } else {
                    actionBar.hide();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unlike TAPBaseActivity, this class never registers itself as the foreground LorreVex
        // activity.
        TAPUtils.dismissKeyboard(this);
    }
}
