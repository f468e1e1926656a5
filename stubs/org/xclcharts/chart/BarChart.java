/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.AxesChart;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/** Vertical bars, one group per category, with optional value labels above the bars. */
public class BarChart extends AxesChart {

    /** How the bars look. */
    public static class Bar {

        private final Paint itemLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean itemLabelVisible;

        Bar() {
            itemLabelPaint.setTextAlign(Paint.Align.CENTER);
            itemLabelPaint.setTextSize(24f);
            itemLabelPaint.setColor(0xFF000000);
        }

        public void setItemLabelVisible(boolean visible) {
            itemLabelVisible = visible;
        }

        /** Bars are a light fill with a solid outline, the one style this chart draws. */
        public void setBarStyle(XEnum.BarStyle style) {
        }

        public Paint getItemLabelPaint() {
            return itemLabelPaint;
        }
    }

    private final Bar bar = new Bar();
    private List<BarData> dataSource = new ArrayList<BarData>();
    private List<CustomLineData> customLines = new ArrayList<CustomLineData>();

    public Bar getBar() {
        return bar;
    }

    public void setDataSource(List<BarData> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The list is stored but never drawn in this stub, unlike XCL-Charts, which draws each custom
     * line across the plot.
     */
    public void setCustomLines(List<CustomLineData> customLines) {
        this.customLines = customLines;
    }

    @Override
    public boolean render(Canvas canvas) {
        renderAxes(canvas, true);
        List<BarData> data = dataSource;
        String[] keys = new String[data.size()];
        int[] colors = new int[data.size()];
        for (int i = 0; i < data.size(); i++) {
            keys[i] = data.get(i).getKey();
            colors[i] = data.get(i).getColor();
        }
        drawLegend(canvas, keys, colors);
        return true;
    }

    @Override
    protected void drawData(Canvas canvas, RectF plot) {
        List<BarData> data = dataSource;
        int categories = Math.max(1, getCategories().size());
        int series = Math.max(1, data.size());
        float slot = plot.width() / categories;
        float barWidth = slot * 0.5f / series;
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3f);
        float base = valueToY(plot, 0d);
        base = Math.min(plot.bottom, Math.max(plot.top, base));
        for (int s = 0; s < data.size(); s++) {
            BarData d = data.get(s);
            List<Double> values = d.getDataSet();
            for (int i = 0; i < values.size(); i++) {
                Double v = values.get(i);
                if (v == null || v.isNaN() || v.isInfinite()) {
                    continue;
                }
                int color = d.getDataColor() != null && i < d.getDataColor().size() ? d.getDataColor().get(i) : d.getColor();
                float left = plot.left + slot * i + (slot - barWidth * series) / 2f + barWidth * s;
                float top = valueToY(plot, v);
                RectF r = new RectF(left, Math.min(top, base), left + barWidth, Math.max(top, base));
                fill.setColor(color);
                fill.setAlpha(96);
                canvas.drawRect(r, fill);
                outline.setColor(color);
                canvas.drawRect(r, outline);
                if (bar.itemLabelVisible) {
                    canvas.drawText(formatItemLabel(v), r.centerX(), r.top - 8f, bar.itemLabelPaint);
                }
            }
        }
    }
}
