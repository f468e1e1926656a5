/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** What both axes have: range, labels, grid and axis line. */
public abstract class AxisBase extends ComponentBase {

    boolean drawGridLines = true;
    boolean drawLabels = true;
    boolean drawAxisLine = true;
    int labelCount = 6;
    Float axisMaximum;
    Float axisMinimum;
    IAxisValueFormatter valueFormatter;

    public void setDrawGridLines(boolean value) {
        drawGridLines = value;
    }

    public void setDrawLabels(boolean value) {
        drawLabels = value;
    }

    public void setDrawAxisLine(boolean value) {
        drawAxisLine = value;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, count);
    }

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** The set maximum, or the given one from the data when none was set. */
    public float getAxisMaximum(float dataMax) {
        return axisMaximum != null ? axisMaximum : dataMax;
    }

    public float getAxisMinimum(float dataMin) {
        return axisMinimum != null ? axisMinimum : dataMin;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        return value == (long) value ? String.valueOf((long) value) : String.format("%.1f", value);
    }
}
