/*
 * Turns pushes delivered to onMessageReceived into system notifications. It reads the
 * notification's title and body and the messagetype data key, then builds a high-priority
 * notification in the call category. Its full-screen intent targets an activity chosen by that
 * key. Both branches post to the same channel, creating it first on Android 8.0 and later, and
 * each message gets a notification ID taken from the current time.
 */
package veltavo.penyatu.app;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows every incoming push that has a notification payload as a high-priority notification. A
 * messagetype of "notifikasi" opens ChatAct, and any other value, or none, opens MainAct.
 */
public class LPAppFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Only delegates to the base class; no local state is cleared when the service reports dropped
     * messages.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Only messages with a notification payload are shown. A data-only message has no title
        // or body to show, so it is left alone.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        // Either value can be null when the push sets only one of them; it is passed to the
        // builder unchanged.
        String title = remoteMessage.getNotification().getTitle();
        String body = remoteMessage.getNotification().getBody();
        Map<String, String> data = remoteMessage.getData();
        // A message without this key in its data payload is treated as any other type.
        String messagetype = data.get("messagetype");

        if ("notifikasi".equals(messagetype)) {
            Intent intent = new Intent(this, ChatAct.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing ChatAct instead of stacking a new copy.
            // NEW_TASK lets the start happen from outside an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Both branches use request code 10, but their intents name different activities, so
            // they stay distinct PendingIntents; FLAG_UPDATE_CURRENT makes a repeat of the same
            // one replace its extras.
            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 10, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "LPKDPPublicServices")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_logo_berteman)
                    .setColor(Color.rgb(255, 0, 0))
                    ;
            // Together with high priority and the call category, this lets the system either
            // launch ChatAct directly or show a heads-up alert.
            builder.setFullScreenIntent(fullScreenPendingIntent, true);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Casting milliseconds to int keeps the low 32 bits, so the ID can be negative. It
            // changes every millisecond, so new pushes add notifications instead of replacing
            // earlier ones.
            int notificationId = (int) System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later the channel must exist before notify. Creating a
                // channel with an existing ID does not make a second one, so both branches share
                // its settings.
                NotificationChannel channel = new NotificationChannel("LPKDPPublicServices", "notifikasichatlayananinformasi", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            manager.notify(notificationId, builder.build());
        } else {
            // Every other messagetype, including a missing one, opens MainAct with the same flags,
            // request code and notification settings.
            Intent intent = new Intent(this, MainAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent fullScreenPendingIntent = PendingIntent.getActivity(this, 10, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "LPKDPPublicServices")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_CALL)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.ic_logo_berteman)
                    .setColor(Color.rgb(255, 0, 0))
                    ;
            builder.setFullScreenIntent(fullScreenPendingIntent, true);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            int notificationId = (int) System.currentTimeMillis();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Same channel ID as the chat branch, so both post to one channel.
                NotificationChannel channel = new NotificationChannel("LPKDPPublicServices",
                        "notifikasiberita", NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(channel);
            }
            manager.notify(notificationId, builder.build());
        }
    }
}
