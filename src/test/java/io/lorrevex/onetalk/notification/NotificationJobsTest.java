/*
 * Exercises the app's push-notification path under Robolectric: each test feeds pushes built by
 * push into the messaging service, then reads what the shadowed notification manager holds or
 * follows a notification's saved tap intent through the landing and main screens. setUp runs
 * before every test and empties the message map kept by the notification manager singleton, so
 * counts from one test never leak into the summary of the next. Tests that enter an organization
 * or wait on started activities use enterOrganization and waitFor from AppTestBase. The last test
 * checks the launch flags of the force-update screen and that its button starts nothing.
 */
package io.lorrevex.onetalk.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Model.TAPRoomModel;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.ChatActivity;
import io.lorrevex.onetalk.activity.ForceUpdateActivity;
import io.lorrevex.onetalk.activity.MainActivity;
import io.lorrevex.onetalk.activity.NotificationLandingActivity;
import io.lorrevex.onetalk.activity.OrganizationListActivity;
import io.lorrevex.onetalk.application.OneTalkApplication;
import io.lorrevex.onetalk.helper.DataManager;
import io.lorrevex.onetalk.helper.OneTalkFirebaseMessagingService;
import io.lorrevex.onetalk.helper.OneTalkNotificationManager;
import io.lorrevex.onetalk.model.CaseModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NotificationJobsTest extends AppTestBase {

    private static final String ORG = "org-retail";

    private Context context;
    private NotificationManager notificationManager;
    private OneTalkFirebaseMessagingService service;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is built and created through Robolectric so its onCreate runs, as on a
        // device, before onMessageReceived and onNewToken are called on it directly.
        service = Robolectric.buildService(OneTalkFirebaseMessagingService.class).create().get();
        // The map lives on a singleton that outlives each test; without clearing it, messages from
        // an earlier test would be added to the summary count, so the expected "3 messages from 2
        // chats" would come out higher.
        OneTalkNotificationManager.getInstance().getNotificationMessagesMap().clear();
    }

    /**
     * The push as the chat server sends it: the message payload as JSON in the "body" entry.
     */
    private static RemoteMessage push(String messageID, int caseID, String sender, String roleCode, String body, boolean isRead) {
        // Map.of rejects null values, so every argument must be non-null. Room fields derive from
        // caseID: 1001 gives roomID "room-1001" and xcRoomID "case:1001", and the tests look
        // notifications up by that room ID. roleCode lands in user.userRole.code; the tests show
        // "visitor" pushes post a notification and "agent" ones do not.
        Map<String, Object> message = Map.of(
                "messageID", messageID,
                "localID", "local-" + messageID,
                "type", 1001,
                "body", body,
                "created", System.currentTimeMillis(),
                "isRead", isRead,
                "room", Map.of("roomID", "room-" + caseID, "xcRoomID", "case:" + caseID, "name", "Case #" + caseID, "type", 2),
                "user", Map.of("userID", "user-" + sender, "fullname", sender, "userRole", Map.of("code", roleCode)));
        // The whole message travels as one JSON string under the "body" data key, so the service
        // must parse that string before it can read any field; the builder argument only names the
        // sender.
        return new RemoteMessage.Builder("chat@fcm.googleapis.com")
                .setData(Map.of("body", TAPUtils.toJsonString(message)))
                .build();
    }

    @Test
    public void visitorPushesPostOneNotificationPerRoomAndASummary() {
        service.onMessageReceived(push("m1", 1001, "Dewi", "visitor", "Is the blue sneaker still available?", false));
        service.onMessageReceived(push("m2", 1001, "Dewi", "visitor", "Size 42 please", false));

        // Notifications are tagged with the room ID and use ID 0, so the second push to room 1001
        // replaces the first; that is why the text is the later message and the count stays 1.
        Notification room1001 = shadowOf(notificationManager).getNotification("room-1001", 0);
        assertEquals("lorrevex_channel_id", room1001.getChannelId());
        assertEquals("Chat Notifications", notificationManager.getNotificationChannel("lorrevex_channel_id").getName());
        assertEquals("Dewi @Case #1001", room1001.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Size 42 please", room1001.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With a single room no summary is posted yet, so only the room notification is counted.
        assertEquals(1, shadowOf(notificationManager).size());

        service.onMessageReceived(push("m3", 1002, "Eko", "visitor", "My parcel has not arrived", false));

        assertNotNull(shadowOf(notificationManager).getNotification("room-1002", 0));
        // The summary is posted untagged with ID 0 once a second room appears: m1, m2 and m3 make
        // 3 messages across rooms 1001 and 1002, and the manager then holds 3 entries, two rooms
        // plus the summary.
        Notification summary = shadowOf(notificationManager).getNotification(null, 0);
        assertEquals("3 messages from 2 chats", summary.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(summary.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(3, shadowOf(notificationManager).size());

        // Resending m3 with isRead true removes the notification for room 1002, so a read message
        // clears its room's entry.
        service.onMessageReceived(push("m3", 1002, "Eko", "visitor", "My parcel has not arrived", true));
        assertNull(shadowOf(notificationManager).getNotification("room-1002", 0));
    }

    @Test
    public void pushFromAnAgentPostsNothing() {
        service.onMessageReceived(push("m4", 1001, "Budi Santoso", "agent", "Yes, it is", false));

        assertEquals(0, shadowOf(notificationManager).size());
    }

    @Test
    public void newTokenGoesToEveryChatInstance() {
        DataManager dataManager = DataManager.getInstance();
        // Each organization needs an API URL, key ID and key secret saved before its chat instance
        // is created; the assertions pass only if the new token reaches both instances, not just
        // the first.
        for (String org : new String[]{"org-retail", "org-care"}) {
            dataManager.saveLorreVexApiUrl(org, "http://127.0.0.1/chat-api/");
            dataManager.saveLorreVexAppKeyID(org, org + "-key-id");
            dataManager.saveLorreVexAppKeySecret(org, org + "-key-secret");
            OneTalkApplication.Companion.initLorreVexInstance(org);
        }

        service.onNewToken("fcm-token-2");

        assertEquals("fcm-token-2", LorreVex.getFirebaseToken("org-retail"));
        assertEquals("fcm-token-2", LorreVex.getFirebaseToken("org-care"));
    }

    @Test
    public void tappingTheNotificationOpensTheCaseChatThroughTheOrganizationList() {
        // Entering an organization first gives the landing screen an active organization to
        // resolve the case against; the test below skips this step and nothing opens.
        enterOrganization("alya@example.com", "Passw0rd!", "Lorrevex Retail");
        service.onMessageReceived(push("m5", 1001, "Dewi", "visitor", "Hello?", false));
        Notification notification = shadowOf(notificationManager).getNotification("room-1001", 0);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();

        // The app was not running: the landing screen is the root of its task.
        Activity landing = Robolectric.buildActivity(NotificationLandingActivity.class, tapped).setup().get();

        // The landing screen forwards to MainActivity with the instance key, case ID and parceled
        // room as extras, starts exactly that one activity, and finishes itself.
        Intent main = shadowOf(landing).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(ORG, main.getStringExtra("kTAPExtraInstanceKey"));
        assertEquals(1001, main.getIntExtra("kExtrasCaseID", 0));
        assertEquals("case:1001", ((TAPRoomModel) main.getParcelableExtra("kTAPExtraRoom")).getXcRoomID());
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertTrue(landing.isFinishing());

        // MainActivity may start its two activities over several main-looper turns, so the loop
        // drains started intents into a map keyed by class name until both are seen; the order
        // between them is not checked.
        Activity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Map<String, Intent> started = new HashMap<>();
        waitFor(() -> {
            Intent next = shadowOf(mainActivity).getNextStartedActivity();
            if (null != next) {
                started.put(next.getComponent().getClassName(), next);
            }
            return 2 == started.size();
        });
        assertNotNull(started.get(OrganizationListActivity.class.getName()));
        Intent chat = started.get(ChatActivity.class.getName());
        assertEquals(1001, ((CaseModel) chat.getParcelableExtra("kExtrasCaseDetail")).getId());
        assertTrue(mainActivity.isFinishing());
        // Building ChatActivity from the forwarded intent checks that the extras it carries are
        // enough for the screen to set up without throwing.
        Robolectric.buildActivity(ChatActivity.class, chat).setup();
    }

    @Test
    public void aNotificationTappedBeforeAnyOrganizationIsEnteredOpensNothing() {
        service.onMessageReceived(push("m6", 1001, "Dewi", "visitor", "Hello?", false));
        Intent tapped = shadowOf(shadowOf(notificationManager).getNotification("room-1001", 0).contentIntent).getSavedIntent();

        Activity landing = Robolectric.buildActivity(NotificationLandingActivity.class, tapped).setup().get();

        // Without an entered organization the landing screen starts nothing and still finishes, so
        // the tap leaves no screen behind.
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertTrue(landing.isFinishing());
    }

    @Test
    public void forceUpdateShowsTheUpdateScreenOnAFreshTask() {
        ForceUpdateActivity.Companion.start(context);

        Intent intent = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), intent.getComponent().getClassName());
        // Masking with the two flags checks that both are set while ignoring any other flags on
        // the intent.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                intent.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Activity screen = Robolectric.buildActivity(ForceUpdateActivity.class, intent).setup().get();
        TextView update = screen.findViewById(R.id.tv_button_update);
        assertEquals("Update Now", update.getText().toString());

        // After the click the screen has started no activity and is not finishing, so the button
        // neither leaves nor closes the update screen.
        update.performClick();

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
