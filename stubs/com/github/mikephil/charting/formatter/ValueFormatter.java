// Stand-in for MPAndroidChart's ValueFormatter: the text written for a value.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {
    /**
     * Abstract in this stub; MPAndroidChart's version returns String.valueOf(value) by default.
     */
    public abstract String getFormattedValue(float value);
}
