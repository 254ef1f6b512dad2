/*
 * Runs as a started service that returns START_STICKY and cannot be bound, and holds a helper that
 * posts one high-importance notification with a sound taken from this package's raw resources.
 * createNotification wraps the given intent so that a tap on the notification opens it. On Android
 * 8 and later it first registers the channel that the notification is posted to.
 */
package com.ralretec.RealKittLight;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class NotifyService extends Service {
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    public NotifyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it can only be used through start calls.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void createNotification(String aMessage, String body, Intent intent1){
        // Fixed id 0 means each call replaces the previous notification rather than adding another
        // one.
        final int NOTIFY_ID = 0; // ID of notification
        String id = NOTIFICATION_CHANNEL_ID; // default_channel_id
        String title = "NOTIFICATION_CHANNEL_NAME";
        PendingIntent pendingIntent;
        NotificationCompat.Builder builder;
        NotificationManager notificationManager;

        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single PendingIntent and swaps in the
        // extras of the newest intent1.
        pendingIntent = PendingIntent.getActivity(NotifyService.this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        builder = new NotificationCompat.Builder(this);

        builder.setSmallIcon(R.drawable.kitt_icn_light);

        // Sound taken from a raw resource of this package
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify);

        builder.setContentTitle(aMessage) // required
                .setContentText(body) // required
                .setAutoCancel(false)
                .setSound(uri)
                .setContentIntent(pendingIntent);


// Create Notification Manager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

// If Android Version is Oreo or higher, create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Create Channel
            NotificationChannel notificationChannel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_HIGH);

            // Set Light
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);

            // Set Vibration
            notificationChannel.enableVibration(true);
            // Alternating wait and vibrate times in milliseconds: a 100 ms wait, then 200 ms of
            // vibration, then a 300 ms wait, and so on.
            long[] vibratePattern = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            // Once a channel with this id exists, later calls to createNotificationChannel cannot
            // change its sound, lights or vibration.
            notificationChannel.setVibrationPattern(vibratePattern);
            // From Android 8 on, the channel's sound is the one that plays
            notificationChannel.setSound(uri, Notification.AUDIO_ATTRIBUTES_DEFAULT);

            // Set Channel ID
            builder.setChannelId(id);

            // Create
            notificationManager.createNotificationChannel(notificationChannel);

        }

// Create Notification
        Notification mNotification = builder.build();

// Show Notification
        notificationManager.notify(NOTIFY_ID, mNotification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {

        new Thread(new Runnable() {
            public void run() {
            }
        }).start();

        // START_STICKY asks the system to recreate the service after killing it, and
        // onStartCommand is then called again with a null intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
    }


}
