// Stand-in for MPAndroidChart's PieEntry (the chart library is not served by the registries here):
// one slice's value and label.
package com.github.mikephil.charting.data;

public class PieEntry {
    private final float value;
    private final String label;
    /**
     * MPAndroidChart's PieEntry also offers getLabel and getData; here the label and data are
     * stored but cannot be read back.
     */
    private final Object data;

    public PieEntry(float value, String label, Object data) {
        this.value = value;
        this.label = label;
        this.data = data;
    }

    public float getValue() {
        return value;
    }
}
