// Stand-in for MPAndroidChart's Legend: keeps the legend's placement and text settings the app
// sets. The stand-in chart draws bars only, so no legend is drawn.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public class Legend extends ComponentBase {

    // Each enum holds only the value the app uses.
    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        CENTER
    }

    public enum LegendOrientation {
        HORIZONTAL
    }

    public enum LegendForm {
        CIRCLE
    }

    protected LegendVerticalAlignment verticalAlignment;
    protected LegendHorizontalAlignment horizontalAlignment;
    protected LegendOrientation orientation;
    protected boolean drawInside;
    protected LegendForm form;
    protected float formSize;
    protected float formToTextSpace;
    protected float xEntrySpace;
    protected float textSize;
    protected int textColor;
    protected Typeface typeface;
    protected boolean wordWrapEnabled;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setFormToTextSpace(float space) {
        formToTextSpace = space;
    }

    public void setXEntrySpace(float space) {
        xEntrySpace = space;
    }

    public void setTextSize(float size) {
        // MPAndroidChart clamps the size to 6–24 and converts it from dp to pixels; this stub
        // keeps the raw value.
        textSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }
}
