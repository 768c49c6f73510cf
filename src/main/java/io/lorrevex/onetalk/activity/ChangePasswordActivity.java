/*
 * Lets the signed-in user change their password in two steps on one screen. As the new password is
 * typed, a text watcher reruns five rule checks (lowercase, uppercase, digit, non-alphanumeric, at
 * least 8 characters), each recoloring its own checklist icon. The first button checks the new and
 * retyped fields and, if they pass, reveals an in-layout panel over a dimmed background that asks
 * for the current password. The second button checks that field and sends both passwords through
 * DataManager, with a callback object that shows the loading, success or error dialogs. The back
 * key does nothing while loading, and closes the panel before it leaves the screen.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.dialog.InfoDialog;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.AccountModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;

public final class ChangePasswordActivity extends TAPBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        account = DataManager.getInstance().getActiveUser();
        // Must run after setContentView, because initView looks up every view by id in the
        // inflated layout.
        initView();
    }

    @Override
    public void onBackPressed() {
        // While the save request's loading dialog is up, back is ignored, so the screen cannot
        // close mid-request.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            return;
        }
        // The dimmed background is visible only together with the confirmation panel, so the first
        // back press closes the panel and a later one leaves the screen with the slide-right exit.
        if (findViewById(R.id.v_dialog_background).getVisibility() == View.VISIBLE) {
            hideCurrentPasswordConfirmation();
        }
        else {
            super.onBackPressed();
            overridePendingTransition(R.anim.tap_stay, R.anim.tap_slide_right);
        }
    }

    /**
     * Shared by all three password fields; it swaps each field's background between the active and
     * inactive drawables as focus moves.
     */
    private final View.OnFocusChangeListener passwordFocusListener = (v, hasFocus) -> v.setBackground(ContextCompat.getDrawable(ChangePasswordActivity.this, hasFocus ? R.drawable.tap_bg_text_field_active : R.drawable.bg_text_field_inactive));

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Runs on every edit, so all five icons track the current text; clearing the field
            // turns every icon back to the open gray state.
            checkLowercaseCharacterValid();
            checkUppercaseCharacterValid();
            checkNumberValid();
            checkSpecialCharacterValid();
            checkMinimumCharacterValid();
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    /**
     * Each check method reads the field afresh, tests one rule, updates its icon and returns the
     * result, so validateNewPasswordInput can reuse the same checks.
     */
    private boolean checkLowercaseCharacterValid() {
        String newPassword = ((EditText) findViewById(R.id.et_new_password)).getText().toString();
        String regexRule = "[a-z]";
        // containsMatchIn needs just one matching character anywhere, so "ABC1!" fails here while
        // "aBC1!" passes.
        boolean isValid = new Regex(regexRule).containsMatchIn(newPassword);

        if (isValid) {
            showValidIcon((ImageView) findViewById(R.id.iv_check_lowercase));
        }
        else {
            showInvalidIcon((ImageView) findViewById(R.id.iv_check_lowercase));
        }
        return isValid;
    }

    private boolean checkUppercaseCharacterValid() {
        String newPassword = ((EditText) findViewById(R.id.et_new_password)).getText().toString();
        String regexRule = "[A-Z]";
        boolean isValid = new Regex(regexRule).containsMatchIn(newPassword);

        if (isValid) {
            showValidIcon((ImageView) findViewById(R.id.iv_check_uppercase));
        }
        else {
            showInvalidIcon((ImageView) findViewById(R.id.iv_check_uppercase));
        }
        return isValid;
    }

    private boolean checkNumberValid() {
        String newPassword = ((EditText) findViewById(R.id.et_new_password)).getText().toString();
        String regexRule = "[0-9]";
        boolean isValid = new Regex(regexRule).containsMatchIn(newPassword);

        if (isValid) {
            showValidIcon((ImageView) findViewById(R.id.iv_check_number));
        }
        else {
            showInvalidIcon((ImageView) findViewById(R.id.iv_check_number));
        }
        return  isValid;
    }

    private boolean checkSpecialCharacterValid() {
        String newPassword = ((EditText) findViewById(R.id.et_new_password)).getText().toString();
        // Any character outside ASCII letters and digits counts, so a space or an accented letter
        // such as "é" satisfies this rule.
        String regexRule = "[^A-Za-z0-9]";
        boolean isValid = new Regex(regexRule).containsMatchIn(newPassword);

        if (isValid) {
            showValidIcon((ImageView) findViewById(R.id.iv_check_special_char));
        }
        else {
            showInvalidIcon((ImageView) findViewById(R.id.iv_check_special_char));
        }
        return isValid;
    }

    private boolean checkMinimumCharacterValid() {
        // Counts the characters in the Editable, so "Abc1!xyz" (8) passes and "Abc1!xy" (7) fails.
        int passwordLength = ((EditText) findViewById(R.id.et_new_password)).getText().length();
        boolean isValid = false;
        if (passwordLength >= 8) {
            isValid = true;
        }

        if (isValid) {
            showValidIcon((ImageView) findViewById(R.id.iv_check_minimum_char));
        }
        else {
            showInvalidIcon((ImageView) findViewById(R.id.iv_check_minimum_char));
        }
        return isValid;
    }

    private void showValidIcon(ImageView icon) {
        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_checklist_circle));
        ImageViewCompat.setImageTintList(icon, ContextCompat.getColorStateList(this, R.color.tapVibrantGreen));
    }

    private void showInvalidIcon(ImageView icon) {
        icon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_open));
        ImageViewCompat.setImageTintList(icon, ContextCompat.getColorStateList(this, R.color.grayA4));
    }

    private void togglePasswordVisibility(EditText et, ImageView iv) {
        // Saved first so it can be put back at the end, after the input type has changed.
        int cursorPosition = et.getSelectionStart();
        // Switch between hidden and visible password input, keeping the cursor position
        if (et.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            // Only the exact hidden-password combination switches to visible; any other input type
            // falls to the else branch and becomes hidden.
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            iv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_visible));
        }
        else {
            et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            iv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_hidden));
        }
        // Set in both branches so the field keeps the same font whether the password is shown or
        // hidden.
        et.setTypeface(Typeface.DEFAULT);
        et.setSelection(cursorPosition);
    }

    /**
     * Checks run in a fixed order (empty, rules, retype mismatch), and the first failure picks the
     * error message; passing all three only opens the current-password panel and saves nothing
     * yet.
     */
    private void validateNewPasswordInput() {
        String errorMessage;
        EditText etNewPassword = (EditText) findViewById(R.id.et_new_password);

        if (null == etNewPassword.getText() || etNewPassword.getText().toString().isEmpty()) {
            errorMessage = getString(R.string.error_new_password_empty);
        }
        else if (!(checkLowercaseCharacterValid() && checkUppercaseCharacterValid() && checkNumberValid() && checkSpecialCharacterValid() && checkMinimumCharacterValid())) {
            errorMessage = getString(R.string.error_new_password_invalid);
        }
        else if (!new String(etNewPassword.getText().toString()).equals(((EditText) findViewById(R.id.et_retype_password)).getText().toString())) {
            errorMessage = getString(R.string.error_retype_password_does_not_match);
        }
        else {
            showCurrentPasswordConfirmation();
            return;
        }

        showPasswordInputErrorDialog(errorMessage);
    }

    /**
     * Second step, reached from the panel's save button; it assumes the new password already
     * passed validateNewPasswordInput.
     */
    private void validateCurrentPasswordInput() {
        String errorMessage;
        EditText etCurrentPassword = (EditText) findViewById(R.id.et_current_password);

        if (null == etCurrentPassword.getText() || etCurrentPassword.getText().toString().isEmpty()) {
            errorMessage = getString(R.string.error_current_password_empty);
        }
        else if (new String(((EditText) findViewById(R.id.et_new_password)).getText().toString()).equals(etCurrentPassword.getText().toString())) {
            errorMessage = getString(R.string.error_new_password_cannot_be_same);
        }
        else {
            savePasswordChanges();
            return;
        }

        showPasswordInputErrorDialog(errorMessage);
    }

    private void showPasswordInputErrorDialog(String message) {
        new InfoDialog.Builder(this)
                .setTitle(getString(R.string.error_unable_to_continue))
                .setTitleDrawableRes(R.drawable.ic_remove_circle)
                .setTitleColorRes(R.color.tapWatermelonRed)
                .setMessage(message)
                .setButtonText(getString(R.string.tap_ok))
                .show();
    }

    private void showCurrentPasswordConfirmation() {
        findViewById(R.id.v_dialog_background).setVisibility(View.VISIBLE);
        findViewById(R.id.cl_confirm_current_password).setVisibility(View.VISIBLE);
    }

    private void hideCurrentPasswordConfirmation() {
        findViewById(R.id.v_dialog_background).setVisibility(View.GONE);
        findViewById(R.id.cl_confirm_current_password).setVisibility(View.GONE);
    }

    private void savePasswordChanges() {
        // The panel is hidden before the request, so onBackPressed no longer sees it as open.
        hideCurrentPasswordConfirmation();
        EditText etCurrentPassword = (EditText) findViewById(R.id.et_current_password);

        DataManager.getInstance().changePassword(
                etCurrentPassword.getText().toString(),
                ((EditText) findViewById(R.id.et_new_password)).getText().toString(),
                changePasswordDataView);
        // Cleared after both values have been passed on, so a retry needs the current password
        // typed again.
        etCurrentPassword.setText("");
    }

    /**
     * Receives the request lifecycle; startLoading stores the dialog builder in loadingDialog so
     * endLoading and onBackPressed can reach it.
     */
    private final TAPDefaultDataView<TAPCommonResponse> changePasswordDataView = new TAPDefaultDataView<TAPCommonResponse>() {
        @Override
        public void startLoading() {
            loadingDialog = new LoadingDialog.Builder(ChangePasswordActivity.this)
                    .setTitle(getString(R.string.tap_saving));
            loadingDialog.show();
        }

        @Override
        public void endLoading() {
            loadingDialog.dismiss();
        }

        @Override
        public void onSuccess(TAPCommonResponse response) {
            // A null response, or a success flag that is null or false, is handled as an error
            // using the server's message when one exists.
            if (null == response || !(null != response.getSuccess() && response.getSuccess())) {
                onError(null == response ? null : response.getMessage());
                return;
            }

            new InfoDialog.Builder(ChangePasswordActivity.this)
                    .setTitle(getString(R.string.success))
                    .setTitleDrawableRes(R.drawable.ic_checklist_circle)
                    .setTitleColorRes(R.color.tapVibrantGreen)
                    .setMessage(response.getMessage())
                    .setButtonText(getString(R.string.tap_ok))
                    .setButtonClickListener(v -> onBackPressed())
                    .show();
        }

        @Override
        public void onError(String errorMessage) {
            // Dismisses the loading dialog here because this path is also reached from onSuccess
            // when the response reports failure.
            endLoading();

            // With no network, a fixed no-connection message replaces whatever message was passed
            // in, including a null one.
            String message =
                    !TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(ChangePasswordActivity.this) ? getString(R.string.error_no_internet_connection) : errorMessage;

            new InfoDialog.Builder(ChangePasswordActivity.this)
                    .setTitle(getString(R.string.error_unable_to_change_password))
                    .setTitleDrawableRes(R.drawable.ic_remove_circle)
                    .setTitleColorRes(R.color.tapWatermelonRed)
                    .setMessage(message)
                    .setButtonText(getString(R.string.tap_ok))
                    .show();
        }

        @Override
        public void onError(TAPErrorModel error) {
            // Forwards to the String overload; a null error gives a null message there.
            onError(null == error ? null : error.getMessage());
        }
    };

    private void initView() {
        Window window = getWindow();
        if (null != window) {
            // Clears the window background so only the layout's own backgrounds are drawn.
            window.setBackgroundDrawable(null);
        }

        EditText etNewPassword = (EditText) findViewById(R.id.et_new_password);
        // Only the new-password field gets the rule watcher; the retype and current fields get
        // focus styling only.
        etNewPassword.addTextChangedListener(passwordWatcher);
        etNewPassword.setOnFocusChangeListener(passwordFocusListener);
        findViewById(R.id.et_retype_password).setOnFocusChangeListener(passwordFocusListener);
        findViewById(R.id.et_current_password).setOnFocusChangeListener(passwordFocusListener);

        // Back arrow and cancel both go through onBackPressed, so they also close the panel first
        // and are ignored while loading.
        findViewById(R.id.iv_button_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_button_cancel).setOnClickListener (v -> onBackPressed());

        findViewById(R.id.iv_button_toggle_new_password).setOnClickListener(v -> togglePasswordVisibility((EditText) findViewById(R.id.et_new_password), (ImageView) findViewById(R.id.iv_button_toggle_new_password)));
        findViewById(R.id.iv_button_toggle_retype_password).setOnClickListener(v -> togglePasswordVisibility((EditText) findViewById(R.id.et_retype_password), (ImageView) findViewById(R.id.iv_button_toggle_retype_password)));
        findViewById(R.id.iv_button_toggle_current_password).setOnClickListener(v -> togglePasswordVisibility((EditText) findViewById(R.id.et_current_password), (ImageView) findViewById(R.id.iv_button_toggle_current_password)));

        // One button per step: the first validates the new password, the second validates the
        // current one and saves.
        findViewById(R.id.ll_button_change_password).setOnClickListener(v -> validateNewPasswordInput());
        findViewById(R.id.tv_button_save_changes).setOnClickListener (v -> validateCurrentPasswordInput());
    }

    private AccountModel account;
    /**
     * Null until the first request calls startLoading; onBackPressed checks for null before use.
     */
    private LoadingDialog.Builder loadingDialog;

    /**
     * Static holder for the launcher, reached through the single shared Companion field.
     */
    public static final class Companion {
        private Companion() { }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Opens this screen from the given activity with a slide-left entry while the caller stays
         * in place.
         */
        public final void start(Activity activity) {
            activity.startActivity(new Intent(activity, ChangePasswordActivity.class));
            activity.overridePendingTransition(R.anim.tap_slide_left, R.anim.tap_stay);
        }
    }
    public static final ChangePasswordActivity.Companion Companion = new ChangePasswordActivity.Companion((DefaultConstructorMarker)null);

}
