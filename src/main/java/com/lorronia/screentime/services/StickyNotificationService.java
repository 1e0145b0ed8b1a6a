/*
 * Keeps a foreground notification that lists today's screen time per app category, read from the
 * Room DAO, in a custom expanded layout. onStartCommand acts on intent extras: a disable request
 * removes the notification, and any other non-null intent goes to scheduleUpdate. scheduleUpdate
 * refreshes at once when the IS_FOREGROUND_NOTIFICATION preference is on and starts a Timer that
 * refreshes hourly from the next whole hour. Each refresh builds a new RemoteViews, fills it
 * through populateCategoryRows and posts it with startForeground under id 1, the same id the
 * cancel calls use. The Timer thread and the main thread share the DAO, the flags and the layout,
 * and updateNotification is synchronized so refreshes don't overlap.
 */
package com.lorronia.screentime.services;

import app.util.AppConstants;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.IBinder;
import android.widget.ProgressBar;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.datalayers.storage.AppPref;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class StickyNotificationService extends Service {

    /**
     * Set by the first startForegroundNotification call, so it is null until a notification has
     * been posted; both cancel paths check for that.
     */
    private NotificationManager notificationManager;
    /**
     * Assigned on every start command; populateCategoryRows uses it without a check, which works
     * because every refresh path begins in onStartCommand after this assignment.
     */
    private AppUsageDao appUsageDao;
    /**
     * Non-null while an hourly refresh is scheduled; scheduleUpdate only creates a timer when this
     * is null, so repeated start commands without a change or disable extra keep the existing
     * schedule rather than stacking timers.
     */
    private Timer timer;
    /**
     * True after a refresh showed the placeholder text row instead of category rows; the next
     * refresh then issues removeAllViews on the row container before adding rows, and resets it.
     */
    private boolean clearPending = false;
    /**
     * True when the latest refresh added at least one category row; cleared at the start of each
     * refresh and on change or disable requests.
     */
    private boolean hasCategoryRows = false;
    private RemoteViews remoteViews = null;

    /**
     * Each refresh builds a new RemoteViews: a reused one keeps every earlier refresh's actions,
     * so the notification would grow each hour. Synchronized because the Timer thread and a start
     * command on the main thread both refresh.
     */
    private synchronized void updateNotification() {
        remoteViews = new RemoteViews(getPackageName(),
                R.layout.custom_notification);


        // Rows are filled before posting because the notification is built from this RemoteViews
        // at that moment.
        populateCategoryRows(remoteViews);
        startForegroundNotification(remoteViews);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops the Timer's background thread, so no refresh runs after the service is
        // destroyed.
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
        // A change or disable request cancels the running timer; after a change scheduleUpdate
        // creates a new one with a freshly computed first delay.
        if (intent != null && (intent.getBooleanExtra(AppConstants.isForChangeKey, false)
                || intent.getBooleanExtra(AppConstants.isForDisableKey, false))) {

            hasCategoryRows = false;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        // A null intent, as a START_STICKY restart delivers when no start requests are pending,
        // skips both branches, so nothing is refreshed or scheduled on such a restart.
        if (intent != null) {
            boolean isForDisabled = intent.getBooleanExtra(AppConstants.isForDisableKey, false);
            if (isForDisabled) {
                // stopForeground(true) drops the foreground state with its notification; cancel(1)
                // also clears id 1 if it is still posted.
                stopForeground(true);
                if (notificationManager != null) {
                    notificationManager.cancel(1);
                }
            } else {
                scheduleUpdate();
            }
        }
        return START_STICKY;
    }

    private void scheduleUpdate() {
        // Refreshing now shows current totals without waiting up to an hour for the first timer
        // run.
        if (AppPref.getInstance(getApplicationContext()).getValue("IS_FOREGROUND_NOTIFICATION", false)) {
            updateNotification();
        }
        Calendar calendar = Calendar.getInstance();

        long hour = calendar.get(Calendar.HOUR_OF_DAY);

        Date today = DateUtils.getToday();
        // Delay until the next whole hour, counted from DateUtils.getToday(). For example, if
        // getToday() is 00:00 and it is now 14:20:30, the delay is 15h - 14h20m30s = 39m30s.
        long delay = today != null
                ? TimeUnit.HOURS.toMillis(hour + 1) - (System.currentTimeMillis() - today.getTime())
                : 0;
        // Timer.schedule throws IllegalArgumentException for a negative delay, so a negative
        // result, as when more than hour + 1 hours have passed since getToday(), becomes an
        // immediate first run; a null getToday() also gives 0.
        if (delay < 0) {
            delay = 0;
        }
        if (AppPref.getInstance(getApplicationContext()).getValue("IS_FOREGROUND_NOTIFICATION", false)) {
            // After a change request the timer was cancelled and nulled in onStartCommand, so a
            // new one is created here with the new delay.
            if (timer == null) {
                this.timer = new Timer();
                // Timer runs the task on its own background thread, first after delay and then
                // every hour; this is why updateNotification is synchronized.
                timer.schedule(new TimerTask() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
                    @Override
                    public void run() {
                        updateNotification();
                    }
                }, delay, TimeUnit.HOURS.toMillis(1));
            }
        } else {
            // With the preference off, a notification from an earlier run is removed and no timer
            // is created.
            stopForeground(true);
            if (notificationManager != null) {
                notificationManager.cancel(1);
            }
        }
    }

    private void startForegroundNotification(RemoteViews remoteViews) {
        String NOTIFICATION_CHANNEL_ID = (getPackageName()).concat("STICKY");
        Intent intent = ScreenTimeUtils.createSplashIntent(getApplicationContext());
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT makes every refresh reuse one PendingIntent,
        // updating its extras instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26; calling createNotificationChannel again with an
            // existing id does not change its importance, so repeating it on every refresh leaves
            // the user's channel settings in place.
            NotificationChannel mChannel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    getApplicationContext().getString(R.string.scheduled_notification),
                    NotificationManager.IMPORTANCE_LOW);
            mChannel.setDescription(getApplicationContext().getString(R.string.scheduled_notification));
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        NotificationCompat.Builder notification = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.notification)
                .setAutoCancel(true)
                .setVibrate(new long[]{0L})
                .setCustomBigContentView(remoteViews)
                .setContentIntent(pendingIntent);

        // Posting with the same id 1 on every refresh replaces the shown notification rather than
        // adding another.
        startForeground(1, notification.build());
    }


    /**
     * For each category, sums today's session lengths and, when the sum is positive, adds a row
     * with the formatted time, a bar tinted with chartColors at the category's index and the
     * category name, then updates the header total. If no category has time, a placeholder row is
     * added and the total is blanked; with no categories at all the layout is left empty.
     * chartColors needs an entry for every category index that gets a row.
     */
    private void populateCategoryRows(RemoteViews remoteViews) {
        hasCategoryRows = false;
        List<AppCategoryEntity> categories = appUsageDao.getAllCategories();
        if (clearPending) {
            clearPending = false;
            remoteViews.removeAllViews(R.id.llCustomView);
        }

        if (categories.size() > 0) {
            // The largest category total is computed first so every row's bar shares one scale;
            // this queries the DAO once more per category.
            long maxCategoryTime = getMaxCategoryTime(categories);
            long totalScreenTime = 0;
            for (int i = 0; i < categories.size(); i++) {
                RemoteViews categoryRow = new RemoteViews(getPackageName(),
                        R.layout.item_custom_notification);
                List<ScreenTimeEntity> screenTimeEntityList = appUsageDao.getScreenTimeByCategory(DateUtils.getToday(),
                        categories.get(i).getId());
                long screenTimeInMillis = 0;
                if (screenTimeEntityList.size() > 0) {
                    for (int j = 0; j < screenTimeEntityList.size(); j++) {
                        // An end time of 0 marks a session still running, counted up to now:
                        // started at 10:00 and still open at 10:25 gives 25 minutes.
                        long timeSpend = (screenTimeEntityList.get(j).getEndTime() != 0 ? screenTimeEntityList.get(j).getEndTime() : System.currentTimeMillis()) - screenTimeEntityList.get(j).getStartTime();
                        screenTimeInMillis = screenTimeInMillis + timeSpend;
                    }
                }

                totalScreenTime = totalScreenTime + screenTimeInMillis;

                if (screenTimeInMillis > 0) {
                    categoryRow.setTextViewText(R.id.tvTime, ScreenTimeUtils.formatDuration(screenTimeInMillis));
                    ProgressBar progress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                    progress.setMax((int) maxCategoryTime);
                    progress.setProgress((int) screenTimeInMillis);
                    progress.getIndeterminateDrawable().setColorFilter(
                            AppConstants.chartColors[i],
                            PorterDuff.Mode.MULTIPLY);

                    // Bars are scaled to the largest category: with a largest total of 2 h, a 30
                    // min category fills a quarter of its bar.
                    categoryRow.setProgressBar(R.id.progress, (int) maxCategoryTime, (int) screenTimeInMillis, false);

                    //use reflection to set tint
                    Method method = null;
                    try {
                        // Where RemoteViews has no setProgressTintList, the lookup throws, the
                        // exception is printed and the bar keeps its default tint.
                        method = RemoteViews.class.getMethod("setProgressTintList", int.class, ColorStateList.class);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    if (method != null) {
                        try {
                            method.invoke(categoryRow, R.id.progress, ColorStateList.valueOf(AppConstants.chartColors[i]));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }

                    categoryRow.setTextViewText(R.id.tvCategoryName, categories.get(i).getCategoryName());
                    remoteViews.addView(R.id.llCustomView, categoryRow);
                    // totalScreenTime also includes categories seen earlier in the loop, so after the
                    // last row the header shows the sum of all categories.
                    remoteViews.setTextViewText(R.id.totalSpendTime, ScreenTimeUtils.formatDuration(totalScreenTime));
                    hasCategoryRows = true;
                }
            }

            // Reached when categories exist but every total for today is zero or less.
            if (!hasCategoryRows) {
                RemoteViews categoryRow = new RemoteViews(getPackageName(),
                        R.layout.custome_notification_text);
                if (!clearPending) {
                    clearPending = true;
                }
                remoteViews.setTextViewText(R.id.totalSpendTime, "");
                remoteViews.addView(R.id.llCustomView, categoryRow);
            }
        }

    }

    /**
     * Returns the largest per-category total for today, summing sessions the same way as
     * populateCategoryRows with open sessions counted up to now; totals of 30 min, 2 h and 0 give
     * 2 h. An empty list, or no positive total, gives 0.
     */
    private long getMaxCategoryTime(List<AppCategoryEntity> categories) {
        long maxSpentValue = 0;
        if (categories.size() > 0) {
            long highestSpendTime = 0;
            for (int j = 0; j < categories.size(); j++) {
                List<ScreenTimeEntity> screenTimeEntityList = appUsageDao.getScreenTimeByCategory(DateUtils.getToday(),
                        categories.get(j).getId());
                long screenTimeInMillis = 0;
                if (screenTimeEntityList.size() > 0) {
                    for (int k = 0; k < screenTimeEntityList.size(); k++) {
                        long timeSpend = (screenTimeEntityList.get(k).getEndTime() != 0 ? screenTimeEntityList.get(k).getEndTime() : System.currentTimeMillis()) - screenTimeEntityList.get(k).getStartTime();
                        screenTimeInMillis = screenTimeInMillis + timeSpend;
                    }
                }
                if (highestSpendTime < screenTimeInMillis) {
                    highestSpendTime = screenTimeInMillis;
                    maxSpentValue = highestSpendTime;
                }
            }
        }

        return maxSpentValue;
    }
}
