/*
 * Fills and refreshes the stored app list from the launcher activities each time the service is
 * started. When no category rows exist, it treats the run as first use. It then switches on the
 * screen-time and foreground-notification preferences, inserts five system categories and adds
 * every launchable app. On later starts it deletes notification, extended time, screen on/off and
 * screen time rows dated before DateUtils.getDateBeforeMonth. It then removes stored apps that are
 * no longer in the launcher list and adds new ones. This app's own package and the home package
 * are never added.
 */
package com.lorronia.screentime.services;

import app.util.DateUtils;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.AppUsageEntity;
import com.lorronia.screentime.datalayers.room.DayEntity;
import com.lorronia.screentime.datalayers.storage.AppPref;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GetAllAppService extends Service {


    /**
     * Assigned at the top of onStartCommand; every helper reads it, so they may only run after
     * that point.
     */
    private AppUsageDao appUsageDao;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();

        AppPref appPref = AppPref.getInstance(this);
        // The category count serves as the first-run marker. insertDefaultCategories runs only
        // when it is 0, so later starts always take the cleanup branch.
        int count = appUsageDao.countCategoryData();
        final PackageManager pckManager = getPackageManager();
        final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // The query returns one entry per launchable activity, so a package with two launcher
        // activities appears twice. The count check in insertAppEntry keeps it to one row.
        final List<ResolveInfo> appStartupList = getApplicationContext().getPackageManager().queryIntentActivities(launcherIntent, 0);


        if (count == 0) {

            // These two preferences turn on screen time and the sticky notification by default.
            // CheckIfServiceIsRunningService reads IS_FOREGROUND_NOTIFICATION to decide whether to
            // start the sticky service.
            appPref.setValue("IS_SCREEN_TIME", true);
            appPref.setValue("IS_FOREGROUND_NOTIFICATION", true);
            // Categories are inserted before the apps because insertAppEntry looks up category ids
            // by name.
            insertDefaultCategories();
            addAllApps(appStartupList, pckManager);


        } else {

            // Each of the four tables is pruned with its own call to DateUtils.getDateBeforeMonth.
            appUsageDao.deleteNotificationBefore(DateUtils.getDateBeforeMonth());
            appUsageDao.deleteExtendedTimeBefore(DateUtils.getDateBeforeMonth());
            appUsageDao.deleteScreenOnOffBefore(DateUtils.getDateBeforeMonth());
            appUsageDao.deleteScreenTimeBefore(DateUtils.getDateBeforeMonth());


            syncStoredApps(appStartupList, pckManager);


        }


        return START_NOT_STICKY;
    }

    /**
     * Resolves the default home activity's package. It is called once for each launcher entry that
     * reaches that check in insertAppEntry.
     */
    private String getHomePackage() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
    }

    /**
     * Runs two passes over the stored packages and the launcher entries. For example, stored {a,
     * b} and launcher {b, c} deletes a in the first pass and inserts c in the second. Each pass
     * compares every pair, so its cost is stored × launcher.
     */
    private void syncStoredApps(List<ResolveInfo> appStartupList, PackageManager pckManager) {

        List<String> storedPackages = appUsageDao.getPackageOfApp();
        // Reset to true at the end of each outer iteration, so every stored package counts as
        // missing until a launcher entry matches it.
        boolean isMissing = true;

        for (int i = 0; i < storedPackages.size(); i++) {

            for (int j = 0; j < appStartupList.size(); j++) {
                final ActivityInfo activityInfo = appStartupList.get(j).activityInfo;

                if (!getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {
                    if (activityInfo.applicationInfo.packageName.equalsIgnoreCase(storedPackages.get(i))) {
                        isMissing = false;
                        break;
                    }
                }

            }
            // The app's own package is never deleted, even though its launcher entries are skipped
            // during matching.
            if (isMissing && !storedPackages.get(i).equalsIgnoreCase(getApplication().getPackageName())) {
                appUsageDao.deleteAppByPackage(storedPackages.get(i));

            }
            isMissing = true;
        }

        for (int i = 0; i < appStartupList.size(); i++) {
            final ActivityInfo activityInfo = appStartupList.get(i).activityInfo;
            boolean isNew = true;

            // storedPackages was read before the deletions above, so it still holds the packages just
            // removed; these can only be removed packages, which are no longer launcher entries,
            // so they match nothing here.
            for (int j = 0; j < storedPackages.size(); j++) {
                if (!getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {

                    // The launcher package is trimmed and the stored one is not; both are compared
                    // without regard to case.
                    if (activityInfo.applicationInfo.packageName.trim().equalsIgnoreCase(storedPackages.get(j))) {
                        isNew = false;
                        break;
                    }
                }
            }
            if (isNew) {
                // The own-package test is repeated inside insertAppEntry, which also skips the
                // home package and packages already stored.
                if (!getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {
                    insertAppEntry(i, appStartupList, pckManager);

                }
            }
        }
    }

    /**
     * Called on first run for every launcher entry; insertAppEntry skips this app, the home
     * package and a package already added.
     */
    public void addAllApps(List<ResolveInfo> appStartupList, PackageManager pckManager) {

        for (int position = 0; position < appStartupList.size(); position++) {

            insertAppEntry(position, appStartupList, pckManager);
        }
    }

    /**
     * Uses the same defaults and category mapping as UnInstallInstallReceiver: a 30-minute limit,
     * a 5-minute reminder, flags 0 and all days on. A package already stored (one with two
     * launcher entries) is not added again.
     */
    private void insertAppEntry(int position, List<ResolveInfo> appStartupList, PackageManager pckManager) {

        final ActivityInfo activityInfo = appStartupList.get(position).activityInfo;

        if (!getApplicationContext().getPackageName().equalsIgnoreCase(activityInfo.applicationInfo.packageName)) {
            // The home package is compared exactly, while the own package is compared without
            // regard to case. The count check keeps one row per package.
            if (!activityInfo.applicationInfo.packageName.equals(getHomePackage())
                    && appUsageDao.countAppByPackageName(activityInfo.applicationInfo.packageName) == 0) {

                AppUsageEntity allAppTable = new AppUsageEntity();
                allAppTable.setPackageName(activityInfo.applicationInfo.packageName);

                try {

                    allAppTable.setAppName(pckManager
                            .getApplicationLabel(pckManager
                                    .getApplicationInfo(activityInfo.applicationInfo.packageName,
                                            PackageManager.GET_META_DATA)).toString());


                } catch (PackageManager.NameNotFoundException e) {
                    // A failed label lookup is printed, and the row is still inserted without a
                    // name.
                    e.printStackTrace();
                }
                allAppTable.setIsScreenTime(0);
                allAppTable.setTimeLimit(TimeUnit.MINUTES.toMillis(30));
                allAppTable.setReminderTime(TimeUnit.MINUTES.toMillis(5));
                allAppTable.setIsNotificationEnable(0);

                // The category ids come from the names inserted by insertDefaultCategories, so
                // both must use the same string resources. Below API 26 there is no category
                // field, so others is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {


                    if (appStartupList.get(position).activityInfo.applicationInfo.category == ApplicationInfo.CATEGORY_GAME) {//game

                        allAppTable.setCategoryId(appUsageDao.getCategoryId(getString(R.string.game)));
                        appUsageDao.insert(allAppTable);

                    } else if (appStartupList.get(position).activityInfo.applicationInfo.category == ApplicationInfo.CATEGORY_SOCIAL) {//social
                        allAppTable.setCategoryId(appUsageDao.getCategoryId(getString(R.string.social)));
                        appUsageDao.insert(allAppTable);

                    } else if (appStartupList.get(position).activityInfo.applicationInfo.category == ApplicationInfo.CATEGORY_NEWS) {//news
                        allAppTable.setCategoryId(appUsageDao.getCategoryId(getString(R.string.news)));
                        appUsageDao.insert(allAppTable);

                    } else if (appStartupList.get(position).activityInfo.applicationInfo.category == ApplicationInfo.CATEGORY_PRODUCTIVITY) {//productivity
                        allAppTable.setCategoryId(appUsageDao.getCategoryId(getString(R.string.productivity)));
                        appUsageDao.insert(allAppTable);

                    } else {
                        allAppTable.setCategoryId(appUsageDao.getCategoryId(getString(R.string.others)));
                        appUsageDao.insert(allAppTable);
                    }
                } else {
                    allAppTable.setCategoryId(appUsageDao.getCategoryId(getString(R.string.others)));
                    appUsageDao.insert(allAppTable);

                }
                // The day row follows the app row, only for packages actually inserted.
                insertDefaultDays(activityInfo.applicationInfo.packageName);
            }

        }
    }

    /**
     * Inserts five rows, each flagged as a system category with time enabled. i = 0 to 3 gives
     * others, game, social and news, and i = 4 falls through to productivity.
     */
    private void insertDefaultCategories() {
        for (int i = 0; i < 5; i++) {
            AppCategoryEntity categoryTable = new AppCategoryEntity();
            categoryTable.setIsSysCategory(1);
            categoryTable.setIsTimeEnable(1);

            if (i == 0)
                categoryTable.setCategoryName(getString(R.string.others));
            else if (i == 1)
                categoryTable.setCategoryName(getString(R.string.game));
            else if (i == 2)
                categoryTable.setCategoryName(getString(R.string.social));
            else if (i == 3)
                categoryTable.setCategoryName(getString(R.string.news));
            else
                categoryTable.setCategoryName(getString(R.string.productivity));

            appUsageDao.insert(categoryTable);
        }
    }

    /**
     * Must stay in step with UnInstallInstallReceiver.insertDefaultDays, so that apps found on
     * either path get the same weekday flags.
     */
    private void insertDefaultDays(String packageName) {
        DayEntity dayTable = new DayEntity();
        dayTable.setPackageName(packageName);
        dayTable.setSun(1);
        dayTable.setMon(1);
        dayTable.setTue(1);
        dayTable.setWed(1);
        dayTable.setThurs(1);
        dayTable.setFri(1);
        dayTable.setSat(1);
        appUsageDao.insert(dayTable);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
