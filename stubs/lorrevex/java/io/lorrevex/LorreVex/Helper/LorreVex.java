// Stand-in for the chat SDK's LorreVex entry point: one chat instance per key (the organization id), its sign-in by ticket, session, socket connection and Firebase token.
package io.lorrevex.LorreVex.Helper;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.lorrevex.LorreVex.Listener.TapCommonListener;
import io.lorrevex.LorreVex.Listener.TapListener;
import io.lorrevex.LorreVex.Manager.TAPConnectionManager;
import io.lorrevex.LorreVex.Manager.TAPDataManager;
import io.lorrevex.LorreVex.Manager.TapCoreChatRoomManager;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

public class LorreVex {

    public enum LorreVexImplementationType {
        LorreVexImplementationTypeCombine
    }

    public enum LorreVexSocketConnectionMode {
        CONNECT_IF_NEEDED
    }

    public static Context appContext;

    private static final LinkedHashMap<String, LorreVex> lorreVexInstances = new LinkedHashMap<>();

    private TapListener tapListener;
    // Set when the chat server ends the instance's session.
    private boolean sessionEnded;
    private String firebaseToken;

    /**
     * Makes the instance of a key, or sets up the existing one again with the given listener; the stand-in keeps
     * no other setting.
     */
    public static void initNewInstance(String instanceKey, Context context, String appKeyID, String appKeySecret,
                                       int appIconRes, String appName, String apiBaseUrl,
                                       LorreVexImplementationType implementationType, TapListener tapListener) {
        appContext = context.getApplicationContext();
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null == instance) {
            instance = new LorreVex();
            lorreVexInstances.put(instanceKey, instance);
        }
        instance.tapListener = tapListener;
    }

    // The stand-in's socket connects when asked, posts no grouped notifications and limits no captions.
    public static void setLorreVexSocketConnectionMode(String instanceKey, LorreVexSocketConnectionMode mode) {
    }

    public static void setGroupNotificationPendingIntentClass(Class<?> activityClass) {
    }

    public static void setMaxCaptionLength(String instanceKey, int maxCaptionLength) {
    }

    /**
     * Signs the instance in with a ticket from the app's backend, starting a new session; any non-empty ticket is
     * accepted.
     */
    public static void authenticateWithAuthTicket(String instanceKey, String authTicket, boolean connectOnSuccess, TapCommonListener listener) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null == instance) {
            listener.onError("99999", "The chat instance is not initialized.");
            return;
        }
        if (null == authTicket || authTicket.isEmpty()) {
            listener.onError("99999", "The auth ticket is empty.");
            return;
        }
        instance.sessionEnded = false;
        if (connectOnSuccess) {
            TAPConnectionManager.getInstance(instanceKey).connect();
        }
        listener.onSuccess("Authenticated.");
    }

    /**
     * Connects the instance's socket, unless its session has ended.
     */
    public static void connect(String instanceKey, TapCommonListener listener) {
        if (!lorreVexInstances.containsKey(instanceKey)) {
            listener.onError("99999", "The chat instance is not initialized.");
            return;
        }
        if (dropEndedSession(instanceKey)) {
            return;
        }
        TAPConnectionManager.getInstance(instanceKey).connect();
        listener.onSuccess("Connected.");
    }

    /**
     * The chat server's side: it ends the instance's session, as when its refresh token expires. The instance learns
     * of it on its next refresh or connect.
     */
    public static void endSession(String instanceKey) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null != instance) {
            instance.sessionEnded = true;
        }
    }

    /**
     * On a refresh or connect: when the server has ended the instance's session, the session is dropped (the socket
     * disconnects until the next sign-in) and the instance's listener is told. Answers whether it had ended.
     */
    public static boolean dropEndedSession(String instanceKey) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null == instance || !instance.sessionEnded) {
            return false;
        }
        instance.sessionEnded = false;
        TAPConnectionManager.getInstance(instanceKey).disconnect();
        instance.tapListener.onLorreVexRefreshTokenExpired();
        return true;
    }

    /**
     * Hands a message from another user to the instance's listener, which posts its notification.
     */
    public static void notifyNewMessage(String instanceKey, TAPMessageModel message) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null != instance && null != instance.tapListener) {
            instance.tapListener.onNotificationReceived(message);
        }
    }

    public static void disconnect(String instanceKey) {
        TAPConnectionManager.getInstance(instanceKey).disconnect();
    }

    public static boolean isConnected(String instanceKey) {
        return TAPConnectionManager.ConnectionStatus.CONNECTED == TAPConnectionManager.getInstance(instanceKey).getConnectionStatus();
    }

    public static Map<String, LorreVex> getLorreVexInstances() {
        return lorreVexInstances;
    }

    public static List<String> getInstanceKeys() {
        return new ArrayList<>(lorreVexInstances.keySet());
    }

    /**
     * Disconnects the instance and drops its stored messages and rooms; its listener stays.
     */
    public static void clearAllLorreVexData(String instanceKey) {
        TAPConnectionManager.getInstance(instanceKey).disconnect();
        TAPDataManager.getInstance(instanceKey).deleteAllData();
        TapCoreChatRoomManager.getInstance(instanceKey).clearRooms();
    }

    /**
     * A chat notification carries the message payload as JSON in its "body" data entry.
     */
    public static boolean isLorreVexNotification(RemoteMessage remoteMessage) {
        String body = remoteMessage.getData().get("body");
        return null != body && !body.isEmpty();
    }

    public static void saveFirebaseToken(String instanceKey, String firebaseToken) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null != instance) {
            instance.firebaseToken = firebaseToken;
        }
    }

    public static String getFirebaseToken(String instanceKey) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        return null == instance ? null : instance.firebaseToken;
    }

    public static void updateFirebaseTokenToServer(String instanceKey, TapCommonListener listener) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null == instance || null == instance.firebaseToken) {
            listener.onError("99999", "No Firebase token is saved.");
            return;
        }
        listener.onSuccess("Firebase token updated.");
    }
}
