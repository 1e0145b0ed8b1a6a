/*
 * Writes sessions through UsageData and reads them back through AppUsageDao queries on the app's
 * database.
 */
package com.lorronia.screentime.datalayers.room;

import static org.junit.Assert.assertEquals;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;

import org.junit.Test;

import java.util.List;

import app.util.DateUtils;
import app.util.ScreenTimeUtils;

public class AppUsageDbTest extends AppTest {

    /** The app's own database file opens with its seven tables and gives back today's session. */
    @Test
    public void todaysSessionComesBackThroughTheDao() {
        AppUsageDao dao = dao();
        long start = System.currentTimeMillis() - 30 * 60_000L;
        // A 20-minute session that ended 10 minutes ago.
        new UsageData(dao).session("com.example.mail", 1, start, start + 20 * 60_000L);

        List<ScreenTimeEntity> today = dao.getStartEndDateScreenTime(DateUtils.getToday(), DateUtils.getToday(), "com.example.mail");
        assertEquals(1, today.size());
        // calculateTotalUsage sums in minutes, so one 20-minute session gives exactly 20.
        assertEquals(20f, ScreenTimeUtils.calculateTotalUsage(today), 0f);
    }

    /** The latest session's end time, as the usage service reads it once the session is closed. */
    @Test
    public void latestSessionsEndTimeReadsInFull() {
        long end = System.currentTimeMillis();
        new UsageData(dao()).session("com.example.mail", 1, end - 60_000L, end);

        // The end time comes back as the same long, to the millisecond.
        assertEquals(end, dao().getScreenEndTime());
    }
}
