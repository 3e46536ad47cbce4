/*
 * Receives Firebase Cloud Messaging pushes for the app, and on creation subscribes to the iChess
 * topic. A message with a data payload, a notification payload or both logs a Firebase event for
 * each payload. For each payload it also starts NodieSevice when BootReceiver.isServiceWork
 * reports it not running. A notification payload is also shown as a local notification that opens
 * MainActivity, and every message ends by logging the current instance token as a user_id event.
 */
package com.allavel;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.chess.one.mobidev.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;


public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Repeats on each creation of the service.
        FirebaseMessaging.getInstance().subscribeToTopic("iChess");
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getData().get("body"));
            Firebase.getInstance(this).logEvent("FCM通知","接收到data");
            // The same check runs again for a notification payload, so a message with both
            // payloads may call startService twice. Calling startService on a running service does
            // not create a second instance.
            if (!BootReceiver.isServiceWork(this, NodieSevice.class.getName())) {
                Analytics.getInstance(this).sendEvent("FCM唤醒","FCMdata唤醒");
                Firebase.getInstance(this).logEvent("FCM唤醒","FCMdata唤醒");
                Intent intent=new Intent(this, NodieSevice.class);
                startService(intent);
            }
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Firebase.getInstance(this).logEvent("FCM通知","接收到消息");
            if (!BootReceiver.isServiceWork(this, NodieSevice.class.getName())) {
                Analytics.getInstance(this).sendEvent("FCM唤醒","FCM唤醒");
                Firebase.getInstance(this).logEvent("FCM唤醒","FCM唤醒");
                Intent intent=new Intent(this, NodieSevice.class);
                startService(intent);
            }
            // Only the body is passed on; the title is fixed in sendNotification.
            sendNotification(remoteMessage.getNotification().getBody());
        }
        // getToken can return null if no token has been generated yet.
        String token = FirebaseInstanceId.getInstance().getToken();
        Firebase.getInstance(this).logEvent("user_id",token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP reuses a running MainActivity and finishes any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT, so the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("iChess")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Fixed ID 0, so each new notification replaces the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
