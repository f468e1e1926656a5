package com.iflytek.commonlibrary.chart.mychart;

import org.xclcharts.chart.AreaChart;

/**
 * MyAreaChartView使用的面积图
 */
public class MyAreaChart2 extends AreaChart {
}
