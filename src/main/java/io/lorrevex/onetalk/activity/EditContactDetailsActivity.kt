/*
 * Shows a bottom-sheet screen where the user edits a contact's full name, alias, company, job
 * title, email and phone number. `start` puts an instance key and a user into the intent, and
 * `onCreate` reads them in `initData` before `initView` fills and wires the fields. Saving goes
 * from `checkAndSaveChanges` through `checkSaveButtonAvailability` to `editUserDetails`. The
 * `DataManager` callback then shows a loading dialog and either reports errors in a custom
 * snackbar or returns the updated user and closes the sheet. The snackbar's auto-hide timer lives
 * in `hideErrorHandler` and `hideErrorRunnable`, which every `showErrorState` call shares.
 */
package io.lorrevex.onetalk.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.Patterns
import android.view.KeyEvent
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.dialog.LoadingDialog
import io.lorrevex.onetalk.helper.Constants
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.model.UserModel
import io.lorrevex.onetalk.model.response.GeneralUserResponse
import kotlinx.android.synthetic.main.activity_edit_contact_details.*

class EditContactDetailsActivity : AppCompatActivity() {

    // Assigned only in `startLoading`, so `endLoading` relies on `startLoading` having run first.
    private lateinit var loadingDialog: LoadingDialog.Builder
    // Null when the intent has no user extra; the fields then start empty and every comparison in
    // `checkSaveButtonAvailability` is made against null.
    private var currentUser: UserModel? = null
    // Empty when the extra is missing; it is passed unchanged to `DataManager` and
    // `TAPNetworkStateManager`.
    private var instanceKey = ""
    // A single handler plus one runnable instance lets `removeCallbacks` cancel exactly the
    // pending hide posted earlier.
    private val hideErrorHandler = Handler(Looper.getMainLooper())
    private val hideErrorRunnable = Runnable { hideErrorState() }
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Mirrors each change in `et_phone_number` into `tv_phone_number`, formatted by
            // `Utils.beautifyPhoneNumber`; this also fires for the prefilled value set in
            // `initView`.
            tv_phone_number.text =
                Utils.beautifyPhoneNumber(s.toString(), false)
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_contact_details)
        // `initData` must run before `initView`, because `initView` reads `currentUser` to prefill
        // fields and to decide whether the phone is editable.
        initData()
        initView()
    }

    override fun onBackPressed() {
        // Back presses play the slide-down animation before finishing, instead of closing at once.
        dismissActivity()
    }

    private fun initData() {
        // Keys match the ones written in `start`.
        instanceKey = intent.getStringExtra("kExtrasInstanceKey") ?: ""
        currentUser = intent.getParcelableExtra("kExtrasUser")
    }

    private fun initView() {
        val window = window
        Utils.setTransparentStatusBar(window)
        // Portrait is locked on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // Posting waits until the views are laid out, then settles the sliding container 32 dp
        // down over 200 ms.
        v_dismiss.post {
            cl_container.animate()
                .translationY(Utils.convertDpToPx(32f, this))
                .setInterpolator(DecelerateInterpolator())
                .setDuration(200L)
                .start()
        }

        // `View.setOnScrollChangeListener` needs API 23; below that the header separator keeps its
        // layout-defined visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The separator appears only while the content is scrolled away from the top.
            sv_content.setOnScrollChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int ->
                if (sv_content.scrollY > 0) {
                    v_header_separator.visibility = View.VISIBLE
                } else {
                    v_header_separator.visibility = View.GONE
                }
            }
        }

        // One listener is shared by all six fields and swaps between the active and inactive
        // text-field backgrounds.
        val onFocusChangeListener =
            OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                if (hasFocus) {
                    v?.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.tap_bg_text_field_active
                    )
                } else {
                    v?.background = ContextCompat.getDrawable(
                        this,
                        R.drawable.bg_text_field_inactive
                    )
                }
            }
        et_phone_number.addTextChangedListener(textWatcher)
        et_full_name.onFocusChangeListener = onFocusChangeListener
        et_alias.onFocusChangeListener = onFocusChangeListener
        et_company.onFocusChangeListener = onFocusChangeListener
        et_job.onFocusChangeListener = onFocusChangeListener
        et_email.onFocusChangeListener = onFocusChangeListener
        et_phone_number.onFocusChangeListener = onFocusChangeListener
        // The outside area and the close button both go through `onBackPressed`, so every exit
        // path animates via `dismissActivity`.
        v_dismiss.setOnClickListener { v: View? -> onBackPressed() }
        iv_close_button.setOnClickListener { v: View? -> onBackPressed() }
        ll_button_save_changes.setOnClickListener { v: View? -> checkAndSaveChanges() }
        // Taps on the sheet's empty areas only hide the keyboard.
        cl_container.setOnClickListener { v: View? -> TAPUtils.dismissKeyboard(this) }
        cl_bottom_sheet_container.setOnClickListener { v: View? -> TAPUtils.dismissKeyboard(this) }
        // Each field is prefilled from `currentUser`, or left empty when there is no user.
        et_full_name.setText(if (null != currentUser) currentUser!!.fullName else "")
        et_alias.setText(if (null != currentUser) currentUser!!.alias else "")
        et_company.setText(if (null != currentUser) currentUser!!.companyName else "")
        et_job.setText(if (null != currentUser) currentUser!!.jobTitle else "")
        et_email.setText(if (null != currentUser) currentUser!!.email else "")
        et_phone_number.setText(if (null != currentUser) currentUser!!.phone else "")
        // Strips every non-digit character from phone number input
        val removeNonDigitInputFilter =
            InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
                val regex = Regex("[^0-9]")
                // Returns the inserted text with every non-digit removed; for example, typing or
                // pasting "+1-555" inserts "1555".
                regex.replace(source, "")
            }
        // Appends to the existing filters rather than replacing them. It is added after the
        // prefill, so an existing phone value is not filtered.
        et_phone_number?.filters =
            et_phone_number.filters.plus(removeNonDigitInputFilter)
        // An existing phone number cannot be changed: the field is disabled and greyed, and email
        // becomes the last field with a Done action that triggers save.
        val phoneAlreadyExists = !currentUser?.phone.isNullOrEmpty()
        if (phoneAlreadyExists) {
            et_phone_number.isEnabled = false
            et_phone_number.background =
                ContextCompat.getDrawable(this, R.drawable.bg_text_field_disabled)
            tv_phone_number.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.transparentBlack1940
                )
            )
            et_email.imeOptions = EditorInfo.IME_ACTION_DONE
            et_email.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                checkAndSaveChanges()
                // Returning false leaves the IME's default handling of the action in place after
                // the save attempt.
                false
            }
        } else {
            // With no phone on record, the phone field is the last editable field, so its editor
            // action triggers save.
            et_phone_number.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
                checkAndSaveChanges()
                false
            }
        }
    }

    private fun checkAndSaveChanges() {
        // `checkSaveButtonAvailability` both gates the save and restyles the button. On failure,
        // the first failing reason in the order below picks the message; for example, name "Ana",
        // email "ana" and an empty phone give the invalid-email message.
        if (checkSaveButtonAvailability()) editUserDetails() else {
            // Show error
            val errorMessage = if (et_full_name.text.isNullOrEmpty()) {
                // Name empty
                getString(R.string.error_full_name_empty)
            } else if (!isEmailFilled() && !isPhoneFilled()) {
                // Both phone and email empty
                getString(R.string.error_email_and_phone_empty)
            } else if (isEmailFilled() && !isEmailValid()) {
                // Invalid email format
                getString(R.string.error_invalid_email_address)
            } else if (isPhoneFilled() && !isPhoneValid()) {
                // Invalid phone format
                getString(R.string.error_invalid_phone_number)
            } else {
                // No changes
                getString(R.string.error_no_changes)
            }
            // The last branch is reached when all inputs are valid but match `currentUser`.
            showErrorState(errorMessage)
        }
    }

    // Returns true only when the name is non-empty, the contact check passes and at least one
    // field differs from `currentUser`. A null value on `currentUser` compares unequal to the
    // field's text, so it counts as a change.
    private fun checkSaveButtonAvailability(): Boolean {
        if (et_full_name.text.toString().isNotEmpty() && isEmailOrPhoneValid()) {
            if (et_full_name.text.toString() != currentUser?.fullName
                || et_alias.text.toString() != currentUser?.alias
                || et_company.text.toString() != currentUser?.companyName
                || et_job.text.toString() != currentUser?.jobTitle
                || et_email.text.toString() != currentUser?.email
                || et_phone_number.text.toString() != currentUser?.phone
            ) {
                // Enabled styling is applied only on the true path; nothing here restores a
                // disabled look when the result is false.
                ll_button_save_changes.background = ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_button_primary_small_ripple
                )
                ImageViewCompat.setImageTintList(
                    iv_button_save_changes,
                    ContextCompat.getColorStateList(this, R.color.tapWhite)
                )
                iv_button_save_changes.alpha = 1f
                tv_button_save_changes.setTextColor(ContextCompat.getColor(this, R.color.tapWhite))
                return true
            }
        }
        return false
    }

    private fun isEmailFilled(): Boolean =
        et_email.text.toString().isNotEmpty()

    // When both are filled, both must be valid. When one is filled, only that one is checked. When
    // neither is filled, the result is false.
    private fun isEmailOrPhoneValid(): Boolean =
        if (isEmailFilled() && isPhoneFilled()) {
            isEmailValid() && isPhoneValid()
        } else if (isEmailFilled()) {
            isEmailValid()
        } else if (isPhoneFilled()) {
            isPhoneValid()
        } else {
            false
        }

    private fun isPhoneFilled(): Boolean =
        et_phone_number.text.toString().isNotEmpty()

    private fun isEmailValid(): Boolean =
        Patterns.EMAIL_ADDRESS.matcher(et_email.text).matches()

    // The input filter allows only digits, so the length counts digits: "12345" fails the 7..15
    // range, while "081234567" (9 digits) passes it.
    private fun isPhoneValid(): Boolean =
        Patterns.PHONE.matcher(et_phone_number.text).matches() && et_phone_number.text.length in 7..15

    private fun editUserDetails() {
        // Sends all six field values, including empty strings for blank fields, together with the
        // user ID, which is null when there is no user.
        DataManager.getInstance().editUserDetails(
            instanceKey,
            currentUser?.userID,
            et_full_name.text.toString(),
            et_alias.text.toString(),
            et_email.text.toString(),
            et_phone_number.text.toString(),
            et_company.text.toString(),
            et_job.text.toString(),
            object : TAPDefaultDataView<GeneralUserResponse?>() {
                override fun startLoading() {
                    loadingDialog =
                        LoadingDialog.Builder(this@EditContactDetailsActivity).setTitle(getString(R.string.tap_saving))
                    loadingDialog.show()
                }

                override fun endLoading() {
                    loadingDialog.dismiss()
                }

                override fun onError(error: TAPErrorModel?) {
                    // Delegates to the String overload, falling back to the general error message
                    // when there is no error or message.
                    onError(error?.message ?: getString(R.string.tap_error_message_general))
                }

                override fun onError(errorMessage: String?) {
                    // Closes the loading dialog before showing the error. With a connection, the
                    // server's message or the general message is shown; without one, the
                    // no-internet message is shown, all in the red style.
                    endLoading()
                    showErrorState(
                        if (TAPNetworkStateManager.getInstance(instanceKey)
                                .hasNetworkConnection(this@EditContactDetailsActivity)
                        ) errorMessage ?: getString(R.string.tap_error_message_general)
                        else getString(R.string.error_no_internet_connection),
                        R.color.tapWatermelonRed,
                        R.drawable.bg_error_info_light_border
                    )
                }

                override fun onSuccess(user: GeneralUserResponse?) {
                    // Only an explicit true success flag counts. Otherwise the response's message,
                    // or null for a null response, goes to `onError`, which substitutes the
                    // general message.
                    if (user?.success == true) {
                        // Edit user successful, dismiss and send intent
                        val intent = Intent("kBroadcastActionEditContactInfo")
                        // The same intent serves as the activity result and as a local broadcast,
                        // carrying the updated user under the key `start` also uses.
                        intent.putExtra("kExtrasUser", user.user)
                        setResult(RESULT_OK, intent)
                        val broadcastManager = LocalBroadcastManager.getInstance(
                            this@EditContactDetailsActivity
                        )
                        broadcastManager.sendBroadcast(intent)
                        // Closes with the slide-down animation only after the result is set and
                        // the broadcast is sent.
                        dismissActivity()
                    } else {
                        onError(user?.message)
                    }
                }
            })
    }

    private fun showErrorState(errorMessage: String) {
        // Default style: white text and icon on a black background.
        showErrorState(errorMessage, R.color.tapWhite, R.drawable.bg_error_info_black)
    }

    private fun showErrorState(errorMessage: String, color: Int, background: Int) {
        // Wrapped in `runOnUiThread` so data callbacks may call it from any thread.
        runOnUiThread {
            iv_snackbar_icon.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.ic_info
                )
            )
            ImageViewCompat.setImageTintList(
                iv_snackbar_icon,
                ContextCompat.getColorStateList(this, color)
            )
            tv_snackbar_text.text = errorMessage
            tv_snackbar_text.setTextColor(
                ContextCompat.getColor(this, color)
            )
            cl_snackbar_container.background = ContextCompat.getDrawable(
                this,
                background
            )
            // Tapping the snackbar hides it before the timer fires.
            cl_snackbar_container.setOnClickListener { hideErrorState() }
            cl_custom_snackbar.visibility = View.VISIBLE
            // Each call replaces any pending hide with a fresh 3000 ms one.
            hideErrorHandler.removeCallbacks(hideErrorRunnable)
            hideErrorHandler.postDelayed(hideErrorRunnable, 3000L)
        }
    }

    private fun hideErrorState() {
        runOnUiThread {
            // The pending auto-hide is not removed, so when it fires later it only sets an already
            // hidden view to GONE again.
            cl_snackbar_container.setOnClickListener(null)
            cl_custom_snackbar.visibility = View.GONE
        }
    }

    private fun dismissActivity() {
        runOnUiThread {
            v_dismiss.post {
                // Slides the sheet 960 dp down. Finishing in the end action keeps the sheet
                // visible until it has left the screen, and the fade-out replaces the default exit
                // transition.
                cl_container.animate()
                    .translationY(Utils.convertDpToPx(960f, this))
                    .setInterpolator(AccelerateInterpolator())
                    .setDuration(200L)
                    .withEndAction {
                        finish()
                        overridePendingTransition(R.anim.tap_stay, R.anim.tap_fade_out)
                    }.start()
            }
        }
    }

    companion object {
        /**
         * Launches the screen for a result with `EDIT_CONTACT_DETAILS` as the request code. The
         * slide-up entry is followed by the 32 dp settle in `initView`.
         */
        fun start(activity: Activity, instanceKey: String, currentUser: UserModel) {
            val intent = Intent(activity, EditContactDetailsActivity::class.java)
            intent.putExtra("kExtrasInstanceKey", instanceKey)
            intent.putExtra("kExtrasUser", currentUser)
            activity.startActivityForResult(intent, Constants.RequestCode.EDIT_CONTACT_DETAILS)
            activity.overridePendingTransition(R.anim.tap_slide_up, R.anim.tap_stay)
        }
    }
}
