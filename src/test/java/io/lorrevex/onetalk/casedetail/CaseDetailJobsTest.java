/*
 * Exercises the case details screen opened from a chat's header, on a tall h2000dp screen so each
 * tab's RecyclerView lays out all its rows at once. Every test starts with openCaseDetail, which
 * enters org-retail, opens the chat for a case room, taps the header and builds CaseDetailActivity
 * from the intent the chat started for a result, keeping chat and that intent in fields. Edit
 * screens are opened with startResult, which records their intent in editRequest so their result
 * can be handed back with receiveResult. Checks read the screens through tab, row, shown and
 * chips, and read the backend through caseOf, userOf and BackendState.
 */
package io.lorrevex.onetalk.casedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.chip.Chip;
import com.google.android.material.tabs.TabLayout;

import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.backendstub.BackendState;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.AddLabelActivity;
import io.lorrevex.onetalk.activity.CaseDetailActivity;
import io.lorrevex.onetalk.activity.ChatActivity;
import io.lorrevex.onetalk.activity.EditContactDetailsActivity;
import io.lorrevex.onetalk.activity.EditContactSegmentActivity;
import io.lorrevex.onetalk.activity.EditTextFieldActivity;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.fragment.CaseActionHistoryBottomSheetFragment;
import io.lorrevex.onetalk.fragment.CaseDetailFragment;
import io.lorrevex.onetalk.fragment.ChatHistoryFragment;
import io.lorrevex.onetalk.model.BroadcastModel;
import io.lorrevex.onetalk.model.CaseModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A case's details, its contact and the contact's history, opened from the header of the case's
 * chat, and the screens that edit them, as Alya sees them in the org-retail organization. The
 * screen is tall, so a tab lays out all its rows.
 */
@Config(qualifiers = "h2000dp")
public class CaseDetailJobsTest extends AppTestBase {

    /**
     * The same key names the organization in the app's message map and in the backend state.
     */
    private static final String ORG = "org-retail";

    /**
     * Set by openCaseDetail, and later used to receive the details' result when the test goes
     * back.
     */
    private ChatActivity chat;
    /**
     * How the chat opened the case details, and how the case details opened the last edit screen.
     */
    private Intent request;
    /**
     * Overwritten by each startResult, so an edit screen's result must be handed back before the
     * next edit screen is opened.
     */
    private Intent editRequest;

    @Test
    public void caseDetailsAndContactInfoTabsFromTheChatHeader() {
        CaseDetailActivity detail = openCaseDetail(1001);

        assertEquals("Dewi Lestari", text(detail, R.id.tv_name));
        // The chat stored the case room's message under its room id, "case:1001", in the
        // organization's message map.
        assertEquals("Hi, is the blue sneaker still available?",
                OneTalkApplication.Companion.getMessageMap(ORG).get("case:1001").getBody());
        // Tab type 0 is the case details list.
        assertTrue(shown(detail, 0).containsAll(Arrays.asList("CASE-01001", "Lorrevex Store WA", "Sales", "Alya Putri",
                "Case Ongoing", "No remarks yet", "VIP", "Edit", "View Action History")));
        // The open case's duration counts on once the window shows (which Robolectric does not report).
        detail.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // The regex checks only the shape, such as "0d 2h 5m 9s", because the value grows with
        // time.
        assertTrue(((TextView) row(detail, 0, "Case Duration").findViewById(R.id.tv_value)).getText().toString()
                .matches("\\d+d \\d+h \\d+m \\d+s"));

        // Tab types 0, 1 and 2 match pager positions 0, 1 and 2.
        detail.findViewById(R.id.ll_tab_contact_info).performClick();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_case_detail)).getCurrentItem());
        assertTrue(shown(detail, 1).containsAll(Arrays.asList("Dewi Lestari", "dewi@example.net", "Toko Dewi", "Owner",
                "Loyal customers", "Jakarta")));

        detail.findViewById(R.id.ll_tab_chat_history).performClick();
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_case_detail)).getCurrentItem());
        assertEquals(View.VISIBLE, tab(detail, 2).requireView().findViewById(R.id.ll_chat_history).getVisibility());
    }

    @Test
    public void aBroadcastInTheContactsHistoryOpensItsMessageDetails() {
        CaseDetailActivity detail = openCaseDetail(1001);
        detail.findViewById(R.id.ll_tab_chat_history).performClick();
        // Position 1 is the broadcasts list in the chat history tab.
        RecyclerView broadcasts = historyList(detail, 1);
        waitFor(() -> rowTexts(detail, broadcasts).contains("December promo"));

        rowWith(detail, broadcasts, "December promo").performClick();
        // A broadcast opens the same details activity for a result, with request code 1001, type 4
        // and the broadcast parcelled. Because getIntExtra defaults to 0 here, a missing type
        // extra fails the check.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1001, request.requestCode);
        assertEquals(4, request.intent.getIntExtra("kExtrasType", 0));
        assertEquals(1L, ((BroadcastModel) request.intent.getParcelableExtra("kExtrasBroadcast")).getId());

        // Started as type 4, the screen is titled "Message Details" and hides its chat history
        // tab.
        CaseDetailActivity message = start(CaseDetailActivity.class, request.intent);
        assertEquals("Message Details", text(message, R.id.tv_tab_case_details));
        assertEquals(View.GONE, message.findViewById(R.id.ll_tab_chat_history).getVisibility());
        // The type 4 tab fills in asynchronously, so the test waits for one of its texts before
        // checking the rest.
        waitFor(() -> shown(message, 4).contains("order_update"));
        assertTrue(shown(message, 4).containsAll(Arrays.asList("December promo", "Lorrevex Official", "Alya Putri", "3",
                "Message #1", "Year-end sale: 20% off all shoes until 31 December!", "Message #2", "Our new collection")));
    }

    @Test
    public void chatHistoryPagesTheContactsCasesListsBroadcastsAndOpensACase() {
        CaseDetailActivity detail = openCaseDetail(1001);
        // Added once both loads of the case are in, so the history starts from her first cases
        // whichever load built its page; the tab loads the history when it is opened.
        addOlderCasesOfDewi(101);
        // Opening the tab is what starts the history load, so the older cases added above are
        // already on the backend.
        detail.findViewById(R.id.ll_tab_chat_history).performClick();
        TabLayout titles = tab(detail, 2).requireView().findViewById(R.id.tl_chat_history);
        // The contact has 2 seeded cases plus the 101 added, so the title reads 103. She has one
        // broadcast.
        waitFor(() -> "Cases (103)".contentEquals(titles.getTabAt(0).getText())
                && "Broadcasts (1)".contentEquals(titles.getTabAt(1).getText()));

        RecyclerView cases = historyList(detail, 0);
        // The first page holds 100 of the 103 cases.
        waitFor(() -> cases.getAdapter().getItemCount() == 100);
        assertEquals(Arrays.asList("Sales (#CASE-01001)", "Sales (#CASE-01005)"), rowTexts(detail, cases).subList(0, 2));
        // Scrolling to the last loaded row, position 99, and laying out triggers the second page,
        // which brings the count to 103.
        cases.scrollToPosition(99);
        layout(detail);
        waitFor(() -> cases.getAdapter().getItemCount() == 103);

        // rowWith only sees attached children, so the list goes back to the top before looking for
        // CASE-01005.
        cases.scrollToPosition(0);
        rowWith(detail, cases, "Sales (#CASE-01005)").performClick();
        // Runs what the click posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("case:1005", ((TAPRoomModel) opened.getParcelableExtra("kTAPExtraRoom")).getXcRoomID());
        // The opened chat gets both the room, whose id is "case:" plus the case id, and the case
        // itself.
        assertEquals(1005, ((CaseModel) opened.getParcelableExtra("kExtrasCaseDetail")).getId());
    }

    @Test
    public void theCaseActionHistorySheetShowsTheCasesLog() {
        CaseDetailActivity detail = openCaseDetail(1005);

        // Closed before the log arrives, the sheet lets the answer go.
        chip(detail, "Case Action History").performClick();
        // Lets the sheet's transaction run so requireView has a view to return.
        detail.getSupportFragmentManager().executePendingTransactions();
        actionHistory(detail).requireView().findViewById(R.id.iv_button_close).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        // The log request is still outstanding after the sheet closes. This lets it finish with no
        // sheet showing, so a late answer reaching the closed sheet would surface here.
        waitForCalls();

        chip(detail, "Case Action History").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView log = actionHistory(detail).requireView().findViewById(R.id.rv_case_action_history);
        waitFor(() -> log.getVisibility() == View.VISIBLE);
        // The sheet draws in its own dialog window, which is laid out apart from the activity so
        // the log's rows exist.
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        layout(window);
        assertTrue(visibleTexts(log).containsAll(Arrays.asList("Case created", "Case resolved")));

        // Re-created with the screen, as on a rotation, the sheet loads the same case's log.
        Activity recreated = controllers.get(controllers.size() - 1).recreate().get();
        // The recreated activity's fragment manager restores the sheet, which loads its log again.
        RecyclerView logAgain = actionHistory(recreated).requireView().findViewById(R.id.rv_case_action_history);
        waitFor(() -> logAgain.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns the first action history sheet in the activity's fragments and throws AssertionError
     * if there is none.
     */
    private static CaseActionHistoryBottomSheetFragment actionHistory(Activity activity) {
        for (Fragment fragment : ((CaseDetailActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaseActionHistoryBottomSheetFragment) {
                return (CaseActionHistoryBottomSheetFragment) fragment;
            }
        }
        throw new AssertionError("No case action history sheet");
    }

    @Test
    public void editCaseNotesAliasAndContactRemarksAndBackToTheChat() {
        CaseDetailActivity detail = openCaseDetail(1001);

        row(detail, 0, "Case Notes").findViewById(R.id.ll_edit_field).performClick();
        // Case notes use request code 1, alias uses 2 and contact remarks use 3.
        EditTextFieldActivity notes = (EditTextFieldActivity) startResult(detail, 1);
        notes.findViewById(R.id.ll_button_save_changes).performClick();
        // Saving unchanged text only shows a toast; the sheet sets no result.
        assertEquals("No changes found", ShadowToast.getTextOfLatestToast());
        save(detail, notes, "Wants the blue one in size 42");
        // The backend stores the case notes in the case's agentRemark field.
        assertEquals("Wants the blue one in size 42", caseOf(1001).path("agentRemark").asText());
        assertEquals("Remarks for case updated", text(detail, R.id.tv_snackbar_text));
        waitFor(() -> shown(detail, 0).contains("Wants the blue one in size 42"));

        detail.findViewById(R.id.ll_tab_contact_info).performClick();
        row(detail, 1, "Alias").findViewById(R.id.cl_value_container).performClick();
        EditTextFieldActivity alias = (EditTextFieldActivity) startResult(detail, 2);
        save(detail, alias, "Bu Dewi");
        assertEquals("Bu Dewi", userOf("101").path("alias").asText());
        // Once an alias is set, the header shows it with the full name in parentheses.
        waitFor(() -> "Bu Dewi (Dewi Lestari)".equals(text(detail, R.id.tv_name)));

        row(detail, 1, "Remarks for Contact").findViewById(R.id.ll_edit_field).performClick();
        EditTextFieldActivity remarks = (EditTextFieldActivity) startResult(detail, 3);
        save(detail, remarks, "Prefers WhatsApp");
        assertEquals("Prefers WhatsApp", userOf("101").path("agentRemark").asText());
        waitFor(() -> shown(detail, 1).containsAll(Arrays.asList("Bu Dewi", "Prefers WhatsApp")));

        // Back hands the edited case to the chat, whose header shows it.
        detail.findViewById(R.id.iv_button_back).performClick();
        // Back finishes the details with a result rather than just closing.
        assertTrue(detail.isFinishing());
        // Hands the details' result to the chat with the intent the chat used to open them, as the
        // system would.
        shadowOf(chat).receiveResult(request, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("Bu Dewi (Dewi Lestari)", text(chat, R.id.tv_case_name));
    }

    @Test
    public void editContactDetailsSavesThemOnTheBackend() {
        // In the seed, case 1004's contact is user 105.
        CaseDetailActivity detail = openCaseDetail(1004);

        row(detail, 1, "Contact Details").findViewById(R.id.ll_edit_field).performClick();
        EditContactDetailsActivity edit = (EditContactDetailsActivity) startResult(detail, 1010);
        ((EditText) edit.findViewById(R.id.et_full_name)).setText("Hana Wijaya Putri");
        ((EditText) edit.findViewById(R.id.et_company)).setText("Hana Bakery");
        ((EditText) edit.findViewById(R.id.et_phone_number)).setText("6281234567005");
        edit.findViewById(R.id.ll_button_save_changes).performClick();
        // The edit screen sets its result once the save is done, so the backend is read only after
        // that.
        waitFor(() -> null != shadowOf(edit).getResultIntent());

        JsonNode user = userOf("105");
        assertEquals("Hana Wijaya Putri", user.path("fullName").asText());
        assertEquals("Hana Bakery", user.path("companyName").asText());
        assertEquals("6281234567005", user.path("phone").asText());
        // The test delivers the edit result to the details itself, with RESULT_OK.
        shadowOf(detail).receiveResult(editRequest, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Contact details updated", text(detail, R.id.tv_snackbar_text));
        assertEquals("Hana Wijaya Putri", text(detail, R.id.tv_name));
        waitFor(() -> shown(detail, 1).containsAll(Arrays.asList("Hana Wijaya Putri", "Hana Bakery")));
    }

    @Test
    public void theContactFormShowsItsFirstFailingCheck() {
        CaseDetailActivity detail = openCaseDetail(1004);
        row(detail, 1, "Contact Details").findViewById(R.id.ll_edit_field).performClick();
        EditContactDetailsActivity edit = (EditContactDetailsActivity) startResult(detail, 1010);
        EditText name = edit.findViewById(R.id.et_full_name);
        EditText email = edit.findViewById(R.id.et_email);
        EditText phone = edit.findViewById(R.id.et_phone_number);

        // The checks run in order: empty name, email and phone both empty, email format, phone
        // format, and then no changes. Each refusal leaves the form open and shows only the first
        // failing check in the snackbar.
        name.setText("");
        email.setText("");
        assertEquals("Full name cannot be empty", saveRefused(edit));
        name.setText("Hana Wijaya");
        assertEquals("Email and phone number cannot both be empty", saveRefused(edit));
        email.setText("hana@example");
        phone.setText("12345");
        // With both "hana@example" and "12345" invalid, the email error is the one shown.
        assertEquals("Invalid email address", saveRefused(edit));
        email.setText("hana@example.net");
        assertEquals("Invalid phone number", saveRefused(edit));
        phone.setText("");
        assertEquals("No changes were made", saveRefused(edit));
        // No refused save reached the backend.
        assertEquals("Hana Wijaya", userOf("105").path("fullName").asText());
    }

    @Test
    public void editContactSegmentsSearchCreateSelectAndSave() {
        CaseDetailActivity detail = openCaseDetail(1001);
        row(detail, 1, "Contact Segments").findViewById(R.id.ll_edit_field).performClick();
        EditContactSegmentActivity edit = (EditContactSegmentActivity) startResult(detail, 1011);
        RecyclerView segments = edit.findViewById(R.id.rv_edit_contact_segment);
        waitFor(() -> rowTexts(edit, segments).containsAll(Arrays.asList("Jakarta", "Loyal customers")));

        EditText search = edit.findViewById(R.id.et_search);
        search.setText("VIP buyers");
        // The search runs on the keyboard's search action, not as the text changes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A name that matches no segment is offered as a row to create it.
        waitFor(() -> rowTexts(edit, segments).contains("\"VIP buyers\" - Create new contact segment"));
        rowWith(edit, segments, "\"VIP buyers\" - Create new contact segment").performClick();
        waitFor(() -> rowTexts(edit, segments).contains("VIP buyers"));
        // Jakarta starts selected, so this tap deselects it.
        rowWith(edit, segments, "Jakarta").performClick();
        edit.findViewById(R.id.ll_button_save_changes).performClick();
        waitFor(() -> null != shadowOf(edit).getResultIntent());

        // Segment ids sit on the contact entry itself, beside its user node, which is why userOf
        // is not used here.
        ArrayNode saved = (ArrayNode) BackendState.contact(server.state().organization(ORG), "101").path("segmentIDs");
        // These are the stored segment ids after the save, compared in this order.
        assertEquals("[1,3]", saved.toString());
        shadowOf(detail).receiveResult(editRequest, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("Contact segments updated", text(detail, R.id.tv_snackbar_text));
        waitFor(() -> chips(detail, 1, "Contact Segments").equals(Arrays.asList("Loyal customers", "VIP buyers")));
    }

    @Test
    public void addCreateAndRemoveCaseLabels() {
        CaseDetailActivity detail = openCaseDetail(1001);
        // Case 1001 starts with VIP as its only label.
        waitFor(() -> chips(detail, 0, "Labels").equals(Arrays.asList("VIP")));
        chip(detail, "Labels").performClick();
        // The label screen comes from the plain started-activity queue and nothing is handed back.
        // The final chip check waits for the details to show what was saved.
        Intent next = shadowOf(detail).getNextStartedActivity();
        AddLabelActivity labels = start(AddLabelActivity.class, next);
        RecyclerView results = labels.findViewById(R.id.rv_search_results);
        // Before any typing, the search lists only labels the case does not have.
        waitFor(() -> rowTexts(labels, results).equals(Arrays.asList("Complaint", "Follow up")));

        EditText field = labels.findViewById(R.id.et_search_create_label);
        // Typing waits out the 300 ms pause, and the list narrows to the matching label.
        type(field, "foll");
        waitFor(() -> rowTexts(labels, results).equals(Arrays.asList("Follow up")));
        rowWith(labels, results, "Follow up").performClick();
        // A name with no match shows the create row instead.
        type(field, "Gift wrap");
        waitFor(() -> labels.findViewById(R.id.cl_create).getVisibility() == View.VISIBLE);
        assertEquals("Create new label \"Gift wrap\"", text(labels, R.id.tv_label));
        labels.findViewById(R.id.cl_create).performClick();
        waitFor(() -> chipTexts(labels.findViewById(R.id.fl_flexbox)).contains("Gift wrap"));
        ((Chip) chipWith(labels.findViewById(R.id.fl_flexbox), "VIP")).performCloseIconClick();
        assertEquals(Arrays.asList("Follow up", "Gift wrap"), chipTexts(labels.findViewById(R.id.fl_flexbox)));

        labels.findViewById(R.id.ll_button_save_changes).performClick();
        // The stored labelIDs array is compared as text, in this order.
        waitFor(() -> "[3,4]".equals(caseOf(1001).path("labelIDs").toString()));
        waitFor(() -> chips(detail, 0, "Labels").equals(Arrays.asList("Follow up", "Gift wrap")));
    }

    // ---- opening the screens ----

    /**
     * Enters the organization, opens the case's chat by its room (the chat loads the case, then
     * shows it in its header) and taps the header, which opens the case details with the case the
     * chat holds; the details load the case again from the backend.
     */
    private CaseDetailActivity openCaseDetail(int caseId) {
        // Clears the messaging data stored for the organization so a previous test's chat data is
        // not reused.
        LorreVex.clearAllLorreVexData(ORG);
        enterOrganization("alya@example.com", "Passw0rd!", "Lorrevex Retail");
        ChatActivity.start(RuntimeEnvironment.getApplication(), ORG,
                new TAPRoomModel("room-" + caseId, "case:" + caseId, "Case #" + caseId, 2), null);
        // ChatActivity.start launches through the application, so the intent is taken from the
        // application's shadow.
        chat = start(ChatActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The header's name fills in once the chat has loaded the case.
        waitFor(() -> !text(chat, R.id.tv_case_name).isEmpty());

        chat.findViewById(R.id.ll_case_header).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        // The chat uses request code 1001 whatever the case id; it is also checked with case 1005.
        assertEquals(1001, opened.requestCode);
        request = opened.intent;
        // The tabs first show the case the chat passed, then the case loaded again.
        ActivityController<CaseDetailActivity> controller = Robolectric.buildActivity(CaseDetailActivity.class, request).create();
        controllers.add(controller);
        ViewPager pager = controller.get().findViewById(R.id.vp_case_detail);
        PagerAdapter fromChat = pager.getAdapter();
        controller.start().postCreate(null).resume().visible();
        layout(controller.get());
        // A new adapter means the case loaded again from the backend is now showing.
        waitFor(() -> pager.getAdapter() != fromChat);
        return controller.get();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the full lifecycle. The controller is kept so it can be used later, for
        // example to recreate the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        layout(controller.get());
        return controller.get();
    }

    /**
     * The screen the activity started for a result with the request code, opened.
     */
    private Activity startResult(Activity caller, int requestCode) {
        // Runs the click's posted work so its started intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult next = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        editRequest = next.intent;
        try {
            // Opens whichever activity class the intent names.
            return start(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Types the text into the edit sheet, saves it and hands the sheet's result back to the case
     * details.
     */
    private void save(CaseDetailActivity detail, EditTextFieldActivity edit, String value) {
        ((EditText) edit.findViewById(R.id.et_text)).setText(value);
        edit.findViewById(R.id.ll_button_save_changes).performClick();
        waitFor(() -> null != shadowOf(edit).getResultIntent());
        shadowOf(detail).receiveResult(editRequest, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
    }

    private static String saveRefused(EditContactDetailsActivity edit) {
        edit.findViewById(R.id.ll_button_save_changes).performClick();
        // Lets the refusal show before checking that the form stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        return text(edit, R.id.tv_snackbar_text);
    }

    /**
     * Types into the label field and lets the 300 ms pause pass that starts the search.
     */
    private static void type(EditText field, String text) {
        field.setText(text);
        // Advances the main looper by the 300 ms search pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    // ---- the stand-in's state ----

    private static JsonNode caseOf(int caseId) {
        // A case entry wraps the case fields under "case"; a contact wraps the person under
        // "user".
        return BackendState.caseEntry(server.state().organization(ORG), caseId).path("case");
    }

    private static JsonNode userOf(String userId) {
        return BackendState.contact(server.state().organization(ORG), userId).path("user");
    }

    /**
     * Gives Dewi 101 more (older, resolved) cases, so her history takes two pages of 100.
     */
    private static void addOlderCasesOfDewi(int count) {
        // Each copy comes from the resolved case 1005. For example, i = 1 gives id 2001, stringID
        // "CASE-02001", and a createdTime 60000 ms before 1005's.
        ObjectNode org = server.state().organization(ORG);
        ArrayNode cases = (ArrayNode) org.get("cases");
        ObjectNode resolved = BackendState.caseEntry(org, 1005);
        for (int i = 1; i <= count; i++) {
            // A deep copy keeps each new entry from sharing nodes with case 1005 or with the other
            // copies.
            ObjectNode entry = resolved.deepCopy();
            ObjectNode c = (ObjectNode) entry.get("case");
            c.put("id", 2000 + i);
            c.put("stringID", "CASE-0" + (2000 + i));
            c.put("createdTime", c.path("createdTime").asLong() - i * 60000L);
            cases.add(entry);
        }
    }

    // ---- what the screens show ----

    private static CaseDetailFragment tab(CaseDetailActivity detail, int type) {
        // Matches the fragment by its type, not by its pager position.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaseDetailFragment && ((CaseDetailFragment) fragment).getType() == type) {
                return (CaseDetailFragment) fragment;
            }
        }
        throw new AssertionError("No tab of type " + type);
    }

    /**
     * The texts the tab's rows show.
     */
    private static List<String> shown(CaseDetailActivity detail, int type) {
        // Lays out first so the tab's rows are attached and their texts can be read.
        layout(detail);
        return visibleTexts(tab(detail, type).requireView().findViewById(R.id.rv_case_detail));
    }

    private static View row(CaseDetailActivity detail, int type, String key) {
        layout(detail);
        RecyclerView rows = tab(detail, type).requireView().findViewById(R.id.rv_case_detail);
        // Only attached children are searched, which works because the tall screen attaches every
        // row.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView rowKey = row.findViewById(R.id.tv_key);
            // Section rows carry tv_header_title in place of tv_key.
            if (null == rowKey) {
                rowKey = row.findViewById(R.id.tv_header_title);
            }
            if (null != rowKey && key.contentEquals(rowKey.getText())) {
                return row;
            }
        }
        throw new AssertionError("No row " + key);
    }

    /**
     * The chip that ends a labels-style row of the case details tab.
     */
    private static View chip(CaseDetailActivity detail, String key) {
        return row(detail, 0, key).findViewById(R.id.c_add);
    }

    /**
     * The label or segment chips of a row, without its add chip.
     */
    private static List<String> chips(CaseDetailActivity detail, int type, String key) {
        View row = row(detail, type, key);
        // Type 0 rows keep chips in cg_labels; every other type uses cg_segments.
        return chipTexts(row.findViewById(0 == type ? R.id.cg_labels : R.id.cg_segments));
    }

    /**
     * The texts of a group's chips in alphabetical order, without an add chip.
     */
    private static List<String> chipTexts(android.view.ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof Chip && group.getChildAt(i).getId() != R.id.c_add) {
                texts.add(((Chip) group.getChildAt(i)).getText().toString());
            }
        }
        // Natural order sorting makes the result independent of the order the chips are laid out.
        texts.sort(null);
        return texts;
    }

    private static View chipWith(android.view.ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Returns the first chip whose text matches, add chip included.
            if (group.getChildAt(i) instanceof Chip && text.contentEquals(((Chip) group.getChildAt(i)).getText())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("No chip " + text);
    }

    /**
     * One of the chat history tab's lists: 0 the contact's cases, 1 the broadcasts.
     */
    private static RecyclerView historyList(CaseDetailActivity detail, int position) {
        layout(detail);
        List<Fragment> pages = tab(detail, 2).getChildFragmentManager().getFragments();
        for (Fragment page : pages) {
            // The cases page is the one whose arguments hold kExtrasUserCases. Position 0 asks for
            // it to be present, and position 1 asks for it to be absent.
            if (page instanceof ChatHistoryFragment && (0 == position) == (null != page.requireArguments().getParcelableArrayList("kExtrasUserCases"))) {
                return page.requireView().findViewById(R.id.rv_case_list);
            }
        }
        throw new AssertionError("No chat history list " + position);
    }

    /**
     * The first text of every row a list shows.
     */
    private static List<String> rowTexts(Activity activity, RecyclerView list) {
        layout(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> rowTexts = visibleTexts(list.getChildAt(i));
            // Rows that show no text are skipped, so indexes here need not match adapter
            // positions.
            if (!rowTexts.isEmpty()) {
                texts.add(rowTexts.get(0));
            }
        }
        return texts;
    }

    private static View rowWith(Activity activity, RecyclerView list, String text) {
        layout(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches any visible text in the row, not only its first one.
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text);
    }
}
