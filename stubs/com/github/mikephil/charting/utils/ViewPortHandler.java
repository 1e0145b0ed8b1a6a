// Stand-in for MPAndroidChart's ViewPortHandler: holds the chart's horizontal zoom. The zoom is
// kept between the minimum and maximum scale set on it, so raising the minimum zooms the chart in
// and the stand-in BarChart then shows only 1/scaleX of the X range.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {

    private float scaleX = 1f;
    private float minScaleX = 1f;
    private float maxScaleX = Float.MAX_VALUE;
    private float maxScaleY = Float.MAX_VALUE;

    public void setMinimumScaleX(float min) {
        minScaleX = Math.max(1f, min);
        clampScaleX();
    }

    public void setMaximumScaleX(float max) {
        // The library reads 0 as no limit; here 0 is kept and clamps the zoom to 0.
        maxScaleX = max;
        clampScaleX();
    }

    /** Kept only: the stand-in chart never zooms vertically. */
    public void setMaximumScaleY(float max) {
        maxScaleY = max;
    }

    public float getScaleX() {
        return scaleX;
    }

    private void clampScaleX() {
        scaleX = Math.min(Math.max(scaleX, minScaleX), maxScaleX);
    }
}
