/*
 * Handles Firebase Cloud Messaging callbacks. Each received message is logged as analytics event
 * "504" with a copy of its data. Messages with a data payload are also passed to
 * MessageNotificationSender and start PlayerService. Refreshed tokens go to AppsFlyer's uninstall
 * tracking and then to FcmManager for upload.
 */
package vchat.common.fcm;

import android.content.Intent;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import vchat.common.analytics.Analytics;
import vchat.common.service.PlayerService;
import vchat.common.util.MessageNotificationSender;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void handleNewToken(String token) {
        FcmManager.getInstance().updateToken(token);
    }

    /**
     * Copies the payload entries into a new HashMap for Analytics; an empty payload gives an empty
     * map.
     */
    private HashMap<String, String> convertToHashMap(Map<String, String> data) {
        HashMap<String, String> dataMap = new HashMap<>();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            dataMap.put(entry.getKey(), entry.getValue());
        }
        return dataMap;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
            onDataPayload();
            MessageNotificationSender.getInstance().handleMessageData(remoteMessage.getData());
            // The push sound
            startService(new Intent(this, PlayerService.class));
        }
        // Runs for every message, with or without data. A failure here is only printed, so the
        // notification check below still runs.
        try {
            HashMap<String, String> dataMap = convertToHashMap(remoteMessage.getData());
            Analytics.getInstance().logEvent("504", dataMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void onDataPayload() {
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);


        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);

        // Only uploads the new token; topic subscriptions are not rechecked here.
        handleNewToken(token);
    }
}
