/*
 * Calls FCMService.onMessageReceived directly with RemoteMessage objects built in the test and
 * reads the result from the shadow NotificationManager. A message without a notification payload
 * posts nothing. One with a title and body posts one notification on the default channel, and
 * sending its content intent starts SplashActivity with the launchedFromNotif flag set.
 */
package com.lorronia.screentime.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;


public class FCMServiceTest extends AppTest {

    /** Job 37: a push message with a notification payload is shown; its tap opens the app at the splash screen. */
    @Test
    public void pushMessageBecomesANotificationThatOpensTheApp() throws Exception {
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // The payload-less message goes first and the count is checked at once, so the later size
        // of 1 proves that only the second call posted.
        service.onMessageReceived(new RemoteMessage(null));
        assertEquals(0, shadowOf(notifications).size());
        service.onMessageReceived(new RemoteMessage(new RemoteMessage.Notification("New in 2.1", "Weekly report")));

        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("New in 2.1", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Weekly report", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("screen_time_default", shown.get(0).getChannelId());
        // Sending the PendingIntent records the started activity on the shadow application, which
        // is where the tap target is read back.
        shown.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("launchedFromNotif", false));
    }
}
