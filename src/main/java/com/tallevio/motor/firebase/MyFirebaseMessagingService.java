/*
 * Turns Firebase push messages into system notifications that open MainNavActivity, and stores
 * each new push token in UserAuth. onMessageReceived reads the title and message from the data
 * payload and falls back to the app name when the payload is empty. sendNotification creates the
 * channel on Oreo and later, then posts the notification. The current time in seconds serves as
 * the notification id, the PendingIntent request code and the group key. Any exception while
 * handling a message is printed and the message is dropped.
 */
package com.tallevio.motor.firebase;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallevio.motor.R;
import com.tallevio.motor.activity.MainNavActivity;
import com.tallevio.motor.classes.AppMain;
import com.tallevio.motor.classes.UserAuth;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "StartingAndroid";
    String description = "my_package_first_channel";

    private static final String NOTIFICATION_CHANNEL_ID = "moto_notification_channel";
    private static final String NOTIFICATION_CHANNEL_NAME = "Moto notifications";
    private static final String NOTIFICATION_CHANNEL_DESC = "Moto Channel for notifications";
    private static final int NOTIFICATION_ID = 1;

    public MyFirebaseMessagingService() {
    }

    /** Keeps the token that Firebase gives; ApiClient sends it with every request. */
    @Override
    public void onNewToken(String token) {
        UserAuth.getInstance().setPnsToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> params = remoteMessage.getData();

            String message = "";
            String title = "";
            // Logs the whole data map, at the highest log level, on every message.
            Log.wtf("str", params.toString());
            // An empty data map gives a notification whose title and text are both the app name.
            if (params.size() == 0) {
                message = getString(R.string.app_name);
                title = getString(R.string.app_name);
            } else {
                // A missing key gives null for that field.
                message = params.get("message");
                title = params.get("title");
                String type = params.get("type");
                if (type != null) {
                    // The parsed value is discarded. A non-numeric type throws, and the catch
                    // below then skips the notification.
                    Integer.parseInt(type);
                }
            }

            sendNotification(title, message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void sendNotification(String title, String message) {
        // Seconds since the epoch. For example, 1234567890123 ms gives "1234567890", which becomes
        // id 1234567890. Two messages within the same second share an id, so the second one
        // replaces the first.
        String group_key_id = String.valueOf(System.currentTimeMillis() / 1000);
        int notificationId = Integer.parseInt(group_key_id);
        Intent intent = new Intent(this, MainNavActivity.class);

        // Together these flags start MainNavActivity in a new task and clear whatever that task
        // held, instead of stacking on the existing back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once; the notification id as request code
        // gives each notification its own.
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Bitmap largeIcon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_launcher);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Channels are required from Oreo on. Creating a channel that already exists does not
        // reset the settings the user has changed for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // ANDROID OREO
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESC);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            // Vibrates at once for 1000 ms, pauses 500 ms, then vibrates another 1000 ms.
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            // When setLights is called twice, the second call wins, so the light is blue and not
            // the accent color. Each notification is a group summary in its own group, keyed by
            // its seconds value.
            builder.setContentTitle(title)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setLights(AppMain.getContext().getResources().getColor(R.color.colorAccent), 1, 1)
                    .setContentText(Html.fromHtml(message))
                    .setTicker(Html.fromHtml(message))
                    .setAutoCancel(true)
                    .setLights(Color.BLUE, 1, 1)
                    .setSound(defaultSound)
                    .setGroupSummary(true)
                    .setGroup(group_key_id)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title))
                    .setContentIntent(pendingIntent);
            mNotificationManager.notify(notificationId, builder.build());

        } else {
            // Same content as the Oreo branch. On older versions the compat builder ignores the
            // channel id.
            notificationManager.notify(notificationId, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_stat_name)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(title)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setLights(AppMain.getContext().getResources().getColor(R.color.colorAccent), 1, 1)
                    .setContentText(Html.fromHtml(message))
                    .setTicker(Html.fromHtml(message))
                    .setAutoCancel(true)
                    .setGroupSummary(true)
                    .setLights(Color.BLUE, 1, 1)
                    .setSound(defaultSound)
                    .setGroup(group_key_id)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message)
                            .setBigContentTitle(title))
                    .setContentIntent(pendingIntent).build());
        }
    }


    //Checks if an activity is on foreground.
    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Returns true if the top activity of any returned task has a class name that matches
        // activityClass, ignoring case. On recent Android versions getRunningTasks only lists the
        // caller's own tasks.
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(Integer.MAX_VALUE)) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.topActivity.getClassName()))
                return true;
        }

        return false;
    }
}
