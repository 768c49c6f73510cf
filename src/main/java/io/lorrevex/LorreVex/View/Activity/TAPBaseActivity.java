/*
 * Base for the library's activities that ties each screen to a TapUI instance picked by a key from
 * the launching intent. On create it shows or hides the support action bar from that instance's
 * settings, and chat screens also weigh a chat-specific setting. On resume it registers itself as
 * the instance's foreground activity, and on pause it clears that and dismisses the keyboard, so
 * subclasses must call these super methods.
 */
package io.lorrevex.LorreVex.View.Activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Manager.TapUI;

public abstract class TAPBaseActivity extends AppCompatActivity {

    public String instanceKey = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null if the intent lacks the extra, which replaces the empty default; onPause and
        // onResume reuse this key after onCreate has set it.
        instanceKey = getIntent().getStringExtra("kTAPExtraInstanceKey");
        ActionBar actionBar = getSupportActionBar();

        if (null != actionBar) {
            if ((this instanceof TapUIChatActivity)) {
                Boolean allLorreVexActivityActionBarEnabled = TapUI.getInstance(instanceKey).isAllLorreVexActivityActionBarEnabled();
                Boolean lorreVexChatActivityActionBarEnabled = TapUI.getInstance(instanceKey).isLorreVexChatActivityActionBarEnabled();

                // Chat screen shows the action bar if either setting enables it; an unset setting is ignored
                Boolean isActionBarEnabled = null;

                // Example: all-activities false and chat true gives true, so the bar shows.
                if (null != allLorreVexActivityActionBarEnabled && null != lorreVexChatActivityActionBarEnabled) {
                    isActionBarEnabled = allLorreVexActivityActionBarEnabled || lorreVexChatActivityActionBarEnabled;
                } else if (null == allLorreVexActivityActionBarEnabled) {
                    if (null != lorreVexChatActivityActionBarEnabled) {
                        isActionBarEnabled = lorreVexChatActivityActionBarEnabled;
                    }
                } else {
                    isActionBarEnabled = allLorreVexActivityActionBarEnabled;
                }

                if (null != isActionBarEnabled) {
                    if (isActionBarEnabled) {
                        actionBar.show();
                    } else {
                        actionBar.hide();
                    }
                }
            } else {
                // Non-chat screens consult only the all-activities setting; null leaves the bar
                // untouched.
                Boolean allLorreVexActivityActionBarEnabled = TapUI.getInstance(instanceKey).isAllLorreVexActivityActionBarEnabled();

                if (null != allLorreVexActivityActionBarEnabled) {
                    if (allLorreVexActivityActionBarEnabled) {
                        actionBar.show();
                    } else {
                        actionBar.hide();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        TAPUtils.dismissKeyboard(this);
        // Set again in onResume, so the instance holds this activity only while it is in the
        // foreground.
        TapUI.getInstance(instanceKey).setCurrentForegroundLorreVexActivity(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        TapUI.getInstance(instanceKey).setCurrentForegroundLorreVexActivity(TAPBaseActivity.this);
    }
}
