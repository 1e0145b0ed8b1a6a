// Stand-in for MPAndroidChart's IBarDataSet: what BarData and the stand-in BarChart read from a
// set of bars: its entries and the colour of each stack segment.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {

    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    /** Colour of stack segment index (index 0 for a single-value bar); colours repeat. */
    int getColor(int index);
}
