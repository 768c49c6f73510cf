/*
 * Runs a login screen that switches between a sign-in form and a forgot-password form inside one
 * layout, with isForgotPasswordPage recording which form is showing. The single action button goes
 * through onActionButtonPressed to either login or reset validation, and valid input is passed to
 * DataManager together with one of four TAPDefaultDataView callback objects. A successful login
 * saves the returned tokens and user, then fetches the organization list, saves it and opens
 * OrganizationListActivity. showLoading and hideLoading disable and re-enable the fields, links
 * and button around requests. Each error path shows an InfoDialog and prefers a no-connection
 * message when the network is down.
 */
package io.lorrevex.onetalk.activity

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView
import io.lorrevex.LorreVex.Helper.TAPBetterLinkMovementMethod
import io.lorrevex.LorreVex.Helper.TAPUtils
import io.lorrevex.LorreVex.Manager.TAPNetworkStateManager
import io.lorrevex.LorreVex.Model.TAPErrorModel
import io.lorrevex.LorreVex.View.Activity.TAPBaseActivity
import io.lorrevex.onetalk.R
import io.lorrevex.onetalk.api.ApiManager
import io.lorrevex.onetalk.dialog.InfoDialog
import io.lorrevex.onetalk.dialog.LoadingDialog
import io.lorrevex.onetalk.helper.DataManager
import io.lorrevex.onetalk.helper.Utils
import io.lorrevex.onetalk.model.OrganizationModel
import io.lorrevex.onetalk.model.response.GetOrganizationListResponse
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse
import io.lorrevex.onetalk.model.response.ResendVerificationEmailResponse

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity: TAPBaseActivity() {

    // Read by onActionButtonPressed and onBackPressed; only showLoginPage and
    // showForgotPasswordPage change it.
    private var isForgotPasswordPage: Boolean = false

    // Shared by both text fields, so any focus change on either one refreshes that field's
    // background through updateEditTextBackground.
    private val editTextFocusListener = View.OnFocusChangeListener { v, hasFocus -> updateEditTextBackground(v, hasFocus) }

    // Must run after setContentView, because the synthetic view properties resolve against the
    // inflated layout.
    private fun initView() {
        window.setBackgroundDrawable(null)
        setSignUpLabelSpan()

        et_email.onFocusChangeListener = editTextFocusListener
        et_password.onFocusChangeListener = editTextFocusListener

        sv_login.setOnClickListener { dismissKeyboard() }
        cl_container.setOnClickListener { dismissKeyboard() }
        // showLoading sets these two listeners to null and hideLoading reattaches them, so any
        // change here must be repeated in hideLoading.
        tv_label_forgot_password.setOnClickListener { showForgotPasswordPage() }
        cl_button_log_in.setOnClickListener { onActionButtonPressed() }

        // The extra is set by start. When it is true, a session-expired dialog appears over the
        // login form.
        if (intent.getBooleanExtra("kExtrasTokenExpired", false)) {
            InfoDialog.Builder(this)
                .setTitle(getString(R.string.error_session_expired_title))
                .setTitleColorRes(R.color.tapColorTextDark)
                .setMessage(getString(R.string.error_session_expired_message))
                .setButtonText(getString(R.string.tap_ok))
                .show()
        }
    }

    // Callbacks for the access-token request made in validateLogin.
    private val loginDataView = object: TAPDefaultDataView<RequestAccessTokenResponse>() {
        override fun startLoading() {
            showLoading()
        }

        override fun endLoading() {
            hideLoading()
        }

        override fun onSuccess(response: RequestAccessTokenResponse?) {
            // Each value is passed straight through, so a null response passes null for every
            // field.
            DataManager.getInstance().saveAccessToken(response?.accessToken)
            DataManager.getInstance().saveAccessTokenExpiry(response?.accessTokenExpiry)
            DataManager.getInstance().saveRefreshToken(response?.refreshToken)
            DataManager.getInstance().saveRefreshTokenExpiry(response?.refreshTokenExpiry)
            DataManager.getInstance().saveActiveUser(response?.account)
            ApiManager.getInstance().setLoggedOut(false)
            // Login continues into the organization fetch, and that fetch's callbacks decide
            // whether the screen navigates away.
            DataManager.getInstance().getOrganizationList(organizationListDataView)
        }

        override fun onError(error: TAPErrorModel?) {
            // For code "40107", the dialog's button resends the verification email for the address
            // currently in et_email. endLoading is called here because the other branch relies on
            // the string overload to do it.
            if (error?.code == "40107") {
                endLoading()
                InfoDialog.Builder(this@LoginActivity)
                    .setTitle(getString(R.string.error_account_not_verified_title))
                    .setTitleDrawableRes(R.drawable.tap_ic_warning_red_circle_background)
                    .setTitleColorRes(R.color.transparentBlack1940)
                    .setMessage(getString(R.string.error_account_not_verified_message))
                    .setButtonText(getString(R.string.resend_verification_email))
                    .setButtonClickListener { resendVerificationEmail() }
                    .show()
            } else {
                // Delegates to the string overload, which ends loading and chooses the message.
                onError(error?.message)
            }
        }

        override fun onError(errorMessage: String?) {
            endLoading()
            // Connectivity is checked when the error arrives. While offline the server message is
            // replaced, so a failure without a connection always shows the no-internet text.
            val message = if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@LoginActivity)) {
                getString(R.string.error_no_internet_connection)
            } else errorMessage
            InfoDialog.Builder(this@LoginActivity)
                .setTitle(getString(R.string.error_unable_to_login))
                .setTitleDrawableRes(R.drawable.ic_remove_circle)
                .setTitleColorRes(R.color.tapWatermelonRed)
                .setMessage(message)
                .setButtonText(getString(R.string.tap_ok))
                .show()
        }
    }

    private val organizationListDataView = object: TAPDefaultDataView<GetOrganizationListResponse>() {
        // Assigned in startLoading. endLoading needs startLoading to have run first, because
        // reading an unassigned lateinit property throws.
        private lateinit var loadingDialog: LoadingDialog.Builder

        override fun startLoading() {
            loadingDialog = LoadingDialog.Builder(this@LoginActivity)
                .setTitle(getString(R.string.loading_your_organizations))
            loadingDialog.show()
        }

        override fun endLoading() {
            loadingDialog.dismiss()
        }

        override fun onSuccess(response: GetOrganizationListResponse?) {
            // Turns memberships into their organizations. Three memberships give a list of three,
            // and an empty memberships list gives an empty list that is still saved. A null
            // response falls through to the run block.
            val organizations = response?.let { response ->
                ArrayList<OrganizationModel>().apply {
                    response.memberships.forEach {
                        this.add(it.organization)
                    }
                }
            } ?: run {
                // The return leaves onSuccess, so nothing is saved and the screen does not
                // navigate.
                onError(getString(R.string.tap_error_message_general))
                return
            }
            DataManager.getInstance().saveOrganizations(organizations)
            OrganizationListActivity.Companion!!.start(this@LoginActivity)
            // Removes this activity, so going back from the organization list does not return to
            // the login form.
            finish()
        }

        override fun onError(error: TAPErrorModel?) {
            onError(error?.message)
        }

        override fun onError(errorMessage: String?) {
            endLoading()
            val message = if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@LoginActivity)) {
                getString(R.string.error_no_internet_connection)
            } else errorMessage
            InfoDialog.Builder(this@LoginActivity)
                .setTitle(getString(R.string.error_unable_to_login))
                .setTitleDrawableRes(R.drawable.ic_remove_circle)
                .setTitleColorRes(R.color.tapWatermelonRed)
                .setMessage(message)
                .setButtonText(getString(R.string.tap_ok))
                .show()
        }
    }

    // Callbacks for resendVerificationEmail, which is reached only from the account-not-verified
    // dialog.
    private val resendEmailDataView = object: TAPDefaultDataView<ResendVerificationEmailResponse>() {
        override fun startLoading() {
            showLoading()
        }

        override fun endLoading() {
            hideLoading()
        }

        override fun onSuccess(response: ResendVerificationEmailResponse?) {
            // success must be exactly true. Both false and null go to the error dialog, using the
            // response's own message.
            if (response?.success == true) {
                InfoDialog.Builder(this@LoginActivity)
                    .setTitle(getString(R.string.verification_email_sent))
                    .setTitleDrawableRes(R.drawable.ic_checklist_circle)
                    .setTitleColorRes(R.color.tapVibrantGreen)
                    .setMessage(getString(R.string.verification_email_sent_message))
                    .setButtonText(getString(R.string.got_it_thanks))
                    .show()
            } else {
                onError(response?.message)
            }
        }

        override fun onError(error: TAPErrorModel?) {
            onError(error?.message)
        }

        override fun onError(errorMessage: String?) {
            endLoading()
            val message = if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@LoginActivity)) {
                getString(R.string.error_no_internet_connection)
            } else errorMessage
            InfoDialog.Builder(this@LoginActivity)
                .setTitle(getString(R.string.error_resend_email_title))
                .setTitleDrawableRes(R.drawable.ic_remove_circle)
                .setTitleColorRes(R.color.tapWatermelonRed)
                .setMessage(message)
                .setButtonText(getString(R.string.tap_ok))
                .show()
        }
    }

    // Reuses the resend response type for the reset-password request made in
    // validateResetPassword.
    private val resetPasswordDataView = object: TAPDefaultDataView<ResendVerificationEmailResponse>() {
        override fun startLoading() {
            showLoading()
        }

        override fun endLoading() {
            hideLoading()
        }

        override fun onSuccess(response: ResendVerificationEmailResponse?) {
            if (response?.success == true) {
                InfoDialog.Builder(this@LoginActivity)
                    .setTitle(getString(R.string.reset_password_email_sent))
                    .setMessage(String.format(getString(R.string.format_s_reset_password_email_sent_message), et_email.text.toString()))
                    .setButtonBackgroundRes(R.drawable.bg_button_solid_orange_ripple)
                    .setButtonDrawableRes(R.drawable.ic_arrow_back)
                    .setButtonElevation(Utils.convertDpToPx(2f, this@LoginActivity))
                    .setButtonText(getString(R.string.back_to_log_in))
                    .setButtonClickListener { showLoginPage(true) }
                    .setCancelable(false)
                    .show()
            } else {
                onError(response?.message)
            }
        }

        override fun onError(error: TAPErrorModel?) {
            endLoading()
            val title: String
            val message: String?
            if (!TAPNetworkStateManager.getInstance(instanceKey).hasNetworkConnection(this@LoginActivity)) {
                title = getString(R.string.error)
                message = getString(R.string.error_no_internet_connection)
            } else if (error?.code == "40002") {
                title = getString(R.string.error_invalid_email_address_capital)
                message = getString(R.string.error_message_email_invalid_or_not_registered)
            } else {
                title = getString(R.string.error_invalid_email_address_capital)
                message = error?.message ?: ""
            }
            InfoDialog.Builder(this@LoginActivity)
                .setTitle(title)
                .setMessage(message)
                .setButtonBackgroundRes(R.drawable.bg_button_red)
                .setButtonText(getString(R.string.tap_ok))
                .show()
        }

        override fun onError(errorMessage: String?) {
            // Wraps the plain message with code "99999" so it goes through the same branching.
            // Because that code is not "40002", the dialog shows the message unless the device is
            // offline.
            onError(TAPErrorModel("99999", errorMessage, ""))
        }
    }

    private fun dismissKeyboard() {
        TAPUtils.dismissKeyboard(this)
    }

    // Undoes showLoading step by step. The click listeners must be reattached because showLoading
    // cleared them.
    private fun hideLoading() {
        et_email.isEnabled = true
        et_password.isEnabled = true

        tv_label_forgot_password.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        tv_label_forgot_password.setOnClickListener { showForgotPasswordPage() }

        cl_button_log_in.background = ContextCompat.getDrawable(this, R.drawable.tap_bg_button_active_ripple)
        tv_button_log_in.setTextColor(ContextCompat.getColor(this, R.color.tapWhite))
        pb_button_log_in.visibility = View.GONE
        cl_button_log_in.setOnClickListener { onActionButtonPressed() }

        ll_back_to_log_in.alpha = 1f
        ImageViewCompat.setImageTintList(iv_back_to_log_in, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.colorPrimary)))
        tv_back_to_log_in.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        ll_back_to_log_in.setOnClickListener { onBackPressed() }

        // Restores the clickable sign-up span that showLoading replaced with plain text.
        setSignUpLabelSpan()
    }

    // isAfterResetPassword is true only from the reset-success dialog, and it is the only case
    // that clears the password.
    private fun showLoginPage(isAfterResetPassword: Boolean = false) {
        isForgotPasswordPage = false

        tv_label_welcome_back.text = getString(R.string.welcome_back)

        tv_button_log_in.text = getString(R.string.log_in)
        g_password.visibility = View.VISIBLE
        cl_email_error.visibility = View.GONE
        cl_password_error.visibility = View.GONE

        ll_back_to_log_in.visibility = View.GONE
        // The listener is removed because the back link is hidden on this form.
        ll_back_to_log_in.setOnClickListener(null)

        // Only the email background is refreshed. The password field's background is left as it
        // was.
        updateEditTextBackground(et_email, et_email.isFocused)
        if (isAfterResetPassword) et_password.setText("")
    }

    private fun showForgotPasswordPage() {
        isForgotPasswordPage = true

        // The keyboard is dismissed only when the password field has focus, because g_password is
        // about to hide that field.
        if (et_password.isFocused) dismissKeyboard()

        tv_label_welcome_back.text = getString(R.string.forgot_password)

        tv_button_log_in.text = getString(R.string.send_email)
        g_password.visibility = View.GONE
        cl_email_error.visibility = View.GONE
        cl_password_error.visibility = View.GONE

        ll_back_to_log_in.visibility = View.VISIBLE

        updateEditTextBackground(et_email, et_email.isFocused)
        updateEditTextBackground(et_password, et_password.isFocused)

        // Back uses onBackPressed, which sees isForgotPasswordPage as true and returns to the
        // login form.
        ll_back_to_log_in.setOnClickListener { onBackPressed() }
    }

    // Mirrors hideLoading. Clearing the listeners stops further taps from starting a second
    // request while one is running.
    private fun showLoading() {
        et_email.isEnabled = false
        et_password.isEnabled = false

        tv_label_forgot_password.setTextColor(ContextCompat.getColor(this, R.color.transparentBlack1940))
        tv_label_forgot_password.setOnClickListener(null)

        cl_button_log_in.background = ContextCompat.getDrawable(this, R.drawable.bg_button_inactive)
        tv_button_log_in.setTextColor(ContextCompat.getColor(this, R.color.transparentBlack1940))
        pb_button_log_in.visibility = View.VISIBLE
        cl_button_log_in.setOnClickListener(null)

        ll_back_to_log_in.alpha = 0.4f
        ImageViewCompat.setImageTintList(iv_back_to_log_in, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black19)))
        tv_back_to_log_in.setTextColor(ContextCompat.getColor(this, R.color.black19))
        ll_back_to_log_in.setOnClickListener(null)

        removeSignUpLabelSpan()
    }

    private fun onActionButtonPressed() {
        if (isForgotPasswordPage) validateResetPassword()
        else validateLogin()
    }

    // The nested checks skip a field whose error label is visible. For example, focusing et_email
    // while cl_email_error is shown keeps its error background. Any other case gets the active or
    // inactive drawable depending on hasFocus.
    private fun updateEditTextBackground(view: View, hasFocus: Boolean) {
        // Keep the error background while the field's error label is shown
        if (view != et_email || cl_email_error.visibility != View.VISIBLE) {
            if (view != et_password || cl_password_error.visibility != View.VISIBLE) {
                view.background =
                    ContextCompat.getDrawable(this, if (hasFocus) R.drawable.tap_bg_text_field_active else R.drawable.bg_text_field_inactive)
            }
        }
    }

    // Empty text shows the "required" message. Non-empty text that fails Patterns.EMAIL_ADDRESS,
    // such as "abc", shows the format message instead.
    private fun validateEmail(): Boolean {
        return if (et_email.text.isNotEmpty()
            && Patterns.EMAIL_ADDRESS.matcher(et_email.text).matches()
        ) {
            cl_email_error.visibility = View.GONE
            // Hiding the error label first lets the guard in updateEditTextBackground pass, so the
            // error background gets replaced.
            updateEditTextBackground(et_email, et_email.hasFocus())
            true
        } else {
            // The error background is set directly. updateEditTextBackground is not used here
            // because it would not change a field whose error label is already visible.
            et_email.background = ContextCompat.getDrawable(this, R.drawable.tap_bg_text_field_error)
            tv_label_email_error.text = getString(if (et_email.text.isNotEmpty()) R.string.error_email_address_format_invalid else R.string.tap_this_field_is_required)
            cl_email_error.visibility = View.VISIBLE
            false
        }
    }

    private fun validatePassword(): Boolean {
        // Only emptiness is checked, so any non-empty password passes.
        return if (et_password.text.isNotEmpty()) {
            cl_password_error.visibility = View.GONE
            updateEditTextBackground(et_password, et_password.hasFocus())
            true
        } else {
            et_password.background = ContextCompat.getDrawable(this, R.drawable.tap_bg_text_field_error)
            tv_label_password_error.text = getString(R.string.tap_this_field_is_required)
            cl_password_error.visibility = View.VISIBLE
            false
        }
    }

    private fun validateLogin() {
        // Both checks run before the combined test, so both fields can show their errors at once.
        // Putting them inline with && would skip the password check whenever the email fails.
        val isEmailValid = validateEmail()
        val isPasswordValid = validatePassword()

        if (isEmailValid && isPasswordValid) {
            // The credentials are read as strings at tap time. The keyboard is dismissed only when
            // the request is actually sent.
            DataManager.getInstance().requestAccessToken(et_email.text.toString(), et_password.text.toString(), loginDataView)
            dismissKeyboard()
        }
    }

    private fun validateResetPassword() {
        if (validateEmail()) {
            // Only the email is validated here, because the password field is hidden on this form.
            DataManager.getInstance().resetPassword(et_email.text.toString(), resetPasswordDataView)
            dismissKeyboard()
        }
    }

    private fun openRegisterWebPage() {
        val launchUrl = Intent(Intent.ACTION_VIEW)
        launchUrl.data = Uri.parse("https://signup-portal.example/register")
        startActivity(launchUrl)
    }

    // Swaps in unspanned text and removes the movement method, so the sign-up label cannot be
    // tapped while loading.
    private fun removeSignUpLabelSpan() {
        tv_label_sign_up.text = getString(R.string.dont_have_an_account_sign_up)
        tv_label_sign_up.movementMethod = null
    }

    // Reads et_email when the dialog button is tapped, so it uses whatever the field holds at that
    // moment.
    private fun resendVerificationEmail() {
        DataManager.getInstance().resendVerificationEmail(et_email.text.toString(), resendEmailDataView)
    }

    private fun setSignUpLabelSpan() {
        // Color and make clickable the sign-up part of the label, starting at index 23
        val spanString = SpannableString(getString(R.string.dont_have_an_account_sign_up))
        // Both spans cover the text from index 23 to the end of the string and use flags 0.
        spanString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.tapColorPrimary)), 23, spanString.length, 0)
        spanString.setSpan(object: ClickableSpan() {
            override fun onClick(widget: View) {
                openRegisterWebPage()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Turns off the underline that ClickableSpan draws by default and keeps the span's
                // other drawing unchanged.
                ds.isUnderlineText = false
            }
        }, 23, spanString.length, 0)
        tv_label_sign_up.text = spanString
        // A movement method is needed for the ClickableSpan to receive taps.
        tv_label_sign_up.movementMethod = TAPBetterLinkMovementMethod.getInstance()
    }

    // On the forgot-password form, back returns to the login form instead of closing the activity.
    override fun onBackPressed() {
        if (isForgotPasswordPage) showLoginPage()
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initView()
    }

    companion object {
        fun start(context: Context, isExpired: Boolean) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("kExtrasTokenExpired", isExpired)
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the login screen
            // becomes its only activity. isExpired is read back in initView.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }
    }
}
