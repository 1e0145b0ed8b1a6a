/*
 * Shows the current month's notifications on a dashboard screen. It draws a bar per day in the
 * chart, shows a per-day average and a total, and adds one row per app category that lists the
 * category's apps by notification count. initViews binds the views, gets the DAO and configures
 * the chart. setupListeners then observes two LiveData sources, and both route into
 * populateNotifications, which rebuilds the chart, the figures and the category rows from the last
 * month list it received. The list, the category ids and the calendar are fields shared by those
 * calls, and the three row view fields hold whichever category row was inflated last.
 */
package com.lorronia.screentime.fragments;

import app.core.common.model.AppUsageItem;
import app.util.DateUtils;
import app.util.ScreenTimeUtils;
import app.util.log.DebugLogger;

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

/**
 * Serves as the click listener for every category adapter it creates, so a tapped app row opens
 * that app's detail screen.
 */
public class NotificationMonthlyFragment extends BaseFragment implements ManageScreenTimeAdapter.OnItemClickListener {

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
    @BindView(R.id.tvTotal)
    TextView tvTotal;
    @BindView(R.id.tvTotalValue)
    TextView tvTotalValue;
    @BindView(R.id.llPickUpNotification)
    LinearLayout llPickUpNotification;
    private AppUsageDao appUsageDao;
    /**
     * Last non-null list from the month query. The getAllApp observer redraws from it, and it
     * stays null until that query first delivers.
     */
    private ArrayList<NotificationEntity> notificationList;
    /**
     * Distinct category ids of this month's notifications, in first-seen order. A row's index into
     * this list is what its view-more link sends.
     */
    private ArrayList<Integer> categoryIds;
    /**
     * Current date, taken once in configureChart. It gives the day of month for the average and
     * the month's length for the chart.
     */
    private Calendar calendar;
    /**
     * Views of the category row being built. findCategoryViews overwrites them for each new row,
     * so after the loop they point at the last row only.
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
        // setupListeners and every populate step read this field, so it must be set before they
        // run.
        appUsageDao = AppUsageDb.getInstance(getActivity()).appUsageDao();
        configureChart();
    }

    @Override
    public void setupListeners(View view) {
        // Re-runs populateNotifications with this month's notifications each time the query result
        // changes. The month bounds are computed once, when the observer is registered.
        appUsageDao.getNotificationByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth()).observe(this, list -> populateNotifications(list));
        // Any change to the app table redraws from the stored list without re-querying the month.
        // Before the first month list arrives, notificationList is null and the call does nothing.
        appUsageDao.getAllApp().observe(this, list -> populateNotifications(notificationList));
    }

    /**
     * A null list is ignored and leaves the screen as it was. An empty list clears the content and
     * shows the no-data layout. Otherwise the chart is reloaded, the distinct categories are
     * collected, and the average, total and category rows are written.
     */
    private void populateNotifications(List<NotificationEntity> list) {
        if (list != null) {
            categoryIds = new ArrayList<>();
            notificationList = (ArrayList<NotificationEntity>) list;
            if (list.size() > 0) {
                // showContent clears llToday first, so rows from an earlier update are removed
                // before addCategoryViews adds the new ones.
                showContent(true);
                loadChartData();
                for (int i = 0; i < notificationList.size(); i++) {
                    // One DAO lookup per notification. Repeated categories are skipped below, so
                    // categories 2, 5, 2 leave [2, 5].
                    int categoryId = appUsageDao.getCategoryIdByPackageName(notificationList.get(i).getPackageName());
                    if (categoryIds.size() == 0) {
                        categoryIds.add(categoryId);
                    } else {
                        if (!categoryIds.contains(categoryId))
                            categoryIds.add(categoryId);
                    }
                }
                // Divides by today's day of month, i.e. the days elapsed including today, not the
                // month length. For example, 45 notifications on the 10th gives 45 / 10 = 4.5,
                // which rounds to 5. The day of month is at least 1, so this never divides by
                // zero. calendar is set once, in configureChart.
                float dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                int average = Math.round(notificationList.size() / (dayOfMonth));
                tvTotalMins.setText(String.valueOf(average));
                // The total is simply the number of rows in the month list.
                tvMostValue.setText(String.valueOf(notificationList.size()));
                addCategoryViews();
            } else {
                showContent(false);
                // showContent(false) has already emptied llToday, so this placeholder becomes its
                // only child.
                LayoutInflater li = (LayoutInflater) (Objects.requireNonNull(getActivity()).getApplicationContext())
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = li.inflate(R.layout.layout_no_data_found, null);
                llToday.addView(v);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.logObject("onresume", NotificationMonthlyFragment.class + "");
    }

    /**
     * For each category, findCategoryViews must run before bindCategory and setViewMoreClick,
     * because those two write into the row views it has just stored in the fields.
     */
    private void addCategoryViews() {
        for (int i = 0; i < categoryIds.size(); i++) {
            LayoutInflater li = (LayoutInflater) (Objects.requireNonNull(getActivity()).getApplicationContext())
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent and attached to llToday by addView below.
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
     * position is captured per call, so each row's link sends its own category index. The listener
     * goes on the tvViewMore that findCategoryViews stored last.
     */
    private void setViewMoreClick(final int position) {
        tvViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ViewMoreNotificationActivity.class);
            intent.putExtra("ScreenType", "3");
            intent.putExtra("ViewMoreSelect", position);
            Objects.requireNonNull(getActivity()).startActivity(intent);
        });
    }

    /**
     * position indexes categoryIds. The row's title comes from the DAO and its app list from
     * loadCategoryApps.
     */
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
     * data is the list handed to the adapter in loadCategoryApps, already sorted by count, and
     * position indexes it. The ScreenType extra matches the one sent by this fragment's view-more
     * link.
     */
    @Override
    public void onItemClick(int position, ArrayList<AppUsageItem> data) {
        Intent intent = new Intent(getActivity(), AppDetailActivity.class);
        intent.putExtra("packageName", data.get(position).getPackageName());
        intent.putExtra("drawerClick", "3");
        intent.putExtra("ScreenType", "3");
        Objects.requireNonNull(getActivity()).startActivity(intent);
    }

    /**
     * Builds one item per distinct package among the category's notifications for the month, each
     * carrying that package's month count from the DAO, then orders the items highest count first.
     * If the category has no notifications this month, the row's list gets no adapter.
     */
    private void loadCategoryApps(int categoryId) {
        ArrayList<String> packageList = new ArrayList<>();
        ArrayList<NotificationEntity> categoryNotifications = (ArrayList<NotificationEntity>) appUsageDao.getNotificationByDates(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), categoryId);

        if (categoryNotifications.size() > 0) {
            ArrayList<AppUsageItem> appUsageList = new ArrayList<>();
            for (int i = 0; i < categoryNotifications.size(); i++) {
                if (!packageList.contains(categoryNotifications.get(i).getPackageName())) {
                    AppUsageItem appUsage = new AppUsageItem();
                    appUsage.setPackageName(categoryNotifications.get(i).getPackageName());
                    appUsage.setCount(appUsageDao.countNotificationByStartEndDate(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth(), categoryNotifications.get(i).getPackageName()));
                    appUsageList.add(appUsage);
                    packageList.add(categoryNotifications.get(i).getPackageName());
                }
            }
            // An ascending sort followed by a reverse gives descending order, so counts 3, 7, 5
            // become 7, 5, 3. The sort is stable, so the reverse also flips the order of equal
            // counts.
            Collections.sort(appUsageList, (o1, o2) -> Integer.compare(o1.getCount(), o2.getCount()));
            Collections.reverse(appUsageList);
            // The view-more link is made visible only when more than four apps are listed. With
            // four or fewer, its visibility is left as the layout sets it.
            if (appUsageList.size() > 4)
                tvViewMore.setVisibility(View.VISIBLE);

            ManageNotificationAdapter manageNotificationAdapter = new ManageNotificationAdapter(getActivity(), appUsageList);
            manageNotificationAdapter.setClickListener(this);
            manageNotificationAdapter.setCollapsed(true);
            recyclerToday.setAdapter(manageNotificationAdapter);
        }
    }

    /**
     * Creates one bar per entry of getMonthDayMillis, each holding that day's notification count,
     * then scrolls the view to the last day that had any. If no day has data, lastDataIndex stays
     * 0.
     */
    private void loadChartData() {
        ArrayList<BarEntry> barEntriesArrayList = new ArrayList<>();
        int lastDataIndex = 0;
        int maxCount = 0;
        ArrayList<Long> dayMillis = ScreenTimeUtils.getMonthDayMillis();
        for (int i = 0; i < dayMillis.size(); i++) {
            List<NotificationEntity> dayNotifications = appUsageDao.getNotificationWeekMonthData(DateUtils.truncateToDay(dayMillis.get(i)));
            float barValue = 0;
            if (dayNotifications.size() > 0) {
                barValue = dayNotifications.size();
                if (maxCount < dayNotifications.size())
                    maxCount = dayNotifications.size();
                lastDataIndex = i;
            }
            // Setting x to i + 0.5 centres bar i in slot i. Day 0 sits at 0.5, and with bar width
            // 0.5 it covers 0.25 to 0.75.
            barEntriesArrayList.add(new BarEntry((float) (i + 0.5), barValue));
        }
        // Length of the current month, for example 28 for a non-leap February. It serves as both
        // the visible range and the x-axis label count.
        int monthMaxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        chart.setVisibleXRangeMaximum(monthMaxDays);
        chart.moveViewToX(lastDataIndex);
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getMonthDayLabels(), monthMaxDays, true);
        BarDataSet barDataSet = new BarDataSet(barEntriesArrayList, "");
        barDataSet.setColor(getResources().getColor(R.color.tab_background));
        BarData theData = new BarData(barDataSet);
        theData.setValueFormatter(new LargeValueFormatter());
        // Value labels are drawn transparent, so no numbers appear above the bars. The marker view
        // set below is attached for touch highlights.
        theData.setValueTextColor(Color.TRANSPARENT);
        theData.setBarWidth(.50f);
        chart.setTouchEnabled(true);
        ChartMarkerView mv = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        chart.setMarker(mv);
        chart.setData(theData);
        chart.setFitBars(true);
        chart.invalidate();
    }

    /**
     * A minimum X scale of 4 keeps the month's bars zoomed in, so the chart scrolls sideways, and
     * a maximum Y scale of 1 stops vertical zoom. The calendar made here is not refreshed later.
     */
    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.getViewPortHandler().setMinimumScaleX(4f);
        chart.getViewPortHandler().setMaximumScaleX(5f);
        chart.getViewPortHandler().setMaximumScaleY(1f);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);

        calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());
    }
}
