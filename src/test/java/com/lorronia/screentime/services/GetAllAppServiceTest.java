/*
 * Exercises GetAllAppService, which syncs the package manager's launchable apps into the Room
 * database. The @Before step installs a launcher and two apps with different ApplicationInfo
 * categories. Each test then runs the service once or more through runService and reads the DAO or
 * the raw DayEntity table. Together the tests cover first-run seeding of groups and apps, adding
 * and dropping apps on later runs, keeping one row for an app with two launcher activities, and
 * pruning dated rows older than a cutoff.
 */
package com.lorronia.screentime.services;

import static com.lorronia.screentime.UsageData.install;
import static com.lorronia.screentime.UsageData.installLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;

import com.lorronia.screentime.AppTest;
import com.lorronia.screentime.UsageData;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDb;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import app.util.DateUtils;

public class GetAllAppServiceTest extends AppTest {

    /**
     * These are plain package names; only the shadow package manager makes them installed.
     */
    private static final String MAIL = "com.example.mail";
    private static final String GAME = "com.example.game";

    @Before
    public void launcherAndApps() {
        installLauncher();
        install(MAIL, "Mail", ApplicationInfo.CATEGORY_PRODUCTIVITY);
        install(GAME, "Chess", ApplicationInfo.CATEGORY_GAME);
    }

    /** As SplashActivity starts it on each launch. */
    private void runService() {
        Robolectric.buildService(GetAllAppService.class).create().startCommand(0, 1);
    }

    /** Job 33: the first run seeds the five groups and every launchable app, and turns usage limits and the sticky notification on. */
    @Test
    public void firstRunSeedsGroupsAndLaunchableApps() {
        runService();

        List<String> groups = new ArrayList<>();
        // The groups are compared as an ordered list, so the order in which they are seeded
        // matters.
        for (AppCategoryEntity group : dao().getAllCategories()) groups.add(group.getCategoryName());
        assertEquals(Arrays.asList("Others", "Game", "Social", "News", "Productivity"), groups);
        // Neither this app nor the launcher is tracked.
        assertEquals(new HashSet<>(Arrays.asList(MAIL, GAME)), new HashSet<>(dao().getPackageOfApp()));
        // Each app's ApplicationInfo category picks its group: CATEGORY_PRODUCTIVITY maps to
        // Productivity and CATEGORY_GAME maps to Game.
        assertEquals(dao().getCategoryId("Productivity"), dao().getCategoryIdByPackageName(MAIL));
        assertEquals(dao().getCategoryId("Game"), dao().getCategoryIdByPackageName(GAME));
        assertEquals("Chess", dao().getAppList(dao().getCategoryId("Game")).get(0).getAppName());
        // The app's days row is seeded with the Sunday flag set to 1.
        assertEquals(1, dao().getDayByPackageName(GAME).getSun());
        assertTrue(pref().getValue("IS_SCREEN_TIME", false));
        assertTrue(pref().getValue("IS_FOREGROUND_NOTIFICATION", false));
    }

    /** A later run adds newly installed apps and drops removed ones (their past usage stays). */
    @Test
    public void laterRunAddsNewAndDropsRemovedApps() {
        runService();
        // A recorded session for GAME lets the test check later that removing the app keeps its
        // usage.
        new UsageData(dao()).session(GAME, 1000, 2000);
        // The launcher activity is removed as well as the package, so GAME no longer answers
        // launcher queries.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(GAME, GAME + ".Main"));
        shadowOf(app.getPackageManager()).removePackage(GAME);
        install("com.example.news", "Daily", ApplicationInfo.CATEGORY_NEWS);

        runService();

        assertEquals(new HashSet<>(Arrays.asList(MAIL, "com.example.news")), new HashSet<>(dao().getPackageOfApp()));
        assertEquals(dao().getCategoryId("News"), dao().getCategoryIdByPackageName("com.example.news"));
        // There are still five groups after a second run, so the groups are not seeded again.
        assertEquals(5, dao().countCategoryData());
        // The session recorded for the removed app is still there.
        assertEquals(1, dao().getPickupWeekData(DateUtils.getToday()).size());
    }

    /** An app with two launcher entries (first run or installed later) gets one app row and one days row. */
    @Test
    public void appWithTwoLauncherEntriesIsAddedOnce() {
        // MAIL's second entry is added before the first run, which covers seeding. The news app's
        // second entry is added after it, which covers the add-new path.
        secondLauncherEntry(MAIL);
        runService();
        install("com.example.news", "Daily", ApplicationInfo.CATEGORY_NEWS);
        secondLauncherEntry("com.example.news");
        runService();

        // Counted with raw SQL on DayEntity so that a duplicate row cannot hide behind a DAO
        // query.
        assertEquals(1, daysRows(MAIL));
        assertEquals(1, daysRows("com.example.news"));
    }

    private void secondLauncherEntry(String packageName) {
        ComponentName second = new ComponentName(packageName, packageName + ".Second");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(second);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(second, launcher);
    }

    private int daysRows(String packageName) {
        // The query goes through Room's open helper, and try-with-resources closes the cursor.
        // COUNT(*) always returns exactly one row, so the result of moveToFirst needs no check.
        try (Cursor rows = AppUsageDb.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM DayEntity WHERE packageName = ?", new Object[]{packageName})) {
            rows.moveToFirst();
            return rows.getInt(0);
        }
    }

    /** Later runs prune rows dated before the cutoff (45 days before the end of last month) from four tables. */
    @Test
    public void laterRunPrunesRowsOlderThanTheCutoff() {
        runService();
        // The 1st of this month minus 46 days is the last day of last month minus 45, because the
        // 1st is one day after that last day. That day is the cutoff, and the day before it is
        // older.
        Calendar day = Calendar.getInstance();
        day.setTime(DateUtils.getToday());
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.DAY_OF_MONTH, -46);
        Date cutoff = day.getTime();
        day.add(Calendar.DAY_OF_MONTH, -1);
        Date older = day.getTime();
        // One set of rows is dated at the cutoff and one a day earlier. The second run must keep
        // the first set and delete the second.
        new UsageData(dao()).usageRows(MAIL, cutoff, older);

        runService();

        // The four pruned tables are pickup sessions, notifications, screen events and extended
        // time.
        assertEquals(1, dao().getPickupWeekData(cutoff).size());
        assertEquals(1, dao().getNotificationWeekMonthData(cutoff).size());
        assertEquals(1, dao().getScreenWeekMonthData(cutoff).size());
        assertEquals(1, dao().getExtendedTimeByPackageName(MAIL, cutoff).size());
        assertEquals(0, dao().getPickupWeekData(older).size());
        assertEquals(0, dao().getNotificationWeekMonthData(older).size());
        assertEquals(0, dao().getScreenWeekMonthData(older).size());
        assertEquals(0, dao().getExtendedTimeByPackageName(MAIL, older).size());
    }
}
