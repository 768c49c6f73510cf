/*
 * Shows a bottom-sheet screen where the user enters a phone number, validates it against the
 * selected country calling code, and returns it to the caller as a contact. onCreate calls
 * initData, initView, initListener and then setupCountry, and that order matters: countryData must
 * exist before any validation, and the digit filter added in initView must already be on the field
 * when setupCountry rebuilds the filter list. Every text change re-runs checkPhoneNumber, which
 * enables or disables the add button. A valid submit sets the result and closes the sheet through
 * onBackPressed, which plays the slide-down animation before finishing.
 */
package io.lorrevex.onetalk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;

import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.helper.Constants;
import io.lorrevex.onetalk.helper.Utils;
import io.lorrevex.onetalk.model.UserModel;
import io.lorrevex.onetalk.model.response.CountriesItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AddPhoneNumberActivity extends AppCompatActivity {

    /**
     * Static holder whose start method is the way callers launch this screen for a result.
     */
    public static final Companion Companion = new Companion();

    /**
     * Instance key taken from the launching intent, or an empty string when the extra is absent.
     */
    private String instanceKey;

    /**
     * Country whose calling code is prefixed to the typed number; it starts with the initData
     * defaults and is replaced when a country pick returns.
     */
    private CountriesItem countryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_phone_number);

        initData();
        initView();
        initListener();
        setupCountry();
    }

    private void initView() {
        Utils.setTransparentStatusBar(getWindow());

        // Portrait is locked on every API level except 26, where the orientation is left
        // unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Strips every non-digit character from typed or pasted input
        InputFilter inputNumber = (source, start, end, dest, dstart, dend) ->
                source.toString().replaceAll("[^0-9]", "");
        EditText etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        if (etPhoneNumber != null) {
            // Appends the digit-stripping filter after any filters already set on the field, such
            // as a layout-defined length limit, rather than replacing them.
            InputFilter[] currentFilters = ((EditText) findViewById(R.id.et_phone_number)).getFilters();
            InputFilter[] filters = Arrays.copyOf(currentFilters, currentFilters.length + 1);
            filters[currentFilters.length] = inputNumber;
            etPhoneNumber.setFilters(filters);
        }

        findViewById(R.id.v_dismiss).setOnClickListener(v -> onBackPressed());
        ((ConstraintLayout) findViewById(R.id.cl_bottom_sheet_container)).setOnClickListener(v -> {});

        // Posting waits until the views are laid out, then eases the sheet to a 32dp offset as its
        // entrance animation.
        findViewById(R.id.v_dismiss).post(() -> {
            ((ConstraintLayout) findViewById(R.id.cl_bottom_sheet_container)).animate()
                    .translationY(Utils.convertDpToPx(32, this))
                    .setInterpolator(new DecelerateInterpolator())
                    .setDuration(200L)
                    .start();
        });
    }

    private void initListener() {
        ((ImageView) findViewById(R.id.iv_button_close)).setOnClickListener(v -> onBackPressed());

        ((LinearLayout) findViewById(R.id.ll_country_code)).setOnClickListener(v -> {
            // The country picker opens only when a country list is already stored in Hawk under
            // this key; otherwise the tap does nothing.
            if (Hawk.get("kCountryList") != null) {
                CountryListActivity.start(
                        this,
                        Hawk.get("kCountryList"),
                        -1);
            }
        });

        ((EditText) findViewById(R.id.et_phone_number)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((TextView) findViewById(R.id.tv_phone_number))
                        .setText(Utils.beautifyPhoneNumber(String.valueOf(s), false));
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkPhoneNumber(false);
            }
        });

        ((EditText) findViewById(R.id.et_phone_number)).setOnFocusChangeListener((v, hasFocus) ->
                ((FrameLayout) findViewById(R.id.fl_phone_number)).setBackground(ContextCompat.getDrawable(this, hasFocus ?
                        R.drawable.tap_bg_text_field_active : R.drawable.bg_text_field_inactive)));

        ((EditText) findViewById(R.id.et_phone_number)).setOnEditorActionListener((v, actionId, event) -> {
            // Any keyboard action, not only Done, submits, and returning true consumes the event.
            addPhoneNumber();
            return true;
        });

        ((LinearLayout) findViewById(R.id.ll_add_phone_number)).setOnClickListener(v -> addPhoneNumber());
    }

    private void addPhoneNumber() {

        // The stored number is the calling code followed directly by the typed digits, with no
        // plus sign, e.g. "62" and "81234567" give "6281234567".
        String phoneNumberWithCountryCode = countryData.getCallingCode()
                + ((EditText) findViewById(R.id.et_phone_number)).getText();
        if (checkPhoneNumber(true)) {
            // Only the phone number is set
            UserModel userModel = new UserModel(
                    null, null, null, null, null, null, null,
                    null, null, null, null, null, null, phoneNumberWithCountryCode,
                    null, null, null, null, null, null,
                    null, null, null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null);

            Intent intent = new Intent();
            intent.putExtra("kExtrasContact", userModel);
            setResult(RESULT_OK, intent);

            // The result is set before closing, so it is delivered once the close animation
            // finishes the activity.
            onBackPressed();
        }
    }

    /**
     * Runs four checks in order: empty, leading zero, combined length, digits only. The first
     * failure shows its message, disables the button and returns false. isEmptyChecked is false
     * while typing, which keeps empty and too-short errors hidden, and true on submit, which
     * reveals them.
     */
    private boolean checkPhoneNumber(boolean isEmptyChecked) {
        EditText etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        LinearLayout llErrorMessage = (LinearLayout) findViewById(R.id.ll_error_message);
        String phoneNumberWithCountryCode = countryData.getCallingCode() + etPhoneNumber.getText();

        if (etPhoneNumber.getText().toString().length() == 0) {
            if (isEmptyChecked) {
                llErrorMessage.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_error_message)).setText(getString(R.string.phone_number_empty));
            } else {
                llErrorMessage.setVisibility(View.GONE);
            }

            showButtonDisabled();
            return false;
        } else if (etPhoneNumber.getText().toString().startsWith("0")) {
            llErrorMessage.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_error_message)).setText(getString(R.string.error_phone_number_start));
            showButtonDisabled();
            return false;
        } else if (phoneNumberWithCountryCode.length() < 7 || phoneNumberWithCountryCode.length() >= 16) {
            // Too-long input shows its error even while typing, but too-short input stays silent
            // until submit.
            if (isEmptyChecked || phoneNumberWithCountryCode.length() > 15) {
                llErrorMessage.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_error_message)).setText(getString(R.string.error_phone_number_digits));
            } else {
                llErrorMessage.setVisibility(View.GONE);
            }
            showButtonDisabled();
            return false;
        } else if (!TextUtils.isDigitsOnly(etPhoneNumber.getText())) {
            llErrorMessage.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_error_message)).setText(getString(R.string.error_phone_not_numeric));
            showButtonDisabled();
            return false;
        } else {
            llErrorMessage.setVisibility(View.GONE);
            showButtonEnabled();
            return true;
        }
    }

    private void showButtonEnabled() {
        ((LinearLayout) findViewById(R.id.ll_add_phone_number)).setBackground(ContextCompat.getDrawable(
                this,
                R.drawable.tap_bg_button_active_ripple
        ));
        ((TextView) findViewById(R.id.tv_button_case_action))
                .setTextColor(ContextCompat.getColor(this, R.color.tapWhite));
    }

    private void showButtonDisabled() {
        ((LinearLayout) findViewById(R.id.ll_add_phone_number)).setBackground(ContextCompat.getDrawable(
                this,
                R.drawable.tap_bg_button_inactive_ripple
        ));
        ((TextView) findViewById(R.id.tv_button_case_action))
                .setTextColor(ContextCompat.getColor(this, R.color.transparentBlack1940));
    }

    /**
     * Sets the default calling code "62" and its flag image before anything reads countryData.
     */
    private void initData() {
        countryData = new CountriesItem(null, null, null, null, null, null, null, null, null, null);
        countryData.setCallingCode("62");
        countryData.setFlagIconURL("https://storage.example/flags-public/static/flags/ID@2x.png");

        String instanceKey = getIntent().getStringExtra("kExtrasInstanceKey");
        this.instanceKey = instanceKey == null ? "" : instanceKey;
    }

    private void setupCountry() {
        Glide.with(this)
                .load(countryData.getFlagIconURL())
                .into((ImageView) findViewById(R.id.iv_country_flag));
        ((TextView) findViewById(R.id.tv_country_code)).setText(String.format("+%s", countryData.getCallingCode()));
        // Old LengthFilters are dropped so that repeated country changes leave exactly one length
        // limit, while the digit filter is kept.
        List<InputFilter> phoneFilters = new ArrayList<>();
        for (InputFilter filter : ((EditText) findViewById(R.id.et_phone_number)).getFilters()) {
            if (!(filter instanceof InputFilter.LengthFilter)) {
                phoneFilters.add(filter);
            }
        }
        // Caps the typed digits so that code plus number is at most 15, e.g. code "62" allows 13
        // digits; a null code allows 15.
        phoneFilters.add(new InputFilter.LengthFilter(15 - (countryData.getCallingCode() == null ? 0 : countryData.getCallingCode().length())));
        ((EditText) findViewById(R.id.et_phone_number)).setFilters(phoneFilters.toArray(new InputFilter[0]));

        // Revalidates because changing the calling code changes the combined length, without
        // showing empty or too-short errors.
        checkPhoneNumber(false);
    }

    @Override
    public void onBackPressed() {
        // Slides the sheet 960dp down before the real back handling, so every close path (dismiss
        // area, close button, successful add) animates out first.
        findViewById(R.id.v_dismiss).post(() -> ((ConstraintLayout) findViewById(R.id.cl_bottom_sheet_container)).animate()
                .translationY(Utils.convertDpToPx(960, this))
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(200L)
                .withEndAction(() -> {
                    super.onBackPressed();
                    overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out);
                })
                .start());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful result for request code 11; a missing data intent or country
        // extra leaves the current country unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            CountriesItem country = data == null ? null : (CountriesItem) data.getParcelableExtra("kTAPCountryPick");
            if (country == null) {
                return;
            }
            countryData = country;

            setupCountry();
        }
    }

    /**
     * Non-instantiable from outside; used only through the static Companion field.
     */
    public static final class Companion {
        private Companion() {}

        public final void start(Activity context, String instanceKey) {
            Intent intent = new Intent(context, AddPhoneNumberActivity.class);
            intent.putExtra("kExtrasInstanceKey", instanceKey);
            // Launched for a result with the contact-picker request code; on success the result
            // intent carries a UserModel under "kExtrasContact".
            context.startActivityForResult(intent, Constants.RequestCode.CONTACT_PICKER);
            context.overridePendingTransition(R.anim.tap_slide_up, R.anim.tap_stay);
        }
    }

}
