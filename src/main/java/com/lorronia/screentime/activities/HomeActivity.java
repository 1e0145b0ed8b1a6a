/*
 * Runs the home screen: a side drawer, a container that shows HomeFragment for one of four usage
 * views, and drawer counters for today's usage time, pickups, notifications and screen-on time.
 * onCreate calls initViews, which runs the startup steps in order: set up the drawer, open the
 * Room DAO, show the usage view, ask once for auto-start, start the usage service, open group
 * setup on first run, then apply ad and purchase flags. Opening the drawer starts the LiveData
 * observers that fill the counters. Drawer clicks close the drawer and act 600 ms later, while a
 * few actions run at once. AppPref flags and the shared AppConstants.consent decide which views
 * are shown.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.common.core.listeners.OnPrivacyPolicyListener;
import app.util.AdsHelper;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;
import app.util.log.DebugLogger;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.screentime.R;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.fragments.HomeFragment;
import com.lorronia.screentime.services.FloatingViewService;
import com.lorronia.screentime.services.PackageUsageStateService;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own consent, privacy-policy and auto-start callback, so dialogs and base-class flows
 * report back into this same instance.
 */
public class HomeActivity extends SmartBaseActivity implements OnPrivacyPolicyListener, OnCompleteListener, AppDialogs.AutostartCallback {

    /**
     * Stays null until setupDrawerToggle first runs, and its null check keeps a single toggle
     * attached to the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    @BindView(R.id.tvConsent)
    TextView tvConsent;

    @BindView(R.id.tvInApp)
    TextView tvInApp;

    @BindView(R.id.dlSideMenu)
    DrawerLayout drawerLayout;

    @BindView(R.id.tvUsageTimeCount)
    TextView tvUsageTimeCount;

    @BindView(R.id.tvPickupCount)
    TextView tvPickupCount;

    @BindView(R.id.tvNotificationCount)
    TextView tvNotificationCount;

    @BindView(R.id.tvScreenCount)
    TextView tvScreenCount;

    /**
     * Set in initViews during onCreate. The drawer observers read it, so it must be set before the
     * drawer can first open.
     */
    private AppUsageDao appUsageDao;

    /**
     * Gives this activity to the base class as the consent callback. When that callback fires,
     * onComplete runs updatePremiumViews again.
     */
    @Override
    protected OnCompleteListener getConsentCallback() {
        return this;
    }

    // Opens the manufacturer's auto-start settings screen when the device provides one.
    private void openAutoStartSettings() {
        try {
            Intent intent = new Intent();
            // Compared, ignoring case, with five names. Any other value leaves the intent with no
            // component.
            String manufacturer = Build.MANUFACTURER;
            if ("xiaomi".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
            } else if ("oppo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
            } else if ("vivo".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
            } else if ("Letv".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
            } else if ("Honor".equalsIgnoreCase(manufacturer)) {
                intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
            }
            // Starts the activity only when at least one activity resolves. A settings screen
            // missing on the device is skipped and does not throw ActivityNotFoundException.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivity(intent);
            }
        } catch (Exception e) {
            // Any failure is logged and ignored, so the user just stays on the home screen.
            DebugLogger.logString("exc", String.valueOf(e));
        }
    }

    private void startUsageService() {
        // Skips the start when the service is already running. A failed start is logged and
        // onCreate goes on.
        if (!ScreenTimeUtils.isServiceRunning(PackageUsageStateService.class, this)) {
            try {
                startService(new Intent(getApplicationContext(), PackageUsageStateService.class));
            } catch (Exception e) {
                Log.e("StickyNotifi", "Exception" + e);
            }
        }
    }

    /**
     * The order matters: the drawer and DAO are ready before the first fragment is shown, and the
     * ad and purchase flags are applied last.
     */
    private void initViews() {
        // The null guard makes a second call a no-op.
        setupDrawerToggle();
        // Must come before the drawer can open, because onDrawerOpened calls the observers that
        // use appUsageDao.
        appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
        // Code "1" opens the app-usage-time view. navigateToDrawerItem maps "2" to pickups, "3" to
        // notifications and "4" to screen on/off.
        showHomeFragment(getString(R.string.app_usage_time), "1");
        requestAutoStartPermission();
        startUsageService();
        openManageGroupOnFirstRun();
        updatePremiumViews();
    }

    private void updatePremiumViews() {
        // Ads load only when REMOVE_ADS_KEY is false, which defaults to false.
        if (!AppPref.getInstance(activityContext).getValue("REMOVE_ADS_KEY", false)) {
            AdsHelper.loadAds(this);
        }
        // Once ads are removed, neither the consent link nor the purchase link is needed, so both
        // are hidden.
        if (AppPref.getInstance(activityContext).getValue("REMOVE_ADS_KEY", false)) {
            TextView textView = this.tvConsent;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }

            TextView textView2 = this.tvInApp;
            if (textView2 != null) {
                textView2.setVisibility(View.GONE);
            }
        }

        // Consent is offered only to users with EEA_USER set. Everyone else loses the link even
        // without a purchase.
        if (!AppPref.getInstance(activityContext).getValue("EEA_USER", false)) {
            TextView textView3 = this.tvConsent;
            if (textView3 != null) {
                textView3.setVisibility(View.GONE);
            }
        }

        if (TextUtils.isEmpty("YOUR_PLAY_BILLING_PUBLIC_KEY")) {
            TextView textView4 = this.tvInApp;
            if (textView4 != null) {
                textView4.setVisibility(View.GONE);
            }
        }
        // This method only ever sets GONE, so any view it does not hide keeps the visibility set
        // by the layout.
        if (!AppPref.getInstance(this).getValue("IS_FROM_PLAY_STORE", false)) {
            this.tvInApp.setVisibility(View.GONE);
        }
    }

    private void openConsentDialog() {
        // With no network a dialog is shown and nothing is loaded. With ads removed, nothing
        // happens at all.
        if (!ScreenTimeUtils.isNetworkAvailable(this)) {
            AppDialogs.showInternetConnectionDialog(this);
        } else if (!AppPref.getInstance(activityContext).getValue("REMOVE_ADS_KEY", false)) {
            // The consent data is shared through AppConstants. It is loaded once through the base
            // class and reused after that.
            if (AppConstants.consent == null) {
                loadConsent(this);
            } else {
                showConsentDialog(true, this, AppConstants.consent);
            }
        }
    }

    private void setupDrawerToggle() {
        if (drawerToggle != null) {
            return;
        }
        // Uses the toolbar field of the base class, so the toolbar must exist before initViews
        // runs.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                super.onDrawerSlide(view, slideOffset);
                // Keeps the sliding drawer on top of the content and relays it out on every slide
                // step.
                HomeActivity.this.drawerLayout.bringChildToFront(view);
                HomeActivity.this.drawerLayout.requestLayout();
            }

            @Override
            public void onDrawerOpened(View view) {
                super.onDrawerOpened(view);
                // Each open starts the three observers again, so the counters get today's date as
                // it is at that moment.
                HomeActivity.this.observeScreenTime();
                HomeActivity.this.observeNotificationCount();
                HomeActivity.this.observeScreenOnOffTime();
            }
        };
        this.drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    @Override
    public void onPrivacyPolicyReady() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
        startActivity(intent);
        this.drawerLayout.closeDrawer(GravityCompat.START);
    }

    private void openPrivacyPolicy() {
        if (!ScreenTimeUtils.isNetworkAvailable(this)) {
            AppDialogs.showInternetConnectionDialog(this);
        } else if (AppConstants.consent == null) {
            // Loads the consent first. Once loaded, onPrivacyPolicyReady opens the URL and also
            // closes the drawer.
            loadConsentThenRun(this);
        } else {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
            startActivity(intent);
        }
    }

    private void initToolbarAction() {
        if (!ScreenTimeUtils.isNetworkAvailable(this)) {
            AppDialogs.showInternetConnectionDialog(this);
        } else {
            // The purchase starts only from the dialog's positive button, and only when there is a
            // network.
            AppDialogs.showBuyAdFreeDialog(this, view -> HomeActivity.this.purchaseRemoveAds());
        }
    }

    private void openManageGroupOnFirstRun() {
        // IS_APP_INSTALL defaults to false. It is set to true before ManageGroupActivity is
        // launched, so group setup opens on the first launch only.
        if (!AppPref.getInstance(this).getValue("IS_APP_INSTALL", false)) {
            AppPref.getInstance(this).setValue("IS_APP_INSTALL", true);
            Intent intent = new Intent(this, ManageGroupActivity.class);
            intent.putExtra("isFirsTime", true);
            startActivityDefault(intent);
        }
    }

    private void requestAutoStartPermission() {
        // MIUIAUTOPERMISSION defaults to true and is cleared right after the check. This makes the
        // prompt a one-time check, even on devices that do not match.
        if (AppPref.getInstance(this).getValue("MIUIAUTOPERMISSION", true)) {
            String manufacturer = Build.MANUFACTURER;
            DebugLogger.logObject("manufacturer", "" + manufacturer);
            if (manufacturer.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("oppo") || manufacturer.equalsIgnoreCase("vivo") || manufacturer.equalsIgnoreCase("Letv") || manufacturer.equalsIgnoreCase("Honor")) {
                AppDialogs.showAutostartDialog(this, this);
            }
            AppPref.getInstance(this).setValue("MIUIAUTOPERMISSION", false);
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super: back always goes through the base class's exit dialog.
        finishWithExitDialog(true);
    }

    @OnClick({R.id.tvConsent, R.id.tvInApp, R.id.llAppUsageTime, R.id.llNotification, R.id.llPickup, R.id.llScreenOnOff, R.id.tvManageGroup, R.id.tvAddTimeLimit, R.id.ivSettings, R.id.tvUpdate, R.id.tvPrivacyPolicy, R.id.tvLicence, R.id.tvRateApp, R.id.tvShareApp, R.id.ivNavBack})
    public void onClickOfDrawerView(View view) {
        // Consent, purchase, rate, share and update act at once with the drawer left open. Every
        // other id goes through navigateToDrawerItem.
        switch (view.getId()) {
            // ivNavBack has no case in navigateToDrawerItem's delayed switch, so it only closes
            // the drawer.
            case R.id.ivNavBack:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.ivSettings:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.llAppUsageTime:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.llNotification:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.llPickup:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.llScreenOnOff:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.tvAddTimeLimit:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.tvConsent:
                openConsentDialog();
                return;
            case R.id.tvInApp:
                initToolbarAction();
                return;
            case R.id.tvLicence:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.tvManageGroup:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.tvPrivacyPolicy:
                navigateToDrawerItem(view.getId());
                return;
            case R.id.tvRateApp:
                // The Play Store listing opens only from the rate dialog's confirming button.
                AppDialogs.showRateAppDialog(this, view2 -> ScreenTimeUtils.openPlayStoreListing(HomeActivity.this));
                return;
            case R.id.tvShareApp:
                ScreenTimeUtils.shareText(this, getString(R.string.share_app_msg));
                return;
            case R.id.tvUpdate:
                AppDialogs.showUpdateCheckDialog(this);
                return;
            default:
                return;
        }
    }

    @Override
    public void onComplete() {
        // Applies the ad and purchase flags again once consent handling finishes.
        updatePremiumViews();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The base class onCreate runs first and is expected to inflate getLayoutResId and bind
        // the views that initViews uses.
        initViews();
    }

    @Override
    protected void onResume() {
        // Hides the purchase links again on each resume, so a purchase made elsewhere shows here
        // without a restart.
        if (AppPref.getInstance(activityContext).getValue("REMOVE_ADS_KEY", false)) {
            this.tvConsent.setVisibility(View.GONE);
            this.tvInApp.setVisibility(View.GONE);
        }
        super.onResume();
        // Settings.canDrawOverlays exists only from API 23. With overlay permission granted, the
        // floating view is stopped while this screen is in front.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            stopService(new Intent(this, FloatingViewService.class));
        }
    }

    // Closes the drawer first and runs the chosen action once the close animation has had time to finish.
    private void navigateToDrawerItem(int viewId) {
        this.drawerLayout.closeDrawer(GravityCompat.START);
        // A Handler made with no arguments posts to the main looper here, so the delayed actions
        // run on the UI thread after 600 ms.
        new Handler().postDelayed(() -> {
            switch (viewId) {
                case R.id.ivSettings:
                    startActivityDefault(new Intent(HomeActivity.this, SettingsActivity.class));
                    return;
                case R.id.llAppUsageTime:
                    showHomeFragment(HomeActivity.this.getString(R.string.app_usage_time), "1");
                    return;
                case R.id.llNotification:
                    showHomeFragment(HomeActivity.this.getString(R.string.notification), "3");
                    return;
                case R.id.llPickup:
                    showHomeFragment(HomeActivity.this.getString(R.string.pick_up), "2");
                    return;
                case R.id.llScreenOnOff:
                    showHomeFragment(HomeActivity.this.getString(R.string.screen_on_off), "4");
                    return;
                case R.id.tvAddTimeLimit:
                    openManageGroup(true);
                    return;
                case R.id.tvLicence:
                    startActivityDefault(new Intent(HomeActivity.this, LicenseDetailActivity.class));
                    return;
                case R.id.tvManageGroup:
                    openManageGroup(false);
                    return;
                case R.id.tvPrivacyPolicy:
                    openPrivacyPolicy();
                    return;
                default:
                    return;
            }
        }, 600L);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle actionBarDrawerToggle) {
        // Only sets the background. The toolbar and toggle passed in are not used here.
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_tab_bg));
    }

    private void showHomeFragment(String title, String drawerClick) {
        setToolbarTitle(title);
        Bundle bundle = new Bundle();
        HomeFragment homeFragment = new HomeFragment();
        bundle.putString("drawerClick", drawerClick);
        homeFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces the fragment in flContainer with a new HomeFragment each time, so each view
        // starts fresh from its drawerClick argument.
        transaction.replace(R.id.flContainer, homeFragment);
        transaction.commit();
    }

    private void openManageGroup(boolean isAddTimeLimit) {
        Intent intent = new Intent(this, ManageGroupActivity.class);
        // Sets isFirsTime to false, which sets these launches apart from the first-run launch in
        // openManageGroupOnFirstRun.
        intent.putExtra("isFirsTime", false);
        intent.putExtra(AppConstants.isAddTimeLimitKey, isAddTimeLimit);
        startActivityDefault(intent);
    }

    private void observeScreenTime() {
        // Sums today's sessions and shows the total as hours:minutes. A null list leaves both
        // counters unchanged.
        this.appUsageDao.getScreenTime(DateUtils.getToday()).observe(this, list -> {
            if (list != null) {
                long totalMillis = 0L;
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); ++i) {
                        // Adds each row's end time minus its start time. An empty list gives 0,
                        // shown as "00:00".
                        totalMillis += list.get(i).getEndTime() - list.get(i).getStartTime();
                    }
                }
                // Minutes are the total minutes minus whole hours. For example, 5,400,000 ms is 1
                // h and 90 − 60 = 30 min, shown as "01:30".
                HomeActivity.this.tvUsageTimeCount.setText(String.format(Locale.US, "%02d:%02d", TimeUnit.MILLISECONDS.toHours(totalMillis), TimeUnit.MILLISECONDS.toMinutes(totalMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalMillis))));
                // The pickup counter shows how many screen-time rows were returned for today.
                HomeActivity.this.tvPickupCount.setText(String.valueOf(list.size()));
            }
        });
    }

    private void observeNotificationCount() {
        // Shows today's notification count, converted to text with String.valueOf.
        this.appUsageDao.countNotification(DateUtils.getToday()).observe(this, count -> HomeActivity.this.tvNotificationCount.setText(String.valueOf(count)));
    }

    private void observeScreenOnOffTime() {
        // Same hours:minutes format as observeScreenTime, built from screen on/off records instead
        // of usage rows.
        this.appUsageDao.getScreenOnOffToday(DateUtils.getToday()).observe(this, list -> {
            long totalMillis = 0L;
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    // A session without an off time is still running, so it is counted up to now.
                    if (list.get(i).getOffTime() != 0) {
                        totalMillis += list.get(i).getOffTime() - list.get(i).getOnTime();
                    } else {
                        totalMillis += System.currentTimeMillis() - list.get(i).getOnTime();
                    }
                }
            }
            this.tvScreenCount.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toHours(totalMillis), TimeUnit.MILLISECONDS.toMinutes(totalMillis) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalMillis))));
        });
    }

    @Override
    public void onAllow() {
        // Called from the auto-start dialog when the user agrees, and opens the manufacturer
        // screen.
        openAutoStartSettings();
    }

    @Override
    protected Integer getLayoutResId() {
        // The layout the base class inflates for this activity.
        return R.layout.activity_container;
    }
}
