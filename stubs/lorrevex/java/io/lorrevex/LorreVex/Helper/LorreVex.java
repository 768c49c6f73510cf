// Stand-in for the chat SDK's LorreVex entry point: one chat instance per key (the organization id), its sign-in by ticket, socket connection and Firebase token.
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

public class LorreVex {

    public enum LorreVexImplementationType {
        LorreVexImplementationTypeCombine
    }

    public enum LorreVexSocketConnectionMode {
        CONNECT_IF_NEEDED
    }

    public static Context appContext;

    private static final LinkedHashMap<String, LorreVex> lorreVexInstances = new LinkedHashMap<>();
    // The activity a grouped chat notification opens.
    private static Class<?> groupNotificationPendingIntentClass;

    private String appKeyID;
    private String appKeySecret;
    private String apiBaseUrl;
    private int appIconRes;
    private String appName;
    private LorreVexImplementationType implementationType;
    private TapListener tapListener;
    private LorreVexSocketConnectionMode socketConnectionMode;
    private int maxCaptionLength;
    private String authTicket;
    private String firebaseToken;

    /**
     * Makes the instance of a key, or sets up the existing one again with the given settings.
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
        instance.appKeyID = appKeyID;
        instance.appKeySecret = appKeySecret;
        instance.appIconRes = appIconRes;
        instance.appName = appName;
        instance.apiBaseUrl = apiBaseUrl;
        instance.implementationType = implementationType;
        instance.tapListener = tapListener;
    }

    public static void setLorreVexSocketConnectionMode(String instanceKey, LorreVexSocketConnectionMode mode) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null != instance) {
            instance.socketConnectionMode = mode;
        }
    }

    public static void setGroupNotificationPendingIntentClass(Class<?> activityClass) {
        groupNotificationPendingIntentClass = activityClass;
    }

    public static void setMaxCaptionLength(String instanceKey, int maxCaptionLength) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null != instance) {
            instance.maxCaptionLength = maxCaptionLength;
        }
    }

    /**
     * Signs the instance in with a ticket from the app's backend; any non-empty ticket is accepted.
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
        instance.authTicket = authTicket;
        if (connectOnSuccess) {
            TAPConnectionManager.getInstance(instanceKey).connect();
        }
        listener.onSuccess("Authenticated.");
    }

    public static void connect(String instanceKey, TapCommonListener listener) {
        if (!lorreVexInstances.containsKey(instanceKey)) {
            listener.onError("99999", "The chat instance is not initialized.");
            return;
        }
        TAPConnectionManager.getInstance(instanceKey).connect();
        listener.onSuccess("Connected.");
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
     * Signs the instance out and drops its stored messages and rooms; its settings stay.
     */
    public static void clearAllLorreVexData(String instanceKey) {
        LorreVex instance = lorreVexInstances.get(instanceKey);
        if (null != instance) {
            instance.authTicket = null;
        }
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
