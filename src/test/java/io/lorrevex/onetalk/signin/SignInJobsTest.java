/*
 * Robolectric tests of signing in, starting from the launcher and going through the login screen,
 * with the test backend checked through server.state(). Most tests open the login screen from a
 * launcher start with no stored session, type into fields and tap buttons. They then read each
 * dialog with nextDialogTexts, which waits for a dialog newer than the one passed in. Mail the
 * backend sends is checked through the last outbox entry. Session tests store a session with
 * signIn first, then expire it on the backend or on the chat server.
 */
package io.lorrevex.onetalk.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;

import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.LoginActivity;
import io.lorrevex.onetalk.activity.OrganizationListActivity;
import io.lorrevex.onetalk.helper.DataManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SignInJobsTest extends AppTestBase {

    private static final String ALYA = "alya@example.com";
    private static final String PASSWORD = "Passw0rd!";

    /**
     * With no stored session the launcher hands over to the login screen.
     */
    private static LoginActivity openLoginFromLauncher() {
        // With no stored session, the launcher's next started screen is the login screen, which
        // open builds.
        Activity main = startFromLauncher();
        return (LoginActivity) open(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Waits for a dialog shown after the given one and returns its texts.
     */
    private static List<String> nextDialogTexts(Dialog before) {
        // The dialog passed in may still be the latest; requiring a different one that is also
        // showing makes the wait hold until the next dialog appears. With null, any showing dialog
        // passes.
        waitFor(() -> null != ShadowDialog.getLatestDialog() && before != ShadowDialog.getLatestDialog()
                && ShadowDialog.getLatestDialog().isShowing());
        return latestDialogTexts();
    }

    private static JsonNode lastMail() {
        // Takes the last entry of the backend outbox, so it assumes at least one mail was sent.
        JsonNode outbox = server.state().root().get("outbox");
        return outbox.get(outbox.size() - 1);
    }

    @Test
    public void startWithStoredSessionOpensOrganizationList() {
        // Stores a session, so the launcher can skip the login screen.
        signIn(ALYA, PASSWORD);

        Activity main = startFromLauncher();
        // The launcher finishes once it has handed over to the next screen.
        waitFor(main::isFinishing);

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OrganizationListActivity.class.getName(), next.getComponent().getClassName());
        // Alya belongs to three organizations, which are stored on the device.
        assertEquals(3, DataManager.getInstance().getOrganizations().size());
    }

    @Test
    public void logInWithEmailAndPassword() {
        LoginActivity login = openLoginFromLauncher();
        type(login, R.id.et_email, ALYA);
        type(login, R.id.et_password, "wrong-password");
        tap(login.findViewById(R.id.cl_button_log_in));
        assertEquals(List.of("Unable to Log In", "Incorrect email or password", "OK"), nextDialogTexts(null));
        Dialog refused = ShadowDialog.getLatestDialog();
        // The refused dialog is dismissed before retrying; a successful login shows no dialog.
        refused.dismiss();

        type(login, R.id.et_password, PASSWORD);
        tap(login.findViewById(R.id.cl_button_log_in));
        waitFor(login::isFinishing);

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OrganizationListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Alya Putri", DataManager.getInstance().getActiveUser().getFullName());
        assertTrue(DataManager.getInstance().checkAccessTokenAvailable());
        assertEquals(3, DataManager.getInstance().getOrganizations().size());
        // A successful login makes the backend record a nonzero last login time on the account.
        assertTrue(server.state().accountByEmail(ALYA).path("account").path("lastLoginTime").asLong() > 0);
    }

    @Test
    public void emptyFieldsShowRequiredUnderEachField() {
        LoginActivity login = openLoginFromLauncher();
        // With both fields empty, the check happens on the device: no request is sent, no dialog
        // appears and no token is stored.
        tap(login.findViewById(R.id.cl_button_log_in));

        assertEquals(View.VISIBLE, login.findViewById(R.id.cl_email_error).getVisibility());
        assertEquals("This field is required", text(login, R.id.tv_label_email_error));
        assertEquals(View.VISIBLE, login.findViewById(R.id.cl_password_error).getVisibility());
        assertEquals("This field is required", text(login, R.id.tv_label_password_error));
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(DataManager.getInstance().checkAccessTokenAvailable());
    }

    @Test
    public void unverifiedAccountResendsVerificationEmail() {
        LoginActivity login = openLoginFromLauncher();
        // This account exists but has not been verified.
        type(login, R.id.et_email, "citra@example.com");
        type(login, R.id.et_password, PASSWORD);
        tap(login.findViewById(R.id.cl_button_log_in));
        List<String> notVerified = nextDialogTexts(null);
        assertEquals("Account Not Verified", notVerified.get(0));
        assertEquals("Resend Verification Email", notVerified.get(notVerified.size() - 1));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's button resends the verification mail and replaces the dialog with a new
        // one.
        tap(dialog.findViewById(R.id.ll_button));
        assertEquals(List.of("Verification Email Sent",
                "We have sent a verification link to your email. Please check your inbox.", "Got It, Thanks"),
                nextDialogTexts(dialog));
        // The resend adds a mail of type "verification" to the outbox.
        assertEquals("verification", lastMail().path("type").asText());
        assertEquals("citra@example.com", lastMail().path("to").asText());
    }

    @Test
    public void forgotPasswordSendsResetEmailAndReturnsToLogIn() {
        LoginActivity login = openLoginFromLauncher();
        // Typed first, to check that going back to login clears the password field.
        type(login, R.id.et_password, "typed-before");
        // Forgot password reuses the same screen: the title and button change and the password
        // field is hidden.
        tap(login.findViewById(R.id.tv_label_forgot_password));
        assertEquals("Forgot Password", text(login, R.id.tv_label_welcome_back));
        assertEquals("Send Email", text(login, R.id.tv_button_log_in));
        assertFalse(login.findViewById(R.id.et_password).isShown());

        // An email the backend does not know gets the invalid address dialog, and no mail is sent.
        type(login, R.id.et_email, "nobody@example.com");
        tap(login.findViewById(R.id.cl_button_log_in));
        assertEquals(List.of("Invalid Email Address", "This email address is invalid or not registered.", "OK"),
                nextDialogTexts(null));
        Dialog unknown = ShadowDialog.getLatestDialog();
        unknown.dismiss();

        type(login, R.id.et_email, ALYA);
        tap(login.findViewById(R.id.cl_button_log_in));
        assertEquals(List.of("Reset Password Email Sent",
                "We have sent a reset password link to alya@example.com. Please check your email.", "Back to Log In"),
                nextDialogTexts(unknown));
        assertEquals("reset_password", lastMail().path("type").asText());
        assertEquals(ALYA, lastMail().path("to").asText());

        // The dialog's button returns to login mode, restoring the labels, showing the password
        // field and leaving it empty.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_button));
        assertEquals("Welcome Back", text(login, R.id.tv_label_welcome_back));
        assertEquals("Log In", text(login, R.id.tv_button_log_in));
        assertTrue(login.findViewById(R.id.et_password).isShown());
        assertEquals("", text(login, R.id.et_password));
    }

    @Test
    public void signUpTextOpensTheSignUpPage() {
        LoginActivity login = openLoginFromLauncher();
        TextView signUp = login.findViewById(R.id.tv_label_sign_up);
        Layout layout = signUp.getLayout();
        // Two characters into "Sign up" is a point inside the link, away from its edges.
        int offset = signUp.getText().toString().indexOf("Sign up") + 2;
        int line = layout.getLineForOffset(offset);
        // The layout gives positions within the text, so the padding is added to turn them into
        // view coordinates. For example, a glyph at 40 with 12 of left padding gives x = 52.
        float x = layout.getPrimaryHorizontal(offset) + signUp.getTotalPaddingLeft();
        // y is the middle of the line that holds the offset.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + signUp.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        signUp.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The link fires on the up event that follows a down at the same point, so both are sent.
        signUp.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://signup-portal.example/register", browser.getDataString());
    }

    @Test
    public void chatSessionEndedByTheChatServerShowsChatSessionExpired() {
        OrganizationListActivity organizations = openOrganizationList(ALYA, PASSWORD);
        enterOrganization(organizations, "Lorrevex Retail");
        // Ends the chat session on the chat server while the app still holds it.
        LorreVex.endSession("org-retail");

        // Entering again finds the chat session gone and sends the user back to the organization
        // list with the token expired flag set.
        Intent next = enterOrganization(organizations, "Lorrevex Retail");

        assertEquals(OrganizationListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("kExtrasTokenExpired", false));
        assertFalse(LorreVex.isConnected("org-retail"));
        // Opening the organization list with that flag shows the chat session dialog.
        open(next);
        assertEquals(List.of("Chat Session Expired", "Your chat session has expired. Please log in again.", "OK"),
                nextDialogTexts(null));
    }

    @Test
    public void refusedRefreshClearsDataAndShowsSessionExpired() {
        signIn(ALYA, PASSWORD);
        server.expireAccessTokens();
        // With both tokens expired, the refresh the launcher tries is refused.
        server.expireRefreshTokens();

        Activity main = startFromLauncher();
        waitFor(() -> null != shadowOf(main).peekNextStartedActivity());

        // The refused refresh clears both stored tokens and opens the login screen with the token
        // expired flag.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("kExtrasTokenExpired", false));
        assertFalse(DataManager.getInstance().checkAccessTokenAvailable());
        assertFalse(DataManager.getInstance().checkRefreshTokenAvailable());

        open(next);
        assertEquals(List.of("Session Expired", "Your session has expired. Please log in again.", "OK"),
                nextDialogTexts(null));
    }
}
