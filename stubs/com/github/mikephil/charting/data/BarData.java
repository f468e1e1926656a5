/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {

    final List<IBarDataSet> dataSets;
    float valueTextSize = 10f;
    float barWidth = 0.85f;
    IValueFormatter valueFormatter;
    List<Integer> valueTextColors;

    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public void setValueTextColors(List<Integer> colors) {
        valueTextColors = colors;
    }

    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    public float getBarWidth() {
        return barWidth;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** The text drawn for an entry of data set dataSetIndex. */
    public String formatValue(Entry entry, int dataSetIndex) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(entry.getY(), entry, dataSetIndex);
        }
        return String.valueOf(entry.getY());
    }

    public int getValueTextColor(int dataSetIndex) {
        if (valueTextColors == null || valueTextColors.isEmpty()) {
            return 0xFF000000;
        }
        return valueTextColors.get(dataSetIndex % valueTextColors.size());
    }
}
