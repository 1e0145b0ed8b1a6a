/*
 * Tests ScreenTimeUtils against sessions stored through UsageData. It covers hourly bar minutes,
 * daily totals, duration text, and the per-day limit flag under a German default locale. Each test
 * builds its own data on AppTest's dao(), and the locale test restores the default in finally.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ScreenTimeUtilsTest extends AppTest {

    /**
     * A minute in milliseconds, matching the "30 minutes" that 30 * MIN formats to.
     */
    private static final long MIN = UsageData.MIN;

    /** The hour's bar as the Today chart computes it, from the sessions starting and ending in it. */
    private static float hour(UsageData d, int group, int hour) {
        // Hour 9 spans d.at(9, 0, 0) to d.at(10, 0, 0) of d.day.
        long start = d.at(hour, 0, 0), end = d.at(hour + 1, 0, 0);
        // calculateUsageMinutes gets the sessions starting in the hour, those ending in it, and
        // the hour's end.
        return ScreenTimeUtils.calculateUsageMinutes(d.dao.getStartTimeTodayData(d.day, start, end, group),
                d.dao.getEndTimeTodayData(d.day, start, end, group), end);
    }

    /** Today's day flag of a limited app is read whatever the device's language. */
    @Test
    public void todaysDayFlagIsReadInAnyLocale() {
        UsageData d = new UsageData(dao());
        // Added with limits set, so today's day flag is expected to read 1.
        d.app("com.example.mail", "Mail", d.group("Others"), true, false);
        Locale locale = Locale.getDefault();
        try {
            // German day names differ from English ones, so a lookup keyed on localized day names
            // would miss.
            Locale.setDefault(Locale.GERMANY);
            assertEquals(1, ScreenTimeUtils.getTodayLimitFlag(dao(), "com.example.mail"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void hourlyBarsSplitSessionsAtTheHour() {
        UsageData d = new UsageData(dao());
        int group = d.group("Others");
        d.app("com.example.mail", "Mail", group);
        d.session("com.example.mail", d.at(9, 10, 0), d.at(9, 20, 0));
        d.session("com.example.mail", d.at(9, 50, 0), d.at(10, 20, 0));
        d.session("com.example.mail", d.at(10, 30, 0), d.at(10, 40, 0));
        d.session("com.example.mail", d.at(11, 55, 0), d.at(12, 5, 0));
        d.session("com.example.mail", d.at(13, 0, 10), d.at(13, 0, 55));
        d.session("com.example.mail", d.at(14, 30, 0), d.at(15, 0, 0));

        // Trace: 9:10–9:20 gives 10 and the first 10 of 9:50–10:20, for 20. Hour 10 gets the other
        // 20 plus 10:30–10:40, for 30.
        assertEquals(20f, hour(d, group, 9), 0f);
        assertEquals(30f, hour(d, group, 10), 0f);
        // 11:55–12:05 is split into 5 and 5 between hours 11 and 12.
        assertEquals(5f, hour(d, group, 11), 0f);
        assertEquals(5f, hour(d, group, 12), 0f);
        // Under a minute the bar shows the fraction: 45 s.
        assertEquals(0.75f, hour(d, group, 13), 0f);
        // A session ending on the hour adds nothing to the next one.
        assertEquals(30f, hour(d, group, 14), 0f);
        // 14:30–15:00 ended on the hour, so hour 15 stays empty.
        assertEquals(0f, hour(d, group, 15), 0f);
    }

    private static ScreenTimeEntity session(long start, long end) {
        ScreenTimeEntity session = new ScreenTimeEntity();
        session.setStartTime(start);
        session.setEndTime(end);
        return session;
    }

    /** A day's bar in the week and month charts: whole minutes, a session still open counted to now. */
    @Test
    public void dailyBarsSumWholeMinutes() {
        // An hour back, so even the session ending 20 minutes after t lies 40 minutes in the past.
        long t = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(1);
        // 10 plus 20 minutes.
        assertEquals(30f, ScreenTimeUtils.calculateTotalUsage(Arrays.asList(session(t, t + 10 * MIN), session(t, t + 20 * MIN))), 0f);
        // 150,000 ms is 2.5 minutes, and only whole minutes count above one minute.
        assertEquals(2f, ScreenTimeUtils.calculateTotalUsage(Arrays.asList(session(t, t + 150_000))), 0f);
        // Under one minute the fraction is kept: 45,000 / 60,000 = 0.75.
        assertEquals(0.75f, ScreenTimeUtils.calculateTotalUsage(Arrays.asList(session(t, t + 45_000))), 0f);
        // Open session with end 0, counted up to now: 5 minutes 1 second ago reads as 5.
        long opened = System.currentTimeMillis() - 5 * MIN - 1000;
        assertEquals(5f, ScreenTimeUtils.calculateTotalUsage(Arrays.asList(session(opened, 0))), 0f);
    }

    /** The totals over the charts and in the lists. */
    @Test
    public void durationsReadInHoursMinutesOrSeconds() {
        assertEquals("30 minutes", ScreenTimeUtils.formatDuration(30 * MIN));
        // 119,000 ms is 1 minute 59 seconds, shown as "01 minute" in the singular with the seconds
        // dropped.
        assertEquals("01 minute", ScreenTimeUtils.formatDuration(MIN + 59_000));
        // 65 minutes is 1 hour 5 minutes, each field padded to two digits.
        assertEquals("01 hour 05 minutes", ScreenTimeUtils.formatDuration(65 * MIN));
        assertEquals("03 hours 01 minute", ScreenTimeUtils.formatDuration(181 * MIN));
        // Seconds appear only when the duration is under a minute.
        assertEquals("45 seconds", ScreenTimeUtils.formatDuration(45_000));
    }
}
