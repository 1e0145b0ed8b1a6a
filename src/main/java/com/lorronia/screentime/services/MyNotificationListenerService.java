package com.lorronia.screentime.services;

import app.util.DateUtils;
import app.util.ScreenTimeUtils;
import app.util.log.DebugLogger;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.datalayers.storage.AppPref;

import java.util.List;

/**
 * Notification Listener Service to listen notification information in background like,
 * Apps information, time when the notification received, etc.
 *
 * When the usage limit of an app is exceeded, its incoming notifications are dismissed.
 * This service implements {@link NotificationListenerService} for listening all the incoming
 * notification.
 */
public class MyNotificationListenerService extends NotificationListenerService {

    /**
     * {@link AppUsageDao} is Dao used to read usage limits and store notifications
     */
    private AppUsageDao usageDao;
    /**
     * appPref holds the global IS_SCREEN_TIME switch that processNotification reads before any
     * dismissal.
     */
    private AppPref appPref;

    /**
     * Initialize {@link AppPref} and the {@link AppUsageDao}.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields are set here, before the system binds the listener, so processNotification
        // can use them without null checks.
        appPref = AppPref.getInstance(getApplicationContext());
        usageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLogger.logString("NOTIF", "onBind: " + intent.getAction());
        // The system binds with SERVICE_INTERFACE and needs the superclass binder to deliver
        // notification callbacks. Any other bind gets a ServiceBinder, which hands out this
        // instance directly.
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            DebugLogger.logString("NOTIF", "Bound by system");
            return super.onBind(intent);
        }
        DebugLogger.logString("NOTIF", "Bound by application");
        return new ServiceBinder();
    }

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // Notifications posted by this package, such as the limit reminders, are never stored or
        // dismissed.
        if (sbn.getPackageName().equalsIgnoreCase(getPackageName())) {
            return;
        }
        processNotification(sbn);
    }

    /**
     * It will calculate the total usage time of app used.
     * Used to compare with the set limit of an app.
     */
    private long calculateUsageDuration(List<Long> startTimeList, List<Long> endTimeList) {
        // Subtracting the sum of the starts from the sum of the ends gives the total of all
        // session lengths. An end of 0 marks a session that is still open and counts as now.
        // Example: starts 1000 and 5000, ends 3000 and 0, now 9000 gives (3000 + 9000) - (1000 +
        // 5000) = 6000 ms.
        long startTime = 0, endTime = 0;

        for (int i = 0; i < startTimeList.size(); i++) {
            startTime += startTimeList.get(i);
        }

        for (int i = 0; i < endTimeList.size(); i++) {
            endTime += (endTimeList.get(i) != 0) ? endTimeList.get(i) : System.currentTimeMillis();
        }
        /* Return the total usage time of app */
        return (endTime - startTime);
    }

    /**
     * onNotificationRemoved i.e called when a notification is removed and cleared from screen.
     * Here this feature is not required.
     *
     * @param notification a {@link StatusBarNotification} which is dismissed.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        // Not in use
    }

    /**
     * Process the notification data if it has a title.
     * Additionally, it will skip the persistent notification, store data in database for tracked apps
     * and check whether notifications of the app have to be dismissed.
     *
     * @param sbn incoming {@link StatusBarNotification} to process.
     */
    private void processNotification(final StatusBarNotification sbn) {
        // Ongoing and non-clearable notifications are neither stored nor dismissed. A null sbn
        // passes this check, but title stays null and the method returns below.
        if (sbn != null && (sbn.isOngoing() || !sbn.isClearable())) {
            return;
        }
        String title = null;
        if (sbn != null && sbn.getNotification() != null) {
            if (sbn.getNotification().extras.getString(Notification.EXTRA_TITLE) != null) {
                title = sbn.getNotification().extras.getString(Notification.EXTRA_TITLE);
            }
        }
        // Notifications with no title or a blank title are dropped before any database work, so
        // sbn is non-null from here on.
        if (title == null) return;
        if (title.trim().isEmpty()) return;

        // For these two packages, a notification without ticker text is dropped.
        if (sbn.getPackageName().equalsIgnoreCase("com.whatsapp") || sbn.getPackageName().equalsIgnoreCase("com.google.android.gm")) {
            if (sbn.getNotification() != null) {
                if (sbn.getNotification().tickerText == null) return;
            }
        }

        // Only packages in the tracked list get a stored row, but the limit check below runs for
        // every package that gets this far.
        if (usageDao.getPackageOfApp().contains(sbn.getPackageName())) {
            final NotificationEntity notificationEntity = new NotificationEntity();
            notificationEntity.setPackageName(sbn.getPackageName());
            notificationEntity.setReceiveTime(sbn.getPostTime());
            /* today's date */
            notificationEntity.setDate(DateUtils.getToday());
            notificationEntity.setCategoryId(usageDao.getCategoryIdByPackageName(sbn.getPackageName()));
            usageDao.insert(notificationEntity);
        }
        int categoryId = usageDao.getCategoryIdByPackageName(sbn.getPackageName());
        int isTimeEnable = usageDao.getIsTimeEnable(categoryId);

        // Dismissal needs three gates to pass: the category's time flag is 1, the global
        // IS_SCREEN_TIME pref is on, and the package is in the block list with flag 1.
        if (isTimeEnable == 1) {
            if (appPref.getValue("IS_SCREEN_TIME", false)) {
                /* List containing all the app to block or dismiss notification */
                List<String> blockedPackages = usageDao.getBlockNotificationPackages(1);
                if (blockedPackages.contains(sbn.getPackageName())) {
                    processScreenTimeCheck(sbn);
                }
            }
        }
    }

    /**
     * a method called to check screen time notification of a package.
     *
     * @param statusBarNotification {@link StatusBarNotification} to extract more detail from it.
     */
    private void processScreenTimeCheck(StatusBarNotification statusBarNotification) {

        // The package-level screen time flag must be 1, and getTodayLimitFlag must return 1, before
        // the limit is compared.
        boolean isScreenTimeEnable = usageDao.getIsScreenTimeEnableByPackageName(statusBarNotification.getPackageName()) == 1;

        if (isScreenTimeEnable && ScreenTimeUtils.getTodayLimitFlag(usageDao, statusBarNotification.getPackageName()) == 1) {
            /* check time limit */
            checkUsageLimit(statusBarNotification);
        }
    }

    /**
     * a method called to actually verify if limit exceed or not.
     *
     * @param statusBarNotification {@link StatusBarNotification} to extract more detail from it.
     */

    private void checkUsageLimit(StatusBarNotification statusBarNotification) {
        long limit;
        long totalMillis = 0;
        List<Long> extendedTimes = usageDao.getExtendedTimeByPackageName(statusBarNotification.getPackageName(), DateUtils.getToday());
        List<Long> startTimeList = usageDao.getStartTimesByPackageName(statusBarNotification.getPackageName(), DateUtils.getToday());
        List<Long> endTimeList = usageDao.getEndTimesByPackageName(statusBarNotification.getPackageName(), DateUtils.getToday());
        if (startTimeList.size() > 0 && endTimeList.size() > 0) totalMillis = calculateUsageDuration(startTimeList, endTimeList);

        // The limit is the sum of today's extensions plus the base limit. An extension entry of
        // exactly 1 sets the limit to 1, and a limit of 1 means nothing is dismissed. Example:
        // extensions 600000 and 300000 plus a base of 1800000 give 2700000 ms.
        if (extendedTimes.size() != 0) {
            limit = 0;
            for (int i = 0; i < extendedTimes.size(); i++) {
                if (extendedTimes.get(i) == 1) {
                    limit = 1;
                    break;
                } else {
                    limit = limit + extendedTimes.get(i);
                }
            }
            if (limit != 1) limit = (limit + usageDao.getTimeLimitsByPackage(statusBarNotification.getPackageName()));
        } else {
            limit = usageDao.getTimeLimitsByPackage(statusBarNotification.getPackageName());
        }
        // totalMillis stays 0 when either time list is empty, so with a positive limit nothing is
        // dismissed.
        if (limit != 1) {
            if (totalMillis >= limit) {
                /* Dismiss the notifications */
                dismissNotification(statusBarNotification);
            }
        }
    }

    /**
     * Remove the current notification.
     *
     * @param statusBarNotification {@link StatusBarNotification} to cancel it.
     */
    private void dismissNotification(final StatusBarNotification statusBarNotification) {

        // From Lollipop on, a notification is cancelled by its key; older versions cancel by
        // package, tag and id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final String key = statusBarNotification.getKey();
            cancelNotification(key);
        } else {
            final String packageName = statusBarNotification.getPackageName();
            final String tag = statusBarNotification.getTag();
            final int id = statusBarNotification.getId();
            cancelNotification(packageName, tag, id);
        }
    }

    /**
     * To binder of notification listener service
     */
    public class ServiceBinder extends Binder {

        public MyNotificationListenerService getService() {
            return MyNotificationListenerService.this;
        }
    }
}
