/*
 * toFront writes the daily usage stats and the move-to-foreground event that the services read to
 * find the app in front. The Timer helpers reach into java.util.Timer's private fields by
 * reflection to pull out a scheduled TimerTask, read its due time, cancel timers and probe whether
 * a timer is still alive. takeTask cancels the timer it reads, so the task it returns runs only
 * when the test calls run. lastUsed is static, so it carries over between tests in the same JVM.
 */
package com.lorronia.screentime.services;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import org.robolectric.shadows.ShadowUsageStatsManager;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import app.util.DateUtils;

/**
 * What the background jobs read from the system (usage records), made as the system makes it, and
 * the tasks on a service's Timer. Rows and installed apps come from UsageData.
 */
public final class JobFixtures {

    /**
     * Last value handed out as lastTimeUsed. It only ever grows, so two calls in the same
     * millisecond still give the later app the newer time.
     */
    private static long lastUsed;

    private JobFixtures() {
    }

    /** What the system records when pkg comes to the front now: its daily stats and a move-to-foreground event. */
    public static void toFront(Context context, String pkg) {
        long now = System.currentTimeMillis();
        // For example, two calls at now = 5000 give 5000 and then 5001.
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
        // Cancel runs after the read. Timer.cancel discards the queued tasks, but the task already
        // taken can still be run by hand.
        timer.cancel();
        return task;
    }

    /** Cancels the Timers a test left in owner's fields, which would otherwise fire minutes later. */
    public static void cancelTimers(Object owner, String... timerFields) throws Exception {
        for (String name : timerFields) {
            Timer timer = (Timer) read(owner, owner.getClass().getDeclaredField(name));
            // A null field means that timer was never created.
            if (timer != null) timer.cancel();
        }
    }

    /** Whether the Timer in owner's field is gone or cancelled, so that none of its tasks runs again. */
    public static boolean stopped(Object owner, String timerField) throws Exception {
        Timer timer = (Timer) read(owner, owner.getClass().getDeclaredField(timerField));
        if (timer == null) return true;
        try {
            // A running timer takes one more task (the test's cleanup cancels it); a cancelled one refuses it.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 3_600_000L);
            // Timer.schedule throws IllegalStateException once the timer is cancelled or its
            // thread has ended, which is what the catch turns into true.
            return false;
        } catch (IllegalStateException cancelled) {
            return true;
        }
    }

    /** When the timer would have run the task (epoch ms). */
    public static long dueAt(TimerTask task) throws Exception {
        // nextExecutionTime is the time of scheduling plus the delay, in epoch milliseconds.
        return (long) read(task, TimerTask.class.getDeclaredField("nextExecutionTime"));
    }

    private static Object read(Object owner, Field field) throws Exception {
        // setAccessible is needed because every field read here is private.
        field.setAccessible(true);
        return field.get(owner);
    }
}
