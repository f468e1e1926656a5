/*
 * MPAndroidChart formatter that shows each value with exactly one decimal digit, e.g. 3 as "3.0"
 * and 2.46 as "2.5", ignoring the entry and the data set index.
 */
package com.iflytek.commonlibrary.views.drawcharts;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;

import java.text.DecimalFormat;

/**
 * 柱子上数值的显示格式：保留一位小数
 */
public class MyValueFormatter implements IValueFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("0.0");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return mFormat.format(value);
    }
}
