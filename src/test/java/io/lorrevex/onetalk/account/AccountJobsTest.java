/*
 * Drives the account screens under Robolectric against the test backend that the base class starts
 * and seeds. The tests cover the settings screen reached from the organization list, the
 * change-password form with its checklist and refusal dialogs, and log-out. Each test first signs
 * in with the seeded credentials, then works on views by id and checks dialog texts, started
 * intents and DataManager state. signInError calls the app's token request directly, so a test can
 * confirm on the server which password the account now accepts.
 */
package io.lorrevex.onetalk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.lorrevex.LorreVex.API.View.TAPDefaultDataView;
import io.lorrevex.LorreVex.Model.TAPErrorModel;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.AccountSettingsActivity;
import io.lorrevex.onetalk.activity.ChangePasswordActivity;
import io.lorrevex.onetalk.activity.LoginActivity;
import io.lorrevex.onetalk.activity.OrganizationListActivity;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.response.RequestAccessTokenResponse;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AccountJobsTest extends AppTestBase {

    /**
     * NEW_PASSWORD ticks all five checklist rows (see the assertion after it is typed), and
     * PASSWORD must be the server's current password when each test starts.
     */
    private static final String ALYA = "alya@example.com";
    private static final String PASSWORD = "Passw0rd!";
    private static final String NEW_PASSWORD = "N3w-Secret";

    /**
     * Taps the organization list row at adapter position 0. The cast assumes that row starts
     * AccountSettingsActivity, so any other screen fails here with a ClassCastException.
     */
    private static AccountSettingsActivity openAccountSettings() {
        OrganizationListActivity organizations = openOrganizationList(ALYA, PASSWORD);
        RecyclerView list = organizations.findViewById(R.id.rv_organization_list);
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        return (AccountSettingsActivity) open(shadowOf(organizations).getNextStartedActivity());
    }

    /**
     * Which checklist rows are ticked, in the screen's order: lowercase, uppercase, number,
     * special character, minimum length.
     */
    private static List<Boolean> checklist(ChangePasswordActivity screen) {
        // A row counts as ticked only when its icon's tint default color equals tapVibrantGreen.
        // An icon with no tint list, or with any other tint, reads false.
        int ticked = ContextCompat.getColor(screen, R.color.tapVibrantGreen);
        int[] rows = {R.id.iv_check_lowercase, R.id.iv_check_uppercase, R.id.iv_check_number,
                R.id.iv_check_special_char, R.id.iv_check_minimum_char};
        Boolean[] states = new Boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            ImageView icon = screen.findViewById(rows[i]);
            states[i] = null != ImageViewCompat.getImageTintList(icon) && ticked == ImageViewCompat.getImageTintList(icon).getDefaultColor();
        }
        // Every slot is set by the loop, so List.of gets no null element.
        return List.of(states);
    }

    /**
     * Taps a button, checks the error dialog it shows and closes it.
     */
    private static void assertRefused(ChangePasswordActivity screen, int button, String message) {
        tap(screen.findViewById(button));
        // The dialog must show exactly title, message and button in that order. Dismissing it
        // returns the form to input before the next step.
        assertEquals(List.of("Unable to Continue", message, "OK"), latestDialogTexts());
        ShadowDialog.getLatestDialog().dismiss();
    }

    /**
     * Signs in through the app's call and answers the server's error code, or null when it lets the
     * account in.
     */
    private static String signInError(String password) {
        // The empty string marks success so that null can still mean "no answer yet" for the wait
        // below. For example, a success stores "" and the method returns null, while an error
        // stores its code, such as "40003", which is returned as is.
        AtomicReference<String> code = new AtomicReference<>();
        DataManager.getInstance().requestAccessToken(ALYA, password, new TAPDefaultDataView<RequestAccessTokenResponse>() {
            @Override
            public void onSuccess(RequestAccessTokenResponse response) {
                code.set("");
            }

            @Override
            public void onError(TAPErrorModel error) {
                code.set(error.getCode());
            }
        });
        waitFor(() -> null != code.get());
        return code.get().isEmpty() ? null : code.get();
    }

    @Test
    public void accountSettingsShowsTheAccountAndOpensChangePassword() {
        // Goes through the organization list, so the settings show the account that signed in
        // there.
        AccountSettingsActivity settings = openAccountSettings();

        assertEquals("Alya Putri", ((TextView) settings.findViewById(R.id.tv_full_name)).getText().toString());
        assertEquals(ALYA, ((TextView) settings.findViewById(R.id.tv_email)).getText().toString());

        tap(settings.findViewById(R.id.tv_change_password));
        assertTrue(open(shadowOf(settings).getNextStartedActivity()) instanceof ChangePasswordActivity);
    }

    @Test
    public void changePasswordChecksTheInputThenChangesItOnTheServer() {
        // The change-password screen is opened by a bare intent, without going through settings;
        // the only thing it needs is the signed-in session.
        signIn(ALYA, PASSWORD);
        ChangePasswordActivity screen = (ChangePasswordActivity) open(
                new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class));

        // The form checks in this order: empty new password, invalid new password, mismatched
        // retype. Each refused tap shows a dialog instead of moving on.
        assertRefused(screen, R.id.ll_button_change_password, "New password cannot be empty");

        type(screen, R.id.et_new_password, "n3w");
        // "n3w" has a lowercase letter and a digit but no uppercase letter and no special
        // character, and it is under the minimum length, so the ticks read true, false, true,
        // false, false.
        assertEquals(List.of(true, false, true, false, false), checklist(screen));
        assertRefused(screen, R.id.ll_button_change_password, "New password is invalid");

        type(screen, R.id.et_new_password, NEW_PASSWORD);
        assertEquals(List.of(true, true, true, true, true), checklist(screen));
        // The retype differs from NEW_PASSWORD by one extra letter.
        type(screen, R.id.et_retype_password, "N3w-Secreet");
        assertRefused(screen, R.id.ll_button_change_password, "Retyped password does not match");

        type(screen, R.id.et_retype_password, NEW_PASSWORD);
        // With both fields valid, the tap shows the current-password panel and does not yet save
        // anything.
        tap(screen.findViewById(R.id.ll_button_change_password));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_confirm_current_password).getVisibility());
        assertRefused(screen, R.id.tv_button_save_changes, "Current password cannot be empty");
        type(screen, R.id.et_current_password, NEW_PASSWORD);
        // A current password equal to the new one is refused before any server call.
        assertRefused(screen, R.id.tv_button_save_changes, "New password cannot be the same as the current password");

        type(screen, R.id.et_current_password, PASSWORD);
        tap(screen.findViewById(R.id.tv_button_save_changes));
        // The change is answered asynchronously, so the test waits for the success dialog before
        // checking its texts.
        waitFor(() -> latestDialogTexts().contains("Success"));
        assertEquals(List.of("Success", "Your password has been changed", "OK"), latestDialogTexts());

        // The server now accepts the new password and rejects the old one with code 40003, the
        // same code a wrong password gets.
        assertNull(signInError(NEW_PASSWORD));
        assertEquals("40003", signInError(PASSWORD));
    }

    @Test
    public void logOutEndsTheSessionAndClearsLocalData() throws IOException {
        AccountSettingsActivity settings = openAccountSettings();
        // The token is kept before log-out so the server can be asked afterwards whether it still
        // takes it.
        String accessToken = DataManager.getInstance().getAccessToken();

        tap(settings.findViewById(R.id.tv_log_out));
        // Log-out finishes the settings screen once it is done, and then hands over to sign-in.
        waitFor(settings::isFinishing);

        assertTrue(open(shadowOf(settings).getNextStartedActivity()) instanceof LoginActivity);
        // Log-out clears all local session data: the token, the active user and the cached
        // organizations.
        assertFalse(DataManager.getInstance().checkAccessTokenAvailable());
        assertNull(DataManager.getInstance().getActiveUser());
        assertTrue(DataManager.getInstance().getOrganizations().isEmpty());

        // The stand-in no longer takes the old token.
        Request request = new Request.Builder()
                .url(server.baseUrl() + "getOrganizationList")
                .header("Authorization", "Bearer " + accessToken)
                .post(RequestBody.create(null, new byte[0]))
                .build();
        // The request goes straight to the backend over OkHttp with the old token as bearer and an
        // empty POST body. A 401 shows the session ended on the server, not only in local storage.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(401, response.code());
        }

        // The next start opens sign-in.
        Activity main = startFromLauncher();
        // With no stored token, the launcher hands over to LoginActivity.
        assertTrue(open(shadowOf(main).getNextStartedActivity()) instanceof LoginActivity);
    }
}
