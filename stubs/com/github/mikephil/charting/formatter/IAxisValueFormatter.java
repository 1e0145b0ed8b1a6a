// Stand-in for MPAndroidChart's IAxisValueFormatter (3.0.x shape, a functional interface): turns a
// value on an axis into the label shown for it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
