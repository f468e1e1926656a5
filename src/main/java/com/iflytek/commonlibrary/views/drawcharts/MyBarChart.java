/*
 * Configures an MPAndroidChart bar chart of score rates from parallel lists. Each x value becomes
 * its own one-bar data set, named and colored from the same index of legendCorlor and colors. The
 * x axis turns integer positions back into those names, the left axis starts at zero, and the
 * right axis and legend are disabled. All four lists are read by the same index and must be at
 * least as long as xAxisValue.
 */
package com.iflytek.commonlibrary.views.drawcharts;

import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义柱状图控件
 */

public class MyBarChart {
    /**
     * @description 设置图标的数据
     * @param barChart     要绘图的图表
     * @param xAxisValue      x轴的坐标
     * @param yAxisValue      y轴的坐标
     * @param colors          每个柱子的颜色资源id
     * @param legendCorlor    每个柱子的标签
     */
    public static void setBarChartData(BarChart barChart, List<Integer> xAxisValue, List<Float> yAxisValue, List<Integer> colors, final List<String> legendCorlor) {

        // A right-aligned description replaces the chart's default description.
        Description description = new Description();
        description.setTextSize(15f);
        description.setText("得分率");
        description.setTextAlign(Paint.Align.RIGHT);

        final BarChart chart = barChart;
        chart.getDescription().setEnabled(true);
        chart.setDescription(description);
        chart.setContentDescription("得分率统计图");
        chart.setPinchZoom(true);

        // create a dataset and give it a type
        List<List<BarEntry>> entryList = new ArrayList<>();
        // Holds one data set per bar, each built from a single-entry list made in the loop below.
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        List<BarEntry> entries;
        // A bar's x comes from xAxisValue, not from its index; the formatter below looks names up
        // by x, so a name appears only where x is a valid index into legendCorlor.
        for (int i = 0; i < xAxisValue.size(); i++) {
            entries = new ArrayList<>();
            entries.add(new BarEntry(xAxisValue.get(i), yAxisValue.get(i)));
            entryList.add(entries);
        }

        // 颜色资源id解析后的颜色值
        List<Integer> valueColors = new ArrayList<>();
        for (int i = 0; i < xAxisValue.size(); i++) {
            BarDataSet barDataSet = new BarDataSet(entryList.get(i), legendCorlor.get(i));
            // colors holds resource ids, resolved here against the chart's context; each resolved
            // value is also kept for the value text colors.
            int color = ContextCompat.getColor(barChart.getContext(), colors.get(i));
            barDataSet.setColor(color);
            valueColors.add(color);
            dataSets.add(barDataSet);
        }

        // 设置X轴的位置
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不绘制X轴网格线
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(15f);
        // 设置轴最多能容纳的个数(包括进左、最右空的标题)
        xAxis.setLabelCount(xAxisValue.size());
        // 设置X轴的最大值
        xAxis.setAxisMaximum(5f);
        // 软化左右轴线上的值
        xAxis.setAvoidFirstLastClipping(true);
        // Label count equals the bar count and the axis maximum is 5, so bars with x above 5 lie
        // outside the range. The formatter truncates the value to an index: 2.0 gives the third
        // name, and any value at or beyond the list size gives an empty string.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                if (value < legendCorlor.size()) {
                    return legendCorlor.get((int) value);
                } else {
                    return "";
                }
            }
        });


        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Starting at 0 makes bars grow from a zero baseline; the top of the axis follows the
        // data.
        leftAxis.setAxisMinimum(0f);

        // 是否绘制Y轴网格色（依靠）
        leftAxis.setDrawGridLines(false);
        // 是否绘制标签到Y轴上
        leftAxis.setDrawLabels(true);
        // 是否绘制Y轴
        leftAxis.setDrawAxisLine(true);
        // Keeps the highest axis label drawn.
        leftAxis.setDrawTopYLabelEntry(true);

        // 不绘制右侧Y轴
        chart.getAxisRight().setEnabled(false);

        //设置图例
        final Legend l = chart.getLegend();
        // The legend is disabled, so the styling below only shows if it is enabled again later.
        l.setEnabled(false);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(10f);
        l.setTextSize(16f);


        BarData data = new BarData(dataSets);

        data.setValueTextSize(10);

        // This width is replaced by 0.2 once the data is set, so bars are drawn 0.2 x-units wide.
        data.setBarWidth(0.9f);
        // 显示的小数位
        data.setValueFormatter(new MyValueFormatter());
        //设置数值文字颜色
        data.setValueTextColors(valueColors);
        barChart.setData(data);
        barChart.getData().setBarWidth(0.2f);

        // Touch stays on, but scaling is off, so the pinch zoom enabled above has no effect.
        chart.setTouchEnabled(true); // 是否可点击
        chart.setScaleEnabled(false);  //是否可用缩放
        chart.setExtraBottomOffset(30f);
        chart.setExtraTopOffset(30f);
        // Fit-bars pads the x range by half a bar at each end so the first and last bars are not
        // cut off.
        chart.setFitBars(true);
        chart.animateXY(500,500);
    }
}
