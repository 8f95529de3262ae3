/*
 * Checks IntentExtraChecker's two static helpers under Robolectric: showNotification posts a
 * notification and hasLaunchExtra tells whether an intent carries a named extra.
 */
package evvonor.piereligio.bst;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentExtraCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void notificationUsesIdOneAndIsReplaced() {
        // Both calls post under id 1, so the second replaces the first and the manager holds one
        // notification with the second title as its ticker.
        IntentExtraChecker.showNotification(context, Service.class, Collections.emptyMap(), "First", "One");
        IntentExtraChecker.showNotification(context, Service.class, Collections.emptyMap(), "Second", "Two");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Second", notification.tickerText.toString());
        assertEquals("Two", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sound, vibration and lights are checked; the LED on-time is compared with the platform's
        // own default config value rather than a fixed number.
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), notification.sound);
        assertArrayEquals(new long[]{500, 500}, notification.vibrate);
        Resources system = Resources.getSystem();
        assertEquals(system.getInteger(system.getIdentifier("config_defaultNotificationLedOn", "integer", "android")),
                notification.ledOnMS);
        assertTrue((notification.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
    }

    @Test
    public void launchExtraNeedsContextServiceAndExtra() {
        Intent intent = new Intent().putExtra("BST", "value");
        // The same intent fails until the service is registered, then passes.
        assertFalse(IntentExtraChecker.hasLaunchExtra(context, intent, "BST", Service.class));

        shadowOf(context.getPackageManager()).addServiceIfNotPresent(new ComponentName(context, Service.class));
        assertTrue(IntentExtraChecker.hasLaunchExtra(context, intent, "BST", Service.class));
        assertFalse(IntentExtraChecker.hasLaunchExtra(context, new Intent(), "BST", Service.class));
        // A null context yields false rather than an exception.
        assertFalse(IntentExtraChecker.hasLaunchExtra(null, intent, "BST", Service.class));
    }
}
