/*
 * Does the start-up work in onCreate, then routes the user. It stores the screen size and install
 * source, starts the app-list service and the watchdog job, then starts one of three screens. It
 * finishes right away, so it leaves no entry on the back stack.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.util.FileUtils;
import app.util.ScreenTimeUtils;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.services.GetAllAppService;

/**
 * Launcher and re-entry point from notifications. It has no layout: it does the start-up work
 * nothing else does, opens the right first screen and finishes.
 */
public class SplashActivity extends SmartBaseActivity {

    @Override
    protected Integer getLayoutResId() {
        // A null layout makes the base skip the content view, binding, toolbar and setupActionBar.
        return null;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle) {

    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        // A null callback, so the base runs no consent check for this screen.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPref appPref = AppPref.getInstance(this);
        // Every dialog takes its width from the stored screen size.
        ScreenTimeUtils.updateScreenSize(this);
        // The remove-ads entries are offered only to store installs.
        appPref.setValue("IS_FROM_PLAY_STORE", ScreenTimeUtils.isInstalledFromPlayStore(this));
        // Seeds categories and apps on the first run, and syncs the app list on later ones.
        startService(new Intent(this, GetAllAppService.class));
        // Starts the watchdog chain; the job reschedules itself at the same interval.
        ScreenTimeUtils.scheduleCheckJob(this, 120, false);
        // IS_APP_INSTALL is left alone: HomeActivity uses it to open the group screen once.
        startActivityDefault(new Intent(this, getStartScreen(appPref)));
        // Finishing right after starting the next screen means back from there does not return
        // here.
        finish();
    }

    /**
     * The status page needs its data file, so it is used only when the file has content. The
     * permission screen is skipped only when it would have nothing to ask: overlay and usage
     * access held, and notification access either held or refused.
     */
    private Class<?> getStartScreen(AppPref appPref) {
        // The first branch wins: a changed status with a non-empty data file goes to DemoActivity
        // before any permission check.
        if (appPref.getValue(AppPref.IS_STATUS_CHANGED, false) && !TextUtils.isEmpty(FileUtils.readDataDirFile(this))) {
            return DemoActivity.class;
        }
        // Before Android M the overlay permission is granted at install, so no runtime check is
        // needed.
        boolean canDrawOverlays = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
        boolean hasNotificationAnswer = ScreenTimeUtils.isNotificationListenerEnabled(this) || appPref.getValue(AppPref.IS_NOTIFICATION_DENY, false);
        // Any missing item sends the user to AddPermissionActivity. For example, overlay and usage
        // access granted, with notification access off but IS_NOTIFICATION_DENY true, gives
        // HomeActivity.
        if (!canDrawOverlays || !ScreenTimeUtils.hasUsageStatsPermission(this) || !hasNotificationAnswer) {
            return AddPermissionActivity.class;
        }
        return HomeActivity.class;
    }
}
