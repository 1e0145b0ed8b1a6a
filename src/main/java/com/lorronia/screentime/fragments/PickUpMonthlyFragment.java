/*
 * Shows the current month's pick-ups (screen-time records) as one bar per day, scrolled to the
 * latest day with data. It also shows the busiest day, the total, a per-day average and a
 * categorised app list. Two LiveData observers drive displayPickUps: one with the month's rows,
 * and one that replays the cached list when the app table changes. configureChart, called from
 * initViews, sets the calendar that the average and the axis range read, so initViews has to run
 * before setupListeners.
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
import com.lorronia.screentime.activities.ViewMorePickUpActivity;
import com.lorronia.screentime.adapter.ManagePickUpAdapter;
import com.lorronia.screentime.adapter.ManageScreenTimeAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenTimeEntity;
import com.lorronia.screentime.utils.view.ChartMarkerView;
import com.lorronia.screentime.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class PickUpMonthlyFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {

    private TextView viewMoreView;
    private TextView categoryNameView;
    private AppUsageDao appUsageDao;
    private ArrayList<Integer> categoryIds;
    /**
     * The last list received from the month query. It is null until the first emission, and
     * displayPickUps skips null.
     */
    private ArrayList<ScreenTimeEntity> screenTimes;


    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.llToday)
    LinearLayout llToday;

    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;
    @BindView(R.id.tvAverage)
    TextView tvAverage;
    @BindView(R.id.tvMost)
    TextView tvMost;
    @BindView(R.id.tvMostValue)
    TextView tvMostValue;
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvTotalValue)
    TextView tvTotalValue;
    @BindView(R.id.llPickUpNotification)
    LinearLayout llPickUpNotification;


    private CustomRecyclerView recyclerToday;
    /**
     * Set to the current date in configureChart. Its day of month divides the average, and its
     * month length sizes the chart.
     */
    private Calendar calendar;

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

        // The query covers the first through the last day of the current month.
        appUsageDao.getScreenTimeByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth()).observe(this, this::displayPickUps);
        appUsageDao.getAllApp().observe(this, app -> displayPickUps(screenTimes));

    }

    /**
     * A null list is ignored, and an empty list shows the no-data view. Otherwise the chart, the
     * category ids and the totals are rebuilt before the category rows are added.
     */
    private void displayPickUps(List<ScreenTimeEntity> pickUpList) {
        if (pickUpList != null) {

            categoryIds = new ArrayList<>();
            screenTimes = (ArrayList<ScreenTimeEntity>) pickUpList;
            if (screenTimes.size() > 0) {
                showContent(true);
                long count = screenTimes.size();
                loadChartData();

                // Collects each category id once, keeping first-seen order, which is the position
                // passed to the view-more screen.
                for (int i = 0; i < screenTimes.size(); i++) {
                    int categoryId = appUsageDao.getCategoryIdByPackageName(screenTimes.get(i).getPackageName());
                    if (categoryIds.size() == 0) categoryIds.add(categoryId);
                    else if (!categoryIds.contains(categoryId)) categoryIds.add(categoryId);
                }
                tvTotalValue.setText(String.valueOf((int) count));
                // Divides by today's day of month, so the days still ahead are not counted. For
                // example, 45 pick-ups on the 10th gives 4.5, which Math.round turns into 5.
                int average = Math.round((float) count / calendar.get(Calendar.DATE));
                tvTotalMins.setText(String.valueOf(average));
                addCategoryViews();
            } else {
                showContent(false);
                LayoutInflater li = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View childView = li.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(childView);
            }
        }
    }

    /**
     * Queries the DAO for each day of the month and uses the count as the bar height. It also
     * tracks the largest count, the day it first occurred and the index of the last day with any
     * data.
     */
    private void loadChartData() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Long> daysBetween = ScreenTimeUtils.getMonthDayMillis();
        Date day;
        List<ScreenTimeEntity> dayPickUps;
        float barValue;
        int mostPickUp = 0;
        int lastDataIndex = 0;
        String busiestDay = null;

        for (int i = 0; i < daysBetween.size(); i++) {
            day = DateUtils.truncateToDay(daysBetween.get(i));
            dayPickUps = appUsageDao.getPickupWeekData(day);

            if (dayPickUps.size() > 0) {
                barValue = dayPickUps.size();
                // The strict comparison keeps the earliest day when several days tie for the most
                // pick-ups.
                if (mostPickUp < dayPickUps.size()) {
                    mostPickUp = dayPickUps.size();
                    busiestDay = DateUtils.formatDayMonth(daysBetween.get(i));
                }
                // last day that has any pick-ups
                lastDataIndex = i;
            } else {
                barValue = 0.0f;
            }
            // Shifted by half a unit, so day i is centred at i + 0.5 with a bar width of 0.5.
            BarEntry barEntry = new BarEntry(0 + i + 0.5f, barValue);
            entries.add(barEntry);
        }

        // Reads, for example, "12 on " followed by the formatted day and month.
        String mostUsage = mostPickUp + " on " + busiestDay;
        tvMostValue.setText(mostUsage);
        // The number of days in the current month, such as 30 in April. The visible range and the
        // axis label count both use it.
        int totalDay = calendar.getActualMaximum(Calendar.DATE);
        chart.setVisibleXRangeMaximum(totalDay);
        // Scrolls the zoomed chart so the view begins at the latest day that has pick-ups.
        chart.moveViewToX(lastDataIndex);
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getMonthDayLabels(), totalDay, true);

        BarDataSet set1 = new BarDataSet(entries, "");
        set1.setColor(getResources().getColor(R.color.tab_background));

        // create a data object with the data sets
        BarData data = new BarData(set1);
        data.setValueFormatter(new LargeValueFormatter());
        // Values are drawn transparent. The touch marker shows them instead.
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
     * Inflates one row per category id. The row views are looked up before binding, because
     * bindCategory and setViewMoreClick write through the fields set by findCategoryViews.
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
     * Empties llToday on every call so that rows don't accumulate. With no data, it also blanks
     * the average, clears the chart and hides the stats block.
     */
    private void showContent(boolean isData) {
        llToday.removeAllViews();
        if (isData) {
            tvAverage.setText(getString(R.string.per_day));
            tvMost.setText(getString(R.string.most_pickup));
            tvTotal.setText(getString(R.string.total_pick_up));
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
     * The click handler keeps this row's category position. The screen-type extra differs from the
     * notification screen's.
     */
    private void setViewMoreClick(int position) {
        viewMoreView.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), ViewMorePickUpActivity.class);
            i.putExtra("ScreenType", "3");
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

    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> apps) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("packageName", apps.get(position).getPackageName());
        intent.putExtra("drawerClick", "2");
        intent.putExtra("ScreenType", "3");
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * Builds this month's app list for one category, one entry per package, ordered by pick-up
     * count from high to low.
     */
    private void loadCategoryApps(int categoryId) {

        ArrayList<String> addedPackages = new ArrayList<>();

        ArrayList<ScreenTimeEntity> screenTimeEntityList = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByDates(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), categoryId);
        if (screenTimeEntityList.size() > 0) {
            ArrayList<AppUsageItem> apps = new ArrayList<>();
            for (int i = 0; i < screenTimeEntityList.size(); i++) {
                if (!addedPackages.contains(screenTimeEntityList.get(i).getPackageName())) {
                    AppUsageItem item = new AppUsageItem();
                    item.setPackageName(screenTimeEntityList.get(i).getPackageName());
                    // The count comes from a month-wide query per package, not from the rows
                    // fetched above.
                    item.setCount(appUsageDao.countScreenTimeByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), screenTimeEntityList.get(i).getPackageName()));
                    apps.add(item);
                    addedPackages.add(screenTimeEntityList.get(i).getPackageName());
                }
            }
            // An ascending sort followed by reverse gives descending counts. The link is made
            // visible only when there are more than four apps.
            Collections.sort(apps, (o1, o2) -> Integer.compare(o1.getCount(), o2.getCount()));
            Collections.reverse(apps);
            if (apps.size() > 4) {
                viewMoreView.setVisibility(View.VISIBLE);
            }
            ManagePickUpAdapter adapter = new ManagePickUpAdapter(getActivity(), apps);
            adapter.setClickListener(this);
            adapter.setCollapsed(true);
            recyclerToday.setAdapter(adapter);
        }
    }

    /**
     * The minimum X scale of 4 keeps a month of bars zoomed in, and panning reaches the rest.
     * Besides setting up the chart, this also sets the calendar field.
     */
    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getViewPortHandler().setMinimumScaleX(4);
        chart.getViewPortHandler().setMaximumScaleX(5);
        chart.getViewPortHandler().setMaximumScaleY(1);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);
        calendar = GregorianCalendar.getInstance();
        Date currentDate = new Date();

        calendar.setTime(currentDate);
    }
}
