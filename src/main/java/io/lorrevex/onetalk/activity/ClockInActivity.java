/*
 * Lets the user clock in either normally or as away by calling DataManager.clockIn, then moves on
 * to the case list. While a request is pending, isApiCallInProgress blocks back navigation and
 * both buttons get no-op listeners. clockInDataView restores them in endLoading. On success the
 * returned clock state is saved and CaseListActivity opens with a flag that depends on whether the
 * session started; on error a dialog is shown and the user stays here.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.dialog.InfoDialog;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.response.ClockStatusResponse;

import kotlin.jvm.internal.Intrinsics;

public final class ClockInActivity extends TAPBaseActivity {

    /**
     * True between startClockIn and endLoading; onBackPressed ignores presses while it is set.
     */
    private boolean isApiCallInProgress;

    public static final class Companion {
        private Companion() {
        }

        /**
         * Uses a plain startActivity, so no result comes back to the caller.
         */
        public void start(Activity activity, String instanceKey) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(instanceKey, "instanceKey");
            Intent intent = new Intent(activity, ClockInActivity.class);
            intent.putExtra("kTAPExtraInstanceKey", instanceKey);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay);
        }
    }

    public static final Companion Companion = new Companion();

    /**
     * Replacing both listeners with empty ones stops a second tap from sending another request
     * before this one ends.
     */
    private final void startClockIn(boolean isAway) {
        (findViewById(R.id.fl_button_start_as_away))
                .setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View it) {
                    }
                });
        (findViewById(R.id.fl_button_start))
                .setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View it) {
                    }
                });
        // Only the tapped button swaps its label for a spinner; the other keeps its text but does
        // nothing when tapped.
        int pbRes;
        if (isAway) {
            ((TextView) this.findViewById(R.id.tv_button_start_as_away)).setVisibility(View.GONE);
            pbRes = R.id.pb_button_start_as_away;
        } else {
            ((TextView) this.findViewById(R.id.tv_button_start)).setVisibility(View.GONE);
            pbRes = R.id.pb_button_start;
        }

        ((ProgressBar) this.findViewById(pbRes)).setVisibility(View.VISIBLE);
        isApiCallInProgress = true;
        // The outcome arrives through clockInDataView.
        DataManager.getInstance().clockIn(instanceKey, isAway, clockInDataView);
    }

    private final TAPDefaultDataView<ClockStatusResponse> clockInDataView = new TAPDefaultDataView<ClockStatusResponse>() {

        @Override
        public void endLoading() {
            // Undoes every change startClockIn made: it clears the flag, restores both real
            // listeners and puts the labels back in place of the spinners.
            isApiCallInProgress = false;
            (findViewById(R.id.fl_button_start_as_away)).setOnClickListener(new View.OnClickListener() {

                public final void onClick(View it) {
                    startClockIn(true);
                }
            });
            (findViewById(R.id.fl_button_start)).setOnClickListener(new View.OnClickListener() {

                public final void onClick(View it) {
                    startClockIn(false);
                }
            });
            (findViewById(R.id.tv_button_start_as_away)).setVisibility(View.VISIBLE);
            (findViewById(R.id.pb_button_start_as_away)).setVisibility(View.GONE);
            (findViewById(R.id.tv_button_start)).setVisibility(View.VISIBLE);
            (findViewById(R.id.pb_button_start)).setVisibility(View.GONE);
        }

        // The error model's message is shown unless the device is offline.
        public void onError(TAPErrorModel error) {
            // A null error model is passed on as an empty message.
            onError(error == null ? "" : error.getMessage());
        }

        public void onError(String errorMessage) {
            endLoading();
            String message = errorMessage;
            // Without a connection, the given message is replaced by a fixed offline text.
            if(!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(ClockInActivity.this)) {
                message = getString(R.string.error_no_internet_connection);
            }

            new InfoDialog.Builder(ClockInActivity.this)
                    .setTitle(getString(R.string.error_unable_to_continue))
                    .setTitleDrawableRes(R.drawable.ic_remove_circle)
                    .setTitleColorRes(R.color.tapWatermelonRed)
                    .setMessage(message)
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }

        public void onSuccess(ClockStatusResponse response) {
            // The clock state is saved even when no session started, and null is saved when the
            // response is null.
            DataManager.getInstance().saveClockInState(instanceKey, response == null ? null : response.getClockState());

            // The session counts as started only when success is TRUE and the state equals
            // "started"; a null success or any other state takes the else branch.
            if (response == null ? false : Intrinsics.areEqual(response.getSuccess(), Boolean.TRUE) && Intrinsics.areEqual(response.getClockState(), "started")) {
                // The start time is recorded only for a started session.
                DataManager.getInstance().saveClockInTime(instanceKey, System.currentTimeMillis());

                CaseListActivity.Companion.start(ClockInActivity.this, instanceKey, false);
            } else {
                CaseListActivity.Companion.start(ClockInActivity.this, instanceKey, true);
            }

            // Finished in both branches, so this screen leaves the back stack.
            finish();
        }
    };

    /**
     * Ignored while a request is pending, so the screen stays until clockInDataView has an answer.
     */
    public void onBackPressed() {
        if (this.isApiCallInProgress) {
            return;
        }

        super.onBackPressed();
        this.overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_clock_in);
        // Removes the window background.
        this.getWindow().setBackgroundDrawable(null);
        (findViewById(R.id.iv_navigation)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                onBackPressed();
            }
        });
        (findViewById(R.id.fl_button_start_as_away)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                startClockIn(true);
            }
        });
        (findViewById(R.id.fl_button_start)).setOnClickListener(new View.OnClickListener() {

            public final void onClick(View it) {
                startClockIn(false);
            }
        });
    }
}
