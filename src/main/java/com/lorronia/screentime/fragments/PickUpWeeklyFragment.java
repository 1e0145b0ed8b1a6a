/*
 * Shows the current week's phone pickups as a seven-bar daily chart, a total, a per-day average,
 * the busiest day, and one block per app category with that category's apps ranked by pickup
 * count. setupListeners wires two LiveData observers into displayPickUps, which counts each record
 * as one pickup, fills the summary, calls loadChartData and then addCategoryViews. The record list
 * and the per-app counts use the range DateUtils.getFirstDayOfWeek() to DateUtils.getSaturday(),
 * while the chart walks the days from ScreenTimeUtils.getWeekDayMillis(). Category blocks share
 * the tvCategoryName, recyclerView and viewMore fields, which findCategoryViews repoints at each
 * new block.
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
import java.util.List;
import java.util.Objects;

public class PickUpWeeklyFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {
    /**
     * These three point at the category block most recently inflated by addCategoryViews.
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
     * Holds the last list delivered by the week observer, and the app-table observer re-renders
     * from it. It stays null until the first delivery, which displayPickUps ignores.
     */
    private ArrayList<ScreenTimeEntity> screenTimeList;
    /**
     * Holds distinct category ids in first-seen order. A position in this list is what each View
     * more click sends.
     */
    private ArrayList<Integer> categoryIds;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_dashboard;
    }

    private void loadChartData() {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<Long> weekDays = ScreenTimeUtils.getWeekDayMillis();
        String busiestDay = null;
        int maxValue = 0;

        // Draws one bar per day, in getWeekDayMillis order. Each day is truncated before
        // getPickupWeekData is called, and the day's record count is the bar height.
        for (int i = 0; i < weekDays.size(); i++) {
            List<ScreenTimeEntity> dayPickUps = appUsageDao.getPickupWeekData(DateUtils.truncateToDay(weekDays.get(i)));
            float barValue = 0;
            if (dayPickUps.size() > 0) {
                barValue = dayPickUps.size();
                // The strict comparison keeps the first day on a tie. With no pickups all week,
                // maxValue stays 0 and busiestDay stays null.
                if (maxValue < dayPickUps.size()) {
                    maxValue = dayPickUps.size();
                    busiestDay = DateUtils.formatWeekdayName(weekDays.get(i));
                }
            }
            // An x of i + 0.5 centres each bar in its day slot, and the bar width of 0.5 fills
            // half of that slot.
            entries.add(new BarEntry((float) (i + .5), barValue));
        }

        // Unlike the hourly label, this one has no "at": 12 pickups gives "12 " followed by the
        // name from formatWeekdayName.
        String most = maxValue + " " + busiestDay;
        tvMostValue.setText(most);
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getDayInitials(Objects.requireNonNull(getActivity())), 7, false);

        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setColor(getResources().getColor(R.color.tab_background));
        BarData data = new BarData(barDataSet);
        data.setValueFormatter(new LargeValueFormatter());
        // Transparent value text hides the bar numbers, and the marker view shows a value when a
        // bar is highlighted.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setBarWidth(0.5f);
        chart.setTouchEnabled(true);

        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        chart.setMarker(mv);

        chart.setData(data);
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
        // The week's records drive displayPickUps. Any change to the app table re-renders from the
        // cached screenTimeList.
        appUsageDao.getScreenTimeByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday()).observe(this, this::displayPickUps);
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

                // Builds categoryIds without duplicates, in first-seen order, with one DAO lookup
                // per record.
                for (int i = 0; i < screenTimeList.size(); i++) {
                    int id = appUsageDao.getCategoryIdByPackageName(screenTimeList.get(i).getPackageName());

                    if (categoryIds.size() == 0) {
                        categoryIds.add(id);
                    } else {
                        if (!categoryIds.contains(id)) categoryIds.add(id);
                    }
                }

                // Average per day of the week so far
                tvTotalValue.setText(String.valueOf((int) count));
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so 30 pickups on a Tuesday
                // (3) gives 30 / 3 = 10, and 31 gives 10.33, which rounds to 10. The float cast
                // keeps the fraction until Math.round.
                int average = Math.round((float) count / Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                tvTotalMins.setText(String.valueOf(average));

                // showContent(true) has already emptied llToday, so these blocks replace the
                // earlier set.
                addCategoryViews();

            } else {
                showContent(false);

                // Runs only for an empty list, and llToday was just emptied, so the no-data layout
                // becomes its only child.
                LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View emptyLayout = inflater.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(emptyLayout);
            }
        }
    }

    /**
     * Lists one row per distinct package in the category. Each row's count is the package's total
     * for the same week range from countScreenTimeByStartEndDate.
     */
    private void loadCategoryApps(int catId) {
        ArrayList<String> addedPackages = new ArrayList<>();
        ArrayList<ScreenTimeEntity> filter_list = (ArrayList<ScreenTimeEntity>) appUsageDao.getScreenTimeByDates(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), catId);

        // With no rows, no adapter is set and the block keeps its inflated defaults.
        if (filter_list.size() > 0) {
            ArrayList<AppUsageItem> list = new ArrayList<>();

            for (int i = 0; i < filter_list.size(); i++) {
                if (!addedPackages.contains(filter_list.get(i).getPackageName())) {
                    AppUsageItem stats = new AppUsageItem();
                    stats.setPackageName(filter_list.get(i).getPackageName());
                    stats.setCount(appUsageDao.countScreenTimeByStartEndDate(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday(), filter_list.get(i).getPackageName()));

                    list.add(stats);
                    addedPackages.add(filter_list.get(i).getPackageName());
                }
            }

            // Sorting ascending and then reversing puts the highest count first, and ties end up
            // in the reverse of their first-seen order.
            Collections.sort(list, (lhs, rhs) -> Integer.compare(lhs.getCount(), rhs.getCount()));
            Collections.reverse(list);

            // View more appears only with five or more apps.
            if (list.size() > 4) {
                viewMore.setVisibility(View.VISIBLE);
            }

            ManagePickUpAdapter dashboardAppListAdapter = new ManagePickUpAdapter(getActivity(), list);
            dashboardAppListAdapter.setClickListener(PickUpWeeklyFragment.this);
            dashboardAppListAdapter.setCollapsed(true);

            recyclerView.setAdapter(dashboardAppListAdapter);
        }
    }

    /**
     * Both branches first empty llToday, which removes every category block and any no-data
     * layout.
     */
    private void showContent(boolean isData){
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

    private void setViewMoreClick(int pos){
        // The listener captures pos, so View more opens the category at that index in categoryIds.
        // ScreenType 2 marks the weekly view.
        viewMore.setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), ViewMorePickUpActivity.class);
            intent.putExtra("ScreenType", "2");
            intent.putExtra("ViewMoreSelect", pos);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
    }

    private void bindCategory(int pos){
        tvCategoryName.setText(appUsageDao.getCategoryName(categoryIds.get(pos)));
        loadCategoryApps(categoryIds.get(pos));
    }

    /**
     * findCategoryViews must run before bindCategory and setViewMoreClick, as both use the fields
     * it points at the new block.
     */
    private void addCategoryViews(){
        for (int pos = 0; pos < categoryIds.size(); pos++) {
            LayoutInflater inflater2 = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The block is inflated without a parent and is added to llToday only after it has
            // been filled.
            View mView = inflater2.inflate(R.layout.layout_manage_today, null);

            findCategoryViews(mView);
            bindCategory(pos);
            setViewMoreClick(pos);

            llToday.addView(mView);
        }
    }

    private void findCategoryViews(View v){
        tvCategoryName = v.findViewById(R.id.tvCategoryName);
        recyclerView = v.findViewById(R.id.rvToday);
        viewMore = v.findViewById(R.id.tvViewMore);
    }

    @Override
    public void onItemClick(int pos, ArrayList<AppUsageItem> appList) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("packageName", appList.get(pos).getPackageName());
        intent.putExtra("drawerClick", "2");
        intent.putExtra("ScreenType", "2");
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Unlike the hourly chart, there is no minimum X scale, and the visible range is capped at 7 x
     * units, one per day. No calendar is created here, because the weekly average reads
     * Calendar.getInstance() directly.
     */
    private void configureChart(){
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getViewPortHandler().setMaximumScaleX(5);
        chart.getViewPortHandler().setMaximumScaleY(1.0f);
        chart.setPinchZoom(false);
        chart.setVisibleXRangeMaximum(7);
        chart.getLegend().setEnabled(false);
    }
}
