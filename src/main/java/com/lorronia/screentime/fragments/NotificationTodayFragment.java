/*
 * Shows today's notifications. It draws a bar for each of the day's 24 hours, shows a per-hour
 * average and a total, and adds one row per app category that lists the category's apps by
 * notification count. initViews binds the views, gets the DAO and configures the chart.
 * setupListeners observes today's notifications and the app table, and both feed
 * populateNotifications, which rebuilds the chart, figures and rows. The list, category ids and
 * calendar are fields shared by those calls, and the three row view fields hold the row inflated
 * last.
 */
package com.lorronia.screentime.fragments;

import app.core.common.model.AppUsageItem;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.lorronia.screentime.R;
import com.lorronia.screentime.activities.AppDetailActivity;
import com.lorronia.screentime.activities.ViewMoreNotificationActivity;
import com.lorronia.screentime.adapter.ManageNotificationAdapter;
import com.lorronia.screentime.adapter.ManageScreenTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.NotificationEntity;
import com.lorronia.screentime.utils.view.ChartMarkerView;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for every category adapter it creates, so a tapped app row opens
 * that app's detail screen.
 */
public class NotificationTodayFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {

    @BindView(R.id.tvAverage)
    TextView tvAverage;
    @BindView(R.id.tvMost)
    TextView tvMost;
    @BindView(R.id.tvMostValue)
    TextView tvMostValue;
    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;
    @BindView(R.id.llToday)
    LinearLayout llToday;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.llPickUpNotification)
    LinearLayout llPickUpNotification;
    private AppUsageDao appUsageDao;
    /**
     * Last non-null list from today's query. The getAllApp observer redraws from it, and it stays
     * null until that query first delivers.
     */
    private ArrayList<NotificationEntity> notificationList;
    /**
     * Distinct category ids of today's notifications, in first-seen order. A row's index into this
     * list is what its view-more link sends.
     */
    private ArrayList<Integer> categoryIds;
    private Calendar calendar;
    /**
     * Views of the category row being built. findCategoryViews overwrites them for each row, so
     * after the loop they point at the last row only.
     */
    private TextView tvCategoryName;
    private CustomRecyclerView recyclerToday;
    private TextView tvViewMore;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        appUsageDao = AppUsageDb.getInstance(getActivity()).appUsageDao();
        configureChart();
    }

    @Override
    public void setupListeners(View view) {
        // Re-runs populateNotifications with today's notifications whenever the query result
        // changes. getToday is evaluated once, when the observer is registered.
        appUsageDao.getNotification(DateUtils.getToday()).observe(this, list -> populateNotifications(list));
        // Any change to the app table redraws from the stored list. Until today's list first
        // arrives, notificationList is null and the call does nothing.
        appUsageDao.getAllApp().observe(this, list -> populateNotifications(notificationList));
    }

    /**
     * A null list is ignored. An empty list clears the content and shows the no-data layout.
     * Otherwise the chart is reloaded, the distinct categories are collected, and the per-hour
     * average, total and category rows are written.
     */
    private void populateNotifications(List<NotificationEntity> list) {
        if (list != null) {
            categoryIds = new ArrayList<>();
            notificationList = (ArrayList<NotificationEntity>) list;
            if (list.size() > 0) {
                // showContent clears llToday first, so rows from an earlier update do not pile up
                // under the new ones.
                showContent(true);
                loadChartData();
                for (int i = 0; i < notificationList.size(); i++) {
                    // One DAO lookup per notification. Repeated categories are skipped, so
                    // categories 4, 1, 4 leave [4, 1].
                    int categoryId = appUsageDao.getCategoryIdByPackageName(notificationList.get(i).getPackageName());
                    if (categoryIds.size() == 0) {
                        categoryIds.add(categoryId);
                    } else {
                        if (!categoryIds.contains(categoryId))
                            categoryIds.add(categoryId);
                    }
                }
                // Hour of day runs 0 to 23. Adding 1 counts the current hour, so this divides by
                // the hours elapsed. For example, 30 notifications at 14:xx gives 30 / 15 = 2. At
                // hour 0 it divides by 1, never 0. calendar is set to now on each update.
                calendar.setTime(new Date());
                float currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                int average = Math.round(list.size() / (currentHour + 1));
                tvTotalMins.setText(String.valueOf(average));
                // The total is the number of rows in today's list.
                tvMostValue.setText(String.valueOf(list.size()));
                addCategoryViews();
            } else {
                showContent(false);
                // llToday was emptied by showContent(false), so this placeholder becomes its only
                // child.
                LayoutInflater li = (LayoutInflater) (Objects.requireNonNull(getActivity()).getApplicationContext())
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(v);
            }
        }
    }


    /**
     * For each category, findCategoryViews must run before bindCategory and setViewMoreClick,
     * since those two write into the row views it has just stored.
     */
    private void addCategoryViews() {
        for (int i = 0; i < categoryIds.size(); i++) {
            LayoutInflater li = (LayoutInflater) (Objects.requireNonNull(getActivity()).getApplicationContext())
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.layout_manage_today, null);
            findCategoryViews(v);
            bindCategory(i);
            setViewMoreClick(i);
            llToday.addView(v);
        }
    }

    /**
     * Both branches empty llToday. With no data, the chart's data is cleared and the summary block
     * is hidden.
     */
    private void showContent(boolean isData) {
        llToday.removeAllViews();
        if (isData) {
            tvAverage.setText(getString(R.string.per_hour));
            tvMost.setText(getString(R.string.total_notification));
            llPickUpNotification.setVisibility(View.VISIBLE);
        } else {
            tvTotalMins.setText("");
            tvAverage.setText("");
            chart.invalidate();
            chart.clear();
            chart.notifyDataSetChanged();
            llPickUpNotification.setVisibility(View.GONE);
        }
    }

    /**
     * position is captured per call, so each row's link sends its own category index. The listener
     * goes on the tvViewMore that findCategoryViews stored last.
     */
    private void setViewMoreClick(final int position) {
        tvViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ViewMoreNotificationActivity.class);
            intent.putExtra("ScreenType", "1");
            intent.putExtra("ViewMoreSelect", position);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
    }

    private void bindCategory(int position) {
        tvCategoryName.setText(appUsageDao.getCategoryName(categoryIds.get(position)));
        loadCategoryApps(categoryIds.get(position));
    }

    private void findCategoryViews(View v) {
        tvCategoryName = v.findViewById(R.id.tvCategoryName);
        recyclerToday = v.findViewById(R.id.rvToday);
        tvViewMore = v.findViewById(R.id.tvViewMore);
    }

    /**
     * data is the adapter's list, sorted by count in loadCategoryApps, and position indexes it.
     * ScreenType matches the value sent by this fragment's view-more link.
     */
    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> data) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("packageName", data.get(position).getPackageName());
        intent.putExtra("drawerClick", "3");
        intent.putExtra("ScreenType", "1");
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * Builds one item per distinct package among the category's notifications today, each carrying
     * that package's count for today from the DAO, then orders them highest count first. A
     * category with no notifications today leaves the row without an adapter.
     */
    private void loadCategoryApps(int categoryId) {
        ArrayList<String> packageList = new ArrayList<>();
        ArrayList<NotificationEntity> categoryNotifications = (ArrayList<NotificationEntity>) appUsageDao.getNotificationByCategory(DateUtils.getToday(), categoryId);

        if (categoryNotifications.size() > 0) {
            ArrayList<AppUsageItem> appUsageList = new ArrayList<>();
            for (int i = 0; i < categoryNotifications.size(); i++) {
                if (!packageList.contains(categoryNotifications.get(i).getPackageName())) {
                    AppUsageItem appUsage = new AppUsageItem();
                    appUsage.setPackageName(categoryNotifications.get(i).getPackageName());
                    appUsage.setCount(appUsageDao.countNotificationToday(DateUtils.getToday(), categoryNotifications.get(i).getPackageName()));
                    appUsageList.add(appUsage);
                    packageList.add(categoryNotifications.get(i).getPackageName());
                }
            }
            // An ascending sort followed by a reverse gives descending order, so counts 2, 9, 4
            // become 9, 4, 2. The stable sort means equal counts come out in reverse first-seen
            // order.
            Collections.sort(appUsageList, (o1, o2) -> Integer.compare(o1.getCount(), o2.getCount()));
            Collections.reverse(appUsageList);
            // The view-more link becomes visible only when more than four apps are listed.
            // Otherwise its visibility is left as the layout sets it.
            if (appUsageList.size() > 4)
                tvViewMore.setVisibility(View.VISIBLE);

            ManageNotificationAdapter manageNotificationAdapter = new ManageNotificationAdapter(getActivity(), appUsageList);
            manageNotificationAdapter.setClickListener(this);
            manageNotificationAdapter.setCollapsed(true);
            recyclerToday.setAdapter(manageNotificationAdapter);
        }
    }

    /**
     * Queries each hour of today separately, builds the bars, sets up the hour axis and scrolls to
     * the last hour that has notifications.
     */
    private void loadChartData() {
        ArrayList<BarEntry> barEntriesArrayList = new ArrayList<>();
        int maxCount = 0;
        int lastDataIndex = 0;
        // one bar per hour of today
        for (int i = 0; i < 24; i++) {
            // Hour i runs from i hours after getToday up to i + 1 hours after, so i = 13 covers
            // the span from 13 to 14 hours after it. Only the first getToday call is checked with
            // requireNonNull.
            List<NotificationEntity> data = appUsageDao.getNotificationTodayData(DateUtils.getToday(), Objects.requireNonNull(DateUtils.getToday()).getTime() + TimeUnit.HOURS.toMillis(i), DateUtils.getToday().getTime() + TimeUnit.HOURS.toMillis(i + 1));
            float barValue = 0;
            if (data.size() > 0) {
                barValue = data.size();
                if (maxCount < data.size())
                    maxCount = data.size();
                lastDataIndex = i;
            }
            // Setting x to i + 0.5 centres bar i in slot i, so hour 0 sits at 0.5 and, with width
            // 0.5, covers 0.25 to 0.75.
            barEntriesArrayList.add(new BarEntry((float) (i + 0.5), barValue));
        }
        // 24 labels, matching the 24 bars built above.
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getHourLabels(getActivity()), 24, false);
        BarDataSet barDataSet = new BarDataSet(barEntriesArrayList, "");
        barDataSet.setColor(getResources().getColor(R.color.tab_background));
        BarData theData = new BarData(barDataSet);
        theData.setValueFormatter(new LargeValueFormatter());
        theData.setValueTextColor(Color.TRANSPARENT);
        theData.setBarWidth(.50f);
        chart.setTouchEnabled(true);
        // Scrolls so the last hour with notifications is in view. With none, lastDataIndex stays
        // 0.
        chart.moveViewToX(lastDataIndex);
        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        chart.setMarker(mv);
        chart.setData(theData);
        chart.setFitBars(true);
        chart.invalidate();
    }

    /**
     * Minimum X scale 3.5 keeps the 24 hour bars zoomed in, so the user scrolls. Maximum Y scale 1
     * blocks vertical zoom. The calendar made here gives the hour used for the average.
     */
    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getViewPortHandler().setMinimumScaleX(3.5f);
        chart.getViewPortHandler().setMaximumScaleX(5f);
        chart.getViewPortHandler().setMaximumScaleY(1f);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);

        calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
    }
}
