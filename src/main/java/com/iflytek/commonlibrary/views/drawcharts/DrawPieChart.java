/*
 * Builds and styles an MPAndroidChart pie chart that it holds by reference. showPieChart turns
 * parallel label and value lists into PieEntry objects. initPieData wraps those entries, with
 * their colors, in a single data set. showChart then applies hole, rotation, percent and legend
 * styling, attaches the data and starts a 500 ms animation. Legend spacing and sizes depend on
 * whether the app context is judged a tablet.
 */
package com.iflytek.commonlibrary.views.drawcharts;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 自定义饼图控件
 */

public class DrawPieChart extends LinearLayout{

    /**
     * Chart that receives all the configuration below; this layout never adds it as a child, so
     * the caller must place it.
     */
    PieChart mPieChart;

    /**
     * The last colors and entries given to initPieData; these are the caller's list objects, not
     * copies.
     */
    private ArrayList<Integer> mColors;
    private ArrayList<PieEntry> mInnerValues;

    public DrawPieChart(Context context, PieChart pieChart) {
        super(context);
        this.mPieChart = pieChart;
    }

    /**
     * Builds one data set with no label and no gap between slices, then colors the slices by index
     * from the given list.
     */
    public PieData initPieData(ArrayList<PieEntry> entries, ArrayList<Integer> colors) {
        this.mInnerValues = entries;
        this.mColors = colors;
        PieDataSet set1 = new PieDataSet(mInnerValues, null);
        set1.setSliceSpace(0f);
        // The value text color set below is fully transparent, so slice values stay invisible even
        // with percent mode on.
        set1.setColors(mColors);
        //数据显示颜色
        set1.setValueTextColor(Color.parseColor("#00000000"));
        // 设置选定偏移（突出）每个-个片
        float px = 2f;
        // Selection shift is 2dp; the setter converts dp to pixels using the density
        // factor. At 480 dpi this gives 2 * 3 = 6 px.
        set1.setSelectionShift(px);

        // The returned data is not attached to the chart yet; pass it to showChart.
        return new PieData(set1);
    }

    /**
     * 绘制饼图
     */
    public void showChart(PieData pieData) {
        // Hole radius 58 and translucent circle 66 are percentages of the pie radius, which leaves
        // an 8% translucent band around the hole.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(66f);
        mPieChart.setDescription(null);
        mPieChart.setDrawCenterText(false);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setRotationAngle(90f);
        mPieChart.setRotationEnabled(true);
        mPieChart.setUsePercentValues(true);
        // Center text is assigned, but drawing it was disabled above, so "100%" does not appear.
        mPieChart.setCenterText("100%");
        mPieChart.setCenterTextSize(18f);
        mPieChart.setExtraRightOffset(0f);
        mPieChart.setExtraBottomOffset(10f);
        mPieChart.setExtraTopOffset(10f);
        // Data is attached before animateXY so the animation runs over these entries.
        mPieChart.setData(pieData);
        mPieChart.animateXY(500,500);
        //隐藏扇区标签
        mPieChart.setDrawEntryLabels(false);

        // The legend shows one entry per slice label with its color, stacked vertically at the
        // right, outside the pie.
        Legend mLegend = mPieChart.getLegend();

        mLegend.setTextColor(Color.parseColor("#666666"));
        //纵向居中显示
        mLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
        //横向居右显示
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        //从上到下纵向排列
        mLegend.setOrientation(Legend.LegendOrientation.VERTICAL);
        //图例绘制在图表外
        mLegend.setDrawInside(false);

        // 判断是否平板
        if (CommonUtils.isTabletDevice(GlobalVariables.getAppContext())) {
            // 以像素为单元的标图与其形式之间的垂直距离
            mLegend.setYOffset(-45f);
            // Tablet layout: larger legend text and markers, 7 units between rows, shifted 40
            // horizontally and -45 vertically.
            mLegend.setXEntrySpace(7f);
            mLegend.setYEntrySpace(7f);
            // 图例的水平偏移
            mLegend.setXOffset(40f);
            // 设置图例标识文字大小
            mLegend.setTextSize(18f);
            // 设置标图的大小
            mLegend.setFormSize(12f);
        } else {
            // Phone layout: smaller text and markers, rows 1 unit apart, and no horizontal offset.
            mLegend.setYOffset(-20f);
            mLegend.setXEntrySpace(7f);
            mLegend.setYEntrySpace(1f);
            mLegend.setXOffset(0f);
            mLegend.setTextSize(12f);
            mLegend.setFormSize(8f);
        }

    }

    /**
     * Pairs each value with the label at the same index, then renders. When any list is judged
     * empty, a gray slice of value 1 labeled as having no data is appended to all three caller
     * lists, so those lists are changed. outerValues must be at least as long as innerValues.
     */
    public void showPieChart(ArrayList<String> outerValues, ArrayList<Float> innerValues, ArrayList<Integer> colors) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        if(CommonUtils.isEmpty(outerValues) || CommonUtils.isEmpty(innerValues) || CommonUtils.isEmpty(colors)){
            outerValues.add("暂无数据");
            innerValues.add(Float.parseFloat("1.0"));
            colors.add(Color.parseColor("#EDEDED"));
        }

        // Loops over the values, so values [2, 6] with labels [A, B] give slices A = 25% and B =
        // 75%.
        for(int i = 0; i< innerValues.size(); i++){
            entries.add(new PieEntry(innerValues.get(i),outerValues.get(i)));
        }

        PieData pieData = initPieData(entries, colors);

        /**
         *绘制饼图
         */
        showChart(pieData);
    }
}
