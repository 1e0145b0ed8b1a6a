/*
 * Shows this week's screen-on/off records: a rounded count per elapsed day, a week total, a daily
 * bar chart and a list. initViews binds the views, gets the DAO and configures the chart.
 * setupListeners observes records from DateUtils.getFirstDayOfWeek() to DateUtils.getSaturday().
 * On each non-empty update it fills the summary, rebuilds the chart from per-day queries and
 * replaces the list adapter. An empty update clears the chart and shows a no-data layout.
 */
package com.lorronia.screentime.fragments;

import app.util.DateUtils;
import app.util.ScreenTimeUtils;

import android.content.Context;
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
import com.lorronia.screentime.adapter.ManageScreenOnOffAdapter;
import com.lorronia.screentime.datalayers.room.AppUsageDao;
import com.lorronia.screentime.datalayers.room.AppUsageDb;
import com.lorronia.screentime.datalayers.room.ScreenOnOffEntity;
import com.lorronia.screentime.utils.view.CustomRecyclerView;
import com.lorronia.screentime.utils.view.ChartMarkerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class ScreenOnWeeklyFragment extends BaseFragment {
    @BindView(R.id.rvScreenOnOff)
    CustomRecyclerView rvScreenOnOff;
    @BindView(R.id.llScreenData)
    LinearLayout llScreenData;
    @BindView(R.id.chart)
    BarChart chart;
    @BindView(R.id.tvTotalMins)
    TextView tvTotalMins;
    @BindView(R.id.tvAverage)
    TextView tvAverage;
    @BindView(R.id.tvMost)
    TextView tvMost;
    @BindView(R.id.tvMostValue)
    TextView tvMostValue;
    @BindView(R.id.llPickUpNotification)
    LinearLayout llPickUpNotification;
    private AppUsageDao appUsageDao;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_screen_on_off;
    }

    @Override
    public void initViews(View view) {
        ButterKnife.bind(this, view);
        appUsageDao = AppUsageDb.getInstance(getActivity()).appUsageDao();
        configureChart();
    }

    @Override
    public void setupListeners(View view) {
        // Needs appUsageDao from initViews. The week bounds are read once here, so the observed
        // range stays fixed for the life of this observer.
        appUsageDao.getScreenOnOffByStartEndDay(DateUtils.getFirstDayOfWeek(), DateUtils.getSaturday()).observe(this, screenOnOffEntities -> {
            if (screenOnOffEntities.size() > 0) {
                showContent(true);
                Calendar calendar = Calendar.getInstance();
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the divisor counts
                // the days of a Sunday-started week up to and including today and is never zero.
                // Example: 30 events on a Wednesday give 30 / 4 = 7.5, rounded to 8.
                float divisor = calendar.get(Calendar.DAY_OF_WEEK);
                int average = Math.round(screenOnOffEntities.size() / divisor);
                tvTotalMins.setText(String.valueOf(average));
                loadChartData();
                // The cast needs the DAO to deliver an ArrayList; any other List type throws
                // ClassCastException.
                ManageScreenOnOffAdapter manageScreenOnOffAdapter = new ManageScreenOnOffAdapter(getActivity(), (ArrayList<ScreenOnOffEntity>) screenOnOffEntities);
                rvScreenOnOff.setAdapter(manageScreenOnOffAdapter);
            } else showContent(false);
        });
    }

    private void loadChartData() {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        long totalSession = 0;
        ArrayList<Long> dayMillis = ScreenTimeUtils.getWeekDayMillis();
        float val;
        int max = 0;
        for (int i = 0; i < dayMillis.size(); i++) {
            // One query per day, keyed by the truncated day value; the bar heights come from these
            // reads, not from the observed list.
            List<ScreenOnOffEntity> sessions = appUsageDao.getScreenWeekMonthData(DateUtils.truncateToDay(dayMillis.get(i)));
            totalSession += sessions.size();
            if (sessions.size() > 0) {
                val = sessions.size();
                if (max < sessions.size()) {
                    max = sessions.size();
                }
            } else {
                val = 0;
            }
            // Day i sits at x = i + 0.5, so the 0.5-wide bar spans i + 0.25 to i + 0.75. Days
            // without events still get a zero entry, so each keeps its slot under the 7 labels.
            yVals.add(new BarEntry((float) (i + 0.5), val));
        }
        String totalSessionStr = String.valueOf(totalSession);
        tvMostValue.setText(totalSessionStr);

        // Unlike the today and month views, nothing moves the viewport here, so the chart opens at
        // its left edge.
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getDayInitials(Objects.requireNonNull(getActivity())), 7, false);
        //bar color
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setColor(getResources().getColor(R.color.tab_background));
        BarData data = new BarData(set1);

        data.setValueFormatter(new LargeValueFormatter());
        // Values are drawn transparent; the marker set below shows a bar's count on touch.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setBarWidth(0.5f);

        chart.setTouchEnabled(true);
        ChartMarkerView markerView = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        chart.setMarker(markerView);
        chart.setData(data);

        chart.setFitBars(true);
        chart.invalidate();
    }

    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        // Only a maximum horizontal zoom is set here, with no minimum; the Y cap of 1 blocks
        // vertical zoom.
        chart.getViewPortHandler().setMaximumScaleX(5f);
        chart.getViewPortHandler().setMaximumScaleY(1f);
        chart.setPinchZoom(false);
        chart.setVisibleXRangeMaximum(24);
        chart.getLegend().setEnabled(false);


    }

    private void showContent(boolean isFill) {
        // Clearing on both paths keeps repeated empty updates from stacking no-data views.
        llScreenData.removeAllViews();
        if (isFill) {
            tvAverage.setText(getString(R.string.per_day));
            tvMost.setText(getString(R.string.total_screen_on_count));
            rvScreenOnOff.setVisibility(View.VISIBLE);
            llPickUpNotification.setVisibility(View.VISIBLE);
            llScreenData.removeAllViews();
            llScreenData.setVisibility(View.GONE);
        } else {
            // Only the average and its label are blanked; tvMost and tvMostValue keep their last
            // text.
            tvTotalMins.setText("");
            tvAverage.setText("");
            chart.invalidate();
            chart.clear();

            chart.notifyDataSetChanged();
            rvScreenOnOff.setVisibility(View.GONE);
            llPickUpNotification.setVisibility(View.GONE);
            llScreenData.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.layout_no_data_found, null);
            llScreenData.addView(v);
        }
    }
}
