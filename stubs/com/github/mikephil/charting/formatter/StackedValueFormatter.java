// Stand-in for MPAndroidChart's StackedValueFormatter: writes a stack segment's value with the given
// decimals and appendix; when drawWholeStack is set, the text is the whole stack's sum instead.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

public class StackedValueFormatter implements IValueFormatter {

    private final boolean drawWholeStack;
    private final String appendix;
    private final DecimalFormat format;

    public StackedValueFormatter(boolean drawWholeStack, String appendix, int decimals) {
        this.drawWholeStack = drawWholeStack;
        this.appendix = appendix;
        StringBuilder pattern = new StringBuilder("0");
        if (decimals > 0) {
            pattern.append('.');
            for (int i = 0; i < decimals; i++) {
                pattern.append('0');
            }
        }
        format = new DecimalFormat(pattern.toString());
    }

    @Override
    public String getFormattedValue(float value, Entry entry) {
        // In the library a set flag shows each segment's value; a cleared one shows the sum on the
        // top segment only.
        float shown = drawWholeStack ? entry.getY() : value;
        return format.format(shown) + appendix;
    }
}
