package io.lorrevex.onetalk.helper;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.lorrevex.LorreVex.Helper.TAPUtils;
import io.lorrevex.LorreVex.Helper.LorreVex;
import io.lorrevex.LorreVex.Listener.TapCommonListener;
import io.lorrevex.LorreVex.Manager.TAPEncryptorManager;
import io.lorrevex.LorreVex.Model.TAPMessageModel;

import java.util.HashMap;

public class OneTalkFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only pushes that LorreVex recognizes become notifications; any other push gets just the
        // superclass handling.
        if (LorreVex.isLorreVexNotification(remoteMessage)) {
            // The "body" entry is JSON text; it is parsed into a map and decrypted into a message
            // model before display.
            HashMap<String, Object> messageMap = TAPUtils.fromJSON(
                    new TypeReference<HashMap<String, Object>>() {},
                    remoteMessage.getData().get("body"));
            TAPMessageModel message = TAPEncryptorManager.getInstance().decryptMessage(messageMap);

            OneTalkNotificationManager.sendNotification(getApplicationContext(), message);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The new token is saved and uploaded for every LorreVex instance key; the empty listener
        // ignores the result.
        for (String clientKey : LorreVex.getInstanceKeys()) {
            LorreVex.saveFirebaseToken(clientKey, s);
            LorreVex.updateFirebaseTokenToServer(clientKey, new TapCommonListener(){});
        }
    }
}
