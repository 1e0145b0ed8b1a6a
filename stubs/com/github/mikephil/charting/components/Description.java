// Stand-in for MPAndroidChart's Description: the chart's caption; the app only turns it off, and
// the stand-in chart draws no caption either way.
package com.github.mikephil.charting.components;

/**
 * Unlike MPAndroidChart's Description, this has no setText or other caption settings.
 */
public class Description extends ComponentBase {
}
