/*
 * Shows the settings screen, with switches for usage-time tracking, the persistent notification
 * service, notification-listener access and the password lock. It also has rows to change the
 * security question and to clear stored usage data, and a list of app categories with a time
 * toggle for each. Switch state is kept under AppPref keys, and usage data is read and deleted
 * through the Room DAO. onCreate runs initSettings, which restores the switches, and then observes
 * the categories. Lock setup and removal happen in LockTypeActivity and come back through
 * onActivityResult. Clearing data goes from the sheet to onItemClick, then the confirm dialog,
 * then clearUsageData.
 */
package com.lorronia.screentime.activities;

import app.common.core.listener.OnClearDataConfirmListener;
import app.common.core.listeners.OnCompleteListener;
import app.common.core.listeners.OnPrivacyPolicyListener;
import app.util.AdsHelper;
import app.util.AppConstants;
import app.util.AppDialogs;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.screentime.R;
import com.lorronia.screentime.adapter.RemiderTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppCategoryEntity;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.services.StickyNotificationService;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends SmartBaseActivity implements OnCompleteListener, OnPrivacyPolicyListener, OnClearDataConfirmListener {

  @BindView(R.id.swUsageTime)
  Switch swUsageTime;
  @BindView(R.id.swNotification)
  Switch swNotification;
  @BindView(R.id.swEnableNotification)
  Switch swEnableNotification;
  @BindView(R.id.swUsagePassword)
  Switch swUsagePassword;
  @BindView(R.id.llSecurityQuestion)
  LinearLayout llSecurityQuestion;
  @BindView(R.id.llNotification)
  LinearLayout llNotification;
  @BindView(R.id.llClearData)
  LinearLayout llClearData;
  @BindView(R.id.rvCategory)
  CustomRecyclerView rvCategory;
  @BindView(R.id.flAds)
  FrameLayout flAds;
  @BindView(R.id.tvFGNotification)
  TextView tvFGNotification;
  @BindView(R.id.tvSetPassword)
  TextView tvSetPassword;
  @BindView(R.id.tvUsageTime)
  TextView tvUsageTime;
  private AppPref appPref;
  private AppUsageDao appUsageDao;
  private BottomSheetDialog clearDataDialog;

  /**
   * Builds the "all apps" row with id 0 at position 0, enabled only if every category is enabled.
   * With 5 categories and countIsEnable(1) returning 5 it gets 1; with 3 it gets 0. The size is
   * taken before the insert, so the row itself is not counted.
   */
  private void addAllAppsEntry(List<AppCategoryEntity> categoryList) {
    int count = appUsageDao.countIsEnable(1);
    AppCategoryEntity entity = new AppCategoryEntity();
    entity.setCategoryName(getString(R.string.all_app));
    entity.setId(0);
    if (count == categoryList.size()) {
      entity.setIsTimeEnable(1);
    } else {
      entity.setIsTimeEnable(0);
    }
    categoryList.add(0, entity);
  }

  /**
   * The row is visible only while notification-listener access is missing. It is checked on create
   * and again after returning from the settings screen with request 101.
   */
  private void updateNotificationAccessRow() {
    if (!ScreenTimeUtils.isNotificationListenerEnabled(this)) {
      llNotification.setVisibility(View.VISIBLE);
    } else {
      llNotification.setVisibility(View.GONE);
    }
  }

  @Override
  protected Integer getLayoutResId() {
    return R.layout.activity_settings;
  }

  /**
   * 101 is the return from notification settings, and access is checked again. 105 turns the lock
   * off. 1121 sets up a new lock, and the password is enabled only if a lock type and a security
   * question are stored.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode != 101) {
      if (requestCode != 105) {
        if (requestCode == 1121) {
          // Both a question and a lock type must be stored; otherwise the password stays off and
          // the switch is unchecked.
          if (!appPref.getValue("SECURITY_QUESTION", "").equals("") && !appPref.getValue("LOCK_TYPE", "").equals("")) {
            appPref.setValue("IS_LOCK_ENABLE", true);
            appPref.setValue("IS_PASSWORD_ENABLE", true);
            swUsagePassword.setChecked(true);
          } else {
            appPref.setValue("IS_PASSWORD_ENABLE", false);
            swUsagePassword.setChecked(false);
          }
        }
      } else if (resultCode == Activity.RESULT_OK) {
        tvSetPassword.setTextColor(getResources().getColor(R.color.gray_light));
        appPref.setValue("IS_PASSWORD_ENABLE", false);
      } else {
        swUsagePassword.setChecked(true);
      }
    } else {
      updateNotificationAccessRow();
    }
  }

  @OnClick(R.id.llClearData)
  public void onClickOfClearData() {
    showClearDataSheet();
  }

  @OnClick(R.id.llSecurityQuestion)
  public void onClickOfQuestion() {
    openSecurityQuestion();
  }

  /**
   * Only turning the switch on does anything. On Android 5.1 and later a dialog asks first: Allow
   * opens the notification listener settings with request 101, and Deny unchecks the switch. Below
   * that level the switch stays on with no further step.
   */
  @OnCheckedChanged(R.id.swEnableNotification)
  public void onSwEnableNotification(boolean isChecked) {
    if (isChecked) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
        AppDialogs.showConfirmDialog(this, getString(R.string.notification_access), getString(R.string.notification_access_desc), getString(R.string.allow), getString(R.string.deny), false, (dialog, which) -> {
          dialog.dismiss();
          startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), 101);
        }, (dialog, which) -> {
          dialog.dismiss();
          swEnableNotification.setChecked(false);
        });
      }
    }
  }

  /**
   * On Android 8 and later the service is started with startForegroundService. It is started only
   * if it is not running, and stopped only if it is running.
   */
  @OnCheckedChanged(R.id.swNotification)
  public void onSwNotificationChange(boolean isChecked) {
    if (isChecked) {
      appPref.setValue("IS_FOREGROUND_NOTIFICATION", true);
      tvFGNotification.setTextColor(getResources().getColor(R.color.gray_lock));
      if (!ScreenTimeUtils.isServiceRunning(StickyNotificationService.class, this)) {
        Intent intent = new Intent(this, StickyNotificationService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          startForegroundService(intent);
        } else {
          startService(intent);
        }
      }
    } else {
      appPref.setValue("IS_FOREGROUND_NOTIFICATION", false);
      tvFGNotification.setTextColor(getResources().getColor(R.color.gray_light));
      if (ScreenTimeUtils.isServiceRunning(StickyNotificationService.class, this)) {
        Intent intent = new Intent(this, StickyNotificationService.class);
        intent.putExtra(AppConstants.isForDisableKey, true);
        intent.putExtra(AppConstants.isForChangeKey, true);
        stopService(intent);
      }
    }
  }

  /**
   * Turning the switch on with no lock type stored opens lock setup, and onActivityResult then
   * sets the flag under request 1121; with a lock type stored, the flag is set at once. Turning it
   * off with a lock type opens LockTypeActivity for request 105; without one, nothing is stored.
   */
  @OnCheckedChanged(R.id.swUsagePassword)
  public void onSwUsagePasswordChange(boolean isChecked) {
    if (isChecked) {
      tvSetPassword.setTextColor(getResources().getColor(R.color.gray_lock));
      if (appPref.getValue("LOCK_TYPE", "").equals("")) {
        openLockSetup();
      } else {
        appPref.setValue("IS_PASSWORD_ENABLE", true);
      }
    } else {
      if (!AppPref.getInstance(this).getValue("LOCK_TYPE", "").equals("")) {
        Intent intent = new Intent(this, LockTypeActivity.class);
        intent.putExtra(AppConstants.isClosePasswordKey, true);
        intent.putExtra(AppConstants.isForDisableKey, true);
        startActivityForResult(intent, 105);
      }
    }
  }

  @Override
  public void onBackPressed() {
   super.onBackPressed();
  }
  /**
   * Turning the switch on saves at once. Turning it off asks first, and only OK clears
   * IS_SCREEN_TIME. Cancel checks the switch again, which runs this handler with true and keeps
   * the setting on.
   */
  @OnCheckedChanged(R.id.swUsageTime)
  public void onSwUsageTimeChange(boolean isChecked) {
    if (isChecked) {
      tvUsageTime.setTextColor(getResources().getColor(R.color.gray_lock));
      appPref.setValue("IS_SCREEN_TIME", true);
    } else {
      tvUsageTime.setTextColor(getResources().getColor(R.color.gray_light));
      AppDialogs.showConfirmDialog(this, getString(R.string.app_usage_time), getString(R.string.msg_settings_usage_time), getString(R.string.ok), getString(R.string.cancel), false, (dialog, which) -> appPref.setValue("IS_SCREEN_TIME", false), (dialog, which) -> {
        swUsageTime.setChecked(true);
        dialog.cancel();
      });
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(getString(R.string.settings));
    initSettings();
    observeCategories();
  }

  /**
   * appPref and appUsageDao must exist before restoreSwitches reads them.
   */
  private void initSettings() {
    appPref = AppPref.getInstance(this);
    appUsageDao = AppUsageDb.getInstance(getApplicationContext()).appUsageDao();
    setUpAds();
    restoreSwitches();
  }

  /**
   * The option order must match the positions used by onItemClick and clearUsageData.
   */
  private void showClearDataSheet() {
    ArrayList<String> options = new ArrayList<>();
    options.add(getString(R.string.clear_today_data));
    options.add(getString(R.string.clear_weekly_data));
    options.add(getString(R.string.clear_monthly_data));
    options.add(getString(R.string.clear_all_data));
    RemiderTimeAdapter clearDataAdapter = new RemiderTimeAdapter(this, options);
    clearDataAdapter.setRawLabels(true);
    clearDataAdapter.setItemClickListener(this);
    // The sheet is kept so that onItemClick can close it.
    clearDataDialog = AppDialogs.showReminderTimeSheet(this, getString(R.string.clear_usage_data), clearDataAdapter);
  }

  /**
   * The usage-time switch is checked only if IS_SCREEN_TIME is true and the DAO holds screen-time
   * rows; otherwise the key is written as false. The notification switch mirrors
   * IS_FOREGROUND_NOTIFICATION.
   */
  private void restoreSwitches() {
    updateNotificationAccessRow();
    if (appPref.getValue("IS_SCREEN_TIME", false)) {
      if (appUsageDao.countAppIsScreenTimeData() > 0) {
        swUsageTime.setChecked(true);
      }
    } else {
      appPref.setValue("IS_SCREEN_TIME", false);
    }
    if (appPref.getValue("IS_FOREGROUND_NOTIFICATION", false)) {
      swNotification.setChecked(true);
    } else {
      swNotification.setChecked(false);
    }
    restorePasswordSwitch();
  }

  /**
   * Request 1121 makes onActivityResult enable the password if setup stored both a lock type and a
   * question.
   */
  private void openLockSetup() {
    Intent intent = new Intent(SettingsActivity.this, LockTypeActivity.class);
    intent.putExtra(AppConstants.fromKey, AppConstants.mainKey);
    startActivityForResult(intent, 1121);
  }

  /**
   * Without a lock type the questions screen opens directly; with one, LockTypeActivity opens
   * first with the change-question extra. onActivityResult does nothing for result 102.
   */
  private void openSecurityQuestion() {
    if (AppPref.getInstance(this).getValue("LOCK_TYPE", "").equals("")) {
      startActivityForResult(new Intent(this, SecurityQuestionsActivity.class), 102);
    } else {
      Intent intent = new Intent(SettingsActivity.this, LockTypeActivity.class);
      intent.putExtra(AppConstants.isChangeForQuestionKey, true);
      startActivityForResult(intent, 102);
    }
  }

  private void observeCategories() {
    // The observer is tied to the activity's lifecycle and runs again on each change to the
    // categories. Each run builds a new adapter and then inserts the all-apps row into the
    // received list.
    appUsageDao.getAllCategory().observe(this, categoryList -> {
      rvCategory.setAdapter(new SettingsCategoryClickAdapter(this, this, (ArrayList<AppCategoryEntity>) categoryList, categoryList));
      if (categoryList != null) {
        addAllAppsEntry(categoryList);
      }
    });
  }

  private void restorePasswordSwitch() {
    swUsagePassword.setChecked(appPref.getValue("IS_PASSWORD_ENABLE", false));
  }

  private void setUpAds() {
    AdsHelper.loadBannerAd(flAds, false, this, "Setting Screen");
    AdsHelper.initAds(this);
  }

  @Override
  protected void setupActionBar(ActionBar ab, Toolbar toolbar, ActionBarDrawerToggle toggle) {
    toolbar.setNavigationIcon(R.drawable.ic_back);
    toolbar.setNavigationOnClickListener(view -> onBackPressed());
  }

  /**
   * Position 0 is the all-apps row from addAllAppsEntry, and it sets every category to the
   * opposite of that row's state. Other positions flip one category by its id. For example, an
   * all-apps row with isTimeEnable 1 calls updateAllIsEnableTime(0).
   */
  void updateCategoryTimeSetting(int position, AppCategoryEntity categoryEntity) {
    if (position == 0) {
      if (categoryEntity.getIsTimeEnable() == 0) {
        appUsageDao.updateAllIsEnableTime(1);
      } else {
        appUsageDao.updateAllIsEnableTime(0);
      }
    } else {
      if (categoryEntity.getIsTimeEnable() == 0) {
        appUsageDao.updateIsEnableTime(1, categoryEntity.getId());
      } else {
        appUsageDao.updateIsEnableTime(0, categoryEntity.getId());
      }
    }
  }

  /**
   * Returning this makes this activity's onComplete, which sets up ads again, the consent
   * callback.
   */
  @Override
  protected OnCompleteListener getConsentCallback() {
    return this;
  }

  @Override
  public void onComplete() {
    setUpAds();
  }

  @Override
  public void onPrivacyPolicyReady() {
    Intent intent = new Intent(this, PrivacyPolicyActivity.class);
    // The privacy policy address comes from the stored consent data and is passed under the "url"
    // extra.
    intent.putExtra("url", AppConstants.consent.getData().getAccount().getUrlPp());
    startActivity(intent);
  }

  /**
   * Positions follow the sheet order: 0 clears today, 1 the week from its first day to Saturday, 2
   * the current month, and any other value all data. Each case deletes screen-time, notification,
   * screen on/off and extended-time rows. If the persistent notification is on, its service then
   * gets an intent flagged as a change.
   */
  private void clearUsageData(int position) {
    if (position == 0) {
      appUsageDao.deleteScreenTimeByToday(DateUtils.getToday());
      appUsageDao.deleteNotificationByToday(DateUtils.getToday());
      appUsageDao.deleteScreenOnOffByToday(DateUtils.getToday());
      appUsageDao.deleteExtendedTimeByToday(DateUtils.getToday());
    } else if (position == 1) {
      appUsageDao.deleteScreenTimeBetween(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday());
      appUsageDao.deleteNotificationBetween(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday());
      appUsageDao.deleteScreenOnOffBetween(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday());
      appUsageDao.deleteExtendedTimeBetween(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday());
    } else if (position == 2) {
      appUsageDao.deleteScreenTimeBetween(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth());
      appUsageDao.deleteNotificationBetween(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth());
      appUsageDao.deleteScreenOnOffBetween(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth());
      appUsageDao.deleteExtendedTimeBetween(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth());
    } else {
      appUsageDao.deleteAllScreenTimeData();
      appUsageDao.deleteAllNotificationData();
      appUsageDao.deleteAllScreenOnOffData();
      appUsageDao.deleteAllExtendedTimeData();
    }

    if (AppPref.getInstance(this).getValue("IS_FOREGROUND_NOTIFICATION", false)) {
      Intent intent = new Intent(this, StickyNotificationService.class);
      intent.putExtra(AppConstants.isForChangeKey, true);
      startService(intent);
    }
  }

  @Override
  public void onItemClick(int position, ArrayList<String> options) {
    // The sheet is closed first. Positions past 2 get the clear-all message, which matches
    // clearUsageData.
    clearDataDialog.cancel();
    showClearDataConfirm(position == 0 ? getString(R.string.clear_today_data_msg) : (position == 1 ? getString(R.string.clear_weekly_data_msg) : (position == 2 ? getString(R.string.clear_monthly_data_msg) : getString(R.string.clear_all_data_msg))), position);
  }

  private void showClearDataConfirm(String msg, final int position) {
    // Data is deleted only on Yes; No just closes the dialog.
    AppDialogs.showConfirmDialog(this, getString(R.string.app_name), msg, getString(R.string.yes), getString(R.string.no), false, (dialog, which) -> {
      dialog.dismiss();
      clearUsageData(position);
    }, (dialog, which) -> dialog.dismiss());
  }
}
