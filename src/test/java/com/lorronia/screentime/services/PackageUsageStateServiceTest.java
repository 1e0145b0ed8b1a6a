/*
 * Tests the foreground-tracking service by taking its pollTimer task and running polls by hand
 * after toFront puts an app in front. Sessions are read back through sessionsToday. Reminders and
 * limits come from the reminderTimer and limitTimer tasks that a poll schedules, which the test
 * also takes and runs by hand. Screen on and off broadcasts reach receivers that the service
 * registers. The @After step cancels the timers of whichever instance was last stored in service,
 * so each test must assign that field.
 */
package com.lorronia.screentime.services;

import static com.lorronia.screentime.services.JobFixtures.dueAt;
import static com.lorronia.screentime.services.JobFixtures.stopped;
import static com.lorronia.screentime.services.JobFixtures.takeTask;
import static com.lorronia.screentime.services.JobFixtures.toFront;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.activities.AppDetailActivity;
import com.lorronia.screentime.activities.SplashActivity;
import com.lorronia.screentime.application.BaseApplication;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

public class PackageUsageStateServiceTest extends AppTest {

    /**
     * rows.app registers these packages with their groups before the service starts.
     */
    private static final String MAIL = "com.example.mail";
    private static final String NEWS = "com.example.news";

    private PackageUsageStateService service;
    private UsageData rows;

    @Before
    public void rows() {
        rows = new UsageData(dao());
    }

    /** As HomeActivity, the watchdog and the screen receiver start it. */
    private PackageUsageStateService startService() {
        // Stored in the field so that the @After step finds this instance's timers.
        service = Robolectric.buildService(PackageUsageStateService.class).create().startCommand(0, 1).get();
        return service;
    }

    @After
    public void cancelTimers() throws Exception {
        JobFixtures.cancelTimers(service, "pollTimer", "limitTimer", "reminderTimer");
    }

    private List<ScreenTimeEntity> sessionsToday() {
        return dao().getPickupWeekData(DateUtils.getToday());
    }

    /** Job 29: each app in front becomes a session of its group, closed when another comes or the screen goes off. */
    @Test
    public void appsInFrontBecomeSessionsOfTheirGroups() throws Exception {
        int work = rows.group("Work");
        int news = rows.group("News");
        rows.app(MAIL, "Mail", work);
        rows.app(NEWS, "News", news);
        // takeTask has cancelled pollTimer, so only the explicit poll.run calls below poll.
        TimerTask poll = takeTask(startService(), "pollTimer");

        toFront(app, MAIL);
        poll.run();
        toFront(app, NEWS);
        // A second poll with NEWS still in front must not add a third session.
        poll.run();
        poll.run();
        // Delivered to the ScreenOnOffReceiver the service registered.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();

        List<ScreenTimeEntity> sessions = sessionsToday();
        assertEquals(2, sessions.size());
        assertEquals(MAIL, sessions.get(0).getPackageName());
        assertEquals(work, sessions.get(0).getCategoryId());
        assertEquals(NEWS, sessions.get(1).getPackageName());
        assertEquals(news, sessions.get(1).getCategoryId());
        // Each ends where the next begins, the last when the screen went off.
        assertTrue(sessions.get(0).getStartTime() <= sessions.get(0).getEndTime());
        assertTrue(sessions.get(0).getEndTime() <= sessions.get(1).getStartTime());
        assertTrue(sessions.get(1).getStartTime() <= sessions.get(1).getEndTime());
    }

    /** Job 30: a limited app with the option on is reminded at its limit less the reminder time; tap opens the app. */
    @Test
    public void reminderComesAtLimitLessReminderTime() throws Exception {
        pref().setValue("IS_SCREEN_TIME", true);
        // The last flag is the notification option; the test without reminders passes false there.
        rows.app(MAIL, "Mail", rows.group("Work"), true, true);
        TimerTask poll = takeTask(startService(), "pollTimer");
        // isActive is static, so every test that depends on it sets it. Here it is false and the
        // tap is expected to open SplashActivity; the next test sets it true and gets
        // AppDetailActivity.
        BaseApplication.isActive = false;

        long now = System.currentTimeMillis();
        toFront(app, MAIL);
        poll.run();
        TimerTask reminder = takeTask(service, "reminderTimer");
        // 30 − 5 = 25: the reminder comes 5 minutes before a 30-minute limit, which matches the
        // "Only 5 minutes left" text.
        assertEquals(TimeUnit.MINUTES.toMillis(25), dueAt(reminder) - now, 2000);
        reminder.run();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Only 5 minutes left in Mail", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        shown.get(0).contentIntent.send();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Time used earlier today brings the reminder forward; with the app in front its tap opens the app's detail.
     * Each of two reminders opens its own app, in either order.
     */
    @Test
    public void reminderCountsTodaysUseAndOpensDetailWhenAppIsInFront() throws Exception {
        pref().setValue("IS_SCREEN_TIME", true);
        int work = rows.group("Work");
        rows.app(MAIL, "Mail", work, true, true);
        rows.app(NEWS, "News", work, true, true);
        long now = System.currentTimeMillis();
        // 20 minutes were already used today, ending a minute ago.
        rows.session(MAIL, now - TimeUnit.MINUTES.toMillis(21), now - TimeUnit.MINUTES.toMillis(1));
        TimerTask poll = takeTask(startService(), "pollTimer");
        BaseApplication.isActive = true;

        toFront(app, MAIL);
        poll.run();
        TimerTask mailReminder = takeTask(service, "reminderTimer");
        // 30 − 5 − 20 = 5 minutes until the reminder.
        assertEquals(TimeUnit.MINUTES.toMillis(5), dueAt(mailReminder) - now, 2000);
        toFront(app, NEWS);
        poll.run();
        poll.run();
        // takeTask cancelled the earlier reminderTimer, so this task exists only if the poll for
        // NEWS scheduled on a new timer.
        TimerTask newsReminder = takeTask(service, "reminderTimer");
        mailReminder.run();
        // The notification's id is the time in seconds; two reminders in one second would share it.
        Thread.sleep(1000);
        newsReminder.run();

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(2, shown.size());
        // Tapped in reverse of the shade's order: a shared tap intent would open the first app or nothing.
        for (int i = 1; i >= 0; i--) {
            String text = shown.get(i).extras.getString(Notification.EXTRA_TEXT);
            shown.get(i).contentIntent.send();
            Intent tap = shadowOf(app).getNextStartedActivity();
            assertEquals(AppDetailActivity.class.getName(), tap.getComponent().getClassName());
            // The app is identified by the end of the reminder text, so the check holds in
            // whichever order the shade lists the two.
            assertEquals(text.endsWith("Mail") ? MAIL : NEWS, tap.getStringExtra("packageName"));
        }
    }

    /** Without the notification option the reminder comes due silently. */
    @Test
    public void noReminderWithoutTheNotificationOption() throws Exception {
        pref().setValue("IS_SCREEN_TIME", true);
        rows.app(MAIL, "Mail", rows.group("Work"), true, false);
        TimerTask poll = takeTask(startService(), "pollTimer");

        toFront(app, MAIL);
        poll.run();
        // The reminder is still scheduled and runs; only the notification is missing.
        takeTask(service, "reminderTimer").run();

        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    /** A second start keeps one set of receivers: a screen-on is logged once, and after destroy none is logged. */
    @Test
    public void secondStartKeepsOneSetOfReceivers() {
        ServiceController<PackageUsageStateService> controller = Robolectric.buildService(PackageUsageStateService.class)
                .create().startCommand(0, 1).startCommand(0, 2);
        service = controller.get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals(1, dao().getScreenWeekMonthData(DateUtils.getToday()).size());

        controller.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        // The count is still one after destroy, so the receiver no longer logs anything.
        assertEquals(1, dao().getScreenWeekMonthData(DateUtils.getToday()).size());
    }

    /** A destroyed service leaves no timer: no more polls, no lock screen or reminder later. */
    @Test
    public void destroyStopsPollLimitAndReminderTimers() throws Exception {
        pref().setValue("IS_SCREEN_TIME", true);
        rows.app(MAIL, "Mail", rows.group("Work"), true, true);
        ServiceController<PackageUsageStateService> polling = Robolectric.buildService(PackageUsageStateService.class).create().startCommand(0, 1);
        service = polling.get();
        polling.destroy();
        // Destroying right after start leaves pollTimer null or cancelled.
        assertTrue(stopped(service, "pollTimer"));

        ServiceController<PackageUsageStateService> limiting = Robolectric.buildService(PackageUsageStateService.class).create().startCommand(0, 1);
        service = limiting.get();
        toFront(app, MAIL);
        takeTask(service, "pollTimer").run();
        // A poll with the limited app in front leaves both timers live until destroy.
        assertFalse(stopped(service, "limitTimer"));
        assertFalse(stopped(service, "reminderTimer"));
        limiting.destroy();
        assertTrue(stopped(service, "limitTimer"));
        assertTrue(stopped(service, "reminderTimer"));
    }

    /** An untracked app in front (this app, the launcher) closes the open session; coming back opens a new one. */
    @Test
    public void untrackedAppInFrontClosesTheSession() throws Exception {
        rows.app(MAIL, "Mail", rows.group("Work"));
        TimerTask poll = takeTask(startService(), "pollTimer");

        toFront(app, MAIL);
        poll.run();
        // This app's own package in front closes MAIL's session.
        toFront(app, app.getPackageName());
        poll.run();
        poll.run();
        assertEquals(1, sessionsToday().size());
        // A nonzero end time marks the session as closed.
        assertTrue(sessionsToday().get(0).getEndTime() > 0);

        toFront(app, MAIL);
        poll.run();
        List<ScreenTimeEntity> sessions = sessionsToday();
        assertEquals(2, sessions.size());
        assertEquals(MAIL, sessions.get(1).getPackageName());
        // An end time of 0 marks the new session as still open.
        assertEquals(0, sessions.get(1).getEndTime());
        assertTrue(sessions.get(1).getStartTime() >= sessions.get(0).getEndTime());
    }
}
