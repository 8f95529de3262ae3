/*
 * Static helpers. One posts a notification with the default sound, a vibration pattern and the
 * framework's default LED timing. The other tests that an intent carries a given string extra and
 * that a service class resolves through the package manager.
 */
package evvonor.piereligio.bst;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.util.Map;

public class IntentExtraChecker {

    /**
     * Posts with id 1, so each call replaces the previous notification from this method. The
     * content intent is an empty Intent.
     */
    public static void showNotification(Context context, Class<?> launcherService,
                                        Map<String, String> parameters, String notificationTitle, String notificationDescription) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notificationTitle)
                .setTicker(notificationTitle)
                .setContentText(notificationDescription)
                .setAutoCancel(true)
                .setOngoing(false);

        Intent resultIntent = new Intent();
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Resources mResources = context.getResources();
        Resources systemResources = Resources.getSystem();

        mBuilder.setSound(alarmSound);

        // Set vibration
        long[] vibrate = new long[]{ 500, 500 };
        mBuilder.setVibrate(vibrate);

        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // The LED on and off times are the framework's own integer resources. Each is found by
        // name in the system Resources and read through the app's Resources.
        notification.ledOnMS = mResources.getInteger(systemResources.getIdentifier(
                "config_defaultNotificationLedOn", "integer", "android"));
        notification.ledOffMS = mResources.getInteger(systemResources.getIdentifier(
                "config_defaultNotificationLedOff", "integer", "android"));

        mNotifyMgr.notify(1, notification);
    }

    /**
     * True only when all four conditions hold. They are checked left to right, so a null context
     * or intent short-circuits. The extra is looked up under the key themeName.
     */
    public static boolean hasLaunchExtra(Context context, Intent intent,
                                             String themeName, Class<?> service) {
        return context != null && isServiceAvailable(context, service) &&
                intent != null && intent.getStringExtra(themeName) != null;
    }

    /**
     * True when at least one service matches an explicit intent for cls. Any exception from the
     * query gives false.
     */
    private static boolean isServiceAvailable(Context context, Class<?> cls) {
        boolean available = false;
        try {
            available = context != null &&
                    context.getPackageManager().queryIntentServices(new Intent(context, cls),
                            PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        } catch (Exception e) { /* Ignore */ }
        return available;
    }

}
