// Stand-in for MPAndroidChart's BarEntry: one bar, either a single value or a stack of values
// (one per segment, bottom first); for a stack getY() is the sum of its values.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {

    private final float[] yVals;
    private final Drawable icon;

    public BarEntry(float x, float y) {
        super(x, y);
        yVals = null;
        icon = null;
    }

    public BarEntry(float x, float[] vals, Drawable icon) {
        super(x, sum(vals));
        yVals = vals;
        this.icon = icon;
    }

    /** The stack's values, or null for a single-value bar. */
    public float[] getYVals() {
        return yVals;
    }

    public Drawable getIcon() {
        return icon;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        // A null array throws here; the library's BarEntry counts it as a sum of 0.
        for (float v : vals) {
            sum += v;
        }
        return sum;
    }
}
