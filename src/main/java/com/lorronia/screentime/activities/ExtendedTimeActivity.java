/*
 * Lets the user extend an app's usage limit for today and shows how much time that app is
 * currently allowed. initData loads the DAO and reads the target package from the "packageName"
 * intent extra. showAppInfo then displays that package's label, its icon and the allowed time from
 * getAllowedTime. Tapping the extended-time row opens a bottom sheet of three choices. onItemClick
 * turns the chosen position into 15 minutes, 60 minutes or the marker value 1 (ignore for today),
 * saves it as an ExtendedTimeEntity and finishes. activeCount pairs onStart with onStop; when it
 * drops to zero, the home screen is launched and the task removed.
 */
package com.lorronia.screentime.activities;

import app.common.core.listener.OnClearDataConfirmListener;
import app.common.core.listeners.OnCompleteListener;
import app.util.AppDialogs;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.screentime.R;
import com.lorronia.screentime.adapter.RemiderTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ExtendedTimeEntity;
import com.lorronia.screentime.utils.view.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExtendedTimeActivity extends SmartBaseActivity implements OnClearDataConfirmListener {
    @BindView(R.id.ivAppIcon)
    RoundedImageView ivAppIcon;
    @BindView(R.id.tvAppName)
    TextView tvAppName;
    @BindView(R.id.tvTime)
    TextView tvTime;
    private String packageName;
    private AppUsageDao appUsageDao;
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Incremented in onStart and in saveExtendedTime, and decremented in onStop. The home redirect
     * happens only when it reaches zero after onStop.
     */
    private int activeCount = 0;

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_extended_time;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick(R.id.llExtendedTime)
    public void onClickExtendedTime() {
        ArrayList<String> items = new ArrayList<>();

        // Order matters: onItemClick maps positions 0, 1 and 2 to these three entries.
        items.add(getString(R.string.remind_me_after_15_minutes));
        items.add(getString(R.string.remind_me_after_1_hours));
        items.add(getString(R.string.ignore_for_today));
        RemiderTimeAdapter adapter = new RemiderTimeAdapter(this, items);
        adapter.setRawLabels(true);
        adapter.setItemClickListener(this);
        bottomSheetDialog = AppDialogs.showReminderTimeSheet(this, getString(R.string.select_extend_time), adapter);
    }

    /**
     * Stores the extension in milliseconds for today, together with the package's current
     * screen-time flag from the DAO, then finishes.
     */
    private void saveExtendedTime(long extendedMillis) {
        ExtendedTimeEntity entity = new ExtendedTimeEntity();
        entity.setDate(DateUtils.getToday());
        entity.setExtendedTime(extendedMillis);
        entity.setScreenTime(appUsageDao.getIsScreenTimeEnableByPackageName(packageName));
        entity.setPackageName(packageName);
        appUsageDao.insert(entity);
        // The extra increment leaves activeCount at 1 after the onStop caused by finish (1 + 1 −
        // 1), so saving a choice skips the home-screen redirect.
        activeCount++;
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because showAppInfo uses the DAO and packageName set here.
        initData();
        showAppInfo();
    }

    /**
     * Sums today's extensions and adds them to the app's time limit. If any entry is the ignore
     * marker 1, the result is just 1. Example: entries 900000 and 3600000 with a limit of 3600000
     * give 8100000 (2h15m); entries 900000 and 1 give 1. With no entries, the result is the plain
     * limit.
     */
    private long getAllowedTime() {
        long millisToSet;
        List<Long> extendedTimes = appUsageDao.getExtendedTimeByPackageName(packageName, DateUtils.getToday());
        if (extendedTimes.size() != 0) {
            long time = 0;
            for (int i = 0; i < extendedTimes.size(); i++) {
                // A stored extension of 1 means "ignore for today"
                if (extendedTimes.get(i) == 1) {
                    time = 1;
                    break;
                } else {
                    time = time + extendedTimes.get(i);
                }
            }
            // For extensions saved by this screen, time can equal 1 only through the marker,
            // because real extensions are 15 or 60 minutes in milliseconds.
            if (time == 1) {
                millisToSet = time;
            } else {
                millisToSet = time + appUsageDao.getTimeLimitsByPackage(packageName);
            }
        } else {
            millisToSet = appUsageDao.getTimeLimitsByPackage(packageName);
        }
        return millisToSet;
    }

    private void initData() {
        appUsageDao = AppUsageDb.getInstance(this.getApplicationContext()).appUsageDao();
        packageName = getIntent().getStringExtra("packageName");
    }

    private void showAppInfo() {
        String appName = "";
        try {
            // If the package is not found, the label and icon are skipped, but the allowed time
            // below is still shown.
            appName = getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
            tvAppName.setText(appName);
            ivAppIcon.setImageDrawable(getPackageManager().getApplicationIcon(packageName));


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvTime.setText(ScreenTimeUtils.formatDuration(getAllowedTime()));
    }

    @Override
    public void onStart() {
        super.onStart();
        activeCount++;
    }

    @Override
    public void onStop() {
        super.onStop();
        activeCount--;
        // Once the screen is left, send the user to the home screen
        if (activeCount == 0) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);

            // finishAndRemoveTask exists only from API 21 on. Older releases just finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void setupActionBar(final ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle drawerToggle) {

    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    @Override
    public void onItemClick(int position, ArrayList<String> items) {
        // The sheet is dismissed first. Any position other than 0 or 1 is treated as ignore for
        // today.
        bottomSheetDialog.cancel();
        if (position == 0) {
            saveExtendedTime(TimeUnit.MINUTES.toMillis(15));
        } else if (position == 1) {
            saveExtendedTime(TimeUnit.MINUTES.toMillis(60));
        } else {
            saveExtendedTime(1);
        }
    }
}
