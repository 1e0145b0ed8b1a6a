/*
 * Chart marker for MPAndroidChart that shows the highlighted entry's value in a small layout above
 * the touch point, and hides that layout for entries whose value is zero or less. In screen time
 * mode the value is read as minutes and formatted as seconds, minutes, or hours and minutes;
 * otherwise it is shown cut to an int.
 */
package com.lorronia.screentime.utils.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.lorronia.screentime.R;

/**
 * Marker view used to show the value of every item of the chart
 */

public class ChartMarkerView extends MarkerView {
    private MPPointF offset;
    private TextView contentView;
    private LinearLayout markerLayout;
    private boolean screenTimeMode = false;

    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = findViewById(R.id.tvContent);
        markerLayout = findViewById(R.id.llMarkerView);
    }

    /**
     * The offset centres the marker horizontally over the point and lifts it by its full height;
     * it is computed once, from the size at the first call.
     */
    @Override
    public MPPointF getOffset() {
        if (offset == null) {
            offset = new MPPointF(-(getWidth() / 2), -getHeight());
        }

        return offset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e.getY() > 0) {
            markerLayout.setVisibility(VISIBLE);
            if (screenTimeMode) {
                // Stacked bar entries carry per-segment values, so the segment at the highlighted
                // stack index is shown instead of the bar's total.
                if (((BarEntry) e).getYVals() != null) {
                    formatValue(((BarEntry) e).getYVals()[highlight.getStackIndex()]);
                } else {
                    formatValue(e.getY());
                }
            } else {
                contentView.setText(String.valueOf((int) e.getY()));
            }

            super.refreshContent(e, highlight);
        } else {
            markerLayout.setVisibility(GONE);
        }
    }

    public void setScreenTime(boolean screenTime){
        screenTimeMode = screenTime;
    }
    /**
     * Example values: 0.5 gives 30s, 45.9 gives 45m, 125 gives 2h 5m; below 1/60 the seconds come
     * out as 0 and the layout is hidden.
     */
    private void formatValue(float value){
        if (value < 1.0f) {
            int seconds = (int)(value * 60.0f);
            if (seconds == 0) markerLayout.setVisibility(GONE);
            contentView.setText(seconds + "s");
        } else if(value >=1.0f && value < 60.0f) {
            contentView.setText((int)value + "m");
        } else {
            contentView.setText((int)(value/60.0f) + "h " + (int)(value % 60.0f) + "m");
        }
    }
}
