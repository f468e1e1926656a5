/*
 * Exposes MyAreaChartView in this package with the three standard View constructors, each
 * delegating to the parent, so the view can be built in code or inflated from XML with or without
 * a default style.
 */
package com.iflytek.commonlibrary.chart;

import android.content.Context;
import android.util.AttributeSet;

import com.iflytek.commonlibrary.chart.mychart.MyAreaChartView;

/**
 * 名次走势面积图：纵轴从最大名次到0（名次越小越靠上），点击数据点显示名称和名次
 */
public class AreaChartView extends MyAreaChartView {

    public AreaChartView(Context context) {
        super(context);
    }

    public AreaChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
