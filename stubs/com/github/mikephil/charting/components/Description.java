// Stand-in for MPAndroidChart's Description: the chart's caption, which can be turned off.
package com.github.mikephil.charting.components;

public class Description {
    /**
     * Only the on/off switch is kept; MPAndroidChart's Description also holds text and position.
     */
    boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
