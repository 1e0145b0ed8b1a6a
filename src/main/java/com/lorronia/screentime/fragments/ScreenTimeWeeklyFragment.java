/*
 * Shows the current week's screen time: a total, a stacked bar chart by day and category, and one
 * section per used category listing its apps by usage. Rows for the week arrive from a Room
 * LiveData into showScreenTime, which caches them, collects their distinct category ids and sets
 * the total. It then reloads the chart and rebuilds the sections. The chart observes the full
 * category list and queries each day and category, while each section queries its own category's
 * rows. Tapping an app or a view-more link opens another activity.
 */
package com.lorronia.screentime.fragments;

import app.core.common.model.AppUsageItem;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.lorronia.screentime.R;
import com.lorronia.screentime.activities.AppDetailActivity;
import com.lorronia.screentime.activities.ViewMoreScreenTimeActivity;
import com.lorronia.screentime.adapter.ManageScreenTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.utils.view.ChartMarkerView;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class ScreenTimeWeeklyFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {
    @BindView(R.id.chart)
    BarChart chart;

    /**
     * Week rows from the last delivery of the first observer; null until then, which makes the
     * app-table observer's call a no-op.
     */
    private ArrayList<ScreenTimeEntity> screenTimeEntities;
    /**
     * Distinct category ids of those rows in order of first appearance, rebuilt on each
     * showScreenTime; section i and its view-more position use index i.
     */
    private ArrayList<Integer> categoryIds;

    @BindView(R.id.llToday)
    LinearLayout llToday;

    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;

    private CustomRecyclerView todayRecyclerView;

    private AppUsageDao appUsageDao;
    /** The category list the chart observes; each chart load replaces its observer. */
    private LiveData<List<Integer>> chartCategoryIds;

    private TextView categoryNameView, viewMoreView;

    /**
     * A null list changes nothing; an empty one clears the total, chart and sections and shows the
     * no-data layout.
     */
    private void showScreenTime(List<ScreenTimeEntity> list) {
        if (list != null) {
            categoryIds = new ArrayList<>();
            screenTimeEntities = (ArrayList<ScreenTimeEntity>) list;

            if (list.size() > 0) {
                loadChartData();

                // Sums end minus start over all rows, e.g. rows spanning 60000 and 30000 give
                // 90000, which formatDuration turns into text.
                long totalUsageTime = 0;
                for (int i = 0; i < screenTimeEntities.size(); i++) {
                    totalUsageTime += (screenTimeEntities.get(i).getEndTime() - screenTimeEntities.get(i).getStartTime());

                    // Each row's category comes from its package; ids are kept once each, so
                    // packages in categories 3, 5, 3 give [3, 5].
                    int categoryId = appUsageDao.getCategoryIdByPackageName(screenTimeEntities.get(i).getPackageName());
                    if (categoryIds.size() == 0) {
                        categoryIds.add(categoryId);
                    } else if (!categoryIds.contains(categoryId)) {
                        categoryIds.add(categoryId);
                    }
                }
                tvTotalMins.setText(ScreenTimeUtils.formatDuration(totalUsageTime));
                addCategoryViews();
            } else {
                // The chart and sections are emptied so no previous data stays on screen.
                tvTotalMins.setText("");
                chart.invalidate();
                chart.clear();
                chart.notifyDataSetChanged();
                llToday.removeAllViews();
                llToday.removeAllViews();
                LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View noDataFoundView = layoutInflater.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(noDataFoundView);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    @Override
    public void initViews(View view) {
        // Binding must come first: configureChart uses the chart field it fills.
        ButterKnife.bind(this, view);
        // The DAO is set here because BaseFragment calls initViews before setupListeners, which
        // uses it.
        appUsageDao = AppUsageDb.getInstance(getActivity()).appUsageDao();
        configureChart();
    }

    @Override
    public void setupListeners(View view) {
        // Both observers run showScreenTime. The first passes this week's rows, from the
        // first day of the week to Saturday. The second re-runs it with the cached rows when the
        // app table changes, so categories are looked up again.
        appUsageDao.getScreenTimeByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday()).observe(this, list -> showScreenTime(list));
        appUsageDao.getAllApp().observe(this, list -> showScreenTime(screenTimeEntities));

    }

    private void findCategoryViews(View view) {
        categoryNameView = view.findViewById(R.id.tvCategoryName);
        todayRecyclerView = view.findViewById(R.id.rvToday);
        viewMoreView = view.findViewById(R.id.tvViewMore);
    }

    /**
     * findCategoryViews points the shared view fields at the newest section. So bindCategory and
     * setViewMoreClick must run after it and before the next iteration, or they would fill
     * another section.
     */
    private void addCategoryViews() {
        // Sections from a previous call are dropped so repeated calls rebuild rather than append.
        llToday.removeAllViews();
        for (int i = 0; i < categoryIds.size(); i++) {
            LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View manageTodayView = layoutInflater.inflate(R.layout.layout_manage_today, null);
            findCategoryViews(manageTodayView);

            bindCategory(i);

            setViewMoreClick(i);

            llToday.addView(manageTodayView);
        }
    }

    private void bindCategory(int position) {

        categoryNameView.setText(appUsageDao.getCategoryName(categoryIds.get(position)));
        loadCategoryApps(categoryIds.get(position));
    }

    /**
     * Builds the category's app list for the week: one item per package with its week total,
     * largest first.
     */
    private void loadCategoryApps(int categoryId) {
        // Tracks packages already added, since the query can return several rows per package.
        ArrayList<String> uniquePackageNames = new ArrayList<>();

        ArrayList<ScreenTimeEntity> screenTimeData = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByDates(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), categoryId);
        // With no rows the section's list gets no adapter.
        if (screenTimeData.size() > 0) {
            ArrayList<AppUsageItem> appUsageItems = new ArrayList<>();
            for (int i = 0; i < screenTimeData.size(); i++) {
                if (!uniquePackageNames.contains(screenTimeData.get(i).getPackageName())) {
                    AppUsageItem appUsageItem = new AppUsageItem();
                    appUsageItem.setPackageName(screenTimeData.get(i).getPackageName());
                    // The usage is summed over all of the package's week rows by a separate query,
                    // not only the row at hand.
                    appUsageItem.setUsageTime(ScreenTimeUtils.sumUsageTime(appUsageDao.getStartEndDateScreenTime(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), screenTimeData.get(i).getPackageName())));

                    appUsageItems.add(appUsageItem);

                    uniquePackageNames.add(screenTimeData.get(i).getPackageName());
                }
            }

            // Ascending sort then reverse gives descending usage: 10, 40, 25 becomes 10, 25, 40,
            // then 40, 25, 10.
            Collections.sort(appUsageItems, (o1, o2) -> {
                return Long.compare(o1.getUsageTime(), o2.getUsageTime());
            });
            Collections.reverse(appUsageItems);

            // The view-more link is only made visible when more than four apps exist; the adapter
            // starts collapsed.
            if (appUsageItems.size() > 4) {
                viewMoreView.setVisibility(View.VISIBLE);
            }

            ManageScreenTimeAdapter manageScreenTimeAdapter = new ManageScreenTimeAdapter(getActivity(), appUsageItems);
            manageScreenTimeAdapter.setItemClickListener(this);
            manageScreenTimeAdapter.setCollapsed(true);
            todayRecyclerView.setAdapter(manageScreenTimeAdapter);
        }
    }

    /**
     * The click passes the section's index into categoryIds as ViewMoreSelect.
     */
    private void setViewMoreClick(final int position) {
        viewMoreView.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ViewMoreScreenTimeActivity.class);
            intent.putExtra("ScreenType", "2");
            intent.putExtra("ViewMoreSelect", position);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
    }

    private void loadChartData() {
        // Inside this lambda, categoryList is the observed list of all categories. The bar
        // stacks follow this list, so every category gets a slot even when it has no
        // usage.
        if (chartCategoryIds != null) {
            // Without removing the old observer each call would add one more, and the chart would
            // be rebuilt once per observer.
            chartCategoryIds.removeObservers(this);
        }
        chartCategoryIds = appUsageDao.getAllCategoryId();
        chartCategoryIds.observe(this, categoryList -> {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            long maximumUsedTime = 0;

            // One bar per timestamp in this list; each is truncated to its day before querying.
            ArrayList<Long> dayMillis = ScreenTimeUtils.getWeekDayMillis();

            for (int i = 0; i < dayMillis.size(); i++) {
                // Stack slot j belongs to categoryList.get(j). The same list is passed to
                // createStackedBarData so colours and labels line up with the slots.
                float[] stackedYValues = new float[categoryList.size()];
                long totalUsageTime = 0;
                for (int j = 0; j < categoryList.size(); j++) {
                    // One query per day and category, so d days and c categories run d times c
                    // queries, e.g. 28 for 7 and 4.
                    List<ScreenTimeEntity> screenTimeEntities = appUsageDao.getScreenTimeWeekData(DateUtils.truncateToDay(dayMillis.get(i)), categoryList.get(j));
                    if (screenTimeEntities.size() > 0) {
                        stackedYValues[j] = ScreenTimeUtils.calculateTotalUsage(screenTimeEntities);
                        totalUsageTime += stackedYValues[j];
                    } else {
                        stackedYValues[j] = 0f;
                    }
                }

                if (maximumUsedTime < totalUsageTime) {
                    maximumUsedTime = totalUsageTime;
                }

                // Day i sits at x = i + 0.5, e.g. the fourth day at 3.5; each entry also carries
                // the launcher icon drawable.
                BarEntry barEntry = new BarEntry((float) (i + 0.5), stackedYValues, getResources().getDrawable(R.mipmap.ic_launcher));
                barEntries.add(barEntry);
            }

            // The x-axis is set again with seven day initials once data is in place.
            ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getDayInitials(Objects.requireNonNull(getActivity())), 7, false);

            BarData barData = ScreenTimeUtils.createStackedBarData(barEntries, categoryList, appUsageDao);

            chart.setData(barData);

            // Enable highlighting
            chart.setTouchEnabled(true);

            // Set the custom marker view

            ChartMarkerView markerView = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
            chart.setMarker(markerView);
            markerView.setScreenTime(true);

            chart.setFitBars(true); // Automatically adjust bar width to fit within the specified range

            // Display the data
            chart.invalidate();
        });
    }

    /**
     * Hides the description and both y-axes, turns off double-tap zoom, and caps scaling at 5x
     * across and 1x up, so the chart can only stretch sideways; at most seven days are visible at
     * once.
     */
    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getViewPortHandler().setMaximumScaleX(5f);
        chart.getViewPortHandler().setMaximumScaleY(1f);
        chart.setPinchZoom(false);
        chart.setVisibleXRangeMaximum(7);

        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getDayInitials(Objects.requireNonNull(getActivity())), 7, false);
        ScreenTimeUtils.configureLegend(chart, Objects.requireNonNull(getActivity()));
    }

    /**
     * Position indexes the list the adapter passes back, which loadCategoryApps sorted by usage,
     * largest first.
     */
    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> appUsageItems) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("packageName", appUsageItems.get(position).getPackageName());
        intent.putExtra("drawerClick", "1");
        intent.putExtra("ScreenType", "2");
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }
}
