/*
 * Shows this month's screen time as a total, a stacked bar chart with one bar per day, and one row
 * per app category. An observed query from the first to the last day of the month feeds
 * showScreenTime. That method sums durations, collects distinct categories, rebuilds the chart
 * through loadChartData and rebuilds the rows through addCategoryViews. The rows share view fields
 * that findCategoryViews repoints for each new row, so it must run before bindCategory and
 * setViewMoreClick. Tapping an app opens its detail screen.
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
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class ScreenTimeMonthlyFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {

    @BindView(R.id.llToday)
    LinearLayout llToday;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;
    private TextView tvCategoryName, tvViewMore;
    private CustomRecyclerView rvToday;

    /**
     * Number of days in the current month, set by configureChart and handed to the x axis each
     * time chart data loads.
     */
    private int maxDays;

    /**
     * Holds the last list shown. The all-apps observer redraws from it, and it stays null until
     * the month query first delivers.
     */
    private ArrayList<ScreenTimeEntity> screenTimeList;
    private AppUsageDao appUsageDao;
    /**
     * Holds the distinct category ids of the last shown list, in first-seen order. A row's index
     * in this list is what the view-more screen receives.
     */
    private ArrayList<Integer> categoryIds;
    /** The category list the chart observes; each chart load replaces its observer. */
    private LiveData<List<Integer>> chartCategoryIds;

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

        appUsageDao.getScreenTimeByStartEndDate(DateUtils.getFirstDayOfMonth(),
                DateUtils.getLastDayOfMonth()).observe(this, this::showScreenTime);

        // Any change to the app table re-renders the last month list. Before the first delivery
        // screenTimeList is null and showScreenTime does nothing.
        appUsageDao.getAllApp().observe(this, screenTimeEntities -> showScreenTime(screenTimeList));
    }

    /**
     * Repoints the shared row fields at the children of one freshly inflated category row,
     * overwriting those of the previous row.
     */
    private void findCategoryViews(View view) {

        tvCategoryName = view.findViewById(R.id.tvCategoryName);
        rvToday = view.findViewById(R.id.rvToday);
        tvViewMore = view.findViewById(R.id.tvViewMore);
    }

    /**
     * A null list changes nothing, not even categoryIds. An empty list clears the total and the
     * chart and shows the no-data layout. Otherwise the total is the sum of endTime minus
     * startTime over all entries.
     */
    private void showScreenTime(List<ScreenTimeEntity> list) {

        if (list != null) {
            categoryIds = new ArrayList<>();
            screenTimeList = (ArrayList<ScreenTimeEntity>) list;

            if (list.size() > 0) {
                // The chart runs its own per-day, per-category queries, so it needs nothing from
                // list beyond knowing it is non-empty.
                loadChartData();
                long time = 0;
                for (int i = 0; i < screenTimeList.size(); i++) {
                    time += screenTimeList.get(i).getEndTime() - screenTimeList.get(i).getStartTime();

                    // Both branches add an id only if it is absent. For example, entries in
                    // categories 2, 5, 2, 7 leave categoryIds as 2, 5, 7.
                    int categoryId = appUsageDao.getCategoryIdByPackageName(screenTimeList.get(i).getPackageName());

                    if (categoryIds.size() == 0) {
                        categoryIds.add(categoryId);
                    } else {
                        if (!categoryIds.contains(categoryId)) {
                            categoryIds.add(categoryId);
                        }
                    }
                }

                tvTotalMins.setText(ScreenTimeUtils.formatDuration(time));
                addCategoryViews();

            } else {
                // Clearing the chart and the rows keeps earlier data from staying on screen once
                // the month list becomes empty.
                tvTotalMins.setText("");
                chart.invalidate();
                chart.clear();
                chart.notifyDataSetChanged();
                llToday.removeAllViews();
                LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(v);
            }
        }
    }

    /**
     * Drops every row from the previous render, then inflates one row per category in categoryIds
     * order.
     */
    private void addCategoryViews() {
        llToday.removeAllViews();
        for (int i = 0; i < categoryIds.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.layout_manage_today, null);
            // findCategoryViews runs first: bindCategory and setViewMoreClick use the fields it
            // points at the current row.
            findCategoryViews(view);
            bindCategory(i);
            setViewMoreClick(i);
            llToday.addView(view);
        }
    }

    private void bindCategory(int i) {
        tvCategoryName.setText(appUsageDao.getCategoryName(categoryIds.get(i)));
        loadCategoryApps(categoryIds.get(i));
    }

    /**
     * Each distinct package appears once even when the category query returns several entries for
     * it. Its usage time is summed over all its entries for the month. An empty query result
     * leaves the row with no adapter.
     */
    private void loadCategoryApps(int categoryId) {
        ArrayList<String> packageNames = new ArrayList<>();
        ArrayList<ScreenTimeEntity> list = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByDates(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), categoryId);

        if (list.size() > 0) {
            ArrayList<AppUsageItem> appUsageItems = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!packageNames.contains(list.get(i).getPackageName())) {
                    AppUsageItem appUsageItem = new AppUsageItem();
                    appUsageItem.setPackageName(list.get(i).getPackageName());
                    appUsageItem.setUsageTime(ScreenTimeUtils.sumUsageTime(appUsageDao.getStartEndDateScreenTime(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), list.get(i).getPackageName())));
                    appUsageItems.add(appUsageItem);
                    packageNames.add(list.get(i).getPackageName());
                }
            }

            // An ascending sort followed by a reverse gives descending usage: 10, 50 and 30
            // minutes become 50, 30, 10.
            Collections.sort(appUsageItems, (o1, o2) -> Long.compare(o1.getUsageTime(), o2.getUsageTime()));
            Collections.reverse(appUsageItems);

            // The view-more link is made visible only when the category has more than four apps;
            // the adapter starts collapsed either way.
            if (appUsageItems.size() > 4) {
                tvViewMore.setVisibility(View.VISIBLE);
            }

            ManageScreenTimeAdapter manageScreenTimeAdapter = new ManageScreenTimeAdapter(getActivity(), appUsageItems);
            manageScreenTimeAdapter.setItemClickListener(this);
            manageScreenTimeAdapter.setCollapsed(true);
            rvToday.setAdapter(manageScreenTimeAdapter);
        }
    }

    /**
     * The lambda captures i, so each row's link opens the view-more screen with its own category
     * index.
     */
    private void setViewMoreClick(int i) {
        tvViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ViewMoreScreenTimeActivity.class);
            intent.putExtra("ScreenType", "3");
            intent.putExtra("ViewMoreSelect", i);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
    }

    /**
     * Removing the previous list's observers first stops each showScreenTime call from adding one
     * more chart rebuild on every category change.
     */
    private void loadChartData() {
        if (chartCategoryIds != null) {
            chartCategoryIds.removeObservers(this);
        }
        chartCategoryIds = appUsageDao.getAllCategoryId();
        chartCategoryIds.observe(this, categoryList -> {
            ArrayList<BarEntry> entries = new ArrayList<>();
            long max = 0;
            int lastDataIndex = 0;

            // One bar per entry of getMonthDayMillis, each stacked with one value per category, so
            // stack slot j always belongs to categoryList element j.
            ArrayList<Long> dayMillis = ScreenTimeUtils.getMonthDayMillis();
            for (int i = 0; i < dayMillis.size(); i++) {
                float[] yDataValue = new float[categoryList.size()];
                long dayUsage = 0;

                for (int j = 0; j < categoryList.size(); j++) {
                    // The day's millisecond value is truncated to the day before category j is
                    // queried.
                    List<ScreenTimeEntity> list = appUsageDao.getScreenTimeWeekData(DateUtils.truncateToDay(dayMillis.get(i)), categoryList.get(j));
                    if (list.size() > 0) {
                        float usageHours = ScreenTimeUtils.calculateTotalUsage(list);
                        yDataValue[j] = usageHours;

                        // dayUsage grows only when a category's hours exceed the running value. For
                        // example, 2, 1, 3 give 2, then 2, then 5.
                        if (dayUsage < usageHours)
                            dayUsage += usageHours;

                        // Days run in ascending order, so this ends as the last day index with any
                        // category data, or 0 if there is none.
                        lastDataIndex = i;
                    } else {
                        yDataValue[j] = 0;
                    }
                }

                if (max < dayUsage)
                    max = dayUsage;

                // A bar sits half a unit into its slot: day index 0 is drawn at x 0.5, day index 9
                // at 9.5.
                BarEntry barEntry = new BarEntry((float) (i + 0.5), yDataValue, getResources().getDrawable(R.mipmap.ic_launcher));
                entries.add(barEntry);
            }

            // The axis gets the month's day labels and the maxDays count found by configureChart.
            ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getMonthDayLabels(), maxDays, true);

            BarData data = ScreenTimeUtils.createStackedBarData(entries, categoryList, appUsageDao);
            chart.setData(data);
            chart.setTouchEnabled(true);
            chart.moveViewToX(lastDataIndex);

            ChartMarkerView markerView = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
            chart.setMarker(markerView);
            markerView.setScreenTime(true);
            chart.setFitBars(true);
            chart.invalidate();
        });
    }

    private void configureChart() {

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
        // getActualMaximum gives this month's real length, for example 30 for a 30-day month.
        maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        chart.getDescription().setEnabled(false);
        // A minimum x scale of 4 keeps the month zoomed in, so only part of it shows and the chart
        // scrolls; y zoom is capped at 1.
        chart.getViewPortHandler().setMinimumScaleX(4.0f);
        chart.getViewPortHandler().setMaximumScaleX(5.0f);
        chart.getViewPortHandler().setMaximumScaleY(1.f); //y-zoom
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(false);
        ScreenTimeUtils.configureLegend(chart, Objects.requireNonNull(getActivity()));
    }

    /**
     * Opens the detail screen for the tapped app's package, taken from the list the adapter passes
     * in.
     */
    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> appUsageItems) {
        Intent detailIntent = new Intent(getActivity(), AppDetailActivity.class);
        detailIntent.putExtra("packageName", appUsageItems.get(position).getPackageName());
        detailIntent.putExtra("drawerClick", "1");
        detailIntent.putExtra("ScreenType", "3");
        Objects.requireNonNull(getActivity()).startActivity(detailIntent);
    }
}
