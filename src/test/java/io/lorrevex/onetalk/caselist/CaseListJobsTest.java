/*
 * Drives the case list screen end to end under Robolectric against a stubbed backend, checking its
 * tabs, live message updates, multi-case selection actions, search and channel filter. Each test
 * starts with enterCaseList, which signs in, clocks in, opens the organization and waits until
 * pages 0 to 4 all show rows. The helpers then read the screen: page finds a CaseListFragment by
 * its "type" argument, shownCases and row read that page's RecyclerView, and isCase reads flags
 * straight from the backend stub's state. Activity controllers are kept in the inherited
 * controllers list, so controllerOf can find the one behind a screen.
 */
package io.lorrevex.onetalk.caselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.node.ArrayNode;

import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.backendstub.BackendState;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.CaseFilterActivity;
import io.lorrevex.onetalk.activity.CaseListActivity;
import io.lorrevex.onetalk.activity.ChatActivity;
import io.lorrevex.onetalk.activity.OrganizationListActivity;
import io.lorrevex.onetalk.fragment.CaseListFragment;
import io.lorrevex.onetalk.fragment.CaseListTabMeFragment;
import io.lorrevex.onetalk.fragment.DateRangePickerBottomSheetFragment;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.model.request.GetCaseListRequest;
import io.lorrevex.onetalk.model.response.ClockStatusResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The case list tabs with live updates and case selection, searching cases and filtering them, as
 * Alya sees them in the org-retail organization. The screen is tall enough to lay out every row
 * of a page.
 */
@Config(qualifiers = "w1080dp-h4000dp")
public class CaseListJobsTest extends AppTestBase {

    /**
     * The organization key, shared by the chat SDK, the backend stub and the screens' intents.
     */
    private static final String ORG = "org-retail";
    /**
     * Finds the first case id in a row's topic text: "CASE-" followed by one or more digits, so a
     * topic containing "CASE-01006" yields "CASE-01006".
     */
    private static final Pattern CASE_ID = Pattern.compile("CASE-\\d+");

    /**
     * Checks the starting rows of pages 0 to 4 and both tab counters. It then checks that a new
     * message moves its case to the top of page 1. Finally it checks that long-click selection can
     * mark a case as junk and resolve several cases, and that with no selection a click opens the
     * chat.
     */
    @Test
    public void tabsListTheCasesFollowNewMessagesAndActOnSelectedCases() {
        CaseListActivity activity = enterCaseList();

        assertEquals(Arrays.asList("CASE-01006"), shownCases(activity, 4));
        assertEquals(Arrays.asList("CASE-01002"), shownCases(activity, 0));
        assertEquals(Arrays.asList("CASE-01007", "CASE-01001", "CASE-01008"), shownCases(activity, 1));
        assertEquals(Arrays.asList("CASE-01004"), shownCases(activity, 2));
        assertEquals(Arrays.asList("CASE-01005"), shownCases(activity, 3));
        // The counters agree with the rows: one on page 0 and three on page 1.
        assertEquals("1", text(activity, R.id.tv_unassigned_count));
        assertEquals("3", text(activity, R.id.tv_mine_count));
        // CASE-01008 starts with two unread messages.
        assertEquals("2", ((TextView) row(activity, 1, "CASE-01008").findViewById(R.id.tv_unread_count)).getText().toString());

        // The message goes through the chat SDK's message manager, and page 1 reorders so
        // CASE-01008 moves from third to first and shows the new text as its last message.
        receiveMessage(1008, "Is the phone still free?");
        assertEquals(Arrays.asList("CASE-01008", "CASE-01007", "CASE-01001"), shownCases(activity, 1));
        assertEquals("Is the phone still free?", ((TextView) row(activity, 1, "CASE-01008").findViewById(R.id.tv_last_message)).getText().toString());

        // The actions bar is looked up once and reused, since its visibility is checked again
        // after each action.
        View actions = page(activity, 1).requireView().findViewById(R.id.ll_case_selection_actions);
        // A long click starts a selection and shows the actions bar.
        row(activity, 1, "CASE-01007").performLongClick();
        assertEquals(View.VISIBLE, actions.getVisibility());
        page(activity, 1).requireView().findViewById(R.id.tv_button_mark_cases_junk).performClick();
        // Marking is done only once the backend flag is set and the bar has hidden again; isClosed
        // staying false shows that junk does not resolve the case.
        waitFor(() -> isCase(1007, "isJunk") && actions.getVisibility() == View.GONE);
        assertFalse(isCase(1007, "isClosed"));

        // The junk label shows only after the row is bound again, so the test waits for it instead
        // of asserting it.
        waitFor(() -> row(activity, 1, "CASE-01007").findViewById(R.id.tv_junk_label).getVisibility() == View.VISIBLE);
        row(activity, 1, "CASE-01001").performLongClick();
        // While a selection is open, a plain click adds the row instead of opening the chat, so
        // two cases are selected and the bar stays visible.
        row(activity, 1, "CASE-01008").performClick();
        assertEquals(View.VISIBLE, actions.getVisibility());
        page(activity, 1).requireView().findViewById(R.id.tv_button_resolve_cases).performClick();
        // Resolved cases leave the list, leaving only CASE-01007, which is junk but still open.
        waitFor(() -> shownCases(activity, 1).equals(Arrays.asList("CASE-01007")));
        assertTrue(isCase(1001, "isClosed"));
        assertTrue(isCase(1008, "isClosed"));

        // With no selection left, a plain click opens the case's chat.
        row(activity, 1, "CASE-01007").performClick();
        // Idling the main looper runs pending main-thread work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The room handed to the chat carries the case's room id as "case:" plus the case number,
        // the same form receiveMessage builds.
        assertEquals("case:1007", ((TAPRoomModel) chat.getParcelableExtra("kTAPExtraRoom")).getXcRoomID());
        // The chat is built from the captured intent and registered in controllers like the other
        // screens.
        ActivityController<ChatActivity> chatController = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        controllers.add(chatController);
        assertEquals("Indra Kusuma", text(chatController.get(), R.id.tv_case_name));

        // Resolving fails once Alya is no longer a member, and answers after she has left the list.
        row(activity, 1, "CASE-01007").performLongClick();
        ((ArrayNode) server.state().organization(ORG).get("memberships")).removeAll();
        page(activity, 1).requireView().findViewById(R.id.tv_button_resolve_cases).performClick();
        // The controller is looked up while the activity is still alive, then dropped from
        // controllers once it has been destroyed.
        ActivityController<?> caseList = controllerOf(activity);
        caseList.pause().stop().destroy();
        controllers.remove(caseList);
        waitForCalls();
        // The backend refused the resolve because the memberships array was emptied, so the case
        // stays open.
        assertFalse(isCase(1007, "isClosed"));
    }

    /**
     * Checks that an empty query in the me tab sends no "kBroadcastActionStartSearch" broadcast,
     * that a padded query narrows page 1 only, and that closing the search restores it. It also
     * checks that the top bar's search page shows its results on page 5 and clears its field on
     * cancel.
     */
    @Test
    public void searchFromTheMeTabAndTheSearchIconAndCloseIt() {
        CaseListActivity activity = enterCaseList();
        // A one-element array, so that the anonymous receiver can count into a variable the test
        // reads afterwards.
        int[] searchBroadcasts = {0};
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                searchBroadcasts[0]++;
            }
        }, new IntentFilter("kBroadcastActionStartSearch"));

        // Ids are looked up inside the me tab's own view, since the same ids also exist in the
        // screen's top bar.
        View meTab = meTab(activity);
        meTab.findViewById(R.id.ll_mine).performClick();
        meTab.findViewById(R.id.iv_search_icon).performClick();
        EditText meSearch = meTab.findViewById(R.id.et_search);
        meSearch.setText("");
        meTab.findViewById(R.id.iv_button_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty query starts no search, so the counter stays at zero.
        assertEquals(0, searchBroadcasts[0]);

        // The surrounding spaces do not stop the match: page 1 narrows to CASE-01001 while page 0
        // keeps CASE-01002.
        meSearch.setText("  Sneaker ");
        meTab.findViewById(R.id.iv_button_search).performClick();
        waitFor(() -> shownCases(activity, 1).equals(Arrays.asList("CASE-01001")));
        assertEquals(Arrays.asList("CASE-01002"), shownCases(activity, 0));
        meTab.findViewById(R.id.tv_close_search).performClick();
        // Closing the search brings back the three cases in their former order.
        waitFor(() -> shownCases(activity, 1).equals(Arrays.asList("CASE-01007", "CASE-01001", "CASE-01008")));

        // The search icon of the case list itself opens the search page over the tabs.
        View searchPage = activity.findViewById(R.id.f_search_case);
        activity.findViewById(R.id.iv_search_icon).performClick();
        assertEquals(View.VISIBLE, searchPage.getVisibility());
        ((EditText) searchPage.findViewById(R.id.et_search)).setText("bandung");
        searchPage.findViewById(R.id.tv_button_start_search).performClick();
        // Results of this search appear on page 5, not on the tabs' own pages.
        waitFor(() -> shownCases(activity, 5).equals(Arrays.asList("CASE-01005")));
        searchPage.findViewById(R.id.tv_button_cancel_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, searchPage.getVisibility());
        // Cancelling hides the page and also empties its field.
        assertEquals("", ((EditText) searchPage.findViewById(R.id.et_search)).getText().toString());
    }

    /**
     * Checks the filter screen's round trip: its request code and organization extra, and that an
     * unchanged filter cannot be applied. It checks that the chosen channels come back as mediums
     * and narrow page 1, and that a later message on a filtered-out case does not add it. Last, it
     * checks that a date range sheet does not survive recreation.
     */
    @Test
    public void filterTheMineListByChannel() {
        CaseListActivity activity = enterCaseList();

        page(activity, 1).requireView().findViewById(R.id.tv_button_filter).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1006, request.requestCode);
        assertEquals(CaseFilterActivity.class.getName(), request.intent.getComponent().getClassName());
        // The filter screen receives the organization key under "kExtrasInstanceKey".
        assertEquals(ORG, request.intent.getStringExtra("kExtrasInstanceKey"));

        ActivityController<CaseFilterActivity> filterController = Robolectric.buildActivity(CaseFilterActivity.class, request.intent).setup();
        controllers.add(filterController);
        CaseFilterActivity filter = filterController.get();
        // Applying the filter with nothing changed leaves the screen open.
        filter.findViewById(R.id.tv_button_update_filter).performClick();
        assertFalse(filter.isFinishing());

        // Toggling the live chat box is enough for the update button to finish the screen with
        // RESULT_OK.
        filter.findViewById(R.id.cb_channel_live_chat).performClick();
        filter.findViewById(R.id.tv_button_update_filter).performClick();
        assertTrue(filter.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        GetCaseListRequest filtered = result.getParcelableExtra("kExtrasRequest");
        // The request comes back as a parcelable under "kExtrasRequest", here with only "launcher"
        // in its mediums.
        assertEquals(Arrays.asList("launcher"), filtered.getMediums());

        // receiveResult delivers the result as the framework would once the filter finishes; page
        // 1 then reloads to CASE-01008 alone.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitFor(() -> shownCases(activity, 1).equals(Arrays.asList("CASE-01008")));

        // WhatsApp cases that are not junk: a new message on Indra's Twitter case stays out.
        page(activity, 1).requireView().findViewById(R.id.tv_button_filter).performClick();
        request = shadowOf(activity).getNextStartedActivityForResult();
        filter = Robolectric.buildActivity(CaseFilterActivity.class, request.intent).setup().get();
        // Three changes: the live chat box toggled, the other channel box toggled, and the
        // not-junk case type chosen.
        filter.findViewById(R.id.cb_channel_live_chat).performClick();
        filter.findViewById(R.id.cb_channel_whatsapp_sme).performClick();
        filter.findViewById(R.id.rb_case_type_not_junk).performClick();
        filter.findViewById(R.id.tv_button_update_filter).performClick();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> shownCases(activity, 1).equals(Arrays.asList("CASE-01001")));
        // Case 1007 is outside the filter, so its new message must not bring it back onto page 1.
        receiveMessage(1007, "Any news?");
        assertEquals(Arrays.asList("CASE-01001"), shownCases(activity, 1));

        // The resolved list's date range sheet, re-created with the screen as on a rotation, has no
        // list to hand a range to, so it closes.
        page(activity, 3).requireView().findViewById(R.id.tv_button_date_range).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet opens as a child fragment of page 3 and is its first child.
        assertTrue(page(activity, 3).getChildFragmentManager().getFragments().get(0) instanceof DateRangePickerBottomSheetFragment);
        // recreate rebuilds the activity as on a configuration change, so the new screen is read
        // through the returned instance.
        CaseListActivity recreated = (CaseListActivity) controllerOf(activity).recreate().get();
        settle();
        // The restored sheet dismisses itself, leaving page 3 with no child fragments.
        assertTrue(page(recreated, 3).getChildFragmentManager().getFragments().isEmpty());
    }

    /**
     * Finds the controller whose activity is this exact instance, compared by identity, and fails
     * the test if none is registered.
     */
    private ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError("No controller of " + activity);
    }

    /**
     * A message in the case's room, as the chat socket hands it on.
     */
    private static void receiveMessage(int caseId, String body) {
        TAPMessageModel message = new TAPMessageModel();
        // The local id is built from the case number alone, e.g. "local-1008-1" for case 1008.
        message.setLocalID("local-" + caseId + "-1");
        message.setType(1001);
        message.setBody(body);
        // The room's second id, "case:1008", is the same "case:" form the opened chat's room
        // carries.
        message.setRoom(new TAPRoomModel("room-" + caseId, "case:" + caseId, "Case " + caseId, 2));
        message.setCreated(System.currentTimeMillis());
        TapCoreMessageManager.getInstance(ORG).receiveNewMessage(message);
        // Idling lets the list update on the main thread before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs Alya in, which opens the organization list, clocks her in and taps the organization,
     * which opens the case list.
     */
    private CaseListActivity enterCaseList() {
        // The chat SDK's stored data for the organization is wiped first, so each test starts
        // without messages from earlier ones.
        LorreVex.clearAllLorreVexData(ORG);
        OrganizationListActivity organizationList = openOrganizationList("alya@example.com", "Passw0rd!");
        // clockIn is answered with false as its second argument, and the case list intent must
        // then carry kExtrasStartAsAway as false.
        AppTestBase.<ClockStatusResponse>answer(view -> DataManager.getInstance().clockIn(ORG, false, view));

        Intent intent = enterOrganization(organizationList, "Lorrevex Retail");
        assertEquals(CaseListActivity.class.getName(), intent.getComponent().getClassName());
        // With true as the default, the check fails if the extra is missing, not only if it is
        // true.
        assertFalse(intent.getBooleanExtra("kExtrasStartAsAway", true));

        ActivityController<CaseListActivity> controller = Robolectric.buildActivity(CaseListActivity.class, intent).setup();
        controllers.add(controller);
        CaseListActivity activity = controller.get();
        // Pages 0 to 4 must each show at least one row before returning, since the tests read all
        // five right away.
        waitFor(() -> !shownCases(activity, 0).isEmpty() && !shownCases(activity, 1).isEmpty() && !shownCases(activity, 2).isEmpty()
                && !shownCases(activity, 3).isEmpty() && !shownCases(activity, 4).isEmpty());
        return activity;
    }

    private static CaseListFragment page(CaseListActivity activity, int type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The instanceof check runs first, so requireArguments is only called on
            // CaseListFragments; the int "type" argument picks the page.
            if (fragment instanceof CaseListFragment && fragment.requireArguments().getInt("type") == type) {
                return (CaseListFragment) fragment;
            }
        }
        throw new AssertionError("No case list of type " + type);
    }

    /**
     * The case ids the page's rows show, top to bottom.
     */
    private static List<String> shownCases(CaseListActivity activity, int type) {
        // The base class's layout pass runs first, so the children reflect the latest data.
        layout(activity);
        RecyclerView list = page(activity, type).requireView().findViewById(R.id.rv_case_list);
        // Children are keyed by adapter position, so the result follows list order, not child
        // order; a child whose topic has no case id is listed as "".
        TreeMap<Integer, String> ids = new TreeMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Matcher matcher = CASE_ID.matcher(((TextView) row.findViewById(R.id.tv_case_topic)).getText());
            ids.put(list.getChildAdapterPosition(row), matcher.find() ? matcher.group() : "");
        }
        return new ArrayList<>(ids.values());
    }

    private static View row(CaseListActivity activity, int type, String caseId) {
        layout(activity);
        RecyclerView list = page(activity, type).requireView().findViewById(R.id.rv_case_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches a substring of the topic and returns the first child that contains it.
            if (((TextView) row.findViewById(R.id.tv_case_topic)).getText().toString().contains(caseId)) {
                return row;
            }
        }
        throw new AssertionError("No row of " + caseId);
    }

    private static boolean isCase(int caseId, String flag) {
        // path never returns null, and a missing node reads as false, so a missing case or flag
        // gives false.
        return BackendState.caseEntry(server.state().organization(ORG), caseId).path("case").path(flag).asBoolean();
    }

    /**
     * The "me" tab's view: its search bar uses ids that the case list screen's top bar uses too.
     */
    private static View meTab(CaseListActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaseListTabMeFragment) {
                // The first CaseListTabMeFragment found is used.
                return fragment.requireView();
            }
        }
        throw new AssertionError("No me tab");
    }
}
