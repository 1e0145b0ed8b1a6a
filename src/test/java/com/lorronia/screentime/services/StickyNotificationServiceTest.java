/*
 * Tests the sticky usage notification service under Robolectric. Each test records usage sessions
 * through UsageData, starts the service, and reads back the last foreground notification that
 * Robolectric's shadow kept. shown() flattens the inflated big view into one string, with the
 * total first and each row after a " | ", so a whole layout can be compared in one assert. The
 * hourly refresh is driven by taking the scheduled TimerTask out of the service's "timer" and
 * running it by hand. The @After hook then cancels that timer.
 */
package com.lorronia.screentime.services;

import static com.lorronia.screentime.services.JobFixtures.takeTask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.R;
import com.lorronia.screentime.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.TimerTask;

import app.util.AppConstants;


public class StickyNotificationServiceTest extends AppTest {

    private static final long MIN = UsageData.MIN;

    private StickyNotificationService service;

    /** As SettingsActivity and the watchdog start it while the sticky notification is on. */
    private void start() {
        // Set before the service is built, so the very first start command already runs with the
        // notification switched on.
        pref().setValue("IS_FOREGROUND_NOTIFICATION", true);
        service = Robolectric.buildService(StickyNotificationService.class).create().startCommand(0, 1).get();
    }

    @After
    public void cancelTimer() throws Exception {
        // Every test calls start(), so service is set here. Cancelling keeps the scheduled refresh
        // from firing after the test has ended.
        JobFixtures.cancelTimers(service, "timer");
    }

    /** The texts of the notification's big view, as the shade shows them. */
    private String shown() {
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // apply inflates the RemoteViews into real views; the FrameLayout only serves as the
        // parent for that inflation.
        View view = notification.bigContentView.apply(app, new FrameLayout(app));
        StringBuilder texts = new StringBuilder(((TextView) view.findViewById(R.id.totalSpendTime)).getText());
        ViewGroup rows = view.findViewById(R.id.llCustomView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A row that is itself a TextView is the placeholder line; any other row is a group
            // row with a name and a time. With no usage the total text is empty, which gives " |
            // No usage yet today".
            texts.append(" | ").append(row instanceof TextView ? ((TextView) row).getText()
                    : ((TextView) row.findViewById(R.id.tvCategoryName)).getText() + " " + ((TextView) row.findViewById(R.id.tvTime)).getText());
        }
        return texts.toString();
    }

    /** Job 34: an ongoing notification with today's time per group and the total; tap opens the app. */
    @Test
    public void showsTodaysTimePerGroup() throws Exception {
        UsageData d = new UsageData(dao());
        int social = d.group("Social");
        int games = d.group("Game");
        d.group("News");
        long now = System.currentTimeMillis();
        // Social gets 40 + 20 = 60 minutes and Game 10, so the total is 70 minutes, expected as
        // "01 hour 10 minutes". News has no time and so gets no row.
        d.session("com.example.chat", social, now - 90 * MIN, now - 50 * MIN);
        d.session("com.example.photos", social, now - 50 * MIN, now - 30 * MIN);
        d.session("com.example.chess", games, now - 120 * MIN, now - 110 * MIN);
        // Yesterday's time does not count.
        d.day = new Date(d.day.getTime() - 1);
        // With the day moved back by one millisecond, this 100-minute session is booked to the
        // previous day and must not add to Game's 10 minutes.
        d.session("com.example.chess", games, now - 300 * MIN, now - 200 * MIN);

        start();

        assertEquals("01 hour 10 minutes | Social 01 hour 00 minute | Game 10 minutes", shown());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // Sending the tap intent must open the splash screen, which Robolectric records as the
        // next started activity.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Before any use today a placeholder shows; the hourly refresh replaces it with the groups, each once. */
    @Test
    public void hourlyRefreshReplacesThePlaceholder() throws Exception {
        UsageData d = new UsageData(dao());
        int social = d.group("Social");
        start();
        assertEquals(" | No usage yet today", shown());

        long now = System.currentTimeMillis();
        // End 0 leaves the session open; it is expected at 5 minutes, the time from its start
        // until now.
        d.session("com.example.chat", social, now - 5 * MIN, 0);
        // Running the timer's task by hand stands in for an hour passing. Running it twice checks
        // that the Social row is added only once.
        TimerTask refresh = takeTask(service, "timer");
        refresh.run();
        refresh.run();

        assertEquals("05 minutes | Social 05 minutes", shown());
    }

    /** Refreshes with the same use send a notification of the same size each hour. */
    @Test
    public void hourlyRefreshKeepsTheNotificationsSize() throws Exception {
        UsageData d = new UsageData(dao());
        long now = System.currentTimeMillis();
        d.session("com.example.chat", d.group("Social"), now - 5 * MIN, now - MIN);
        start();
        TimerTask refresh = takeTask(service, "timer");
        refresh.run();
        // Measured after a first refresh, then compared after two more refreshes with no new use.
        int size = bigViewSize();
        refresh.run();
        refresh.run();

        assertEquals(size, bigViewSize());
    }

    private int bigViewSize() {
        // A RemoteViews parcel carries its recorded actions, so a steady size means refreshes
        // don't keep adding actions to the same view. The parcel is recycled once it is measured.
        Parcel parcel = Parcel.obtain();
        shadowOf(service).getLastForegroundNotification().bigContentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /** Turned off by a start request, the notification goes and no hourly refresh is left to bring it back. */
    @Test
    public void disableRequestStopsTheHourlyRefresh() throws Exception {
        start();
        // A second start command, id 2, carrying the disable extra. The timer from the first start
        // must end along with the foreground state.
        service.onStartCommand(new Intent(app, StickyNotificationService.class).putExtra(AppConstants.isForDisableKey, true), 0, 2);

        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(JobFixtures.stopped(service, "timer"));
    }
}
