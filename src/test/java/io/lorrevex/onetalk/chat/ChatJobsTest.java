/*
 * Drives a case's chat screen under Robolectric against the stubbed backend. It covers stored and
 * live messages, notifications, sending through the case API, the actions sheet, taking a case,
 * quick replies and special message bubbles. Before each test, enterRetail wipes the chat SDK's
 * data and enters the organization. Messages built by message are either written to the SDK
 * database with receive, so they exist before the chat opens, or passed with receiveFromVisitor to
 * the SDK's message manager, as the socket would pass them. openChat launches the chat through
 * ChatActivity.start, and assertions read the visible list texts and the backend stub's case
 * entry.
 */
package io.lorrevex.onetalk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;

import io.lorrevex.LorreVex.Data.Message.TAPMessageEntity;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Manager.TAPDataManager;
import io.lorrevex.LorreVex.Manager.TapCoreMessageManager;
import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.LorreVex.Model.TAPUserModel;
import io.lorrevex.LorreVex.Model.TAPUserRoleModel;
import io.lorrevex.backendstub.BackendState;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.CaseDetailActivity;
import io.lorrevex.onetalk.activity.ChatActivity;
import io.lorrevex.onetalk.fragment.CaseActionsBottomSheetFragment;
import io.lorrevex.onetalk.helper.DataManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@Config(qualifiers = "w1080dp-h4000dp")
public class ChatJobsTest extends AppTestBase {

    /**
     * The organization key, used for the SDK, the backend stub and the chat intents.
     */
    private static final String ORG = "org-retail";

    @Before
    public void enterRetail() {
        // Clearing first keeps messages stored by one test out of the next.
        LorreVex.clearAllLorreVexData(ORG);
        enterOrganization("alya@example.com", "Passw0rd!", "Lorrevex Retail");
    }

    /**
     * Checks that a visitor message before the chat opens raises a notification tagged with the
     * room id, and that opening the chat clears it. It also checks that stored and live messages
     * are listed and that the header opens the case details with request code 1001.
     */
    @Test
    public void chatShowsTheRoomsMessagesAndTheCaseWhoseHeaderOpensTheCaseDetails() {
        TAPRoomModel room = room(1001);
        receive(room, 1, "101", "Dewi Lestari", 1001, "Hi, is the blue sneaker still available?", null);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The assertion after this reads the notification by the room id as tag and 0 as id.
        receiveFromVisitor(room, 2, "Size 42 please");
        assertNotNull(shadowOf(notifications).getNotification(room.getRoomID(), 0));

        ChatActivity chat = openChat(room, 1001);

        // Opening the chat for that room removes the notification.
        assertNull(shadowOf(notifications).getNotification(room.getRoomID(), 0));
        assertTrue(messages(chat).containsAll(Arrays.asList("Hi, is the blue sneaker still available?", "Size 42 please")));
        assertEquals("Dewi Lestari", text(chat, R.id.tv_case_name));
        assertEquals("Sales", text(chat, R.id.tv_case_topic));
        assertEquals("Open · Assigned to Alya Putri", text(chat, R.id.tv_case_status));
        // A message while the chat shows its room is listed there and not notified.
        receiveFromVisitor(room, 3, "Do you have it in black?");
        waitFor(() -> messages(chat).contains("Do you have it in black?"));
        assertNull(shadowOf(notifications).getNotification(room.getRoomID(), 0));

        chat.findViewById(R.id.ll_case_header).performClick();
        ShadowActivity.IntentForResult detail = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(1001, detail.requestCode);
        assertEquals(CaseDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        // The case detail screen fills its name only after the backend answers, hence the wait.
        Activity caseDetail = open(detail.intent);
        waitFor(() -> "Dewi Lestari".equals(text(caseDetail, R.id.tv_name)));
    }

    /**
     * Checks that a typed message reaches the backend stub's case entry as a "text" message and
     * sets the first response fields there.
     */
    @Test
    public void typedMessageIsSentThroughTheCaseApiAndSetsTheFirstResponse() {
        ChatActivity chat = openChat(room(1001), 1001);

        send(chat, "Yes, size 42 is in stock");

        // asLong reads a missing field as 0, so the wait ends only once the backend has recorded
        // the first response.
        waitFor(() -> caseEntry(1001).path("case").path("firstResponseTime").asLong() > 0);
        assertEquals("Yes, size 42 is in stock", caseEntry(1001).path("messages").get(0).path("body").asText());
        assertEquals("text", caseEntry(1001).path("messages").get(0).path("messageType").asText());
        // Account 1 is the same one the take and handover tests assign.
        assertEquals(1, caseEntry(1001).path("case").path("firstResponseAgentAccountID").asInt());
        assertTrue(messages(chat).contains("Yes, size 42 is in stock"));
    }

    /**
     * Case 1005 is closed in the backend, so the send is refused: the bubble stays with "Failed to
     * send", the failure line shows the reason, and no message is stored.
     */
    @Test
    public void messageIntoAClosedCaseFailsWithTheBlockingMessage() {
        ChatActivity chat = openChat(room(1005), 1005);

        send(chat, "Are you still there?");

        TextView failure = chat.findViewById(R.id.tv_send_message_failure);
        waitFor(() -> View.VISIBLE == failure.getVisibility());
        assertEquals("This case has been resolved", failure.getText().toString());
        assertTrue(messages(chat).containsAll(Arrays.asList("Are you still there?", "Failed to send")));
        assertEquals(0, caseEntry(1005).path("messages").size());
    }

    @Test
    public void resolveFromTheActionsSheetClosesTheCase() {
        ChatActivity chat = openChat(room(1001), 1001);

        chooseCaseAction(chat, "Mark as Resolved");

        // The status line changes only after the backend has closed the case.
        waitFor(() -> "Resolved".equals(text(chat, R.id.tv_case_status)));
        assertTrue(caseEntry(1001).path("case").path("isClosed").asBoolean());
    }

    @Test
    public void markAsJunkFromTheActionsSheet() {
        ChatActivity chat = openChat(room(1001), 1001);

        chooseCaseAction(chat, "Mark as Junk");

        // The junk flag is appended to the status line after " · ".
        waitFor(() -> text(chat, R.id.tv_case_status).endsWith(" · Junk"));
        assertTrue(caseEntry(1001).path("case").path("isJunk").asBoolean());
    }

    @Test
    public void handOverToAnAgentPickedInTheDropdown() {
        // Budi's case in Support (topic 2); the picker lists the topic's other agents.
        ChatActivity chat = openChat(room(1004), 1004);

        chooseCaseAction(chat, "Handover Case");
        // getLatestDialog is read again on each check, since the handover dialog can appear after
        // the sheet's click has returned.
        waitFor(() -> null != ShadowDialog.getLatestDialog().findViewById(R.id.rv_dropdown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Focusing the picker field shows its dropdown, and settle lets it fill.
        dialog.findViewById(R.id.et_item_picker).requestFocus();
        settle();
        RecyclerView agents = dialog.findViewById(R.id.rv_dropdown);
        // Only one agent is offered for this case's topic.
        assertEquals(1, agents.getAdapter().getItemCount());
        View alya = agents.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Alya Putri", ((TextView) alya.findViewById(R.id.tv_item_name)).getText().toString());
        alya.performClick();
        // cl_button_right confirms the handover.
        dialog.findViewById(R.id.cl_button_right).performClick();

        waitFor(() -> "Open · Assigned to Alya Putri".equals(text(chat, R.id.tv_case_status)));
        assertEquals(1, caseEntry(1004).path("case").path("agentAccountID").asInt());
        // The handover keeps the case in topic 2.
        assertEquals(2, caseEntry(1004).path("case").path("topicID").asInt());
    }

    @Test
    public void takeAnUnassignedCase() {
        ChatActivity chat = openChat(room(1002), 1002);
        // Case 1002 starts unassigned.
        assertEquals("Unassigned", text(chat, R.id.tv_case_status));

        chat.findViewById(R.id.btn_take_case).performClick();

        waitFor(() -> "Open · Assigned to Alya Putri".equals(text(chat, R.id.tv_case_status)));
        assertEquals(1, caseEntry(1002).path("case").path("agentAccountID").asInt());
        // Taking the case also hides the take bar.
        assertEquals(View.GONE, chat.findViewById(R.id.ll_take_case).getVisibility());
    }

    /**
     * Checks that typing a slash shortcut filters the quick replies, that a text reply fills the
     * field, and that an image reply is sent at once with its caption.
     */
    @Test
    public void quickRepliesAreFilteredByShortcutATappedTextOneFillsTheFieldAnImageOneIsSent() {
        ChatActivity chat = openChat(room(1001), 1001);
        // Quick replies load in the background, so the test waits until DataManager holds them
        // before typing.
        waitFor(() -> !DataManager.getInstance().getQuickReplyList(ORG).isEmpty());
        EditText field = chat.findViewById(io.lorrevex.LorreVex.R.id.sdk_et_message);
        RecyclerView quickReplies = chat.findViewById(R.id.rv_quick_replies);

        // "/" alone lists every reply, each shown as its shortcut followed by its text.
        field.setText("/");
        assertEquals(Arrays.asList("/hello Hello! Thank you for contacting Lorrevex Retail. How can we help you?",
                "/hours We are open Monday to Saturday, 09:00 to 18:00.", "/sizes Our size chart", "/thanks Thank you, have a nice day!"),
                shown(chat, quickReplies));
        // "/ho" keeps only "/hours".
        field.setText("/ho");
        assertEquals(Arrays.asList("/hours We are open Monday to Saturday, 09:00 to 18:00."), shown(chat, quickReplies));

        quickReplies.findViewHolderForAdapterPosition(0).itemView.performClick();

        // A text reply fills the field with its text, without the shortcut, and closes the list.
        assertEquals("We are open Monday to Saturday, 09:00 to 18:00.", field.getText().toString());
        assertEquals(View.GONE, quickReplies.getVisibility());

        // An image reply goes out with its image and its text as caption.
        field.setText("/sizes");
        assertEquals(Arrays.asList("/sizes Our size chart"), shown(chat, quickReplies));
        quickReplies.findViewHolderForAdapterPosition(0).itemView.performClick();
        // An image reply is sent at once instead of filling the field.
        waitFor(() -> caseEntry(1001).path("messages").size() > 0);
        JsonNode image = caseEntry(1001).path("messages").get(0);
        assertEquals(Arrays.asList("image", "http://127.0.0.1/shop/size-chart.jpg", "Our size chart"), Arrays.asList(
                image.path("messageType").asText(), image.path("body").asText(), image.path("caption").asText()));
        // After sending the image reply, the field is left empty.
        assertEquals("", field.getText().toString());
    }

    @Test
    public void productReviewAndSystemMessagesShowInTheirBubbles() {
        TAPRoomModel room = room(1001);
        // The map carries the name, price and link that the product bubble shows and opens.
        HashMap<String, Object> product = new HashMap<>();
        product.put("name", "Blue Sneaker");
        product.put("price", "Rp 450.000");
        product.put("product_url", "https://shop.example/p/blue-sneaker");
        // User "1" is the signed-in agent, so this and the next message are the agent's own, while
        // the third comes from user "0".
        receive(room, 1, "1", "Alya Putri", 3031, "Blue Sneaker", product);
        receive(room, 2, "1", "Alya Putri", 3003, "How did we do? Please rate our service", null);
        receive(room, 3, "0", "System", 3001, "Case resolved by Alya Putri", null);

        ChatActivity chat = openChat(room, 1001);

        assertTrue(messages(chat).containsAll(Arrays.asList("Blue Sneaker", "Rp 450.000",
                "How did we do? Please rate our service", "Case resolved by Alya Putri")));
        RecyclerView list = chat.findViewById(io.lorrevex.LorreVex.R.id.sdk_rv_messages);
        // Each stored message gets its own bubble type, checked by holder class at positions 0 to
        // 2.
        assertTrue(list.findViewHolderForAdapterPosition(0) instanceof ProductChatBubbleViewHolder);
        // The agent's own bubble is filled with the primary colour, on which its white text reads.
        GradientDrawable ownBubble = (GradientDrawable) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cl_bubble).getBackground();
        assertEquals(chat.getColor(R.color.colorPrimary), ownBubble.getColor().getDefaultColor());
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof ReviewChatBubbleViewHolder);
        assertTrue(list.findViewHolderForAdapterPosition(2) instanceof SystemMessageViewHolder);
        // The product's view button opens its product_url with ACTION_VIEW.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_button_view_product).performClick();
        Intent browser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/p/blue-sneaker", browser.getDataString());
    }

    // ---- helpers ----

    /**
     * The case's chat room, as the callers look it up before opening the chat.
     */
    private static TAPRoomModel room(int caseId) {
        // Uses the base class's room lookup with the "case:" form of the room id.
        return room(ORG, "case:" + caseId);
    }

    /**
     * A message the chat already holds for the room.
     */
    private static void receive(TAPRoomModel room, int index, String userId, String name, int type, String body, HashMap<String, Object> data) {
        // Written straight into the SDK's message database, so the chat finds the message when it
        // loads its room.
        TAPDataManager.getInstance(ORG).insertToDatabase(TAPMessageEntity.fromMessageModel(message(room, index, userId, name, type, body, data)));
    }

    /**
     * The customer's text message as it comes in on the chat socket.
     */
    private static void receiveFromVisitor(TAPRoomModel room, int index, String body) {
        // Sent as user "101", whose user role code is "visitor".
        TAPMessageModel message = message(room, index, "101", "Dewi Lestari", 1001, body, null);
        TAPUserRoleModel visitor = new TAPUserRoleModel();
        visitor.setCode("visitor");
        message.getUser().setUserRole(visitor);
        TapCoreMessageManager.getInstance(ORG).receiveNewMessage(message);
    }

    /**
     * Builds a message that is no longer sending. The local id is the room id, a dash and the
     * index. The created time is a fixed base plus the index, so index 2 is created 2 ms after
     * index 0.
     */
    private static TAPMessageModel message(TAPRoomModel room, int index, String userId, String name, int type, String body, HashMap<String, Object> data) {
        TAPUserModel user = new TAPUserModel();
        user.setXcUserID(userId);
        user.setFullname(name);
        TAPMessageModel message = new TAPMessageModel();
        message.setLocalID(room.getRoomID() + "-" + index);
        message.setRoom(room);
        message.setUser(user);
        message.setType(type);
        message.setBody(body);
        message.setData(data);
        message.setIsSending(false);
        message.setCreated(1765630000000L + index);
        return message;
    }

    /**
     * Opens the case's chat as its callers do: the case from the backend, the room from the chat SDK.
     */
    private ChatActivity openChat(TAPRoomModel room, int caseId) {
        // ChatActivity.start is given the application context, so the started intent is read from
        // the application's shadow.
        ChatActivity.start(RuntimeEnvironment.getApplication(), ORG, room, caseDetail(ORG, caseId));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(io.lorrevex.LorreVex.R.id.sdk_et_message)).setText(text);
        // Tapping send takes the text just set in the SDK's message field.
        chat.findViewById(io.lorrevex.LorreVex.R.id.sdk_btn_send).performClick();
    }

    /**
     * Opens the case actions sheet and taps the action with the title.
     */
    private static void chooseCaseAction(ChatActivity chat, String title) {
        chat.findViewById(R.id.btn_case_actions).performClick();
        // settle shows the sheet before the fragments are searched.
        settle();
        for (Fragment fragment : chat.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CaseActionsBottomSheetFragment) {
                RecyclerView actions = fragment.requireView().findViewById(R.id.recyclerView);
                // Each row is read through findViewHolderForAdapterPosition, which needs every row
                // laid out; the tall screen set in Config gives them room.
                for (int i = 0; i < actions.getAdapter().getItemCount(); i++) {
                    View row = actions.findViewHolderForAdapterPosition(i).itemView;
                    // contentEquals compares against the row's CharSequence directly, so the text
                    // need not be a String.
                    if (title.contentEquals(((TextView) row.findViewById(R.id.tv_attach_title)).getText())) {
                        row.performClick();
                        settle();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("No case action " + title);
    }

    private static List<String> messages(ChatActivity chat) {
        layout(chat);
        // Only the rows laid out after the layout pass are read.
        return visibleTexts(chat.findViewById(io.lorrevex.LorreVex.R.id.sdk_rv_messages));
    }

    /**
     * Used for the quick reply list, which sits outside the message list.
     */
    private static List<String> shown(ChatActivity chat, RecyclerView list) {
        layout(chat);
        return visibleTexts(list);
    }

    private static JsonNode caseEntry(int caseId) {
        // The case's entry in the backend stub's organization state: its "case" node holds the
        // flags and fields, and "messages" holds what was sent.
        return BackendState.caseEntry(server.state().organization(ORG), caseId);
    }
}
