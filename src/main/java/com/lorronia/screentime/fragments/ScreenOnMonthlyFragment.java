/*
 * Shows how many screen-on/off records fall in the current month: a rounded average per elapsed
 * day, a month total, a per-day bar chart and a list. initViews binds the views, gets the DAO,
 * configures the chart and fixes calendar to the moment the view is built. setupListeners then
 * observes the month's records. On each non-empty update it fills the summary, rebuilds the chart
 * from per-day queries and replaces the list adapter. An empty update swaps the chart area for a
 * no-data layout.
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

public class ScreenOnMonthlyFragment extends BaseFragment {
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
     * Set once in configureChart and never moved, so the per-day divisor and the month length stay
     * those of the day the view was built, even if the fragment stays open into a new day or
     * month.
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

        // Needs appUsageDao and calendar from initViews; if this ran first, both would be null.
        // The month bounds are evaluated once here, so the observed range stays on that month for
        // the life of this observer.
        appUsageDao.getScreenOnOffByStartEndDay(DateUtils.getFirstDayOfMonth(), DateUtils.getLastDayOfMonth()).observe(this, screenOnOffEntities -> {
            if (screenOnOffEntities.size() > 0) {
                showContent(true);
                // calendar is set once in configureChart, so this is the day of month when the view
                // was built. Example: 45 events on the 10th give 4.5, rounded to 5.
                float divisor = calendar.get(Calendar.DATE);
                int average = Math.round(screenOnOffEntities.size() / divisor);
                tvTotalMins.setText(String.valueOf(average));
                loadChartData();
                // The cast needs the DAO to deliver an ArrayList; any other List type throws
                // ClassCastException. A new adapter is set on every update rather than refreshing
                // the old one.
                ManageScreenOnOffAdapter manageScreenOnOffAdapter = new ManageScreenOnOffAdapter(getActivity(), (ArrayList<ScreenOnOffEntity>) screenOnOffEntities);
                rvScreenOnOff.setAdapter(manageScreenOnOffAdapter);
            } else showContent(false);
        });

    }


    /**
     * Runs one DAO query per day of the month; lastDataIndex ends as the last day with events.
     */
    private void loadChartData() {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        long totalSession = 0;
        ArrayList<Long> dayMillis = ScreenTimeUtils.getMonthDayMillis();
        int max = 0, lastDataIndex = 0;
        for (int i = 0; i < dayMillis.size(); i++) {
            // Each day's count comes from its own query keyed by the truncated day value, not from
            // the observed list, so the bar heights are a second read of the database on every
            // update.
            List<ScreenOnOffEntity> sessions = appUsageDao.getScreenWeekMonthData(DateUtils.truncateToDay(dayMillis.get(i)));
            float val;
            totalSession += sessions.size();
            if (sessions.size() > 0) {
                val = sessions.size();
                if (max < sessions.size()) {
                    max = sessions.size();
                }
                // last day that has any data
                lastDataIndex = i;
            } else {
                val = 0;
            }
            // Day i sits at x = i + 0.5, so its 0.5-wide bar spans i + 0.25 to i + 0.75 and is
            // centred in slot i; for example, entry i = 4 is drawn at 4.5. Days without events
            // still get a zero entry, so every index keeps its slot.
            yVals.add(new BarEntry((float) (i + 0.5), val));
        }
        String totalSessionStr = String.valueOf(totalSession);
        // Sum of all daily counts, shown beside the total label that showContent sets.
        tvMostValue.setText(totalSessionStr);
        // Days in the month held by calendar, e.g. 28 or 29 for February and 31 for March; this is
        // used both as the widest visible x range and as the label count.
        int maxDay = calendar.getActualMaximum(Calendar.DATE);

        chart.setVisibleXRangeMaximum(maxDay);

        // Puts x = lastDataIndex at the left edge, so the view opens on the last day with events.
        chart.moveViewToX(lastDataIndex);
        ScreenTimeUtils.configureXAxis(chart, ScreenTimeUtils.getMonthDayLabels(), maxDay, true);

        //bar color
        BarDataSet set1 = new BarDataSet(yVals, "");
        set1.setColor(getResources().getColor(R.color.tab_background));
        BarData data = new BarData(set1);

        data.setValueFormatter(new LargeValueFormatter());
        // Values are drawn in transparent text, so the marker set below is how a bar's count is
        // read on touch.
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

        // Keeps the chart zoomed between 4x and 5x horizontally, so only part of the month shows
        // at once and the user scrolls sideways; the Y cap of 1 stops vertical zoom.
        chart.getViewPortHandler().setMinimumScaleX(4f);
        chart.getViewPortHandler().setMaximumScaleX(5f);
        chart.getViewPortHandler().setMaximumScaleY(1f);
        chart.setPinchZoom(false);
        chart.getLegend().setEnabled(false);

        calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());

    }

    private void showContent(boolean isFill) {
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
            llScreenData.setVisibility(View.VISIBLE);
            chart.notifyDataSetChanged();
            rvScreenOnOff.setVisibility(View.GONE);
            llPickUpNotification.setVisibility(View.GONE);
            LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.layout_no_data_found, null);
            llScreenData.addView(v);
        }
    }
}
