// Stand-in for MPAndroidChart's ColorTemplate: turns a "#RRGGBB" text into an opaque colour int.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static int rgb(String hex) {
        int rgb = Integer.parseInt(hex.replace("#", ""), 16);
        return Color.rgb((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF);
    }
}
