/*
 * Seeds GAME as a tracked app with screen time on and records earlier use as a session. It then
 * puts GAME in front and runs one poll. The limit task is due at the limit plus today's extensions
 * minus the time used. When it runs it opens LockScreenActivity with the password on and
 * ExtendedTimeActivity otherwise. An extension of 1, or today's day flag off, leaves limitTimer
 * null, and only the sessions are recorded.
 */
package com.lorronia.screentime.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.activities.ExtendedTimeActivity;
import com.lorronia.screentime.activities.LockScreenActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

/**
 * Job 12: PackageUsageStateService's limit timer. The service polls the app in front on a
 * java.util.Timer; the test takes the task from that timer and runs it as the timer would, then
 * does the same with the limit task the poll schedules, so no real time passes.
 */
public class LimitTimerTest extends AppTest {

    private static final String GAME = "com.example.game";
    /**
     * One minute in milliseconds, 60_000.
     */
    private static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    private PackageUsageStateService service;
    private UsageData rows;

    @Before
    public void seed() {
        UsageData.seedApps(GAME);
        dao().updateIsScreenTimeEnableByPackageName(1, GAME);
        rows = new UsageData(dao());
    }

    @After
    public void stopTimers() throws Exception {
        // service is still null when a test fails before it polls.
        if (service != null) JobFixtures.cancelTimers(service, "pollTimer", "limitTimer", "reminderTimer");
    }

    /** GAME was used for some minutes today (limit 30) and is in front now; the service polls once. */
    private void pollWithGameInFront(long usedMinutes) throws Exception {
        long now = System.currentTimeMillis();
        // The session runs from usedMinutes + 1 minutes ago to 1 minute ago, so it lasts exactly
        // usedMinutes. For 27, it runs from 28 to 1 minutes ago.
        rows.session(GAME, now - (usedMinutes + 1) * MINUTE, now - MINUTE);
        JobFixtures.toFront(app, GAME);
        service = Robolectric.buildService(PackageUsageStateService.class).create().startCommand(0, 1).get();
        // This is the only poll: takeTask has cancelled pollTimer, so no further polls happen.
        JobFixtures.takeTask(service, "pollTimer").run();
    }

    /** Takes the limit task, checks when it falls due, runs it then and returns the screen it opens. */
    private Intent limitTaskDueIn(long millis) throws Exception {
        TimerTask limitTask = JobFixtures.takeTask(service, "limitTimer");
        // The due time may be up to two seconds off now plus millis, to allow for the time spent
        // since the poll.
        assertEquals(System.currentTimeMillis() + millis, JobFixtures.dueAt(limitTask), 2000);
        limitTask.run();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void appReachingItsLimitIsLockedWhileThePasswordIsOn() throws Exception {
        pref().setValue("IS_PASSWORD_ENABLE", true);
        // With 27 of 30 minutes used, 30 − 27 = 3 minutes are left.
        pollWithGameInFront(27);
        Intent lock = limitTaskDueIn(3 * MINUTE);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(GAME, lock.getStringExtra("packageName"));
    }

    /** Today's extensions (not yesterday's) add to the limit; with the password off the extend page opens. */
    @Test
    public void limitPlusTodaysExtensionsSetsWhenTheExtendPageOpens() throws Exception {
        rows.extension(GAME, 15 * MINUTE);
        // Moving rows.day back one day dates the 60-minute extension yesterday. It is reset to
        // today afterwards so that the session counts as today's.
        rows.day = new Date(rows.day.getTime() - TimeUnit.DAYS.toMillis(1));
        rows.extension(GAME, 60 * MINUTE);
        rows.day = DateUtils.getToday();
        // 30 + 15 − 42 = 3 minutes. Counting yesterday's 60 minutes as well would push the limit
        // task to 63 minutes out.
        pollWithGameInFront(42);
        assertEquals(ExtendedTimeActivity.class.getName(), limitTaskDueIn(3 * MINUTE).getComponent().getClassName());
    }

    /** "Ignore for today" (an extension of 1) means no limit today: the session is only recorded. */
    @Test
    public void ignoredForTodayMeansNoLimitTimer() throws Exception {
        rows.extension(GAME, 1);
        pollWithGameInFront(42);
        assertNull(limitTimer());
        // Two rows: the seeded session and the one the poll opened for GAME in front.
        assertEquals(2, dao().getTodayScreenTime(DateUtils.getToday(), GAME).size());
    }

    /** A limit applies only on the week days whose flag is on. */
    @Test
    public void todaysDayFlagOffMeansNoLimitTimer() throws Exception {
        // Turns off only today's flag, whatever weekday the test runs on; Saturday falls to the
        // default branch.
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY: dao().updateSunByPackageName(0, GAME); break;
            case Calendar.MONDAY: dao().updateMonByPackageName(0, GAME); break;
            case Calendar.TUESDAY: dao().updateTuesByPackageName(0, GAME); break;
            case Calendar.WEDNESDAY: dao().updateWedByPackageName(0, GAME); break;
            case Calendar.THURSDAY: dao().updateThursByPackageName(0, GAME); break;
            case Calendar.FRIDAY: dao().updateFriByPackageName(0, GAME); break;
            default: dao().updateSatByPackageName(0, GAME); break;
        }
        pollWithGameInFront(42);
        assertNull(limitTimer());
        assertEquals(2, dao().getTodayScreenTime(DateUtils.getToday(), GAME).size());
    }

    private Object limitTimer() throws Exception {
        // Read by reflection because the field stays null when the poll finds that no limit
        // applies.
        Field field = PackageUsageStateService.class.getDeclaredField("limitTimer");
        field.setAccessible(true);
        return field.get(service);
    }
}
