/*
 * Robolectric tests of SettingsActivity's limit switches, notification switches and clear-data
 * sheet, checked against the Room database, the preferences and the services and screens it
 * starts. UsageData fills groups, apps and dated usage rows through dao(). openSettings() builds
 * the screen and calls pass(0) before any check. clearData drives the option sheet and its confirm
 * dialog. assertKept reads the date column of each usage table directly to show which days remain.
 */
package com.lorronia.screentime.activities;

import static com.lorronia.screentime.Screens.answerDialog;
import static com.lorronia.screentime.Screens.click;
import static com.lorronia.screentime.Screens.pass;
import static com.lorronia.screentime.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.R;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.services.StickyNotificationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import app.util.DateUtils;

/** Jobs 18 to 20: limit switches, notification switches and clearing usage data in Settings. */
public class SettingsActivityTest extends AppTest {

    /**
     * The four tables that clearing acts on; assertKept checks each of them.
     */
    private static final String[] USAGE_TABLES = {"ScreenTimeEntity", "NotificationEntity", "ScreenOnOffEntity", "ExtendedTimeEntity"};
    private static final String GAME = "com.example.game";
    /**
     * One day in milliseconds, 86,400,000. Because of the long, 40 * DAY = 3,456,000,000 in
     * clearTodayDeletesTodaysRows does not overflow the int range.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Rule
    public final TestRule room = UsageData.roomOnMainThread();

    /**
     * Job 18: a group's tick and the "All Apps" row (first) write isTimeEnable; the master switch goes
     * off only after its confirm.
     */
    @Test
    public void limitSwitchesWriteGroupsAndMasterFlag() {
        // Three groups are made with Others first, and the one app goes into Others.
        UsageData d = new UsageData(dao());
        int others = d.group("Others");
        d.group("Games");
        d.group("Social");
        d.app(GAME, "Game", others, true, false);
        pref().setValue("IS_SCREEN_TIME", true);
        SettingsActivity settings = openSettings();
        RecyclerView groups = settings.findViewById(R.id.rvCategory);
        // Four rows: All Apps at position 0, then the three groups in creation order.
        assertEquals(4, groups.getAdapter().getItemCount());
        assertTrue(tick(groups, 0).isChecked());

        // Row 2 is Games, index 1 of getAllCategories. Unticking it writes isTimeEnable 0 and also
        // unticks All Apps.
        click(tick(groups, 2));
        assertEquals(0, dao().getAllCategories().get(1).getIsTimeEnable());
        assertFalse(tick(groups, 0).isChecked());
        // Ticking All Apps sets all three groups to 1; ticking it again sets all three to 0.
        click(tick(groups, 0));
        assertEquals(3, dao().countIsEnable(1));
        click(tick(groups, 0));
        assertEquals(3, dao().countIsEnable(0));

        Switch master = settings.findViewById(R.id.swUsageTime);
        assertTrue(master.isChecked());
        // The click alone leaves IS_SCREEN_TIME true; only the positive button on the confirm
        // writes false.
        master.performClick();
        assertTrue(pref().getValue("IS_SCREEN_TIME", false));
        assertEquals(settings.getString(R.string.msg_settings_usage_time), answerDialog(DialogInterface.BUTTON_POSITIVE));
        assertFalse(pref().getValue("IS_SCREEN_TIME", true));
    }

    /** The master switch shows on only while an app is limited; Cancel on its confirm turns it back on. */
    @Test
    public void usageSwitchNeedsALimitedAppAndCancelKeepsItOn() {
        pref().setValue("IS_SCREEN_TIME", true);
        Switch master = openSettings().findViewById(R.id.swUsageTime);
        assertFalse(master.isChecked());
        // The first click turns the switch on and the second asks to turn it off. Cancel on that
        // confirm puts the switch back on and keeps the flag.
        master.performClick();
        master.performClick();
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(master.isChecked());
        assertTrue(pref().getValue("IS_SCREEN_TIME", false));
    }

    /**
     * Job 19: the sticky switch starts and stops StickyNotificationService; the notification-access
     * switch opens the listener settings, and the row goes once access is granted.
     */
    @Test
    public void notificationSwitchesStartServiceAndOpenAccess() {
        SettingsActivity settings = openSettings();
        click(settings, R.id.swNotification);
        // Turning the sticky switch on writes the flag and starts the service.
        assertTrue(pref().getValue("IS_FOREGROUND_NOTIFICATION", false));
        assertEquals(StickyNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The service is listed as running on the ActivityManager shadow before the second click,
        // which then stops it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, StickyNotificationService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        click(settings, R.id.swNotification);
        assertFalse(pref().getValue("IS_FOREGROUND_NOTIFICATION", true));
        assertEquals(StickyNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        View accessRow = settings.findViewById(R.id.llNotification);
        assertEquals(View.VISIBLE, accessRow.getVisibility());
        click(settings, R.id.swEnableNotification);
        assertEquals(settings.getString(R.string.notification_access_desc), answerDialog(DialogInterface.BUTTON_POSITIVE));
        // The confirm opens the listener settings for a result, so the screen can react when that
        // result returns.
        ShadowActivity.IntentForResult access = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, access.intent.getAction());
        // Only the third grant is given before the result arrives, and with it held the access row
        // hides.
        grant(false, false, true);
        shadowOf(settings).receiveResult(access.intent, 0, null);
        assertEquals(View.GONE, accessRow.getVisibility());
    }

    /** Deny on the access confirm turns the switch off and opens nothing; a stored sticky flag restarts its service. */
    @Test
    public void denyTurnsAccessOffAndStickyFlagStartsServiceOnOpen() {
        // With the flag already stored, opening Settings checks the switch and starts the service
        // with no click.
        pref().setValue("IS_FOREGROUND_NOTIFICATION", true);
        SettingsActivity settings = openSettings();
        assertTrue(((Switch) settings.findViewById(R.id.swNotification)).isChecked());
        assertEquals(StickyNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(settings, R.id.swEnableNotification);
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((Switch) settings.findViewById(R.id.swEnableNotification)).isChecked());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** Job 20: "today" and Yes delete today's rows from the four tables; other days, apps and groups stay. */
    @Test
    public void clearTodayDeletesTodaysRows() {
        UsageData d = new UsageData(dao());
        d.app(GAME, "Game", d.group("Others"), true, false);
        // Rows are seeded for today and for 40 days back. A month has at most 31 days, so the old
        // day lies outside today, the week and the month.
        Date today = DateUtils.getToday();
        Date longAgo = DateUtils.truncateToDay(today.getTime() - 40 * DAY);
        d.usageRows(GAME, today, longAgo);
        SettingsActivity settings = openSettings();

        // Option 0 is today; its confirm message is returned, and Yes deletes.
        assertEquals(settings.getString(R.string.clear_today_data_msg), clearData(settings, 0, DialogInterface.BUTTON_POSITIVE));
        assertKept(longAgo);
        // Group and app rows are counted to show that clearing touches only the four usage tables.
        assertEquals(1, dao().countCategoryData());
        assertEquals(1, dao().countAppIsScreenTimeData());
    }

    /**
     * Week and month delete their whole range, bounds included, and nothing beside it; "all" deletes
     * every row and refreshes the sticky notification; No deletes nothing.
     */
    @Test
    public void clearWeekMonthAllDeleteTheirRangesOnlyAfterYes() {
        SettingsActivity settings = openSettings();
        UsageData d = new UsageData(dao());
        Date weekStart = DateUtils.getFirstDayOfWeek();
        Date weekEnd = DateUtils.getSaturday();
        // Rows sit on both bounds of the week and one day outside each bound.
        d.usageRows(GAME, weekStart, weekEnd, dayBefore(weekStart), dayAfter(weekEnd));
        // No on option 1, the week, keeps all four days.
        clearData(settings, 1, DialogInterface.BUTTON_NEGATIVE);
        assertKept(weekStart, weekEnd, dayBefore(weekStart), dayAfter(weekEnd));
        clearData(settings, 1, DialogInterface.BUTTON_POSITIVE);
        assertKept(dayBefore(weekStart), dayAfter(weekEnd));

        // Option 3 empties every table before the month rows are seeded, so the surviving week
        // neighbours cannot fall inside the month and spoil its check.
        clearData(settings, 3, DialogInterface.BUTTON_POSITIVE);
        Date monthStart = DateUtils.getFirstDayOfMonth();
        Date monthEnd = DateUtils.getLastDayOfMonth();
        d.usageRows(GAME, monthStart, monthEnd, dayBefore(monthStart), dayAfter(monthEnd));
        // Option 2, the month, removes both month bounds and keeps the days just outside them.
        clearData(settings, 2, DialogInterface.BUTTON_POSITIVE);
        assertKept(dayBefore(monthStart), dayAfter(monthEnd));

        pref().setValue("IS_FOREGROUND_NOTIFICATION", true);
        assertEquals(settings.getString(R.string.clear_all_data_msg), clearData(settings, 3, DialogInterface.BUTTON_POSITIVE));
        // Called with no days, assertKept requires every table to be empty.
        assertKept();
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(StickyNotificationService.class.getName(), refresh.getComponent().getClassName());
        // With the sticky flag on, clearing all also starts StickyNotificationService with
        // isForChange true.
        assertTrue(refresh.getBooleanExtra("isForChange", false));
    }

    private SettingsActivity openSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Every test opens the screen here, so pass(0) always runs right after setup.
        pass(0);
        return settings;
    }

    /** Opens the clear-data sheet, picks the option and answers its confirm; returns the confirm's message. */
    private static String clearData(SettingsActivity settings, int option, int button) {
        click(settings, R.id.llClearData);
        // The options list is in the latest dialog, the sheet just opened. Positions as the tests
        // use them: 0 today, 1 week, 2 month, 3 all.
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.rvMoveCategoryList);
        click(row(options, option));
        return answerDialog(button);
    }

    private static CheckBox tick(RecyclerView groups, int position) {
        // Position 0 gives the All Apps tick; the groups follow from position 1.
        return row(groups, position).findViewById(R.id.cbCategory);
    }

    /** Each of the four usage tables holds rows of exactly these days. */
    private void assertKept(Date... days) {
        // Days are compared as epoch milliseconds, so a seeded day only matches if it was stored
        // at exactly the same value.
        Set<Long> expected = new HashSet<>();
        for (Date day : days) {
            expected.add(day.getTime());
        }
        for (String table : USAGE_TABLES) {
            Set<Long> kept = new HashSet<>();
            // ScreenTimeEntity names its date column dateCreated; the other three name it date.
            try (Cursor rows = AppUsageDb.getInstance(app).query("SELECT " + (table.equals("ScreenTimeEntity") ? "dateCreated" : "date") + " FROM " + table, null)) {
                while (rows.moveToNext()) {
                    kept.add(rows.getLong(0));
                }
            }
            // The table name is the failure message, so a failure says which table kept the wrong
            // days. As sets, the values ignore row count and order.
            assertEquals(table, expected, kept);
        }
    }

    private static Date dayBefore(Date day) {
        // From a midnight, minus 12 hours is noon of the previous day, and truncating gives that
        // day's start.
        return DateUtils.truncateToDay(day.getTime() - DAY / 2);
    }

    private static Date dayAfter(Date day) {
        // From a midnight, plus 36 hours is noon of the next day, and truncating gives that day's
        // start.
        return DateUtils.truncateToDay(day.getTime() + DAY * 3 / 2);
    }
}
