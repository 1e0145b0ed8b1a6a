/*
 * Keeps the stored app list in step with package broadcasts on devices below API level 23, and
 * does nothing on newer ones. The package name comes from the scheme-specific part of the intent's
 * data URI. A removal deletes that package's app, notification, screen time and extended time
 * rows. Any other action adds an app row with default limits and a category, plus a day row,
 * unless the package is already stored. The ApplicationInfo looked up in onReceive is held in a
 * field so that addNewApp can read its category.
 */
package com.lorronia.screentime.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.AppUsageEntity;
import com.lorronia.screentime.datalayers.room.DayEntity;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class UnInstallInstallReceiver extends BroadcastReceiver {

    private AppUsageDao usageDao;

    /**
     * Set in onReceive before addNewApp is called; addNewApp reads only its category, and only on
     * API 26 and above.
     */
    private ApplicationInfo applicationInfo;

    @Override
    public void onReceive(Context context, Intent intent) {


        // On API 23 and above the whole broadcast is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

            // Without an action or a data URI there is no package to act on.
            if (intent == null || intent.getAction() == null || intent.getData() == null) {
                return;
            }
            PackageManager pckManager = context.getPackageManager();
            usageDao = AppUsageDb.getInstance(context.getApplicationContext()).appUsageDao();
            try {
                // For a URI such as package:com.example.app, the scheme-specific part is
                // com.example.app, the package name used throughout.
                applicationInfo = pckManager.getApplicationInfo(intent.getData().getEncodedSchemeSpecificPart(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // Only a removal deletes rows; every other action, matched case-insensitively, takes
            // the add path.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {

                usageDao.deleteAppByPackage(intent.getData().getEncodedSchemeSpecificPart());
                usageDao.deleteNotificationByPackage(intent.getData().getEncodedSchemeSpecificPart());
                usageDao.deleteScreenTimeByPackage(intent.getData().getEncodedSchemeSpecificPart());
                usageDao.deleteExtendedTimeByPackage(intent.getData().getEncodedSchemeSpecificPart());

            } else {
                // The insert happens only when countAppByPackageName returns 0, so repeated broadcasts for
                // a stored package add no duplicate rows.
                if (usageDao.countAppByPackageName(intent.getData().getEncodedSchemeSpecificPart()) == 0) {
                    addNewApp(pckManager, context, intent);

                }
            }
        }
    }

    /**
     * Builds one app row with fixed defaults and inserts it, then inserts the package's day row.
     * If the label lookup fails, the exception is printed and the row is still inserted without a
     * name.
     */
    private void addNewApp(PackageManager pckManager, Context context, Intent intent) {


        AppUsageEntity allAppTable = new AppUsageEntity();

        allAppTable.setPackageName(Objects.requireNonNull(intent.getData()).getEncodedSchemeSpecificPart());

        try {

            allAppTable.setAppName(pckManager
                    .getApplicationLabel(pckManager
                            .getApplicationInfo(
                                    intent.getData().getEncodedSchemeSpecificPart(),
                                    PackageManager.GET_META_DATA)).toString());


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        allAppTable.setIsScreenTime(0);
        // Both values are stored in milliseconds: 30 minutes is 1,800,000 and 5 minutes is
        // 300,000.
        allAppTable.setTimeLimit(TimeUnit.MINUTES.toMillis(30));
        allAppTable.setReminderTime(TimeUnit.MINUTES.toMillis(5));
        allAppTable.setIsNotificationEnable(0);

        // ApplicationInfo.category exists from API 26, so older devices always use others. Each
        // category id is looked up by its localized name, which must match the names inserted from
        // the same string resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {



            if (applicationInfo.category == ApplicationInfo.CATEGORY_GAME) {//game

                allAppTable.setCategoryId(usageDao.getCategoryId(context.getString(R.string.game)));
                usageDao.insert(allAppTable);

            } else if (applicationInfo.category == ApplicationInfo.CATEGORY_SOCIAL) {//social
                allAppTable.setCategoryId(usageDao.getCategoryId(context.getString(R.string.social)));
                usageDao.insert(allAppTable);

            } else if (applicationInfo.category == ApplicationInfo.CATEGORY_NEWS) {//news
                allAppTable.setCategoryId(usageDao.getCategoryId(context.getString(R.string.news)));
                usageDao.insert(allAppTable);

            } else if (applicationInfo.category == ApplicationInfo.CATEGORY_PRODUCTIVITY) {//productivity
                allAppTable.setCategoryId(usageDao.getCategoryId(context.getString(R.string.productivity)));
                usageDao.insert(allAppTable);

            } else {
                allAppTable.setCategoryId(usageDao.getCategoryId(context.getString(R.string.others)));
                usageDao.insert(allAppTable);
            }
        } else {
            allAppTable.setCategoryId(usageDao.getCategoryId(context.getString(R.string.others)));
            usageDao.insert(allAppTable);
        }


        // The day row is inserted after the app row, once per newly added package.
        insertDefaultDays(intent.getData().getEncodedSchemeSpecificPart());
    }

    /**
     * Sets every weekday flag from Sunday to Saturday to 1 for the package.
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
        usageDao.insert(dayTable);
    }
}
