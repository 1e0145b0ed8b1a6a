package com.lorronia.screentime.services;

import app.util.DateUtils;
import app.util.ScreenTimeUtils;
import app.util.log.DebugLogger;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorronia.screentime.R;
import com.lorronia.screentime.activities.AppDetailActivity;
import com.lorronia.screentime.activities.ExtendedTimeActivity;
import com.lorronia.screentime.activities.LockScreenActivity;
import com.lorronia.screentime.application.BaseApplication;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.receiver.ScreenOnOffReceiver;
import com.lorronia.screentime.receiver.UnInstallInstallReceiver;

import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

/**
 * {@link PackageUsageStateService} will track which app is currently open and store its detail in database.
 * And if a limit is applied for that app, this will block the app once the time limit is reached.
 * This runs in background and will differentiate between which app user has opened and used for how much time .
 */
public class PackageUsageStateService extends Service {

    /**
     * isCounting means a session is being counted by this service. hasOpenEntry means a row with
     * end time 0 is believed open: insertScreenTimeEntry only inserts while it is false, and
     * stopTimers only closes a row while it is true.
     */
    private boolean isCounting = false;
    private boolean hasOpenEntry = false;
    /**
     * Use this to check the current foreground app package states
     */
    private ActivityManager activityManager;
    /**
     * {@link AppPref} current preference
     */
    private AppPref appPref;
    /**
     * {@link AppUsageDao} is Dao used to fetch all the category data
     */
    private AppUsageDao usageDao;
    /**
     * {@link Timer} Timer used to delay and schedule the task.
     */
    private Timer limitTimer, reminderTimer, pollTimer;
    /* Time of the latest app switch, used as start or end time of a session */
    private long lastSwitchTime;
    /**
     * {@link BroadcastReceiver} Screen receiver to acknowledge the state of the device. i.e On and Off
     */
    private BroadcastReceiver screenReceiver;
    /**
     * {@link BroadcastReceiver}  Package receiver to acknowledge if an application is installed or uninstalled.
     */
    private BroadcastReceiver packageReceiver;

    /**
     * It is a {@link Handler} handler which tells which app to stop from background.
     * also will send User to {@link LockScreenActivity} as well as {@link ExtendedTimeActivity}
     */
    @SuppressLint("HandlerLeak")
    private final Handler lockHandler = new Handler() {
        // The no-argument Handler is bound to the thread that created the service. Activities
        // requested from Timer threads are therefore started from that thread. The password pref
        // chooses between the lock screen and the extend-time page.
        @Override
        public void handleMessage(Message msg) {
            /* current package to stop/block */
            String packageName = msg.getData().getString("packageName");
            if (appPref.getValue("IS_PASSWORD_ENABLE", false)) {
                Intent in = new Intent(getApplicationContext(), LockScreenActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("packageName", packageName);
                startActivity(in);
            } else {
                Intent in = new Intent(getApplicationContext(), ExtendedTimeActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                in.putExtra("packageName", packageName);
                startActivity(in);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Receivers are registered in onStartCommand; the null checks cover a destroy that happens
        // without a start. The timers stop with the service; a new start polls again.
        if (screenReceiver != null) unregisterReceiver(screenReceiver);
        if (packageReceiver != null) unregisterReceiver(packageReceiver);
        if (pollTimer != null) pollTimer.cancel();
        if (limitTimer != null) limitTimer.cancel();
        if (reminderTimer != null) reminderTimer.cancel();
        super.onDestroy();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // appPref and usageDao are assigned before polling starts, and the first poll fires 2 s
        // later. startPolling cancels any previous poll timer, so repeated starts keep a single
        // poll loop; the receivers are registered on the first start only.
        appPref = AppPref.getInstance(getApplicationContext());
        if (screenReceiver == null) registerReceivers();
        usageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
        startPolling();
        return Service.START_STICKY;
    }

    /**
     * The main purpose of this method is to track the opened app and its detail, by checking its status from
     * {@link AppUsageDao} if it is stored in table or not also to check if limit of app is reached or not.
     *
     * @param mPackage name of the package
     */
    private void trackPackageUsage(final String mPackage) {

        /* First check if the table is empty i.e this could be the first entry in {@link ScreenTimeEntity} table.*/
        if (usageDao.countScreenTimeEntity() == 0) {
            // With an empty table, only the first poll that is not already counting opens a
            // session.
            if (!isCounting) {
                isCounting = true;
                lastSwitchTime = System.currentTimeMillis();
                startSession(mPackage);
            }
        } else {
            /* checks if the previous opened app and current open app is same or not */
            if (!(usageDao.getScreenPackageName().equalsIgnoreCase(mPackage))) {
                /* if the previous entry is still open, set its end time. */
                if ((usageDao.getScreenEndTime() == 0)) {
                    if (isCounting) {
                        isCounting = false;
                        /* store the end time */
                        lastSwitchTime = System.currentTimeMillis();
                        stopTimers();
                    }
                } else {
                    // The latest row is already closed, so a session opens for the new app
                    // straight away.
                    isCounting = true;
                    /* store the Start time */
                    lastSwitchTime = System.currentTimeMillis();
                    startSession(mPackage);
                }

            } else {
                /* same app as the latest entry, start a session if none is counting */
                if (!isCounting) {
                    isCounting = true;
                    lastSwitchTime = System.currentTimeMillis();
                    startSession(mPackage);
                }
                if ((usageDao.getScreenEndTime() != 0)) {
                    /* check if the end time entry is not empty.  */
                    isCounting = true;
                    lastSwitchTime = System.currentTimeMillis();
                    startSession(mPackage);
                } else {
                    if (!isCounting) {
                        isCounting = true;
                        lastSwitchTime = System.currentTimeMillis();
                        startSession(mPackage);
                    }
                }
            }
        }
    }


    /**
     * Get the current foreground opened app.
     *
     * @return the {@link String} app foreground package.
     */
    public String getForegroundPackage() {

        String topPackageName = "";

        // API 22 is LOLLIPOP_MR1, the level required by the UsageStatsManager queries below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
            if (mUsageStatsManager != null) {
                /* Query events of the last 10 s */
                final UsageEvents uEvents = mUsageStatsManager.queryEvents(System.currentTimeMillis() - 10000, System.currentTimeMillis());
                /* Get the end  timestamp */
                final long end = System.currentTimeMillis();
                /*  Get usage data for the last 10 s */
                final List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, System.currentTimeMillis() - 10000, end);
                if (stats != null && stats.size() > 0) {
                    /* Sort and verify the data */
                    SortedMap<Long, UsageStats> statsByLastUsed = new TreeMap<>();
                    /* here we sort the data according to the usage time */
                    for (final UsageStats usageStats : stats) {
                        // The TreeMap is keyed by last-used time, so lastKey gives the most
                        // recently used package. Entries with equal timestamps overwrite each
                        // other.
                        statsByLastUsed.put(usageStats.getLastTimeUsed(), usageStats);
                    }
                    if (!statsByLastUsed.isEmpty() && uEvents != null) {
                        UsageEvents.Event currentEvent;
                        /* only move-to-foreground events take the most recently used package */
                        while (uEvents.hasNextEvent()) {
                            currentEvent = new UsageEvents.Event();
                            uEvents.getNextEvent(currentEvent);
                            // Event type 1 is a move to foreground. The package is set only if
                            // such an event occurred in the last 10 s; otherwise "" is returned
                            // and the poll skips this tick.
                            if (currentEvent.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                                if (statsByLastUsed.get(statsByLastUsed.lastKey()) != null) {
                                    if (statsByLastUsed.get(statsByLastUsed.lastKey()).getPackageName() == null) {
                                        continue;
                                    }
                                    topPackageName = statsByLastUsed.get(statsByLastUsed.lastKey()).getPackageName();
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // activityManager is assigned by the poll task just before this call.
            final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            final ActivityManager.RunningTaskInfo currentAppInfo = tasks.get(0);
            final ComponentName componentInfo = currentAppInfo.topActivity;
            topPackageName = componentInfo.getPackageName();
        }
        return topPackageName;
    }

    /**
     * Start a timer which will get latest foreground app from the android system
     * and check if the app user has opened has reached the limit set up for it.
     */
    private void startPolling() {

        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        pollTimer = new Timer();

        /* Wait (2sec) for initial change and start check every (3sec). */
        pollTimer.scheduleAtFixedRate(new TimerTask() {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
            @Override
            public void run() {
                activityManager = (ActivityManager) (getApplicationContext()).getSystemService(Context.ACTIVITY_SERVICE);
                final String packageName = getForegroundPackage();
                if (packageName == null || TextUtils.isEmpty(packageName)) {
                    return;
                }
                handleForegroundPackage(packageName);
            }
        }, 2000L, 3000L);

    }

    /**
     * handle the detail of the current open app package.
     *
     * @param topPackageName package name of the current open app
     */
    private void handleForegroundPackage(final String topPackageName) {

        final List<String> packages = usageDao.getPackageOfApp();
        /* Get the screen not close data */
        int openEntryCount = usageDao.countEndTimeIfZero();
        // With no open rows in the database, both flags are reset so the next tracked app starts a
        // fresh session.
        if (openEntryCount == 0) {
            isCounting = false;
            hasOpenEntry = false;
        }
        /* First checking if the app is in the permitted packages(List set to check limits) */
        if (!packages.contains(topPackageName)) {
            /* if the app is no in the list just stop tracking it, and stop the timer to block the app */
            isCounting = false;
            // For an untracked app, setting hasOpenEntry and stamping now lets stopTimers write
            // now as the end time of the open row. This happens only when such a row exists.
            hasOpenEntry = true;
            lastSwitchTime = System.currentTimeMillis();
            if (openEntryCount > 0) {
                stopTimers();
            }
        } else {
            trackPackageUsage(topPackageName);
        }
    }

    /**
     * Cancels the limit and reminder timers. The end time written is lastSwitchTime, which
     * callers set to now just before calling.
     */
    private void stopTimers() {
        /* Stops all the timer if running */
        if (limitTimer != null) {
            limitTimer.cancel();
            limitTimer = null;
        }
        if (reminderTimer != null) {
            reminderTimer.cancel();
            reminderTimer = null;
        }
        /* if the record is already available in database then update that only currently in use */
        if (hasOpenEntry) {
            hasOpenEntry = false;
            DebugLogger.logString("updateScreenEndTime", "updateScreenEndTime");
            usageDao.updateScreenEndTime(lastSwitchTime);
        }
    }

    /**
     * This method is called to start tracking the current open app, with or without its time limit.
     *
     * @param mPackage opened app package
     */
    private void startSession(String mPackage) {

        int categoryId = usageDao.getCategoryIdByPackageName(mPackage);

        boolean isScreenTimeEnable = usageDao.getIsTimeEnable(categoryId) == 1;

        if (isScreenTimeEnable && appPref.getValue("IS_SCREEN_TIME", false)) {

            /* Check here if the screentime is on of any app or not */
            if (usageDao.getIsScreenTimeEnableByPackageName(mPackage) == 1) {
                startTimedSession(mPackage);
            } else {
                insertScreenTimeEntry(mPackage);
            }
        } else {
            insertScreenTimeEntry(mPackage);
        }
    }

    /**
     * Schedule the limits when the app is limited for today, otherwise only store the session.
     */
    private void startTimedSession(final String mPackage) {

        if (ScreenTimeUtils.getTodayLimitFlag(usageDao, mPackage) == 1) {
            scheduleLimits(mPackage);
        } else {
            insertScreenTimeEntry(mPackage);
        }
    }

    /**
     * Schedule the tasks to run in background after a set delay for particular time period.
     *
     * @param mPackage package name
     */
    private void scheduleLimits(final String mPackage) {
        long limit;

        long totalMillis = 0;

        List<Long> extendedTimes = usageDao.getExtendedTimeByPackageName(mPackage, DateUtils.getToday());

        List<Long> startTimeList = usageDao.getStartTimesByPackageName(mPackage, DateUtils.getToday());

        List<Long> endTimeList = usageDao.getEndTimesByPackageName(mPackage, DateUtils.getToday());

        if (startTimeList.size() > 0 && endTimeList.size() > 0) totalMillis = calculateUsageDuration(startTimeList, endTimeList);

        /* if the user has set extended limit then */
        if (extendedTimes.size() != 0) {
            // Same limit rule as the notification listener: extensions are summed onto the base
            // limit, and an entry of 1 turns the limit into 1, which means no timers.
            limit = 0;
            for (int i = 0; i < extendedTimes.size(); i++) {
                if (extendedTimes.get(i) == 1) {
                    limit = 1;
                    break;
                } else {
                    limit = limit + extendedTimes.get(i);
                }
            }
            if (limit != 1) limit = (limit + usageDao.getTimeLimitsByPackage(mPackage));
        } else {
            limit = usageDao.getTimeLimitsByPackage(mPackage);
        }
        if (limit != 1) {
            // Example: a limit of 3600000 with 3000000 used leaves 600000. The limit task then
            // fires after 10 min and repeats every hour.
            long remaining = limit - totalMillis;
            if (remaining >= 0) {
                insertScreenTimeEntry(mPackage);
            }
            // A negative remainder fires the limit task at once, with no row inserted. A remainder
            // of exactly 0 waits a full limit period.
            if (remaining < 0) {
                remaining = 0L;
            } else {
                if (remaining == 0) {
                    remaining = limit;
                }
            }

            if (limitTimer == null) {
                limitTimer = new Timer();
            } else {
                limitTimer.cancel();
                limitTimer = null;
                limitTimer = new Timer();
            }
            /* Handle the reminder here the time user want to get reminded before the limit reaches */
            long reminderTime = usageDao.getReminderTimeByPackage(mPackage);
            // Example: 600000 remaining with a 300000 reminder schedules the reminder after 300000
            // ms. A reminder timer that already exists is cancelled and replaced by this one.
            final long reminderDelay = remaining - reminderTime;
            if (reminderDelay >= 0) {
                if (reminderTimer != null) {
                    reminderTimer.cancel();
                    reminderTimer = null;
                }
                reminderTimer = new Timer();
                reminderTimer.schedule(new ReminderTask(reminderTime, mPackage), reminderDelay, limit);
            }
            /* Call a time task which will start after the remaining time and repeat for every limit period */
            limitTimer.schedule(new LimitTask(mPackage), remaining, limit);
        } else {
            insertScreenTimeEntry(mPackage);
        }
    }

    /**
     * actual function of when to send reminder.
     */
    private class ReminderTask extends TimerTask {

        private long reminderMillis;
        private String reminderPackage;

        /**
         * @param reminderMillis which is a value of reminder time user set
         * @param mPackage name of the package user get reminder for.
         */
        ReminderTask(long reminderMillis, String mPackage) {
            this.reminderMillis = reminderMillis;
            this.reminderPackage = mPackage;
        }

        @Override
        public void run() {
            // reminderMillis is converted to minutes here, so 300000 shows as 5. The task
            // cancels itself, so the repeat period given to schedule is never used.
            showReminderNotification(TimeUnit.MILLISECONDS.toMinutes(reminderMillis), reminderPackage);
            this.cancel();
        }
    }

    private class LimitTask extends TimerTask {

        private String mPackage;

        LimitTask(String mPackage) {
            this.mPackage = mPackage;
        }

        @Override
        public void run() {
            /* Ask the handler to open the Lock screen activity or Extended Time page for the app */
            Message m = lockHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("packageName", mPackage);
            m.setData(b);
            // The message is sent through lockHandler because this method runs on the Timer
            // thread.
            lockHandler.sendMessage(m);
        }
    }

    private void insertScreenTimeEntry(String mPackage) {

        DebugLogger.logString("insertDataInScreenTimeEntity", "insertDataInScreenTimeEntity");

        final ScreenTimeEntity screenTimeEntity = new ScreenTimeEntity();
        screenTimeEntity.setStartTime(lastSwitchTime);
        // An end time of 0 marks the row as open until stopTimers writes the end.
        screenTimeEntity.setEndTime(0L);
        screenTimeEntity.setPackageName(mPackage);
        screenTimeEntity.setDateCreated(DateUtils.getToday());
        screenTimeEntity.setDateUpdated(DateUtils.getToday());
        screenTimeEntity.setCategoryId(usageDao.getCategoryIdByPackageName(mPackage));
        if (!hasOpenEntry) {
            hasOpenEntry = true;
            usageDao.insert(screenTimeEntity);
        }
    }

    private void registerReceivers() {
        /* To detect if an app is installed or uninstalled */
        packageReceiver = new UnInstallInstallReceiver();
        IntentFilter packagefilter = new IntentFilter();
        packagefilter.addAction("android.intent.action.PACKAGE_ADDED");
        packagefilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // The package data scheme is needed for PACKAGE_ADDED and PACKAGE_REMOVED to match,
        // because those broadcasts carry a package URI.
        packagefilter.addDataScheme("package");
        registerReceiver(packageReceiver, packagefilter);
        /* To check the state of device if it is on or off */
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        screenReceiver = new ScreenOnOffReceiver();
        registerReceiver(screenReceiver, filter);
    }

    private long calculateUsageDuration(List<Long> startTimeList, List<Long> endTimeList) {
        long startTime = 0, endTime = 0;
        for (int i = 0; i < startTimeList.size(); i++) {
            startTime = startTime + startTimeList.get(i);
        }
        for (int i = 0; i < endTimeList.size(); i++) {
            endTime = endTime + ((endTimeList.get(i) != 0) ? endTimeList.get(i) : System.currentTimeMillis());
        }
        return endTime - startTime;
    }

    /**
     * method which constructs and sends a notification.
     *
     * @param minutesLeft minutes left before the limit is reached.
     * @param packageName name of the package.
     */
    private void showReminderNotification(final long minutesLeft, final String packageName) {
        Intent resultIntent = null;
        final String channelId = getPackageName().concat("REMINDER");
        int notificationId;

        try {
            // The current time in seconds, taken modulo Integer.MAX_VALUE, fits in an int. Two
            // reminders in the same second share an id. The fallback gives 10 to 9008.
            notificationId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
            final Random randomGenerator = new Random();
            notificationId = 10 + randomGenerator.nextInt(8999);
        }

        final String title = getApplicationContext().getString(R.string.app_name);
        String appName;
        final String msg;

        try {
            final PackageManager pm = getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(ai).toString();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Without a label the message names the package.
            appName = packageName;
        }

        // The singular string is used for 0 or 1 minutes.
        if (minutesLeft <= 1) {
            msg = getString(R.string.only) + " " + minutesLeft + " " + getString(R.string.minute_left) + " " + appName;
        } else {
            msg = getString(R.string.only) + " " + minutesLeft + " " + getString(R.string.minutes_left) + " " + appName;
        }

        boolean isCurrentlyActive = true;

        try {
            isCurrentlyActive = BaseApplication.isActive;
        } catch (ExceptionInInitializerError errori) {//Never supposed to be here
            errori.printStackTrace();
            isCurrentlyActive = true;

        } catch (Exception ise) {//Never supposed to be here
            ise.printStackTrace();
            isCurrentlyActive = true;

        } catch (NoClassDefFoundError erroro) {//Never supposed to be here
            erroro.printStackTrace();
            isCurrentlyActive = true;

        }

        // The intent opens the app detail page only while the app is active; otherwise it opens
        // the app through the splash screen.
        if (isCurrentlyActive) {
            resultIntent = new Intent(this.getApplicationContext(), AppDetailActivity.class);
            resultIntent.putExtra("packageName", packageName);
            resultIntent.putExtra("drawerClick", "1");
            resultIntent.putExtra("ScreenType", "1");
        }

        if (resultIntent == null) {
            resultIntent = ScreenTimeUtils.createSplashIntent(getApplicationContext());
        }

        AppUsageDao appUsageDao = AppUsageDb.getInstance(this.getApplicationContext()).appUsageDao();

        int status = appUsageDao.getIsNotificationEnableByPackageName(packageName);

        DebugLogger.logObject("show notification", ">>>>>>>>>>>" + status);

        // The reminder is shown only when notifications are enabled for the package.
        if (status == 1) {
            ScreenTimeUtils.showNotification(PackageUsageStateService.this, channelId, notificationId, title, msg, resultIntent);
        }
    }
}
