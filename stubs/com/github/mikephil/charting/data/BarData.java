// Stand-in for MPAndroidChart's BarData: the data sets a BarChart shows, the bar width (in x units)
// and how values are labelled; calcMinMax() finds the x and y bounds the chart draws within.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private IValueFormatter valueFormatter;
    private int valueTextColor = 0xFF000000;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarData(IBarDataSet dataSet) {
        this(new ArrayList<>(Collections.singletonList(dataSet)));
    }

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets == null ? Collections.emptyList() : dataSets;
        calcMinMax();
    }

    /**
     * Finds the smallest and largest x and y over all bars; a stacked bar counts with its sum.
     * With no bars all four stay 0.
     */
    public void calcMinMax() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (IBarDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                // For a stack the library bounds y by its negative and positive segment sums; here
                // both use the whole sum.
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
        // The library leaves the Float.MAX_VALUE start values when there are no entries; this stub
        // zeroes them.
        if (xMin > xMax) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public IBarDataSet getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Kept only: the stand-in chart draws no value texts (the app makes them transparent). */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
