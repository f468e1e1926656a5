/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {

    final List<PieEntry> entries;
    final String label;
    float sliceSpace;
    float selectionShift = 18f;
    int valueTextColor = 0xFFFFFFFF;
    List<Integer> colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setSliceSpace(float degrees) {
        sliceSpace = degrees;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    /** The shift is given in dp, and kept in pixels. */
    public void setSelectionShift(float shift) {
        selectionShift = shift * android.content.res.Resources.getSystem().getDisplayMetrics().density;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public int getColor(int index) {
        if (colors == null || colors.isEmpty()) {
            return 0xFF8CEAFF;
        }
        return colors.get(index % colors.size());
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public float getSelectionShift() {
        return selectionShift;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }
}
