/*
 * Shows the current week's notifications as a seven-bar chart, a per-day average, a total and a
 * list of categories with their apps. Two LiveData observers feed populateNotifications: one with
 * the week's notification rows, and one that replays the last stored list whenever the app table
 * changes. Each pass clears llToday and rebuilds it with one inflated row per category. initViews
 * must run before setupListeners, because it binds the views and creates the DAO that the
 * observers use.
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
import java.util.List;
import java.util.Objects;

public class NotificationWeeklyFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {

    /**
     * Created in initViews. The observers, the chart queries and the category lookups all read
     * through it.
     */
    private AppUsageDao appUsageDao;
    /**
     * Points at the views of the category row inflated most recently. findCategoryViews sets it,
     * and bindCategory and setViewMoreClick read it in that order for the same row.
     */
    private TextView viewMoreView;
    private TextView categoryNameView;
    private CustomRecyclerView recyclerToday;

    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.llToday)
    LinearLayout llToday;
    @BindView(R.id.tvMost)
    TextView tvMost;
    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;
    @BindView(R.id.tvAverage)
    TextView tvAverage;
    @BindView(R.id.tvMostValue)
    TextView tvMostValue;
    @BindView(R.id.llPickUpNotification)
    LinearLayout llPickUpNotification;
    /**
     * The last list received from the week query. It stays null until the first emission, so an
     * early app-table emission is skipped by the null check.
     */
    private ArrayList<NotificationEntity> notifications;
    /**
     * Distinct category ids in first-seen order. The index into this list is the position sent to
     * the view-more screen.
     */
    private ArrayList<Integer> categoryIds;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void initViews(View mRootView) {
        ButterKnife.bind(this, mRootView);
        appUsageDao = AppUsageDb.getInstance(getActivity()).appUsageDao();
        configureChart();
    }


    @Override
    public void setupListeners(View mRootView) {

        // The range runs from the first day of the week to Saturday. Observing with the fragment
        // as owner stops delivery when its lifecycle ends.
        appUsageDao.getNotificationByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday()).observe(this, this::populateNotifications);
        // Rebuilds from the cached list so that category names and groupings follow app-table
        // changes without querying notifications again.
        appUsageDao.getAllApp().observe(this, app -> populateNotifications(notifications));

    }

    /**
     * Treats a null list as "nothing yet" and leaves the screen unchanged. An empty list shows the
     * no-data view instead.
     */
    private void populateNotifications(List<NotificationEntity> notification) {
        if (notification != null) {

            categoryIds = new ArrayList<>();
            notifications = (ArrayList<NotificationEntity>) notification;
            if (notifications.size() > 0) {
                showContent(true);
                loadChartData();

                // One DAO lookup per notification. Duplicates are dropped, so a category appears
                // once however many of its notifications there are.
                for (int i = 0; i < notifications.size(); i++) {
                    int categoryId = appUsageDao.getCategoryIdByPackageName(notifications.get(i).getPackageName());
                    if (categoryIds.size() == 0) categoryIds.add(categoryId);
                    else if (!categoryIds.contains(categoryId)) categoryIds.add(categoryId);
                }

                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the divisor is the
                // number of days elapsed this week. For example, 20 notifications on a Tuesday
                // gives 20 / 3 = 6.67, which rounds to 7.
                float day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                int average = Math.round(notification.size() / day);
                tvTotalMins.setText(String.valueOf(average));
                // The total for the week is the size of the whole list, not the sum of the chart
                // bars.
                tvMostValue.setText(String.valueOf(notification.size()));
                addCategoryViews();
            } else {
                // showContent empties llToday first, so the no-data view ends up as its only
                // child.
                showContent(false);
                LayoutInflater li = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View childView = li.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(childView);
            }
        }
    }

    /**
     * Builds one bar per day returned by getWeekDayMillis. It queries the DAO for each day's
     * notifications and uses the count as the bar height, so a day with none gets a zero bar.
     */
    private void loadChartData() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Long> daysBetween = ScreenTimeUtils.getWeekDayMillis();
        Date day;
        List<NotificationEntity> dayNotifications;
        float barValue;
        int mostNotification = 0;

        for (int i = 0; i < daysBetween.size(); i++) {
            day = DateUtils.truncateToDay(daysBetween.get(i));
            dayNotifications = appUsageDao.getNotificationWeekMonthData(day);
            if (dayNotifications.size() > 0) {
                barValue = dayNotifications.size();
                if (mostNotification < dayNotifications.size()) mostNotification = dayNotifications.size();
            } else {
                barValue = 0.0f;
            }
            // Each bar is shifted half a unit to sit between axis positions. Day 0 is centred at x
            // = 0.5 and day 6 at x = 6.5, with a bar width of 0.5.
            BarEntry barEntry = new BarEntry(0 + i + 0.5f, barValue);
            entries.add(barEntry);
        }

        // Labels the seven columns with the day initials for the current locale.
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getDayInitials(Objects.requireNonNull(getActivity())), 7, false);

        BarDataSet set1 = new BarDataSet(entries, "");
        set1.setColor(getResources().getColor(R.color.tab_background));

        // create a data object with the data sets
        BarData data = new BarData(set1);
        data.setValueFormatter(new LargeValueFormatter());
        // Bar values are hidden. The marker view set below shows a value only when a bar is
        // touched.
        data.setValueTextColor(Color.TRANSPARENT);
        chart.setTouchEnabled(true);
        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        chart.setMarker(mv);
        data.setBarWidth(0.5f);

        chart.setData(data);
        chart.setFitBars(true);
        chart.invalidate();
    }

    /**
     * For each category, the row views are found first and then filled. Each row is added after
     * the rows already in llToday, which showContent has emptied.
     */
    private void addCategoryViews() {
        for (int i = 0; i < categoryIds.size(); i++) {
            LayoutInflater li = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View childView = li.inflate(R.layout.layout_manage_today, null);
            findCategoryViews(childView);
            bindCategory(i);
            setViewMoreClick(i);
            llToday.addView(childView);
        }
    }

    /**
     * Always empties llToday so that repeated observer passes don't stack duplicate rows. With no
     * data, it also clears the chart and hides the pick-up and notification block.
     */
    private void showContent(boolean isData) {
        llToday.removeAllViews();
        if (isData) {
            tvAverage.setText(getString(R.string.per_day));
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
     * Captures this row's position in categoryIds. The extras tell the next screen which list to
     * open.
     */
    private void setViewMoreClick(int position) {
        viewMoreView.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), ViewMoreNotificationActivity.class);
            i.putExtra("ScreenType", "2");
            i.putExtra("ViewMoreSelect", position);
            Objects.requireNonNull(getActivity()).startActivity(i);
        });
    }

    private void bindCategory(int position) {
        categoryNameView.setText(appUsageDao.getCategoryName(categoryIds.get(position)));
        loadCategoryApps(categoryIds.get(position));
    }

    private void findCategoryViews(View mRootView) {
        categoryNameView = mRootView.findViewById(R.id.tvCategoryName);
        recyclerToday = mRootView.findViewById(R.id.rvToday);
        viewMoreView = mRootView.findViewById(R.id.tvViewMore);
    }

    /**
     * Opens the detail screen for the tapped app, using the package name taken from the adapter's
     * list at that position.
     */
    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> apps) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("packageName", apps.get(position).getPackageName());
        intent.putExtra("drawerClick", "3");
        intent.putExtra("ScreenType", "2");
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * Lists the apps in one category for this week, ordered by notification count from high to
     * low.
     */
    private void loadCategoryApps(int categoryId) {

        // Tracks packages already added, so each app appears once even though the query returns
        // one row per notification.
        ArrayList<String> addedPackages = new ArrayList<>();

        ArrayList<NotificationEntity> notifications = (ArrayList<NotificationEntity>) appUsageDao.getNotificationByDates(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), categoryId);
        if (notifications.size() > 0) {
            ArrayList<AppUsageItem> apps = new ArrayList<>();
            for (int i = 0; i < notifications.size(); i++) {
                if (!addedPackages.contains(notifications.get(i).getPackageName())) {
                    AppUsageItem item = new AppUsageItem();
                    item.setPackageName(notifications.get(i).getPackageName());
                    // A separate count query for the whole week gives this package's total.
                    item.setCount(appUsageDao.countNotificationByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), notifications.get(i).getPackageName()));
                    apps.add(item);
                    addedPackages.add(notifications.get(i).getPackageName());
                }
            }
            // Sorting ascending and then reversing gives a descending order. Tied apps end up in
            // the reverse of their sorted order.
            Collections.sort(apps, (o1, o2) -> Integer.compare(o1.getCount(), o2.getCount()));
            Collections.reverse(apps);
            // The view-more link is made visible only when a category has more than four apps. The
            // adapter is set to collapsed mode.
            if (apps.size() > 4) {
                viewMoreView.setVisibility(View.VISIBLE);
            }
            ManageNotificationAdapter adapter = new ManageNotificationAdapter(getActivity(), apps);
            adapter.setClickListener(this);
            adapter.setCollapsed(true);
            recyclerToday.setAdapter(adapter);
        }
    }

    /**
     * Disables the description, both Y axes, double-tap zoom, pinch zoom and the legend. It caps
     * horizontal zoom at 5x and shows at most seven bars.
     */
    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getViewPortHandler().setMaximumScaleX(5);
        chart.getViewPortHandler().setMaximumScaleY(1);
        chart.setPinchZoom(false);
        chart.setVisibleXRangeMaximum(7);
        chart.getLegend().setEnabled(false);
    }
}
