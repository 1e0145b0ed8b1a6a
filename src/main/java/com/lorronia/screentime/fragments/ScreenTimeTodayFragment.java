/*
 * Shows today's screen time as a total, a stacked bar chart with one bar per hour, and one row per
 * app category. The observed query for today feeds showScreenTime, which sums durations, collects
 * distinct categories and rebuilds both the chart and the rows. An all-apps observer replays the
 * last list. Rows share view fields that findCategoryViews repoints, so for each row it runs
 * before bindCategory and setViewMoreClick. Tapping an app opens its detail screen.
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
import java.util.concurrent.TimeUnit;

public class ScreenTimeTodayFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {

    @BindView(R.id.llToday)
    LinearLayout llToday;

    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;
    @BindView(R.id.chart)
    BarChart chart;
    private TextView tvCategoryName, tvViewMore;
    private CustomRecyclerView rvToday;

    /**
     * Holds the last list shown, which the all-apps observer redraws. It is null until today's
     * query first delivers.
     */
    private ArrayList<ScreenTimeEntity> screenTimeList;
    private AppUsageDao appUsageDao;
    /**
     * Holds the distinct category ids of the last list, in first-seen order. The view-more screen
     * receives an index into it.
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

        appUsageDao.getScreenTime(DateUtils.getToday()).observe(this, this::showScreenTime);

        // Any change to the app table replays the last list; a null list before the first delivery
        // is ignored.
        appUsageDao.getAllApp().observe(this, screenTimeEntities -> showScreenTime(screenTimeList));
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void findCategoryViews(View view) {

        tvCategoryName = view.findViewById(R.id.tvCategoryName);
        rvToday = view.findViewById(R.id.rvToday);
        tvViewMore = view.findViewById(R.id.tvViewMore);
    }

    /**
     * Null leaves everything as it was. An empty list clears the total and the chart and shows the
     * no-data layout. Otherwise the total sums endTime minus startTime over all entries, and
     * categories are collected once each, so ids 3, 1, 3 become 3, 1.
     */
    private void showScreenTime(List<ScreenTimeEntity> list) {
        if (list != null) {
            categoryIds = new ArrayList<>();
            screenTimeList = (ArrayList<ScreenTimeEntity>) list;

            if (list.size() > 0) {
                // The chart reruns its own hourly queries and only needs to know there is data
                // today.
                loadChartData();
                long time = 0;
                for (int i = 0; i < screenTimeList.size(); i++) {
                    time += screenTimeList.get(i).getEndTime() - screenTimeList.get(i).getStartTime();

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
     * Dropping the previous category list's observers keeps repeated calls from stacking chart
     * rebuilds.
     */
    private void loadChartData() {
        if (chartCategoryIds != null) {
            chartCategoryIds.removeObservers(this);
        }
        chartCategoryIds = appUsageDao.getAllCategoryId();
        chartCategoryIds.observe(this, categoryList -> {
            ArrayList<BarEntry> entries = new ArrayList<>();
            int lastDataIndex = 0;

            // Builds 24 hourly windows, each running from i to i + 1 hours after getToday(); for i
            // = 9 that is 9 to 10 hours after it. Stack slot j holds categoryList element j.
            for (int i = 0; i < 24; i++) {
                float[] yDataValue = new float[categoryList.size()];

                for (int j = 0; j < categoryList.size(); j++) {

                    // Entries are queried once by start time and once by end time within the
                    // window. Both lists and the window's end go to calculateUsageMinutes.
                    List<ScreenTimeEntity> list = appUsageDao.getStartTimeTodayData(DateUtils.getToday(), TimeUnit.HOURS.toMillis(i) + Objects
                            .requireNonNull(DateUtils.getToday()).getTime(), TimeUnit.HOURS.toMillis(i + 1) + DateUtils.getToday().getTime(),categoryList.get(j));

                    List<ScreenTimeEntity> endList = appUsageDao.getEndTimeTodayData(DateUtils.getToday(), TimeUnit.HOURS.toMillis(i) + Objects
                            .requireNonNull(DateUtils.getToday()).getTime(), TimeUnit.HOURS.toMillis(i + 1) + DateUtils.getToday().getTime(),categoryList.get(j));

                    if (list.size() > 0 || endList.size() > 0) {
                        // Hours run in ascending order, so this ends as the last hour with data,
                        // or 0 if there is none.
                        lastDataIndex = i;
                        yDataValue[j] = ScreenTimeUtils.calculateUsageMinutes(list, endList,TimeUnit.HOURS.toMillis(i + 1) + DateUtils.getToday().getTime());
                    } else {
                        yDataValue[j] = 0;
                    }
                }

                // Hour i is drawn at i + 0.5, so hour 13 appears at 13.5.
                BarEntry barEntry = new BarEntry((float) (i + 0.5), yDataValue, getResources().getDrawable(R.mipmap.ic_launcher));
                entries.add(barEntry);
            }

            // Configures 24 x slots labelled with hour labels built for the activity.
            ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getHourLabels(getActivity()), 24, false);

            BarData data = ScreenTimeUtils.createStackedBarData(entries, categoryList, appUsageDao);
            chart.setData(data);
            chart.setTouchEnabled(true);
            chart.moveViewToX(lastDataIndex);

            ChartMarkerView markerView = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
            markerView.setScreenTime(true);
            chart.setMarker(markerView);
            chart.setFitBars(true);
            chart.invalidate();
        });
    }

    private void addCategoryViews() {
        llToday.removeAllViews();
        for (int i = 0; i < categoryIds.size(); i++) {
            LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // If no inflater is returned, that category gets no row.
            if (inflater != null) {
                View view = inflater.inflate(R.layout.layout_manage_today, null);
                // findCategoryViews runs first: bindCategory and setViewMoreClick use the fields
                // it points at the current row.
                findCategoryViews(view);
                bindCategory(i);
                setViewMoreClick(i);
                llToday.addView(view);
            }
        }
    }

    private void bindCategory(int i) {
        tvCategoryName.setText(appUsageDao.getCategoryName(categoryIds.get(i)));
        loadCategoryApps(categoryIds.get(i));
    }

    private void setViewMoreClick(int i) {
        tvViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ViewMoreScreenTimeActivity.class);
            intent.putExtra("ScreenType", "1");
            intent.putExtra("ViewMoreSelect", i);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
    }

    /**
     * Each package appears once, with usage time summed over all its entries today, even if the
     * category query returns several entries for it. An empty result leaves rvToday without an
     * adapter.
     */
    private void loadCategoryApps(int categoryId) {
        ArrayList<String> packageNames = new ArrayList<>();
        ArrayList<ScreenTimeEntity> list = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByCategory(DateUtils.getToday(), categoryId);

        if (list.size() > 0) {
            ArrayList<AppUsageItem> appUsageItems = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                if (!packageNames.contains(list.get(i).getPackageName())) {
                    AppUsageItem appUsageItem = new AppUsageItem();
                    appUsageItem.setPackageName(list.get(i).getPackageName());
                    appUsageItem.setUsageTime(ScreenTimeUtils.sumUsageTime(appUsageDao.getTodayScreenTime(DateUtils.getToday(),
                            list.get(i).getPackageName())));
                    appUsageItems.add(appUsageItem);
                    packageNames.add(list.get(i).getPackageName());
                }

            }

            // Sorting ascending and then reversing gives descending usage, so 5, 20, 12 become 20,
            // 12, 5.
            Collections.sort(appUsageItems, (o1, o2) -> Long.compare(o1.getUsageTime(), o2.getUsageTime()));
            Collections.reverse(appUsageItems);

            // The view-more link is made visible only when more than four apps exist; the list
            // itself starts collapsed.
            if (appUsageItems.size() > 4) {
                tvViewMore.setVisibility(View.VISIBLE);
            }

            ManageScreenTimeAdapter manageScreenTimeAdapter = new ManageScreenTimeAdapter(getActivity(), appUsageItems);
            manageScreenTimeAdapter.setCollapsed(true);
            manageScreenTimeAdapter.setItemClickListener(this);
            rvToday.setAdapter(manageScreenTimeAdapter);
        }
    }

    /**
     * Opens the detail screen for the tapped app's package from the list the adapter supplies.
     */
    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> appUsageItems) {

        Intent detailIntent = new Intent(getActivity(), AppDetailActivity.class);
        detailIntent.putExtra("packageName", appUsageItems.get(position).getPackageName());
        detailIntent.putExtra("drawerClick", "1");
        detailIntent.putExtra("ScreenType", "1");
        Objects.requireNonNull(getActivity()).startActivity(detailIntent);
    }

    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);

        chart.setDoubleTapToZoomEnabled(false);
        // A minimum x scale of 3.5 keeps the 24 hours zoomed in so the chart scrolls; y zoom stays
        // at 1.
        chart.getViewPortHandler().setMinimumScaleX(3.5f);
        chart.getViewPortHandler().setMaximumScaleX(5.0f);
        chart.getViewPortHandler().setMaximumScaleY(1.f); //y-zoom
        chart.setPinchZoom(false);

        ScreenTimeUtils.configureLegend(chart, Objects.requireNonNull(getActivity()));
    }

}
