/*
 * Shows one app's detail screen: a bar chart of its usage time, pick-ups or notifications for
 * today, this week or this month, plus switches for a daily time limit and limit notifications,
 * and a reminder time. The intent extras packageName, drawerClick (which metric) and ScreenType
 * (which period) drive every query and label. onCreate runs initData, which sets up the DAO,
 * extras, installed check, toolbar title and chart, and then initViews, which syncs the switches
 * from stored flags and fills the chart. Switch and click handlers write flags through
 * AppUsageDao. Results from AddLimitActivity update the limit and reminder and then re-sync the
 * switches.
 */
package com.lorronia.screentime.activities;

import app.common.core.listeners.OnCompleteListener;
import app.common.core.listener.OnClearDataConfirmListener;
import app.util.AppDialogs;
import app.util.AppConstants;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.screentime.R;
import com.lorronia.screentime.adapter.RemiderTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.datalayers.storage.AppPref;
import com.lorronia.screentime.utils.view.ChartMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Also serves as the item-click listener for the reminder-time sheet: onReminderTimeClick
 * registers this activity on the adapter, and onItemClick receives the chosen minute value.
 */
public class AppDetailActivity extends SmartBaseActivity implements OnClearDataConfirmListener {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.tvMost)
    TextView tvMost;
    @BindView(R.id.tvAverage)
    TextView tvAverage;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;
    @BindView(R.id.tvMostValue)
    TextView tvMostValue;
    @BindView(R.id.tvTotalValue)
    TextView tvTotalValue;
    @BindView(R.id.tvAddLimit)
    TextView tvAddLimit;
    @BindView(R.id.tvAddLimitMsg)
    TextView tvAddLimitMsg;
    @BindView(R.id.tvReminderTime)
    TextView tvReminderTime;
    @BindView(R.id.tvReminderTimeMsg)
    TextView tvReminderTimeMsg;
    @BindView(R.id.tvNotificationMsg)
    TextView tvNotificationMsg;
    @BindView(R.id.swAddLimit)
    Switch swAddLimit;
    @BindView(R.id.swNotification)
    Switch swNotification;
    @BindView(R.id.llPickUpNotification)
    LinearLayout llPickUpNotification;

    private String packageName;
    /**
     * Metric selector: "1" is usage time, "2" is pick-ups, any other value shows notifications;
     * equalsIgnoreCase is called on it directly, so it must not be null.
     */
    private String drawerClick;
    /**
     * Captured as "now" in setupChart; showAverage divides by the hour, weekday or day-of-month
     * read from it.
     */
    private Calendar calendar;

    private AppUsageDao appUsageDao;
    /**
     * Set true by loadLimitState just before it checks swAddLimit, so the listener's
     * applyAddLimitState(true) sees it and does not open AddLimitActivity for a limit that already
     * exists.
     */
    private boolean limitEnabled = false;
    /**
     * Stored per-app limit in minutes; it bounds the reminder choices in onReminderTimeClick.
     */
    private int limitMinutes;
    /**
     * Period selector: "1" is today by hour, "2" is this week by day, any other value is this
     * month by day.
     */
    private String screenType;

    /**
     * Running sum across chart slots, never reset here: milliseconds of session time in usage
     * mode, and a count of pick-ups or notifications otherwise.
     */
    private long totalUsage;
    private long reminderTime;

    private boolean appInstalled=false;

    /**
     * Kept so onItemClick can close the sheet once a value is chosen.
     */
    private BottomSheetDialog reminderDialog;

    /**
     * Three gates must pass before the limit switch may stay on: app installed, the global
     * IS_SCREEN_TIME preference, and the app's category time flag equal to 1. Otherwise the switch
     * is forced off with a toast. setChecked re-runs this method through the switch listener
     * whenever it changes the state.
     */
    private void applyAddLimitState(boolean isChecked) {
        if (appInstalled) {

            if (AppPref.getInstance(this).getValue("IS_SCREEN_TIME", false)) {

                int categoryId = appUsageDao.getCategoryIdByPackageName(packageName);
                int categoryTimeEnabled = appUsageDao.getIsTimeEnable(categoryId);

                if (categoryTimeEnabled == 1) {
                    // Turning on locks the limit and reminder rows' colours and stores the package
                    // flag; the limit screen opens only when no limit is already active.
                    if (isChecked) {
                        tvAddLimitMsg.setTextColor(getResources().getColor(R.color.gray_lock));
                        tvAddLimit.setTextColor(getResources().getColor(R.color.gray_lock));
                        tvReminderTime.setTextColor(getResources().getColor(R.color.gray_lock));
                        tvReminderTimeMsg.setTextColor(getResources().getColor(R.color.gray_lock));
                        appUsageDao.updateIsScreenTimeEnableByPackageName(1, packageName);
                        if (!limitEnabled)
                            openAddLimit();

                    } else {
                        tvAddLimitMsg.setTextColor(getResources().getColor(R.color.gray_light));
                        tvAddLimit.setTextColor(getResources().getColor(R.color.gray_light));
                        tvReminderTime.setTextColor(getResources().getColor(R.color.gray_light));
                        tvReminderTimeMsg.setTextColor(getResources().getColor(R.color.gray_light));
                        limitEnabled = false;
                        // Unchecking the notification switch here also runs swNotificationChange,
                        // which stores notifications as off because the limit switch is now off.
                        swNotification.setChecked(false);
                        // The package flag is cleared only when today's limit flag reads 1.
                        if (ScreenTimeUtils.getTodayLimitFlag(appUsageDao, packageName) == 1) {
                            appUsageDao.updateIsScreenTimeEnableByPackageName(0, packageName);
                        }

                    }
                } else {
                    swAddLimit.setChecked(false);
                    showCenteredToast(getString(R.string.please_enable) + " " + appUsageDao.getCategoryName(categoryId) + " " + getString(R.string.category_from_settings_screen), true);
                }
            } else {
                swAddLimit.setChecked(false);
                showCenteredToast(getString(R.string.disable_message), true);
            }
        } else {
            swAddLimit.setChecked(false);
            showCenteredToast(getString(R.string.uninstall_msg), true);
        }
    }

    /**
     * Any package the package manager cannot resolve counts as not installed.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Only the title is chosen here; which chart loads is decided separately in initViews.
     */
    private void setTitleByType(String drawerClick) {
        if (drawerClick.equalsIgnoreCase("1")) {
            tvTitle.setText(getString(R.string.app_usage_time));
        } else if (drawerClick.equalsIgnoreCase("2")) {
            tvTitle.setText(getString(R.string.pick_up));
        } else if (drawerClick.equalsIgnoreCase("3")) {
            tvTitle.setText(getString(R.string.notification));
        } else {
            tvTitle.setText(getString(R.string.screen_on_off));
        }
    }

    private void initData() {

        // The DAO comes first, because every later step, including the installed check's follow-up
        // queries, reads through it.
        appUsageDao = (AppUsageDb.getInstance(getApplicationContext())).appUsageDao();

        packageName = getIntent().getStringExtra("packageName");
        drawerClick = getIntent().getStringExtra("drawerClick");
        screenType = getIntent().getStringExtra("ScreenType");


        appInstalled = isPackageInstalled(packageName);

        // An uninstalled package has no application info, so the exception is only logged and the
        // toolbar keeps its existing title.
        try {
            setToolbarTitle(getApplicationContext().getPackageManager().getApplicationLabel(getApplicationContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // setupChart reads screenType, so it must run after the extras are read.
        setupChart();
    }

    private void setupChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        // Horizontal zoom is capped at 5x, and a vertical maximum of 1 disables vertical zoom.
        chart.getViewPortHandler().setMaximumScaleX(5f);
        chart.getViewPortHandler().setMaximumScaleY(1f);
        chart.setPinchZoom(false);
        // The minimum horizontal scale keeps bars readable: at 3.5 the 24 hourly slots show about
        // 7 at a time, and at 4 a 30-day month shows about 7 or 8 days; the week view keeps the
        // default.
        if (screenType.equalsIgnoreCase("1")) {
            chart.getViewPortHandler().setMinimumScaleX(3.5f);
        } else if (screenType.equalsIgnoreCase("3")) {
            chart.getViewPortHandler().setMinimumScaleX(4f);
        }
        chart.getLegend().setEnabled(false);

        calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
    }

    /**
     * Reads every flag before branching, so limitMinutes is always refreshed: a stored 5400000 ms
     * limit gives 90 minutes.
     */
    private void loadLimitState() {

        int isScreenTimeEnableByPackageName = appUsageDao.getIsScreenTimeEnableByPackageName(packageName);
        long timeLimitsByPackage = appUsageDao.getTimeLimitsByPackage(packageName);
        limitMinutes = (int) TimeUnit.MILLISECONDS.toMinutes(timeLimitsByPackage);
        int categoryId = appUsageDao.getCategoryIdByPackageName(packageName);
        int categoryTimeEnabled = appUsageDao.getIsTimeEnable(categoryId);

        if (appInstalled) {
            if (AppPref.getInstance(this).getValue("IS_SCREEN_TIME", false)) {
                // The limit switch comes on only when the package flag, the category flag and
                // today's limit flag all equal 1.
                if (isScreenTimeEnableByPackageName == 1 && categoryTimeEnabled == 1 && ScreenTimeUtils.getTodayLimitFlag(appUsageDao, packageName) == 1) {
                    limitEnabled = true;
                    swAddLimit.setChecked(true);
                    // The notification switch mirrors the stored notification flag only while a
                    // limit is active.
                    if (appUsageDao.getIsNotificationEnableByPackageName(packageName) == 0) {
                        swNotification.setChecked(false);
                    } else {
                        swNotification.setChecked(true);
                    }
                } else {
                    limitEnabled = false;
                    swAddLimit.setChecked(false);
                    swNotification.setChecked(false);
                    // This branch also writes the notification flag off in the database; the two
                    // outer fall-back branches only reset the switches.
                    appUsageDao.updateIsNotificationEnableByPackageName(0, packageName);
                }
            } else {
                limitEnabled = false;
                swAddLimit.setChecked(false);
                swNotification.setChecked(false);
            }
        } else {
            limitEnabled = false;
            swAddLimit.setChecked(false);
            swNotification.setChecked(false);
        }
    }

    private void loadNotificationChart() {

        ArrayList<String> axisLabels;
        ArrayList<Long> dayMillis = null;
        // Day view has 24 hourly slots; week and month use one slot per date returned.
        // tiltLabels stays true only in the month branch.
        int slotCount = 24;
        boolean tiltLabels = true;

        if (screenType.equalsIgnoreCase("1")) {
            slotCount = 24;
            tiltLabels = false;
            axisLabels = ScreenTimeUtils.getHourLabels(this);
        } else if (screenType.equalsIgnoreCase("2")) {
            dayMillis = ScreenTimeUtils.getWeekDayMillis();
            slotCount = dayMillis.size();
            tiltLabels = false;
            axisLabels = ScreenTimeUtils.getDayInitials(this);
        } else {
            dayMillis = ScreenTimeUtils.getMonthDayMillis();
            slotCount = dayMillis.size();
            axisLabels = ScreenTimeUtils.getMonthDayLabels();
        }

        ArrayList<BarEntry> entries = new ArrayList<>();

        int lastFilledSlot = 0;
        float maxBarValue = 0;
        float barValue = 0;
        long totalNotificationCount = 0;

        // Each slot costs one DAO query, so the day view makes 24 queries and the month view one
        // per day.
        for (int i = 0; i < slotCount; i++) {

            List<NotificationEntity> notificationEntityList = null;

            if (screenType.equalsIgnoreCase("1")) {
                // The day slot i covers today's start plus i hours to plus i+1 hours; slot 14 is
                // 14:00 to 15:00.
                notificationEntityList = appUsageDao.getNotificationTodayByPackageName(DateUtils.getToday(), Objects.requireNonNull(DateUtils.getToday()).getTime() + TimeUnit.HOURS.toMillis(i), DateUtils.getToday().getTime() + TimeUnit.HOURS.toMillis(i + 1), packageName);
            } else {
                if (dayMillis != null) {
                    notificationEntityList = appUsageDao.getNotificationWeekMonthByPackageName(DateUtils.truncateToDay(dayMillis.get(i)), packageName);
                }
            }

            if (notificationEntityList != null) {
                // Every slot adds its count, so tvMostValue ends up showing the total for the
                // period rather than a peak.
                totalNotificationCount += notificationEntityList.size();
            }

            if (notificationEntityList != null && notificationEntityList.size() > 0) {
                barValue = notificationEntityList.size();
                if (maxBarValue < notificationEntityList.size()) {
                    maxBarValue = notificationEntityList.size();
                }
                // The last slot with any entries, not the busiest one; the chart scrolls to it.
                lastFilledSlot = i;
            } else {
                barValue = 0;
            }
            // Bars sit at i + 0.5 so that, with bar width 0.5 in drawBarChart, each bar is centred
            // in its own unit slot.
            entries.add(new BarEntry((float) (0.5 + i), barValue));
            if (notificationEntityList != null) {
                totalUsage = totalUsage + notificationEntityList.size();
            }
            // Called on every pass; only the final call, which sees the full total, decides what
            // stays on screen.
            showAverage(totalUsage);

        }
        tvMostValue.setText(String.valueOf(totalNotificationCount));
        // Scrolls the zoomed viewport so the latest slot with data is in view.
        chart.moveViewToX(lastFilledSlot);
        ScreenTimeUtils.configureXAxis(chart, axisLabels, slotCount, tiltLabels);
        drawBarChart(entries);
    }

    private void showReminderTime() {

        reminderTime = appUsageDao.getReminderTimeByPackage(packageName);
        // Reminder time is in milliseconds. Values under an hour fall to the last branch, so
        // 300000 shows 5 minutes; whole hours take the second branch.
        if (TimeUnit.MILLISECONDS.toHours(reminderTime) != 0 && TimeUnit.MILLISECONDS.toMinutes(reminderTime) % 60 != 0) {
            // 5400000 ms gives 1 hour and 30 minutes, so this branch prints the hour count and
            // then 30 with the minutes-before text.
            String reminderText = TimeUnit.MILLISECONDS.toHours(reminderTime) + " " + getString(R.string.hours) + " " + TimeUnit.MILLISECONDS.toMinutes(reminderTime) % 60 + " " + getString(R.string.min_before);
            tvReminderTime.setText(reminderText);
        } else if (TimeUnit.MILLISECONDS.toHours(reminderTime) != 0) {
            String reminderText = TimeUnit.MILLISECONDS.toHours(reminderTime) + " " + getString(R.string.hours_before);
            tvReminderTime.setText(reminderText);
        } else {
            String reminderText = TimeUnit.MILLISECONDS.toMinutes(reminderTime) + " " + getString(R.string.min_before);
            tvReminderTime.setText(reminderText);
        }
    }

    @Override
    protected Integer getLayoutResId() {
        return R.layout.activity_app_detail;
    }

    @Override
    protected void setupActionBar(ActionBar actionBar, Toolbar toolbar, ActionBarDrawerToggle toggle) {
        // The back arrow replaces any drawer toggle, and tapping it behaves like the system back
        // action.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    protected OnCompleteListener getConsentCallback() {
        return null;
    }

    /**
     * Draws both usage time (drawerClick "1") and pick-ups (drawerClick "2"); the bar value and
     * the side labels depend on the metric.
     */
    private void loadUsageChart() {

        ArrayList<BarEntry> entries = new ArrayList<>();

        ArrayList<String> axisLabels;
        boolean empty = true;
        ArrayList<Long> dayMillis = null;
        int slotCount = 24;
        boolean tiltLabels = true;
        if (screenType.equalsIgnoreCase("1")) {
            slotCount = 24;
            tiltLabels = false;
            axisLabels = ScreenTimeUtils.getHourLabels(this);
        } else {
            if (screenType.equalsIgnoreCase("2")) {
                dayMillis = ScreenTimeUtils.getWeekDayMillis();
                slotCount = dayMillis.size();
                tiltLabels = false;
                axisLabels = ScreenTimeUtils.getDayInitials(this);
            } else {
                dayMillis = ScreenTimeUtils.getMonthDayMillis();
                slotCount = dayMillis.size();
                axisLabels = ScreenTimeUtils.getMonthDayLabels();
            }
        }

        String mostLabel = null;
        int lastFilledSlot = 0;
        float maxValue = 0;
        float barValue = 0;

        for (int i = 0; i < slotCount; i++) {

            List<ScreenTimeEntity> slotSessions = null;

            // When DateUtils.getToday() is null, the slot is skipped entirely: it gets no entry
            // and adds nothing to the total.
            if (DateUtils.getToday() != null) {
                slotSessions = getSlotSessions(i, dayMillis);
                List<ScreenTimeEntity> endedInHour = null;

                // Sessions that end in the hour, so one begun in the hour before counts its part
                // here too, as on the dashboard; week and month count whole days.
                if (drawerClick.equalsIgnoreCase("1") && screenType.equalsIgnoreCase("1")) {
                    endedInHour = appUsageDao.getEndTimeTodayByPackageName(DateUtils.getToday(), DateUtils.getToday().getTime() + TimeUnit.HOURS.toMillis(i), DateUtils.getToday().getTime() + TimeUnit.HOURS.toMillis(i + 1), packageName);
                }

                // A day-view hour also counts as filled when the only activity is a session that
                // ended in it after starting earlier.
                if (slotSessions.size() > 0 || (endedInHour != null && endedInHour.size() > 0)) {
                    if (drawerClick.equalsIgnoreCase("1")) {
                        if (screenType.equalsIgnoreCase("1")) {
                            // The usage minutes are cut at the hour's end, so sessions are
                            // measured only up to that boundary.
                            barValue = ScreenTimeUtils.calculateUsageMinutes(slotSessions, endedInHour, DateUtils.getToday().getTime() + TimeUnit.HOURS.toMillis(i + 1));
                        } else {
                            barValue = ScreenTimeUtils.calculateTotalUsage(slotSessions);
                        }
                    } else {
                        // In pick-up mode each session counts as one pick-up.
                        barValue = slotSessions.size();
                    }
                    // Only a strictly greater value replaces the peak, so for slot values 3, 7, 7
                    // the label names the second slot.
                    if (maxValue < barValue) {
                        maxValue = barValue;
                        mostLabel = buildMostLabel(i, maxValue, dayMillis);
                    }
                    lastFilledSlot = i;
                    empty = false;
                } else {
                    barValue = 0;

                }
                entries.add(new BarEntry((float) (0.5 + i), barValue));
                // Runs for empty slots too, so the total text and the average are refreshed on
                // every pass.
                accumulateUsage(slotSessions, mostLabel);
            }
        }

        // With no data in any slot the chart is left without data and the minutes line is hidden.
        if (empty) {
            tvTotalMins.setVisibility(View.GONE);

        } else {
            tvTotalMins.setVisibility(View.VISIBLE);
            chart.moveViewToX(lastFilledSlot);
            ScreenTimeUtils.configureXAxis(chart, axisLabels, slotCount, tiltLabels);
            drawBarChart(entries);
        }
    }

    private void showTimeLimit() {
        // The stored limit is kept in milliseconds and formatted for display.
        tvAddLimit.setText(ScreenTimeUtils.formatDuration(appUsageDao.getTimeLimitsByPackage(packageName)));
    }

    private void initViews() {

        // loadLimitState may fire the switch listeners, so it runs before the reminder text and
        // the limit text are filled in.
        setTitleByType(drawerClick);
        loadLimitState();
        showReminderTime();
        showTimeLimit();
        // Pick-ups reuse the usage chart loader with relabelled summary rows; any drawerClick
        // other than "1" or "2" shows notifications.
        if (drawerClick.equalsIgnoreCase("1")) {
            loadUsageChart();
        } else if (drawerClick.equalsIgnoreCase("2")) {
            llPickUpNotification.setVisibility(View.VISIBLE);
            tvMost.setText(getString(R.string.most_pickup));
            tvTotal.setText(getString(R.string.total_pick_up));
            if (screenType.equalsIgnoreCase("1")) {
                tvAverage.setText(getString(R.string.per_hour));
            } else {
                tvAverage.setText(getString(R.string.per_day));
            }
            loadUsageChart();

        } else {
            llPickUpNotification.setVisibility(View.VISIBLE);
            tvMost.setText(getString(R.string.total_notification));
            if (screenType.equalsIgnoreCase("1")) {
                tvAverage.setText(getString(R.string.per_hour));
            } else {
                tvAverage.setText(getString(R.string.per_day));
            }
            loadNotificationChart();
        }
    }

    private void openAddLimit() {

        Intent intent = new Intent(this, AddLimitActivity.class);
        intent.putExtra(AppConstants.fromKey, AppConstants.mainKey);
        intent.putExtra("packageName", packageName);
        // Request code 100 is the only one that onActivityResult handles.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Both extras arrive as strings. A ReminderTime other than "Hour" must parse as an
                // int, and data must be non-null when the result is OK.
                String timeInMin = data.getStringExtra("ReminderTime");
                String timeLimit = data.getStringExtra("ScreenTime");
                tvAddLimit.setText(timeLimit);

                if (!timeInMin.equalsIgnoreCase("Hour")) {
                    limitMinutes = Integer.parseInt(timeInMin);
                    // Values under 5 are stored as given, and 5 to 14 are stored as 5 minutes; for
                    // example, "3" stores 180000 ms and "10" stores 300000 ms. Values of 15 or
                    // more leave the reminder unchanged.
                    if (Integer.parseInt(timeInMin) < 5) {
                        String reminderText = Integer.parseInt(timeInMin) + " " + getString(R.string.min_before);
                        appUsageDao.updateReminderTimeByPackage(TimeUnit.MINUTES.toMillis(Integer.parseInt(timeInMin)), packageName);
                        tvReminderTime.setText(reminderText);
                    } else if (Integer.parseInt(timeInMin) >= 5 && Integer.parseInt(timeInMin) < 15) {
                        String reminderText = "5 " + getString(R.string.min_before);
                        appUsageDao.updateReminderTimeByPackage(TimeUnit.MINUTES.toMillis(5), packageName);
                        tvReminderTime.setText(reminderText);
                    }
                } else {
                    String reminderText = "5 " + getString(R.string.min_before);
                    appUsageDao.updateReminderTimeByPackage(TimeUnit.MINUTES.toMillis(5), packageName);
                    tvReminderTime.setText(reminderText);
                }
                // Re-syncs the switches from the database and resets limitMinutes from the stored
                // limit, replacing the value parsed above.
                loadLimitState();
            }
        }
    }

    @OnClick(R.id.llAddLimit)
    public void onAddLimitClick() {
        // Tapping the row does nothing while the limit switch is off.
        if (swAddLimit.isChecked()) openAddLimit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews reads the extras and the DAO set up here, so the order is fixed.
        initData();
        initViews();
    }

    @OnCheckedChanged(R.id.swAddLimit)
    public void swAddLimitChange(boolean isChecked) {
        applyAddLimitState(isChecked);
    }

    @OnCheckedChanged(R.id.swNotification)
    public void swNotificationChange(boolean isChecked) {
        // The notification flag can only be turned on while a limit is active; otherwise it is
        // forced off and stored as 0.
        if (swAddLimit.isChecked()) {
            if (isChecked) {
                tvNotificationMsg.setTextColor(getResources().getColor(R.color.gray_lock));
                appUsageDao.updateIsNotificationEnableByPackageName(1, packageName);
            } else {
                tvNotificationMsg.setTextColor(getResources().getColor(R.color.gray_light));
                appUsageDao.updateIsNotificationEnableByPackageName(0, packageName);
            }
        } else {
            tvNotificationMsg.setTextColor(getResources().getColor(R.color.gray_light));
            swNotification.setChecked(false);
            appUsageDao.updateIsNotificationEnableByPackageName(0, packageName);
            showCenteredToast(getString(R.string.msg_enable_add_limit), true);
        }
    }

    @OnClick(R.id.llReminderTime)
    public void onReminderTimeClick() {
        if (swAddLimit.isChecked()) {
            int minVal = 5;
            // The options run from 5 to the smaller of limitMinutes and 15: a limit of 10 gives 5
            // to 10, and a limit of 60 gives 5 to 15. Limits of 5 or less open no sheet at all.
            int maxVal = limitMinutes <= 15 ? limitMinutes + 1 : 16;
            if (limitMinutes > 5) {
                final ArrayList<String> minuteOptions = new ArrayList<>();
                for (int j = minVal; j < maxVal; j++) {
                    minuteOptions.add(String.valueOf(j));
                }
                final RemiderTimeAdapter adapter = new RemiderTimeAdapter(this, minuteOptions);
                adapter.setItemClickListener(this);
                reminderDialog = AppDialogs.showReminderTimeSheet(this, getString(R.string.select_remider_time), adapter);
            }
        } else {
            // With the limit off, this row behaves like the notification switch: it forces
            // notifications off and shows a toast.
            tvNotificationMsg.setTextColor(getResources().getColor(R.color.gray_light));
            swNotification.setChecked(false);
            appUsageDao.updateIsNotificationEnableByPackageName(0, packageName);
            showCenteredToast(getString(R.string.msg_enable_add_limit), true);
        }
    }

    @Override
    public void onItemClick(int position, ArrayList<String> items) {
        String reminderText = items.get(position) + " " + getString(R.string.min_before);
        // The picked minutes are stored in milliseconds, so "7" becomes 420000 ms both in the
        // field and in the database.
        this.reminderTime = TimeUnit.MINUTES.toMillis(Integer.parseInt(items.get(position)));
        appUsageDao.updateReminderTimeByPackage(TimeUnit.MINUTES.toMillis(Integer.parseInt(items.get(position))), packageName);
        tvReminderTime.setText(reminderText);
        // reminderDialog is set only in onReminderTimeClick, the only place this adapter gets this
        // listener.
        reminderDialog.cancel();
    }

    private void showAverage(float total) {

        // The divisor is the elapsed period: hours so far including the current hour, Calendar's
        // DAY_OF_WEEK (Sunday is 1), or the day of the month. At 14:30, a day total of 45 is
        // divided by 15 and gives 3.
        float average = screenType.equalsIgnoreCase("1") ? (total / (calendar.get(Calendar.HOUR_OF_DAY) + 1)) : screenType.equalsIgnoreCase("2") ? (total / (calendar.get(Calendar.DAY_OF_WEEK))) : (total / (calendar.get(Calendar.DAY_OF_MONTH)));
        int roundedAverage = Math.round(average);
        // A rounded average of 0 hides both the average label and its value.
        if (roundedAverage == 0) {
            tvAverage.setVisibility(View.GONE);
            tvTotalMins.setVisibility(View.GONE);
        } else {
            tvAverage.setVisibility(View.VISIBLE);
            tvTotalMins.setVisibility(View.VISIBLE);
            tvTotalMins.setText(String.valueOf(roundedAverage));
        }
    }

    private void accumulateUsage(List<ScreenTimeEntity> slotSessions, String mostLabel) {
        if (drawerClick.equalsIgnoreCase("1")) {
            for (int i = 0; i < slotSessions.size(); i++) {
                // An end time of 0 marks a session still running, which is measured up to now.
                // Only sessions that started in the slot are summed, so a session spanning two
                // hours counts once.
                if (slotSessions.get(i).getEndTime() != 0) {
                    totalUsage += slotSessions.get(i).getEndTime() - slotSessions.get(i).getStartTime();
                } else {
                    totalUsage += System.currentTimeMillis() - slotSessions.get(i).getStartTime();
                }
            }
            tvTotalMins.setText(ScreenTimeUtils.formatDuration(totalUsage));
        } else {
            // mostLabel keeps the last non-null label until a new maximum replaces it.
            tvMostValue.setText(mostLabel);
            // In pick-up mode each session adds one to the count, which also feeds the per-hour or
            // per-day average.
            totalUsage = totalUsage + slotSessions.size();
            tvTotalValue.setText(String.valueOf((int) totalUsage));
            showAverage(totalUsage);
        }
    }

    private List<ScreenTimeEntity> getSlotSessions(int i, ArrayList<Long> dayMillis) {
        List<ScreenTimeEntity> slotSessions;
        // The day view takes sessions that started in hour i; week and month take the whole day's
        // sessions, and dayMillis must then be non-null.
        if (screenType.equalsIgnoreCase("1")) {
            slotSessions = appUsageDao.getStartTimeTodayByPackageName(DateUtils.getToday(), Objects.requireNonNull(DateUtils.getToday()).getTime() + TimeUnit.HOURS.toMillis(i), DateUtils.getToday().getTime() + TimeUnit.HOURS.toMillis(i + 1), packageName);
        } else {
            slotSessions = appUsageDao.getScreenTimeWeekPackage(DateUtils.truncateToDay(dayMillis.get(i)), packageName);
        }
        return slotSessions;
    }

    /**
     * Returns null in usage mode, so only pick-up peaks get a label.
     */
    private String buildMostLabel(int i, float maxValue, ArrayList<Long> dayMillis) {
        String mostLabel = null;
        if (!drawerClick.equalsIgnoreCase("1")) {
            if (screenType.equalsIgnoreCase("1")) {
                // The chart's own hour label: slot 0 reads "at 12 am", slot 12 "at 12 pm" and slot
                // 15 "at 3 pm".
                mostLabel = (int) maxValue + " at " + ScreenTimeUtils.getHourLabels(this).get(i);
            } else if (screenType.equalsIgnoreCase("2")) {
                // The label is the peak count followed by the weekday name from DateUtils.
                mostLabel = (int) maxValue + " " + DateUtils.formatWeekdayName(dayMillis.get(i));
            } else {
                mostLabel = (int) maxValue + " on " + DateUtils.formatDayMonth(dayMillis.get(i));
            }
        }
        return mostLabel;

    }

    private void drawBarChart(ArrayList<BarEntry> entries) {
        BarDataSet set1 = new BarDataSet(entries, "");
        // The value labels are formatted by LargeValueFormatter but made transparent below, so
        // they never show.
        set1.setColor(getResources().getColor(R.color.tab_background));

        BarData data = new BarData(set1);

        data.setValueFormatter(new LargeValueFormatter());
        // Transparent text hides the value labels above the bars;
        // values appear through the marker instead.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setBarWidth(0.5f);

        chart.setTouchEnabled(true);
        ChartMarkerView mv = new ChartMarkerView(this, R.layout.custom_marker_view_layout);
        chart.setMarker(mv);
        // In usage mode the marker is switched to screen-time display.
        if (drawerClick.equalsIgnoreCase("1")) {
            mv.setScreenTime(true);
        }

        chart.setData(data);
        // Fitting pads the x range so the first and last bars are drawn whole.
        chart.setFitBars(true);
        chart.invalidate();
    }
}
