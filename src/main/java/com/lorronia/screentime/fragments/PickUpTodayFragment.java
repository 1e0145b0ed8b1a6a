/*
 * Shows today's phone pickups as a 24-bar hourly chart, a total, a per-hour average, the busiest
 * hour, and one block per app category listing that category's apps by pickup count. Two LiveData
 * observers set up in setupListeners feed displayPickUps, which counts each delivered record as
 * one pickup, fills the summary, calls loadChartData and then addCategoryViews. Each category
 * block is inflated into llToday, and findCategoryViews repoints the shared tvCategoryName,
 * recyclerView and viewMore fields at it before bindCategory fills it. initViews must run first,
 * because it binds the views, opens the DAO and creates the calendar that the average reads.
 */
package com.lorronia.screentime.fragments;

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
import com.lorronia.screentime.utils.view.CustomRecyclerView;
import com.lorronia.screentime.utils.view.ChartMarkerView;
import app.core.common.model.AppUsageItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PickUpTodayFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {
    /**
     * These three point at the category block most recently inflated by addCategoryViews, not at
     * the fragment's main layout.
     */
    private TextView tvCategoryName, viewMore;
    private CustomRecyclerView recyclerView;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.llToday)
    LinearLayout llToday;
    private AppUsageDao appUsageDao;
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
    /**
     * Holds the last list delivered by the today observer, and the app-table observer re-renders
     * from it. It stays null until the first delivery, and displayPickUps ignores null.
     */
    private ArrayList<ScreenTimeEntity> screenTimeList;
    /**
     * Holds distinct category ids in the order they were first met in screenTimeList. A position
     * in this list is the value each View more click sends.
     */
    private ArrayList<Integer> categoryIds;
    /**
     * Stays null until configureChart runs from initViews, and displayPickUps reads the current
     * hour from it.
     */
    private Calendar calendar;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    private void findCategoryViews(View v){
        tvCategoryName = v.findViewById(R.id.tvCategoryName);
        recyclerView = v.findViewById(R.id.rvToday);
        viewMore = v.findViewById(R.id.tvViewMore);
    }

    private void loadChartData() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        String busiestHour = null;
        int maxValue = 0, busiestIndex = 0;

        // Each pass queries the one-hour window from getToday() + i hours to getToday() + (i + 1)
        // hours, so i = 14 covers the fifteenth hour counted from that instant.
        for (int i = 0; i < 24; i++) {
            List<ScreenTimeEntity> hourPickUps = appUsageDao.getPickupTodayData(DateUtils.getToday(), TimeUnit.HOURS.toMillis(i) + Objects.requireNonNull(DateUtils.getToday()).getTime(), TimeUnit.HOURS.toMillis(i + 1) + DateUtils.getToday().getTime());
            float barValue = 0;
            if (hourPickUps.size() > 0) {
                ScreenTimeUtils.calculateTotalUsage(hourPickUps);
                barValue = hourPickUps.size();
                // The strict comparison keeps the earliest hour on a tie, and an empty hour never
                // wins. If every window is empty, maxValue stays 0 and busiestHour stays null.
                if (maxValue < hourPickUps.size()) {
                    maxValue = hourPickUps.size();
                    // Maps the 24-hour index to a 12-hour label: 0 gives 12 am, 9 gives 9 am, 12
                    // gives 12 pm and 13 gives 1 pm.
                    if (i < 12) {
                        if (i == 0) {
                            busiestHour = "12 " + getString(R.string.am);
                        } else {
                            busiestHour = i + " " + getString(R.string.am);
                        }
                    } else if (i == 12) {
                        busiestHour = "12 " + getString(R.string.pm);
                    } else {
                        busiestHour = (i - 12) + " " + getString(R.string.pm);
                    }
                    busiestIndex = i;
                }
            }
            // An x of i + 0.5 centres each bar in its hour slot, and the bar width of 0.5 set
            // below fills half of that slot.
            entries.add(new BarEntry((float) (i + .5), barValue));
        }
        String most = maxValue + " at " + busiestHour;
        tvMostValue.setText(most);
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getHourLabels(getActivity()), 24, false);

        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setColor(getResources().getColor(R.color.tab_background));
        BarData data = new BarData(barDataSet);
        data.setValueFormatter(new LargeValueFormatter());
        // Transparent value text hides the number above each bar, and the marker view set below
        // shows a value when a bar is highlighted.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setBarWidth(0.5f);
        chart.setData(data);
        // With an X scale of 3.5 to 5 only part of the day fits on screen, so this moves the view
        // to start at the busiest hour's index, or at 0 when no hour had pickups.
        chart.moveViewToX(busiestIndex);
        chart.setTouchEnabled(true);

        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        chart.setMarker(mv);

        chart.setFitBars(true);
        chart.invalidate();
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        appUsageDao = AppUsageDb.getInstance(getActivity()).appUsageDao();
        configureChart();
    }

    @Override
    public void setupListeners(View view) {
        // Today's records drive displayPickUps. Any change to the app table re-renders from the
        // cached screenTimeList, so category ids and names are read again.
        appUsageDao.getScreenTime(DateUtils.getToday()).observe(this, this::displayPickUps);
        appUsageDao.getAllApp().observe(this, t -> displayPickUps(screenTimeList));
    }

    private void displayPickUps(List<ScreenTimeEntity> screenTimeEntities) {
        if (screenTimeEntities != null) {
            categoryIds = new ArrayList<>();
            screenTimeList = (ArrayList<ScreenTimeEntity>) screenTimeEntities;

            if (screenTimeEntities.size() > 0) {
                showContent(true);
                loadChartData();

                // Each record counts as one pickup, so the total is the list size.
                long count = screenTimeList.size();

                // Builds categoryIds without duplicates, in first-seen order. The DAO lookup runs
                // once per record, not once per package.
                for (int i = 0; i < screenTimeList.size(); i++) {
                    int id = appUsageDao.getCategoryIdByPackageName(screenTimeList.get(i).getPackageName());

                    if (categoryIds.size() == 0) {
                        categoryIds.add(id);
                    } else {
                        if (!categoryIds.contains(id)) categoryIds.add(id);
                    }
                }

                // In hours
                calendar.setTime(new Date());
                float currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                tvTotalValue.setText(String.valueOf((int) count));
                // The current hour counts as elapsed, so 30 pickups during 14:xx gives 30 / 15 =
                // 2. The hour is the current one, set on the calendar just above.
                int average = Math.round(count / (currentHour + 1));
                tvTotalMins.setText(String.valueOf(average));

                // This runs after showContent(true) has emptied llToday, so the new category
                // blocks replace the earlier set instead of stacking on it.
                addCategoryViews();

            } else {
                showContent(false);

                // Reached only with an empty list. showContent(false) has already cleared
                // llToday, so the no-data layout becomes its only child.
                LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View emptyLayout = inflater.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(emptyLayout);
            }
        }
    }

    /**
     * Lists one row per distinct package in the category, and each row's count comes from
     * countScreenTimeToday rather than from the number of matching rows in filter_list.
     */
    private void loadCategoryApps(int catId) {
        ArrayList<String> addedPackages = new ArrayList<>();
        ArrayList<ScreenTimeEntity> filter_list = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByCategory(DateUtils.getToday(), catId);

        // With no rows, the block keeps its inflated defaults and no adapter is set.
        if (filter_list.size() > 0) {
            ArrayList<AppUsageItem> list = new ArrayList<>();

            for (int i = 0; i < filter_list.size(); i++) {
                if (!addedPackages.contains(filter_list.get(i).getPackageName())) {
                    AppUsageItem stats = new AppUsageItem();
                    stats.setPackageName(filter_list.get(i).getPackageName());
                    stats.setCount(appUsageDao.countScreenTimeToday(DateUtils.getToday(), filter_list.get(i).getPackageName()));

                    list.add(stats);
                    addedPackages.add(filter_list.get(i).getPackageName());
                }
            }

            // Sorting ascending and then reversing puts the highest count first, and apps with
            // equal counts end up in the reverse of their first-seen order.
            Collections.sort(list, (lhs, rhs) -> Integer.compare(lhs.getCount(), rhs.getCount()));
            Collections.reverse(list);

            // View more appears only with five or more apps, while the collapsed adapter still
            // receives the full list.
            if (list.size() > 4) {
                viewMore.setVisibility(View.VISIBLE);
            }

            ManagePickUpAdapter dashboardAppListAdapter = new ManagePickUpAdapter(getActivity(), list);
            dashboardAppListAdapter.setClickListener(PickUpTodayFragment.this);
            dashboardAppListAdapter.setCollapsed(true);

            recyclerView.setAdapter(dashboardAppListAdapter);
        }
    }

    /**
     * Both branches first empty llToday, which removes every category block and any no-data layout
     * left from the previous render.
     */
    private void showContent(boolean isData){
        llToday.removeAllViews();
        if (isData) {
            tvAverage.setText(getString(R.string.per_hour));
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

    private void bindCategory(int pos){
        tvCategoryName.setText(appUsageDao.getCategoryName(categoryIds.get(pos)));
        loadCategoryApps(categoryIds.get(pos));
    }

    /**
     * findCategoryViews must run before bindCategory and setViewMoreClick, as both use the fields
     * it points at the newly inflated block. After the loop those fields refer to the last block.
     */
    private void addCategoryViews(){
        for (int pos = 0; pos < categoryIds.size(); pos++) {
            LayoutInflater inflater2 = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The block is inflated without a parent and is attached to llToday only after it has
            // been filled.
            View mView = inflater2.inflate(R.layout.layout_manage_today, null);

            findCategoryViews(mView);
            bindCategory(pos);
            setViewMoreClick(pos);

            llToday.addView(mView);
        }
    }

    @Override
    public void onItemClick(int pos, ArrayList<AppUsageItem> appList) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("packageName", appList.get(pos).getPackageName());
        intent.putExtra("drawerClick", "2");
        intent.putExtra("ScreenType", "1");
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * An X scale between 3.5 and 5 keeps the 24 hours zoomed in, so the chart scrolls sideways. Y
     * scale is capped at 1, so there is no vertical zoom. This method also makes the calendar used
     * for the per-hour average.
     */
    private void configureChart(){
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getViewPortHandler().setMinimumScaleX(3.5f);
        chart.getViewPortHandler().setMaximumScaleX(5);
        chart.getViewPortHandler().setMaximumScaleY(1.0f);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);

        calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
    }

    private void setViewMoreClick(int pos){
        // The listener captures pos, so each block's View more opens ViewMorePickUpActivity at
        // that category's index in categoryIds.
        viewMore.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ViewMorePickUpActivity.class);
            intent.putExtra("ScreenType", "1");
            intent.putExtra("ViewMoreSelect", pos);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
    }
}
