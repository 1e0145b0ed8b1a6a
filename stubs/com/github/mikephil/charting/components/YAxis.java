// Stand-in for MPAndroidChart's YAxis: adds the head room above the tallest bar, as a percent of
// the value range, which the stand-in BarChart leaves empty at the top.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    protected float spaceTop = 10f;

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public float getSpaceTop() {
        return spaceTop;
    }
}
