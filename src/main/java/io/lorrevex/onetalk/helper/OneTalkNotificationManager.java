/*
 * Turns incoming chat messages into Android notifications grouped per room, backed by a static map
 * from room ID to the messages still shown for that room. sendNotification updates the map for the
 * message, then reposts or cancels that room's notification (tag room ID, id 0) and posts or
 * cancels the group summary (untagged id 0). The enter-room, clear and remove methods edit the
 * same map. Both the singleton and the map are created lazily on first use.
 */
package io.lorrevex.onetalk.helper;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import io.lorrevex.LorreVex.Model.TAPMessageModel;
import io.lorrevex.onetalk.R;
import io.lorrevex.onetalk.activity.MainActivity;
import io.lorrevex.onetalk.activity.NotificationLandingActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OneTalkNotificationManager {

    /**
     * Created lazily by getInstance; every caller shares this one object.
     */
    private static OneTalkNotificationManager instance;
    /**
     * Maps room ID to that room's messages in arrival order, and LinkedHashMap keeps rooms in
     * first-insert order. It is static and is read through getNotificationMessagesMap, which
     * creates it.
     */
    private static Map<String, List<TAPMessageModel>> notificationMessagesMap;

    /**
     * The request code is the current time cast to int, so each new PendingIntent differs from
     * earlier ones instead of matching and reusing them. FLAG_IMMUTABLE is added only from API 23,
     * where it exists.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    private PendingIntent addPendingIntentForSummaryNotification(Context context, Class notificationActivity) {
        Intent intent = new Intent(context, notificationActivity);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(
                    context,
                    (int) System.currentTimeMillis(),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
            );
        } else {
            return PendingIntent.getActivity(
                    context,
                    (int) System.currentTimeMillis(),
                    intent,
                    PendingIntent.FLAG_ONE_SHOT
            );
        }
    }

    public static OneTalkNotificationManager getInstance() {
        if (null == instance) {
            instance = new OneTalkNotificationManager();
        }
        return instance;
    }

    /**
     * Only messages whose sender role code equals visitor, ignoring case, are handled; message,
     * its user and its room must be non-null. The message is stored first, then removed when it is
     * read, deleted or hidden, which also drops earlier copies with the same message ID. For
     * example, room R holding [m1, m2] that receives m1 marked read becomes [m2], and R is
     * reposted showing only m2.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public static void sendNotification(Context context, TAPMessageModel message) {
        if (message.getUser().getUserRole() != null &&
                message.getUser().getUserRole().getCode().equalsIgnoreCase("visitor")) {
            getInstance().addNotificationMessageToMap(message);

            // Show notification
            Intent intent = new Intent(context, NotificationLandingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("kExtrasMessageModel", message);
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(
                        context,
                        (int) System.currentTimeMillis(),
                        intent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                );
            } else {
                pendingIntent = PendingIntent.getActivity(
                        context,
                        (int) System.currentTimeMillis(),
                        intent,
                        PendingIntent.FLAG_ONE_SHOT
                );
            }

            // A null flag counts as false.
            if ((message.getIsRead() != null && message.getIsRead()) ||
                    (message.getIsDeleted() != null && message.getIsDeleted()) ||
                    (message.getIsHidden() != null && message.getIsHidden())
            ) {
                getInstance().removeNotificationMessageFromMap(message);
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26; creating the channel again on each call does not
            // reset an existing channel with this ID.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("lorrevex_channel_id",
                        "Chat Notifications", NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(channel);
            }

            Map<String, List<TAPMessageModel>> mapData = getInstance().getNotificationMessagesMap();

            List<TAPMessageModel> listData = mapData.get(message.getRoom().getRoomID());

            if (listData != null && !listData.isEmpty()) {
                // Title and text come from the last message, the newest, since messages are only
                // appended.
                TAPMessageModel latest = listData.get(listData.size() - 1);
                Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // setOnlyAlertOnce is false while the message is still in the list, so a new
                // message alerts; a repost after removing it as read, deleted or hidden updates
                // silently. The values -1, 2 and msg are DEFAULT_ALL, PRIORITY_MAX and
                // CATEGORY_MESSAGE.
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,
                        "lorrevex_channel_id")
                        .setContentTitle(latest.getUser().getFullname() + " @" + latest.getRoom().getName())
                        .setContentText(latest.getBody())
                        .setOnlyAlertOnce(!listData.contains(message))
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setSound(defaultUri) // Set custom sound
                        .setStyle(getInstance().getStyle(message.getRoom().getRoomID()))
                        .setGroup("LorreVexDefaultNotificationGroup")
                        .setDefaults(-1)
                        .setPriority(2)
                        .setCategory("msg")
                        .setContentIntent(pendingIntent);
                // Room ID as the tag plus id 0 gives one notification per room, and posting again
                // for the same room replaces it.
                notificationManager.notify(message.getRoom().getRoomID(), 0, mBuilder.build());
            } else {
                // No messages remain for the room, for example when its last one was read, so its
                // notification is withdrawn.
                notificationManager.cancel(message.getRoom().getRoomID(), 0);
            }

            // The summary is posted only with two or more rooms and cancelled when none remain;
            // with exactly one room it is left as it was.
            if (mapData.size() > 1) {
                NotificationCompat.Builder summaryNotificationBuilder = getInstance()
                        .createSummaryNotificationBubble(context, MainActivity.class);
                notificationManager.notify(0,
                        summaryNotificationBuilder.build());
            } else if (mapData.isEmpty()) {
                notificationManager.cancel(0);
            }
        }
    }

    /**
     * Appends without checking for duplicates and creates the room's list on its first message.
     */
    public void addNotificationMessageToMap(TAPMessageModel message) {

        String roomId = message.getRoom().getRoomID();
        if (checkMapContainsRoomID(roomId)) {
            getNotificationMessagesMap().get(roomId).add(message);
        } else {
            List<TAPMessageModel> listData = new ArrayList<>();
            listData.add(message);
            getNotificationMessagesMap().put(roomId, listData);
        }
    }

    /**
     * Removes the room's notification and all its stored messages; the summary is cancelled only
     * once no rooms remain.
     */
    public void cancelNotificationWhenEnterRoom(Context context, String roomId) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(roomId, 0);

        getInstance().removeNotificationMessagesMap(roomId);

        if (getInstance().getNotificationMessagesMap().size() == 0) {
            notificationManagerCompat.cancel(0);
        }
    }

    public boolean checkMapContainsRoomID(String roomID) {
        return getNotificationMessagesMap().containsKey(roomID);
    }

    /**
     * Empties the list but keeps the key, so the room still counts as a chat for the summary.
     */
    public void clearNotificationMessagesMap(String roomId) {
        if (checkMapContainsRoomID(roomId)) {
            getNotificationMessagesMap().get(roomId).clear();
        }
    }

    /**
     * Counts rooms and stored messages: room A with 3 and room B with 2 give "5 messages from 2
     * chats". It reads the field directly, so the map must already exist. Group alert behavior 2
     * is GROUP_ALERT_CHILDREN, so the summary stays silent while room notifications alert.
     */
    public NotificationCompat.Builder createSummaryNotificationBubble(Context context, Class notificationActivity) {
        int countMsg = 0;
        int countChat = 0;
        for (Map.Entry<String, List<TAPMessageModel>> entry : notificationMessagesMap.entrySet()) {
            countChat++;
            countMsg += entry.getValue().size();
        }

        String summaryText = countMsg + " messages from " + countChat + " chats";

        return new NotificationCompat.Builder(context, "lorrevex_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(summaryText)
                .setStyle(new NotificationCompat.InboxStyle())
                .setGroup("LorreVexDefaultNotificationGroup")
                .setGroupSummary(true)
                .setGroupAlertBehavior(2)
                .setContentIntent(addPendingIntentForSummaryNotification(context, notificationActivity))
                .setAutoCancel(true)
                .setCategory("msg");
    }

    public Map<String, List<TAPMessageModel>> getNotificationMessagesMap() {
        if (null == notificationMessagesMap) {
            notificationMessagesMap = new LinkedHashMap<>();
        }
        return notificationMessagesMap;
    }

    /**
     * The user label comes from the first stored message; each message is added with its body,
     * created time and a "full name @ room name" sender. A room with no messages gets an empty
     * label.
     */
    public NotificationCompat.MessagingStyle getStyle(String roomId) {

        NotificationCompat.MessagingStyle bigTextStyle;
        List<TAPMessageModel> listData = getNotificationMessagesMap().get(roomId);

        if (listData != null && listData.size() > 0) {

            bigTextStyle = new NotificationCompat.MessagingStyle(listData.get(0).getUser().getFullname() + " @" + listData.get(0).getRoom().getName());

            for (TAPMessageModel m : listData) {
                bigTextStyle.addMessage(m.getBody(), m.getCreated(), m.getUser().getFullname() + " @" + m.getRoom().getName());
            }
        } else {
            bigTextStyle = new NotificationCompat.MessagingStyle("");
        }

        return bigTextStyle;
    }

    /**
     * Removes every entry with an equal message ID; entries with a null ID never match.
     * The room key is dropped once its list is empty.
     */
    public void removeNotificationMessageFromMap(TAPMessageModel message) {

        String roomId = message.getRoom().getRoomID();
        List<TAPMessageModel> listData = getNotificationMessagesMap().get(roomId);

        if (listData != null && !listData.isEmpty()) {
            for (Iterator<TAPMessageModel> iterator = listData.iterator(); iterator.hasNext(); ) {
                TAPMessageModel m = iterator.next();
                if (m.getMessageID() != null && m.getMessageID().equals(message.getMessageID())) {
                    iterator.remove();
                }
            }
        } else {
            // A missing or already empty list returns here, so an empty list left by
            // clearNotificationMessagesMap keeps its key.
            return;
        }

        if (getNotificationMessagesMap().get(roomId).isEmpty()) {
            getNotificationMessagesMap().remove(roomId);
        }
    }

    public void removeNotificationMessagesMap(String roomId) {
        if (checkMapContainsRoomID(roomId)) {
            getNotificationMessagesMap().remove(roomId);
        }
    }
}
