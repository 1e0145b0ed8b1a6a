// Stand-in for MPAndroidChart's AxisBase: the settings shared by the X and Y axis. The fixed
// minimum and maximum (NaN while unset) bound the range the stand-in BarChart draws; the value
// formatter turns an axis value into its label.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected float axisMinimum = Float.NaN;
    protected float axisMaximum = Float.NaN;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected boolean centerAxisLabels;
    protected IAxisValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** NaN while the chart should take the minimum from its data. */
    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    /** NaN while the chart should take the maximum from its data. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void setGranularity(float granularity) {
        // MPAndroidChart's setGranularity also switches granularity on; here granularityEnabled is
        // left unchanged.
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public void setCenterAxisLabels(boolean center) {
        centerAxisLabels = center;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        // Null while unset; MPAndroidChart returns a default formatter instead.
        return valueFormatter;
    }
}
