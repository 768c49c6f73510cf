/*
 * Shows a bottom sheet that edits one text value and saves it remotely, in one of three modes
 * chosen by an int type: 1 and 3 are multi-line with a character counter, and 2 is a single
 * plain-text line. Companion.start puts the instance key, title, type, id and original value into
 * extras and launches for a result. onCreate copies the extras into fields, then builds the view
 * from them. The save button swaps between two listeners depending on whether the text differs
 * from the original. A save calls the DataManager method for the type; on success the text is
 * returned as the activity result and as a local broadcast before the sheet slides away, and on
 * failure an error dialog is shown.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager;
import io.lorrevex.LorreVex.Model.ResponseModel.TAPCommonResponse;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.dialog.InfoDialog;
import io.lorrevex.onetalk.dialog.LoadingDialog;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.Utils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class EditTextFieldActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Static holder whose start method is how callers open this screen.
     */
    public static final Companion Companion = new Companion(null);
    private String instanceKey;
    private String pageTitle;
    private String value;
    /**
     * Mode selector read from the "kExtrasType" extra; it is 0 when the extra is missing, and 0
     * matches no case below, so that screen gets no hint and saving does nothing.
     */
    private int type;
    private String id;
    /**
     * Shared by the three update flows: startLoading stores a new builder here, and onSuccess and
     * onError dismiss whatever was stored last.
     */
    private LoadingDialog.Builder loadingDialog;
    /**
     * Runs only through the enabled state of the save button; a type other than 1, 2 or 3 falls
     * through without a request.
     */
    private final View.OnClickListener saveButtonListener = view2 -> {
        switch (type) {
            case 3:
                updateUserRemarks();
                break;
            case 2:
                updateAlias();
                break;
            case 1:
                updateCaseNotes();
                break;
        }
    };
    private final View.OnClickListener disabledButtonListener = view2 -> Toast.makeText(
            this, getString(R.string.no_changes_found), Toast.LENGTH_SHORT
    ).show();

    /**
     * Formats the current text length over a fixed 600, so 12 typed characters display "12/600".
     * The 600 appears only in the label here.
     */
    private void calculateLetterCount() {
        ((TextView) this.findViewById(R.id.tv_letter_count)).setText(String.format("%d/%d", ((EditText) this.findViewById(R.id.et_text)).getText().toString().length(), 600));
    }

    private void initIntent() {
        value = this.getIntent().getStringExtra("kExtrasValue");
        instanceKey = this.getIntent().getStringExtra("kExtrasInstanceKey");
        pageTitle = this.getIntent().getStringExtra("kExtrasTitle");
        type = this.getIntent().getIntExtra("kExtrasType", 0);
        id = this.getIntent().getStringExtra("kExtrasID");
    }

    private void initView() {
        Utils.setTransparentStatusBar(this.getWindow());
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        ((EditText) this.findViewById(R.id.et_text)).setText(value);

        ((ImageView) findViewById(R.id.iv_button_close)).setOnClickListener(view -> onBackPressed());

        ((TextView) this.findViewById(R.id.tv_title)).setText(pageTitle);
        // Type 2 gets one line and plain text input with no counter. Every other type shows the
        // counter and fills it once now, because the watcher below fires only on later edits.
        if (2 == type) {
            ((TextView) findViewById(R.id.tv_letter_count)).setVisibility(View.GONE);
            ((EditText) findViewById(R.id.et_text)).setMaxLines(1);
            ((EditText) findViewById(R.id.et_text)).setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            ((TextView) this.findViewById(R.id.tv_letter_count)).setVisibility(View.VISIBLE);
            calculateLetterCount();
        }

        ((EditText) this.findViewById(R.id.et_text)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the live text with the original extra, so the button turns off again
                // when an edit is undone. With original "abc", typing "abcd" enables it and
                // deleting the "d" disables it. The initial setText runs before this watcher is
                // attached, so it never triggers this.
                showSaveChangesButtonEnabled(!String.valueOf(s).equals(value));
                calculateLetterCount();
            }
        });

        // The hint depends only on type; other values leave the layout's default hint.
        switch (type) {
            case 3:
                ((EditText) this.findViewById(R.id.et_text)).setHint(this.getString(R.string.hint_user_remarks));
                break;
            case 1:
                ((EditText) this.findViewById(R.id.et_text)).setHint(this.getString(R.string.hint_case_notes));
                break;
            case 2:
                ((EditText) this.findViewById(R.id.et_text)).setHint(this.getString(R.string.hint_alias));
                break;
        }

        // A tap on this view closes the sheet the same way as back, including the exit animation.
        this.findViewById(R.id.v_dismiss).setOnClickListener(view -> this.onBackPressed());
        // Slide the bottom sheet into view once the layout is ready
        this.findViewById(R.id.v_dismiss).post(() ->
                ((ConstraintLayout) this.findViewById(R.id.cl_bottom_sheet_container)).animate().translationY(0f)
                        .setInterpolator(new DecelerateInterpolator()).setDuration(200).start()
        );

        // Starts disabled because the field still holds the original value at this point.
        showSaveChangesButtonEnabled(false);
    }

    /**
     * Only the listener decides whether saving happens. Each state sets its own background and
     * colours.
     */
    private void showSaveChangesButtonEnabled(boolean isEnabled) {
        // The background, text colour and icon tint change together with the click listener, so
        // the look and the behaviour stay in step.
        if (isEnabled) {
            ((LinearLayout) findViewById(R.id.ll_button_save_changes)).setBackground(
                    ContextCompat.getDrawable(this, R.drawable.bg_button_primary_small_ripple));
            ((TextView) findViewById(R.id.tv_button_save_changes))
                    .setTextColor(ContextCompat.getColor(this, R.color.tapWhite));
            ImageViewCompat.setImageTintList(((ImageView) findViewById(R.id.iv_button_save_changes)),
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.tapWhite)));
            ((LinearLayout) findViewById(R.id.ll_button_save_changes)).setOnClickListener(saveButtonListener);
        } else {
            ((LinearLayout) findViewById(R.id.ll_button_save_changes)).setBackground(
                    ContextCompat.getDrawable(this, R.drawable.bg_button_inactive_small));
            ((TextView) findViewById(R.id.tv_button_save_changes))
                    .setTextColor(ContextCompat.getColor(this, R.color.transparentBlack1940));
            ImageViewCompat.setImageTintList(((ImageView) findViewById(R.id.iv_button_save_changes)),
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.transparentBlack1940)));
            ((LinearLayout) findViewById(R.id.ll_button_save_changes)).setOnClickListener(disabledButtonListener);
        }
    }

    private void updateCaseNotes() {
        // Read once when save is tapped; the callbacks below return this captured string, not
        // whatever the field holds when the response arrives.
        String notes = ((EditText) findViewById(R.id.et_text)).getText().toString();
        DataManager.getInstance().setCaseRemarks(instanceKey, notes, id, new TAPDefaultDataView<TAPCommonResponse>() {
            @Override
            public void startLoading() {
                loadingDialog = new LoadingDialog.Builder(EditTextFieldActivity.this)
                        .setTitle(getString(R.string.tap_loading));
                loadingDialog.show();
            }

            @Override
            public void onSuccess(TAPCommonResponse response) {
                loadingDialog.dismiss();
                // The same Intent serves as the activity result and as a local broadcast, carrying
                // the saved text under "kExtrasValue". setResult runs before onBackPressed because
                // the finish happens only after the exit animation.
                Intent intent = new Intent("kBroadcastActionUpdateCaseNotes");
                intent.putExtra("kExtrasValue", notes);
                setResult(Activity.RESULT_OK, intent);
                LocalBroadcastManager.getInstance(EditTextFieldActivity.this).sendBroadcast(intent);
                onBackPressed();
            }

            @Override
            public void onError(TAPErrorModel error) {
                // Reduces the error model to its message; a null model becomes a null message and
                // both go to the String overload.
                onError(error == null ? null : error.getMessage());
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.dismiss();
                // Without a network connection, the no-connection text replaces the received
                // message; otherwise the received message is shown as it is, even if null.
                if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(EditTextFieldActivity.this)) {
                    errorMessage = getString(R.string.error_no_internet_connection);
                }
                new InfoDialog.Builder(EditTextFieldActivity.this)
                        .setTitle(getString(R.string.error_unable_to_update_case_notes))
                        .setTitleDrawableRes(R.drawable.ic_remove_circle)
                        .setTitleColorRes(R.color.tapWatermelonRed)
                        .setMessage(errorMessage)
                        .setButtonText(getString(R.string.tap_ok))
                        .show();
            }
        });
    }

    private void updateUserRemarks() {
        // Captured at tap time, as in the notes flow, so the returned value matches what was sent.
        String remarks = ((EditText) findViewById(R.id.et_text)).getText().toString();
        DataManager.getInstance().setUserRemarks(instanceKey, remarks, id, new TAPDefaultDataView<TAPCommonResponse>() {
            @Override
            public void startLoading() {
                loadingDialog = new LoadingDialog.Builder(EditTextFieldActivity.this)
                        .setTitle(getString(R.string.tap_loading));
                loadingDialog.show();
            }

            @Override
            public void onSuccess(TAPCommonResponse response) {
                loadingDialog.dismiss();
                // Result and broadcast share one Intent whose action identifies this kind of
                // update.
                Intent intent = new Intent("kBroadcastActionUpdateUserRemarks");
                intent.putExtra("kExtrasValue", remarks);
                setResult(Activity.RESULT_OK, intent);
                LocalBroadcastManager.getInstance(EditTextFieldActivity.this).sendBroadcast(intent);
                onBackPressed();
            }

            @Override
            public void onError(TAPErrorModel error) {
                // A null model and a model without a message both lead to the String overload with
                // a possibly null message.
                onError(error == null ? null : error.getMessage());
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.dismiss();
                if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(EditTextFieldActivity.this)) {
                    errorMessage = getString(R.string.error_no_internet_connection);
                }
                new InfoDialog.Builder(EditTextFieldActivity.this)
                        .setTitle(getString(R.string.error_unable_to_update_user_remarks))
                        .setTitleDrawableRes(R.drawable.ic_remove_circle)
                        .setTitleColorRes(R.color.tapWatermelonRed)
                        .setMessage(errorMessage)
                        .setButtonText(getString(R.string.tap_ok))
                        .show();
            }
        });
    }

    private void updateAlias() {
        // The single-line field's text, captured when save is tapped.
        String alias = ((EditText) findViewById(R.id.et_text)).getText().toString();
        DataManager.getInstance().setAlias(instanceKey, alias, id, new TAPDefaultDataView<TAPCommonResponse>() {
            @Override
            public void startLoading() {
                loadingDialog = new LoadingDialog.Builder(EditTextFieldActivity.this)
                        .setTitle(getString(R.string.tap_loading));
                loadingDialog.show();
            }

            @Override
            public void onSuccess(TAPCommonResponse response) {
                loadingDialog.dismiss();
                Intent intent = new Intent("kBroadcastActionUpdateAlias");
                // Unlike the other two flows, this result also carries the type, 2, next to the
                // value.
                intent.putExtra("kExtrasType", 2);
                intent.putExtra("kExtrasValue", alias);
                setResult(Activity.RESULT_OK, intent);
                LocalBroadcastManager.getInstance(EditTextFieldActivity.this).sendBroadcast(intent);
                onBackPressed();
            }

            @Override
            public void onError(TAPErrorModel error) {
                onError(error == null ? null : error.getMessage());
            }

            @Override
            public void onError(String errorMessage) {
                loadingDialog.dismiss();
                // The connection check decides the message; the dialog title stays specific to
                // this flow.
                if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(EditTextFieldActivity.this)) {
                    errorMessage = getString(R.string.error_no_internet_connection);
                }
                new InfoDialog.Builder(EditTextFieldActivity.this)
                        .setTitle(getString(R.string.error_unable_to_update_alias))
                        .setTitleDrawableRes(R.drawable.ic_remove_circle)
                        .setTitleColorRes(R.color.tapWatermelonRed)
                        .setMessage(errorMessage)
                        .setButtonText(getString(R.string.tap_ok))
                        .show();
            }
        });
    }

    /**
     * Delays the real back handling: the sheet is moved 640dp down over 200ms, and only the end
     * action calls super, which finishes the activity. The fade-out transition is set right after
     * that call so it applies to this exit.
     */
    @Override
    public void onBackPressed() {
        // Slide the bottom sheet out before finishing
        this.findViewById(R.id.v_dismiss).post(() ->
                ((ConstraintLayout) this.findViewById(R.id.cl_bottom_sheet_container)).animate()
                        .translationY(Utils.convertDpToPx(640, this))
                        .setInterpolator(new AccelerateInterpolator()).setDuration(200)
                        .withEndAction(() -> {
                            super.onBackPressed();
                            overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out);
                        })
                        .start()
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initIntent and initView, and initIntent must run first
        // because initView reads value, type and pageTitle.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bottom_sheet_edit_text_field);

        this.initIntent();
        this.initView();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Uses type as the request code, so the caller's result handler can tell which mode
         * produced a result. The launching activity stays visible under a fade-in.
         */
        public final void start(Activity activity, String instanceKey, String title, int type, String id, String value) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intent intent = new Intent(activity, EditTextFieldActivity.class);
            intent.putExtra("kExtrasInstanceKey", instanceKey);
            intent.putExtra("kExtrasTitle", title);
            intent.putExtra("kExtrasType", type);
            intent.putExtra("kExtrasID", id);
            intent.putExtra("kExtrasValue", value);
            activity.startActivityForResult(intent, type);
            activity.overridePendingTransition(R.anim.tap_fade_in, R.anim.tap_stay);
        }
    }
}
