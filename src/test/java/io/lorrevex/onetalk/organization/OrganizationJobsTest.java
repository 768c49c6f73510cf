/*
 * Drives the organization list, clock-in and case-list screens against a backend whose state the
 * tests read and edit through server.state(). Each test opens the organization list for one
 * account through AppTestBase, taps rows by adapter position and opens whatever intent the tap
 * starts. Row 0 shows the signed-in account, and organization rows begin at position 2, so
 * positions 2, 3 and 4 are retail, care and labs in the order the first test asserts. Clock states
 * are edited on the server to choose which screen entering an organization leads to, and chat data
 * of all three organizations is cleared before every test.
 */
package io.lorrevex.onetalk.organization;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.node.ObjectNode;

import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.backendstub.BackendState;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.CaseListActivity;
import io.lorrevex.onetalk.activity.ClockInActivity;
import io.lorrevex.onetalk.activity.OrganizationListActivity;
import io.lorrevex.onetalk.helper.DataManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrganizationJobsTest extends AppTestBase {

    private static final String ALYA = "alya@example.com";
    private static final String PASSWORD = "Passw0rd!";
    private static final String RETAIL = "org-retail";
    private static final String CARE = "org-care";
    private static final String LABS = "org-labs";

    @Before
    public void resetChat() {
        for (String org : new String[]{RETAIL, CARE, LABS}) {
            // Clearing each instance's chat data keeps a sign-in or connection from a previous
            // test from making an organization look already signed in.
            LorreVex.clearAllLorreVexData(org);
        }
    }

    private static RecyclerView list(OrganizationListActivity organizations) {
        return organizations.findViewById(R.id.rv_organization_list);
    }

    private static String rowText(OrganizationListActivity organizations, int position, int id) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so these
        // helpers only work for positions currently on screen.
        View row = list(organizations).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> organizationNames(OrganizationListActivity organizations) {
        List<String> names = new ArrayList<>();
        // Starts at 2 because earlier positions hold account rows, not organizations.
        for (int position = 2; position < list(organizations).getAdapter().getItemCount(); position++) {
            names.add(rowText(organizations, position, R.id.tv_organization_name));
        }
        return names;
    }

    /**
     * Taps an organization row and opens the screen the app goes to.
     */
    private static Activity enter(OrganizationListActivity organizations, int position) {
        tap(list(organizations).findViewHolderForAdapterPosition(position).itemView);
        // The next screen may start only after network work finishes, so the wait peeks without
        // consuming the intent, and getNextStartedActivity then takes it.
        waitFor(() -> null != shadowOf(organizations).peekNextStartedActivity());
        return open(shadowOf(organizations).getNextStartedActivity());
    }

    private static ObjectNode clock(String org) {
        // Agent 1's clock node is returned as a live ObjectNode; tests edit it in place to set the
        // clock state the app reads next, and read it to see what the app wrote.
        return (ObjectNode) BackendState.agent(server.state().organization(org), 1).get("clock");
    }

    private static String header(CaseListActivity caseList) {
        return ((TextView) caseList.findViewById(R.id.tv_clock_in_status)).getText().toString();
    }

    /**
     * Taps a header button, checks the confirmation dialog's title and confirms it.
     */
    private static void confirm(CaseListActivity caseList, int button, String title) {
        tap(caseList.findViewById(button));
        // Entry 0 of the dialog texts is the title; cl_button_right is then tapped as the
        // confirming button.
        assertEquals(title, latestDialogTexts().get(0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cl_button_right));
    }

    /**
     * Drags the list down past the refresh distance, as a finger does.
     */
    private static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        long time = SystemClock.uptimeMillis();
        // All events share one down time; the finger goes down at y 10, moves from 50 to 650 in 13
        // steps of 50 with event time offsets equal to y, and lifts at 650 after 700 ms, a
        // 640-pixel drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 50; y <= 650; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        // Robolectric draws no frames, so the end of the spinner's settle animation, which starts
        // the refresh, is delivered by hand.
        Field circleView = SwipeRefreshLayout.class.getDeclaredField("mCircleView");
        circleView.setAccessible(true);
        View spinner = (View) circleView.get(layout);
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // Idling the main looper runs the refresh listener and any work it posts before the test
        // starts waiting.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void organizationListShowsAccountAndReloadsOnPull() throws ReflectiveOperationException {
        OrganizationListActivity organizations = openOrganizationList(ALYA, PASSWORD);

        assertEquals("Alya Putri", rowText(organizations, 0, R.id.tv_full_name));
        assertEquals(ALYA, rowText(organizations, 0, R.id.tv_email));
        assertEquals(List.of("Lorrevex Retail", "Lorrevex Care", "Lorrevex Labs"), organizationNames(organizations));

        ((ObjectNode) server.state().organization(CARE).get("organization")).put("name", "Lorrevex Care Centre");
        SwipeRefreshLayout swipe = organizations.findViewById(R.id.swipe_refresh_layout);
        pullDown(swipe);
        waitFor(() -> organizationNames(organizations).contains("Lorrevex Care Centre"));

        assertEquals(List.of("Lorrevex Retail", "Lorrevex Care Centre", "Lorrevex Labs"), organizationNames(organizations));
        // The spinner must stop once the reload completes, not stay refreshing after the list
        // updates.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tappingAnOrganizationOpensTheScreenItsClockCalls() {
        OrganizationListActivity organizations = openOrganizationList(ALYA, PASSWORD);
        // The first step gets a 401: the access token is refreshed and the step run again.
        String expiredToken = DataManager.getInstance().getAccessToken();
        // Expiring tokens server-side makes the next call fail with the saved token, which is why
        // the token must differ afterwards.
        server.expireAccessTokens();

        // Paused: the chat signs in with a ticket from the stand-in, then the case list opens as away.
        CaseListActivity away = (CaseListActivity) enter(organizations, 3);
        // A different saved token shows the refresh actually ran and was stored, not only that the
        // step succeeded.
        assertNotEquals(expiredToken, DataManager.getInstance().getAccessToken());
        assertEquals("Away", header(away));
        assertEquals("1", server.state().organization(CARE).path("tickets").path(0).path("accountID").asText());
        assertTrue(LorreVex.isConnected(CARE));
        assertEquals(CARE, DataManager.getInstance().getActiveOrganizationId());

        // Off: the clock-in screen.
        Activity clockIn = enter(organizations, 2);
        assertTrue(clockIn instanceof ClockInActivity);
        assertEquals(RETAIL, clockIn.getIntent().getStringExtra("kTAPExtraInstanceKey"));

        // Started, on an organization already signed in to the chat: the case list as started.
        clock(RETAIL).put("clockState", "started").put("clockInTime", System.currentTimeMillis());
        CaseListActivity started = (CaseListActivity) enter(organizations, 2);
        assertEquals("Started", header(started));
        // Retail already signed in to the chat on the previous entry; the ticket count staying at
        // 1 shows that entering again requested no second ticket.
        assertEquals(1, server.state().organization(RETAIL).path("tickets").size());
    }

    @Test
    public void organizationWithoutChatKeyCannotBeEntered() {
        OrganizationListActivity organizations = openOrganizationList(ALYA, PASSWORD);

        // Labs at position 4 has no chat key, so the tap shows an error dialog instead of opening
        // a screen.
        tap(list(organizations).findViewHolderForAdapterPosition(4).itemView);
        waitFor(() -> latestDialogTexts().contains("Unable to Continue"));

        assertEquals(List.of("Unable to Continue", "Unable to obtain chat configurations, cause: Obtained chat configurations are empty", "OK"),
                latestDialogTexts());
        assertNull(shadowOf(organizations).getNextStartedActivity());
        // isMissingNode means no tickets entry exists for labs at all, so no chat sign-in was
        // attempted.
        assertTrue(server.state().organization(LABS).path("tickets").isMissingNode());
    }

    @Test
    public void clockInStartsTheShiftAvailableOrAway() {
        OrganizationListActivity organizations = openOrganizationList(ALYA, PASSWORD);
        ClockInActivity clockIn = (ClockInActivity) enter(organizations, 2);

        // The start button clocks in, then the clock-in screen finishes after starting the case
        // list, which the test opens from that screen's started intent.
        tap(clockIn.findViewById(R.id.fl_button_start));
        waitFor(clockIn::isFinishing);
        CaseListActivity available = (CaseListActivity) open(shadowOf(clockIn).getNextStartedActivity());
        assertEquals("started", clock(RETAIL).path("clockState").asText());
        assertEquals("Started", header(available));

        // Resetting the clock to off and starting the clock-in screen directly from the list
        // reuses the same organization for the away path.
        clock(RETAIL).put("clockState", "off");
        ClockInActivity.Companion.start(organizations, RETAIL);
        ClockInActivity clockInAgain = (ClockInActivity) open(shadowOf(organizations).getNextStartedActivity());
        // Starting as away records the clock as paused on the server and shows the case list
        // header as Away.
        tap(clockInAgain.findViewById(R.id.fl_button_start_as_away));
        waitFor(clockInAgain::isFinishing);
        CaseListActivity away = (CaseListActivity) open(shadowOf(clockInAgain).getNextStartedActivity());
        assertEquals("paused", clock(RETAIL).path("clockState").asText());
        assertEquals("Away", header(away));
    }

    @Test
    public void caseListHeaderPausesResumesAndStopsTheShift() {
        OrganizationListActivity organizations = openOrganizationList(ALYA, PASSWORD);
        // Care at position 3 starts paused, so the first tap on the play button asks to resume;
        // the same button then asks to pause once the shift is started.
        CaseListActivity caseList = (CaseListActivity) enter(organizations, 3);

        confirm(caseList, R.id.iv_button_play, "Resume Timer?");
        waitFor(() -> "Started".equals(header(caseList)));
        assertEquals("started", clock(CARE).path("clockState").asText());

        confirm(caseList, R.id.iv_button_play, "Pause Timer?");
        waitFor(() -> "Away".equals(header(caseList)));
        assertEquals("paused", clock(CARE).path("clockState").asText());

        // Stopping sets the clock to off and finishes the case list rather than leaving it open in
        // a stopped state.
        confirm(caseList, R.id.iv_button_stop, "Stop Timer?");
        waitFor(caseList::isFinishing);
        assertEquals("off", clock(CARE).path("clockState").asText());
    }
}
