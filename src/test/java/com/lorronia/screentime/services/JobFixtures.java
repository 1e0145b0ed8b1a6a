package com.lorronia.screentime.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageEntity;
import com.lorronia.screentime.datalayers.room.DayEntity;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;

import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.util.DateUtils;

/**
 * What the background jobs read, made as the app and the system make it (groups, tracked apps,
 * sessions, installed apps, usage records), and the tasks on a service's Timer.
 */
public final class JobFixtures {

    private static long lastUsed;

    private JobFixtures() {
    }

    /** A group with its time limits on; returns its id. */
    public static int group(AppUsageDao dao, String name) {
        AppCategoryEntity group = new AppCategoryEntity();
        group.setCategoryName(name);
        group.setIsSysCategory(1);
        group.setIsTimeEnable(1);
        dao.insert(group);
        return dao.getCategoryId(name);
    }

    /** A tracked app with all days on; limitMinutes 0 means no limit, notify is AppDetailActivity's option. */
    public static void app(AppUsageDao dao, String pkg, int groupId, int limitMinutes, int reminderMinutes, boolean notify) {
        AppUsageEntity app = new AppUsageEntity();
        app.setPackageName(pkg);
        app.setAppName(pkg);
        app.setCategoryId(groupId);
        app.setIsScreenTime(limitMinutes > 0 ? 1 : 0);
        app.setTimeLimit(TimeUnit.MINUTES.toMillis(limitMinutes));
        app.setReminderTime(TimeUnit.MINUTES.toMillis(reminderMinutes));
        app.setIsNotificationEnable(notify ? 1 : 0);
        dao.insert(app);
        DayEntity days = new DayEntity();
        days.setPackageName(pkg);
        days.setSun(1);
        days.setMon(1);
        days.setTue(1);
        days.setWed(1);
        days.setThurs(1);
        days.setFri(1);
        days.setSat(1);
        dao.insert(days);
    }

    /** A session of pkg dated day; end 0 leaves it open. */
    public static void session(AppUsageDao dao, String pkg, int groupId, Date day, long start, long end) {
        ScreenTimeEntity session = new ScreenTimeEntity();
        session.setPackageName(pkg);
        session.setCategoryId(groupId);
        session.setStartTime(start);
        session.setEndTime(end);
        session.setDateCreated(day);
        session.setDateUpdated(day);
        dao.insert(session);
    }

    /** Installs pkg with a launcher activity; category is its ApplicationInfo.category. */
    public static void install(Context context, String pkg, String label, int category) throws Exception {
        installWith(context, pkg, label, category, new IntentFilter(Intent.ACTION_MAIN));
    }

    /** Installs pkg with one activity answering the filter, to which the LAUNCHER category is added. */
    public static void installWith(Context context, String pkg, String label, int category, IntentFilter filter) throws Exception {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = pkg;
        info.nonLocalizedLabel = label;
        info.category = category;
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = pkg;
        packageInfo.applicationInfo = info;
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(packageInfo);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** What the system records when pkg comes to the front now: its daily stats and a move-to-foreground event. */
    public static void toFront(Context context, String pkg) {
        long now = System.currentTimeMillis();
        lastUsed = Math.max(now, lastUsed + 1);
        ShadowUsageStatsManager usage = shadowOf(context.getSystemService(UsageStatsManager.class));
        usage.addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(DateUtils.getToday().getTime())
                .setLastTimeStamp(now).setLastTimeUsed(lastUsed).build());
        // The service asks for the events before its own now, end excluded.
        usage.addEvent(pkg, now - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    /** The task due next on the Timer in owner's field; the timer is cancelled, so only the test runs it. */
    public static TimerTask takeTask(Object owner, String timerField) throws Exception {
        Timer timer = (Timer) read(owner, owner.getClass().getDeclaredField(timerField));
        Object queue = read(timer, Timer.class.getDeclaredField("queue"));
        // TaskQueue is a heap from index 1.
        TimerTask task = ((TimerTask[]) read(queue, queue.getClass().getDeclaredField("queue")))[1];
        timer.cancel();
        return task;
    }

    /** Cancels the Timers a test left in owner's fields, which would otherwise fire minutes later. */
    public static void cancelTimers(Object owner, String... timerFields) throws Exception {
        for (String name : timerFields) {
            Timer timer = (Timer) read(owner, owner.getClass().getDeclaredField(name));
            if (timer != null) timer.cancel();
        }
    }

    /** When the timer would have run the task (epoch ms). */
    public static long dueAt(TimerTask task) throws Exception {
        return (long) read(task, TimerTask.class.getDeclaredField("nextExecutionTime"));
    }

    private static Object read(Object owner, Field field) throws Exception {
        field.setAccessible(true);
        return field.get(owner);
    }
}
