// Stand-in for MPAndroidChart's ComponentBase: the on/off switch shared by the chart's description,
// legend and axes (the app only ever switches them off).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    protected boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
