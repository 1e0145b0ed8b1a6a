// Stand-in for MPAndroidChart's XAxis: keeps where the labels go and their tilt, on top of the
// shared axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Only the position the app asks for. */
    public enum XAxisPosition {
        TOP_INSIDE
    }

    protected XAxisPosition position;
    protected float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }
}
