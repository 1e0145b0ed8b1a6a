/*
 * Writes rows into the Room database through the app's DAO, dated on a chosen day, and registers
 * installed apps with Robolectric's package manager. A test makes one instance around its DAO,
 * moves day if needed, and creates groups before apps. Apps, sessions and notifications look up
 * group ids by name or package, so that order matters. Times passed in are absolute milliseconds,
 * usually built with at(). roomOnMainThread() is a JUnit rule that swaps Room's task executor for
 * the length of a test.
 */
package com.lorronia.screentime;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;

import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageEntity;
import com.lorronia.screentime.datalayers.room.DayEntity;
import com.lorronia.screentime.datalayers.room.ExtendedTimeEntity;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.datalayers.room.ScreenOnOffEntity;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.services.GetAllAppService;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

/**
 * Rows put in the database the way the app writes them (GetAllAppService seeds groups and apps,
 * PackageUsageStateService sessions, MyNotificationListenerService notifications, ScreenOnOffReceiver
 * screen on/off, ExtendedTimeActivity extensions), apps installed as the system lists them, and
 * the Room executor under which a screen shows the rows it observes.
 */
public class UsageData {

    /**
     * One minute in milliseconds, used for limits, reminders and times.
     */
    public static final long MIN = TimeUnit.MINUTES.toMillis(1);

    public final AppUsageDao dao;
    /** The day the rows are written on, today unless a test moves it. */
    public Date day = DateUtils.getToday();

    public UsageData(AppUsageDao dao) {
        this.dao = dao;
    }

    /**
     * Room runs an observed query on a background pool; under this rule it runs on the caller's
     * thread and its result is posted to the main looper as usual, so a screen's observers get data
     * when the test lets the main looper run. Handing the result over at once instead would make the
     * group screen redraw halfway through its delete steps.
     */
    public static TestRule roomOnMainThread() {
        return new ExternalResource() {
            @Override
            protected void before() {
                Handler main = new Handler(Looper.getMainLooper());
                ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
                    @Override
                    public void executeOnDiskIO(Runnable runnable) {
                        // Disk work runs inline on the calling thread, so a query has finished
                        // when the call that started it returns.
                        runnable.run();
                    }

                    @Override
                    public void postToMainThread(Runnable runnable) {
                        // Results still pass through the main looper's queue, so observers see
                        // them only when the test runs the looper.
                        main.post(runnable);
                    }

                    @Override
                    public boolean isMainThread() {
                        // Thread checks made through ArchTaskExecutor compare against the real
                        // main looper's thread.
                        return Looper.getMainLooper().isCurrentThread();
                    }
                });
            }

            @Override
            protected void after() {
                // Clearing the delegate restores the default executor, so later tests run with the
                // normal threads.
                ArchTaskExecutor.getInstance().setDelegate(null);
            }
        };
    }

    /** The day at hh:mm:ss. */
    public long at(int hour, int minute, int second) {
        // Example: at(9, 30, 15) is day plus 32,400,000 + 1,800,000 + 15,000, which is day +
        // 34,215,000 ms.
        return day.getTime() + TimeUnit.HOURS.toMillis(hour) + minute * MIN + TimeUnit.SECONDS.toMillis(second);
    }

    /** A group as GetAllAppService seeds it, with its time limits on; gives its id. */
    public int group(String name) {
        return group(name, 1);
    }

    /** A group as a user adds it on the group screen, which offers rename and delete only for such a group; gives its id. */
    public int userGroup(String name) {
        return group(name, 0);
    }

    /**
     * system is 1 for a seeded group and 0 for a user's group, and time limits are always on. The
     * id is read back by name after the insert.
     */
    private int group(String name, int system) {
        AppCategoryEntity group = new AppCategoryEntity();
        group.setCategoryName(name);
        group.setIsSysCategory(system);
        group.setIsTimeEnable(1);
        dao.insert(group);
        return dao.getCategoryId(name);
    }

    /** An installed app with GetAllAppService's defaults: no limit on, 30 min, 5 min reminder, all days. */
    public void app(String packageName, String label, int group) {
        app(packageName, label, group, false, false);
    }

    /**
     * An installed app with GetAllAppService's defaults (30 min, 5 min reminder, all days);
     * limitOn is AppDetailActivity's limit switch, notify its reminder notification option.
     */
    public void app(String packageName, String label, int group, boolean limitOn, boolean notify) {
        AppUsageEntity app = new AppUsageEntity();
        app.setPackageName(packageName);
        app.setAppName(label);
        app.setCategoryId(group);
        // The entity stores these options as 1 or 0 flags.
        app.setIsScreenTime(limitOn ? 1 : 0);
        app.setTimeLimit(30 * MIN);
        app.setReminderTime(5 * MIN);
        app.setIsNotificationEnable(notify ? 1 : 0);
        dao.insert(app);
        // All seven weekdays are set to 1, so the limit applies on any day.
        DayEntity days = new DayEntity();
        days.setPackageName(packageName);
        days.setSun(1);
        days.setMon(1);
        days.setTue(1);
        days.setWed(1);
        days.setThurs(1);
        days.setFri(1);
        days.setSat(1);
        dao.insert(days);
        // The app is also installed, so the package manager lists it next to its rows.
        install(packageName, label, ApplicationInfo.CATEGORY_UNDEFINED);
    }

    /** A session of an app, in the app's group; end 0 leaves it open. */
    public void session(String packageName, long start, long end) {
        // The group comes from the app's row, so app() must have been called for this package
        // first.
        session(packageName, dao.getCategoryIdByPackageName(packageName), start, end);
    }

    /** A session in the given group, for a package that has no app row. */
    public void session(String packageName, int group, long start, long end) {
        ScreenTimeEntity session = new ScreenTimeEntity();
        session.setPackageName(packageName);
        session.setStartTime(start);
        session.setEndTime(end);
        session.setDateCreated(day);
        session.setDateUpdated(day);
        session.setCategoryId(group);
        dao.insert(session);
    }

    /** A notification of an app, in the app's group. */
    public void notification(String packageName, long time) {
        NotificationEntity notification = new NotificationEntity();
        notification.setPackageName(packageName);
        notification.setReceiveTime(time);
        notification.setDate(day);
        // As with sessions, the group lookup needs an app row for the package.
        notification.setCategoryId(dao.getCategoryIdByPackageName(packageName));
        dao.insert(notification);
    }

    /** A screen-on period; off 0 while the screen is still on. */
    public void screenOn(long on, long off) {
        ScreenOnOffEntity row = new ScreenOnOffEntity();
        row.setDate(day);
        row.setOnTime(on);
        row.setOffTime(off);
        dao.insert(row);
    }

    /** More time for an app as the extend page saves it; 1 is "ignore for today". */
    public void extension(String packageName, long millis) {
        ExtendedTimeEntity row = new ExtendedTimeEntity();
        row.setPackageName(packageName);
        row.setDate(day);
        row.setExtendedTime(millis);
        dao.insert(row);
    }

    /** One row on each of the days in each of the four usage tables, which clearing and pruning empty by date. */
    public void usageRows(String packageName, Date... days) {
        // day is saved and then restored, so later writes go back to the test's day. Only the
        // dates matter here, not the fixed times and zero values.
        Date writeDay = day;
        for (Date each : days) {
            day = each;
            session(packageName, 1000, 2000);
            notification(packageName, 0);
            screenOn(0, 0);
            extension(packageName, 0);
        }
        day = writeDay;
    }

    /** Installs an app with a launcher activity and an icon; category is its ApplicationInfo.category. */
    public static void install(String packageName, String label, int category) {
        install(packageName, label, category, new IntentFilter(Intent.ACTION_MAIN));
    }

    /** Installs the home app, which the app leaves out of the apps it tracks. */
    public static void installLauncher() {
        // A home app's main activity declares HOME together with DEFAULT. install() also adds
        // LAUNCHER.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        install("com.example.launcher", "Launcher", ApplicationInfo.CATEGORY_UNDEFINED, home);
    }

    /** Installs an app with one activity answering the filter, to which the LAUNCHER category is added. */
    private static void install(String packageName, String label, int category, IntentFilter filter) {
        Application context = RuntimeEnvironment.getApplication();
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = packageName;
        // nonLocalizedLabel gives the app a label without any resources.
        info.nonLocalizedLabel = label;
        info.category = category;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = info;
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(packageInfo);
        packages.setApplicationIcon(packageName,
                new BitmapDrawable(context.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
        // The one activity is named after the package plus ".Main", so "com.example.chat" gets
        // "com.example.chat.Main".
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        // This changes the caller's filter in place.
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /**
     * Installs launchable apps and a home app, then runs the app's own GetAllAppService as its
     * first run does: five system groups, each app in its group, limit 30 min, reminder 5 min, all
     * days on, usage limits on. A package named "*.game" is in the game group.
     */
    public static void seedApps(String... packages) {
        installLauncher();
        for (String packageName : packages) {
            // The label is the part after the last dot. Example: "com.example.game" gets the label
            // "game" and CATEGORY_GAME.
            install(packageName, packageName.substring(packageName.lastIndexOf('.') + 1),
                    packageName.endsWith(".game") ? ApplicationInfo.CATEGORY_GAME : ApplicationInfo.CATEGORY_UNDEFINED);
        }
        // The real service runs on this thread: create() and then one start command with startId
        // 1.
        Robolectric.buildService(GetAllAppService.class).create().startCommand(0, 1);
    }
}
