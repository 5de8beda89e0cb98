/*
 * Builds the notification from the intent's title and message extras on the "enhance.local"
 * channel, using the app's icon. A tap opens the app's launch activity when it has one. Because
 * the fixed id is 1, each new notification replaces the one shown before.
 */
package co.dorlerio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Shows the local notification that Enhance.enableLocalNotification set, when its alarm goes off. */
public class LocalNotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_MESSAGE = "message";
    private static final String CHANNEL_ID = "enhance.local";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists with this id has no effect on it, so calling this
        // on every alarm is fine.
        notificationManager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, "Reminders", NotificationManager.IMPORTANCE_DEFAULT));
        Notification.Builder builder = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                .setContentText(intent.getStringExtra(EXTRA_MESSAGE))
                .setAutoCancel(true);
        // Null when the package has no launcher activity; in that case the notification gets no
        // tap action.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(1, builder.build());
    }
}
