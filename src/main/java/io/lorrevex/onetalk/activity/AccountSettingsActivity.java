/*
 * Shows the active user's name and email, opens the password change screen, and logs the user out.
 * Logout goes to DataManager with logoutDataView as its callback. startLoading builds and shows a
 * loading dialog, and endLoading dismisses it. Success and both error paths all end in
 * clearDataAndShowLogin, which wipes local data, opens the login screen and finishes this one.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.AccountModel;

/**
 * Shows the signed-in account and offers changing its password and logging out.
 */
public final class AccountSettingsActivity extends TAPBaseActivity {
    /**
     * Built anew by startLoading each time a logout begins, so endLoading dismisses the dialog of
     * the request in flight.
     */
    private LoadingDialog.Builder loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_settings);

        AccountModel account = DataManager.getInstance().getActiveUser();
        // With no active user, the name and email views keep their layout text.
        if (null != account) {
            ((TextView) findViewById(R.id.tv_full_name)).setText(account.getFullName());
            ((TextView) findViewById(R.id.tv_email)).setText(account.getEmail());
        }
        findViewById(R.id.tv_change_password).setOnClickListener(v -> ChangePasswordActivity.Companion.start(this));
        findViewById(R.id.tv_log_out).setOnClickListener(v -> DataManager.getInstance().logout(logoutDataView));
    }

    /**
     * Field initializers run during construction, so this callback already exists when onCreate
     * wires the logout button to it.
     */
    private final TAPDefaultDataView<TAPCommonResponse> logoutDataView = new TAPDefaultDataView<TAPCommonResponse>() {
        @Override
        public void startLoading() {
            loadingDialog = new LoadingDialog.Builder(AccountSettingsActivity.this).setTitle(getString(R.string.logging_out));
            loadingDialog.show();
        }

        @Override
        public void endLoading() {
            loadingDialog.dismiss();
        }

        // The local data is cleared whatever the server answers, so the account is signed out here.
        @Override
        public void onSuccess(TAPCommonResponse response) {
            clearDataAndShowLogin();
        }

        @Override
        public void onError(TAPErrorModel error) {
            clearDataAndShowLogin();
        }

        @Override
        public void onError(String errorMessage) {
            clearDataAndShowLogin();
        }
    };

    private void clearDataAndShowLogin() {
        OneTalkApplication.Companion.clearAllData();
        LoginActivity.Companion.start(this, false);
        // Finishing removes this screen, so going back from login does not return to the settings
        // of a cleared account.
        finish();
    }

    /**
     * Static holder used like a companion object; start opens this screen with tap_slide_left as
     * the enter animation and tap_stay as the exit animation.
     */
    public static final class Companion {
        private Companion() { }

        public final void start(Activity activity) {
            activity.startActivity(new Intent(activity, AccountSettingsActivity.class));
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay);
        }
    }
    /**
     * Single shared instance, reached as AccountSettingsActivity.Companion.start(activity).
     */
    public static final AccountSettingsActivity.Companion Companion = new AccountSettingsActivity.Companion();
}
