/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.chart;

import android.graphics.Paint;

import java.util.List;

/** One area series: legend key, one value per category, line colour and fill colour. */
public class AreaData {

    private final String key;
    private final List<Double> linePoint;
    private final int lineColor;
    private final int areaFillColor;
    private final Paint dotLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AreaData(String key, List<Double> linePoint, int lineColor, int areaFillColor) {
        this.key = key;
        this.linePoint = linePoint;
        this.lineColor = lineColor;
        this.areaFillColor = areaFillColor;
        dotLabelPaint.setColor(lineColor);
        dotLabelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public String getKey() {
        return key;
    }

    public List<Double> getLinePoint() {
        return linePoint;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getAreaFillColor() {
        return areaFillColor;
    }

    /** Paint of the value labels drawn beside the points. */
    public Paint getDotLabelPaint() {
        return dotLabelPaint;
    }
}
