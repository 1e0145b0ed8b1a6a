/*
 * Checks that DateUtils' week and month boundaries are local midnights that enclose today. It also
 * checks that ScreenTimeUtils' chart day lists line up with those boundaries, one day per entry.
 * Expected values are built here with Calendar in the same default time zone. The locale test
 * swaps the default locale and restores it in finally, so later tests are unaffected.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorronia.screentime.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** The periods the Week and Month tabs query, and the days their charts draw (app locale en-US). */
public class DateUtilsTest extends AppTest {

    /**
     * Calendar.add moves by calendar days, so across a daylight-saving change the result stays at
     * midnight where adding 86,400,000 ms would not.
     */
    private static Date plusDays(Date day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /** The chart's days, each taken at midnight, must be the query's range day by day. */
    private static void assertDaysRun(ArrayList<Long> chartDays, Date first) {
        // Example: with first at Sunday 00:00, entry 2 may be any time on Tuesday but must
        // truncate to first plus two days.
        for (int i = 0; i < chartDays.size(); i++) {
            assertEquals(plusDays(first, i), DateUtils.truncateToDay(chartDays.get(i)));
        }
    }

    @Test
    public void weekRunsFromSundayToSaturdayAroundToday() {
        Date today = DateUtils.getToday(), first = DateUtils.getFirstDayOfWeek();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(first);
        assertEquals(Calendar.SUNDAY, calendar.get(Calendar.DAY_OF_WEEK));
        // The sum is 0 only when hour, minute and second are all 0, since none of them is
        // negative.
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND));
        assertEquals(plusDays(first, 6), DateUtils.getSaturday());
        // Today may be any day of the week, including that Sunday or the Saturday itself.
        assertTrue(!today.before(first) && !today.after(DateUtils.getSaturday()));
        assertEquals(7, ScreenTimeUtils.getWeekDayMillis().size());
        assertDaysRun(ScreenTimeUtils.getWeekDayMillis(), first);
    }

    /** The same week where weeks start on Monday. */
    @Test
    public void weekRunsFromSundayInMondayFirstLocales() {
        Locale locale = Locale.getDefault();
        try {
            // Locale.UK starts weeks on Monday, so a first day taken from the locale would fail
            // the Sunday check.
            Locale.setDefault(Locale.UK);
            weekRunsFromSundayToSaturdayAroundToday();
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void monthRunsFromTheFirstToTheLastDay() {
        Date today = DateUtils.getToday(), first = DateUtils.getFirstDayOfMonth(), last = DateUtils.getLastDayOfMonth();
        Calendar calendar = Calendar.getInstance();
        // Read from a Calendar set to now, so it is the current month's length, for example 30 or
        // 29.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.setTime(today);
        // Example: if today is the 17th, this expects plusDays(today, -16), which is the 1st.
        assertEquals(plusDays(today, 1 - calendar.get(Calendar.DAY_OF_MONTH)), first);
        assertEquals(plusDays(first, days - 1), last);
        assertTrue(!today.before(first) && !today.after(last));
        assertEquals(days, ScreenTimeUtils.getMonthDayMillis().size());
        assertEquals(days, ScreenTimeUtils.getMonthDayLabels().size());
        assertDaysRun(ScreenTimeUtils.getMonthDayMillis(), first);
    }

    @Test
    public void formatsADateGivenAsMillisecondText() {
        Calendar day = Calendar.getInstance();
        // set leaves seconds and milliseconds at their current values, which does not matter
        // because only the date is asserted.
        day.set(2026, Calendar.MARCH, 5, 14, 30);

        // The input is the decimal millisecond count as text. The output has a two-digit day, a
        // short month and the year.
        assertEquals("05 Mar 2026", DateUtils.formatDateString(String.valueOf(day.getTimeInMillis())));
    }
}
