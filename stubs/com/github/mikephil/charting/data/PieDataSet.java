// Stand-in for MPAndroidChart's PieDataSet: the slices with their colours and spacing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    final List<PieEntry> entries;
    final String label;
    List<Integer> colors = new ArrayList<>();
    boolean drawIcons = true;
    float sliceSpace;
    float selectionShift;
    MPPointF iconsOffset;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setDrawIcons(boolean drawIcons) {
        this.drawIcons = drawIcons;
    }

    /** Degrees left empty between slices. */
    public void setSliceSpace(float degrees) {
        // Stored as given, whereas MPAndroidChart clamps the value to 0–20 and converts it from dp
        // to pixels.
        this.sliceSpace = degrees;
    }

    public void setIconsOffset(MPPointF offset) {
        this.iconsOffset = offset;
    }

    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public List<Integer> getColors() {
        return colors;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public PieEntry getEntryForIndex(int index) {
        return entries.get(index);
    }
}
