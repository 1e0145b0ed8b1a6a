/*
 * Static date helpers that build Date values for today, month bounds, the Sunday-to-Saturday week
 * and a point before now, and that format or parse dates as text in the default locale. Every
 * Date-returning helper clears the time of day by formatting millis as day-month-year text and
 * parsing it back, through truncateToDay or the same steps in getToday, so results fall at local
 * midnight. When date text fails to parse, the stack trace is printed and 0 or null is returned
 * instead of an exception.
 */
package app.util;

import app.util.log.DebugLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils
{
    public static long parseDateToMillis(String date) {
        // Expects day, full month name and four-digit year as formatLongDate writes them, so its
        // output parses back here; bad or null text returns 0, which cannot be told apart from the
        // epoch instant.
        SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
        try {
            Date parsedDate = df.parse(date);
            return parsedDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static Date getToday(){
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = df.format(new Date(System.currentTimeMillis()));
        try {
            return df.parse(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date getFirstDayOfMonth(){
        Calendar calendar = getCalendarNow();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        return DateUtils.truncateToDay(calendar.getTimeInMillis());
    }

    public static Date getFirstDayOfWeek() {
        Calendar cal = Calendar.getInstance();
        // The week runs from Sunday to Saturday in any locale, as the week charts show it. Setting
        // DAY_OF_WEEK stays within the current week, so the result can be earlier than today.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        int day = cal.getFirstDayOfWeek();
        cal.set(Calendar.DAY_OF_WEEK, day);
        DebugLogger.logObject("day", day + "");
        return DateUtils.truncateToDay(cal.getTimeInMillis());
    }

    public static String formatTime(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return format.format(new Date(timestamp));
    }

    public static Date getLastDayOfMonth(){
        Calendar calendar = getCalendarNow();
        // getActualMaximum follows the current month and year, so it is 29 in a leap-year February
        // and 30 in April.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return DateUtils.truncateToDay(calendar.getTimeInMillis());
    }

    public static Date getSaturday() {
        Calendar cal = Calendar.getInstance();
        // This is the Saturday of the current Sunday-first week, so it may be today or after.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return truncateToDay(cal.getTimeInMillis());
    }

    public static Date getDateBeforeMonth(){
        Calendar calendar = getCalendarNow();
        // The calendar is lenient here: day 0 is the last day of the previous month, so -45 lands
        // 46 days before the first of this month, not one month back.
        calendar.set(Calendar.DAY_OF_MONTH, -45);
        return DateUtils.truncateToDay(calendar.getTimeInMillis());
    }

    public static Date truncateToDay(long millis){
        // Format then parse drops hours, minutes, seconds and millis, so 3:30 pm becomes 00:00 the
        // same day. The round trip uses local time, so the same millis can give a different day in
        // another time zone.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String currentDate = df.format(new Date(millis));
        try {
            return df.parse(currentDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatDayMonth(long millis){
        try {
            return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatWeekdayName(long millis){
        try {
            return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatLongDate(long millis){
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            return df.format(new Date(millis));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String formatDateString(String millis){
        SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // Takes millis as text; Long.parseLong throws NumberFormatException for text that is not a
        // whole number, and this method does not catch it.
        return df.format(new Date(Long.parseLong(millis)));
    }

    private static Calendar getCalendarNow(){
        Calendar calendar = GregorianCalendar.getInstance();
        Date d = new Date();
        calendar.setTime(d);
        return calendar;
    }
}
