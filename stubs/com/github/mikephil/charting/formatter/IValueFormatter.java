// Stand-in for MPAndroidChart's IValueFormatter: turns a bar's value (or one stack segment's
// value) into the text that would be drawn on it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry);
}
