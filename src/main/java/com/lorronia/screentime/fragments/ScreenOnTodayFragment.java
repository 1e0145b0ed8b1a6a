/*
 * Shows today's screen-on/off records: a rounded count per elapsed hour, a day total, a 24-bar
 * hourly chart and a list. initViews binds the views, gets the DAO and configures the chart.
 * setupListeners then observes today's records. On each non-empty update it rebuilds the chart
 * from per-hour queries, recomputes the average against the current time and replaces the list
 * adapter. An empty update clears the chart and shows a no-data layout in its place.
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
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class ScreenOnTodayFragment extends BaseFragment {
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
    /**
     * Created in configureChart but reset to now before each use in the observer, so the hourly
     * divisor follows the clock.
     */
    private Calendar calendar;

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

        // Needs appUsageDao from initViews. The day passed here is read once, so the observed
        // query stays on that day even after midnight.
        appUsageDao.getScreenOnOffToday(DateUtils.getToday()).observe(this, screenOnOffEntities -> {
            if (screenOnOffEntities.size() > 0) {
                showContent(true);
                loadChartData();
                // HOUR_OF_DAY is 0–23, so adding 1 counts the current hour and never divides by
                // zero. Example: at 09:40, 47 events / 10 = 4.7, rounded to 5. The time is set to
                // now on each update.
                calendar.setTime(new Date());
                float divisor = calendar.get(Calendar.HOUR_OF_DAY);
                divisor += 1;
                int average = Math.round(screenOnOffEntities.size() / divisor);
                tvTotalMins.setText(String.valueOf(average));
                // The cast needs the DAO to deliver an ArrayList; any other List type throws
                // ClassCastException.
                ManageScreenOnOffAdapter manageScreenOnOffAdapter = new ManageScreenOnOffAdapter(getActivity(), (ArrayList<ScreenOnOffEntity>) screenOnOffEntities);
                rvScreenOnOff.setAdapter(manageScreenOnOffAdapter);
            } else showContent(false);
        });
    }

    /**
     * Runs 24 DAO queries, one per hour; lastDataIndex ends as the last hour with events.
     */
    private void loadChartData() {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        long totalSession = 0;
        int max = 0, lastDataIndex = 0;
        for (int i = 0; i < 24; i++) {
            // Hour i covers offsets of i to i + 1 hours from DateUtils.getToday(); for i = 9 that
            // is 32,400,000 to 36,000,000 ms. The bar counts come from these queries, not from the
            // observed list.
            List<ScreenOnOffEntity> sessions = appUsageDao.getScreenTodayData(
                    DateUtils.getToday(), Objects.requireNonNull(DateUtils.getToday()).getTime() + TimeUnit.HOURS.toMillis(i), DateUtils.getToday().getTime() + TimeUnit.HOURS.toMillis(i + 1));
            float val;
            totalSession += sessions.size();
            if (sessions.size() > 0) {
                val = sessions.size();
                if (max < sessions.size()) {
                    max = sessions.size();
                }
                // last hour that has any data
                lastDataIndex = i;
            } else {
                val = 0;
            }
            // Hour i sits at x = i + 0.5, so the 0.5-wide bar spans i + 0.25 to i + 0.75. Empty
            // hours still get a zero entry, keeping all 24 slots aligned with the 24 hour labels.
            yVals.add(new BarEntry((float) (i + 0.5), val));
        }
        String totalSessionStr = String.valueOf(totalSession);
        // Sum of the 24 hourly counts, shown beside the total label that showContent sets.
        tvMostValue.setText(totalSessionStr);
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getHourLabels(getActivity()), 24, false);

        //bar color
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setColor(getResources().getColor(R.color.tab_background));
        BarData data = new BarData(set1);

        data.setValueFormatter(new LargeValueFormatter());
        // Values are drawn transparent; the marker set below shows a bar's count on touch.
        data.setValueTextColor(Color.TRANSPARENT);
        data.setBarWidth(0.5f);

        chart.setTouchEnabled(true);
        // Puts x = lastDataIndex at the left edge, so the view opens on the last hour with events.
        chart.moveViewToX(lastDataIndex);
        ChartMarkerView markerView = new ChartMarkerView(getActivity(), R.layout.custom_marker_view_layout);
        chart.setMarker(markerView);

        chart.setData(data);
        // Pads the x range by half a bar width so the first and last bars are drawn whole.
        chart.setFitBars(true);
        chart.invalidate();
    }

    private void configureChart() {
        chart.getDescription().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        // Holds horizontal zoom between 3.5x and 5x, so only part of the 24 hours is visible and
        // the user scrolls; the Y cap of 1 blocks vertical zoom.
        chart.getViewPortHandler().setMinimumScaleX(3.5f);
        chart.getViewPortHandler().setMaximumScaleX(5f);
        chart.getViewPortHandler().setMaximumScaleY(1f);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);

        calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());


    }


    private void showContent(boolean isFill) {
        // Clearing on both paths keeps repeated empty updates from stacking no-data views.
        llScreenData.removeAllViews();
        if (isFill) {
            tvAverage.setText(getString(R.string.per_hour));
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
            // Inflated without a parent, so the root's layout_ attributes are dropped and
            // llScreenData's defaults apply when it is added.
            View v = inflater.inflate(R.layout.layout_no_data_found, null);
            llScreenData.addView(v);
        }
    }
}
