/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A chart with a category axis along the bottom and a data axis up the left: axes, grid, axis
 * title, item labels, the focus mark and the tooltip. Subclasses draw the data.
 */
public abstract class AxesChart extends XChart {

    /** An axis line with tick marks and labels; it can be hidden in whole or in part. */
    public static class Axis {

        final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean visible = true;
        boolean axisLine = true;
        boolean tickMarks = true;

        Axis() {
            linePaint.setColor(0xFF666666);
            linePaint.setStrokeWidth(2f);
            labelPaint.setColor(0xFF666666);
            labelPaint.setTextSize(24f);
        }

        public void hide() {
            visible = false;
        }

        public void hideAxisLine() {
            axisLine = false;
        }

        public void hideTickMarks() {
            tickMarks = false;
        }
    }

    /** The category axis along the bottom. */
    public static class CategoryAxis extends Axis {
    }

    /** The data axis up the left: from min (bottom) to max (top), labelled every step. */
    public static class DataAxis extends Axis {

        double max = 100d;
        double min;
        double steps = 10d;
        IFormatterTextCallBack labelFormatter;

        public void setAxisMax(double max) {
            this.max = max;
        }

        public void setAxisMin(double min) {
            this.min = min;
        }

        public void setAxisSteps(double steps) {
            this.steps = steps;
        }

        /** Steps of the detail (zoomed) mode, which this chart does not have: labels use the axis steps. */
        public void setDetailModeSteps(double steps) {
        }

        public void setLabelFormatter(IFormatterTextCallBack formatter) {
            labelFormatter = formatter;
        }

        String format(double value) {
            String text = Double.toString(value);
            return labelFormatter != null ? labelFormatter.textFormatter(text) : text;
        }
    }

    /** The titles of the axes. */
    public static class AxisTitle {

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        String lowerTitle;

        AxisTitle() {
            paint.setColor(0xFF666666);
            paint.setTextSize(24f);
        }

        /** The lower title goes at the end of the category axis, the one style this chart draws. */
        public void setTitleStyle(XEnum.AxisTitleStyle style) {
        }

        public void setLowerTitle(String title) {
            lowerTitle = title;
        }
    }

    /** Grid lines across the plot. */
    public static class PlotGrid {

        boolean horizontalLines;

        public void showHorizontalLines() {
            horizontalLines = true;
        }
    }

    /** How far past the plot area the data may be drawn. */
    public static class ClipExt {

        float top;
        float left;
        float right;

        public void setExtTop(float value) {
            top = value;
        }

        public void setExtLeft(float value) {
            left = value;
        }

        public void setExtRight(float value) {
            right = value;
        }
    }

    /** Lines of text in a box at a point; drawn with the next render, then cleared. */
    public static class ToolTip {

        final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final List<String> lines = new ArrayList<String>();
        final List<Paint> paints = new ArrayList<Paint>();
        Paint.Align align = Paint.Align.CENTER;
        float x;
        float y;

        public Paint getBackgroundPaint() {
            return backgroundPaint;
        }

        public void setAlign(Paint.Align align) {
            this.align = align;
        }

        public void setCurrentXY(float x, float y) {
            this.x = x;
            this.y = y;
        }

        public void addToolTip(String text, Paint paint) {
            lines.add(text);
            paints.add(paint);
        }
    }

    private final CategoryAxis categoryAxis = new CategoryAxis();
    private final DataAxis dataAxis = new DataAxis();
    private final AxisTitle axisTitle = new AxisTitle();
    private final PlotGrid plotGrid = new PlotGrid();
    private final ClipExt clipExt = new ClipExt();
    private final ToolTip toolTip = new ToolTip();
    private final Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> categories = new ArrayList<String>();
    private IFormatterDoubleCallBack itemLabelFormatter;
    private PointF focusPoint;
    private float focusRadius;

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public List<String> getCategories() {
        return categories;
    }

    public CategoryAxis getCategoryAxis() {
        return categoryAxis;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public AxisTitle getAxisTitle() {
        return axisTitle;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    public ClipExt getClipExt() {
        return clipExt;
    }

    public ToolTip getToolTip() {
        return toolTip;
    }

    public Paint getFocusPaint() {
        return focusPaint;
    }

    public void setItemLabelFormatter(IFormatterDoubleCallBack formatter) {
        itemLabelFormatter = formatter;
    }

    /** Marks a point with a circle of the given radius at the next render. */
    public void showFocusPointF(PointF point, float radius) {
        focusPoint = point;
        focusRadius = radius;
    }

    protected String formatItemLabel(double value) {
        return itemLabelFormatter != null ? itemLabelFormatter.doubleFormatter(value) : Double.toString(value);
    }

    /** Y of a value on the data axis; an axis whose min is above its max runs upside down. */
    protected float valueToY(RectF plot, double value) {
        double span = dataAxis.max - dataAxis.min;
        if (span == 0) {
            return plot.bottom;
        }
        return (float) (plot.bottom - (value - dataAxis.min) / span * plot.height());
    }

    /** X of the middle of category i when the categories share the plot's width equally. */
    protected float categoryX(RectF plot, int i, boolean centred) {
        int n = Math.max(1, categories.size());
        if (centred) {
            return plot.left + plot.width() * (i + 0.5f) / n;
        }
        return n == 1 ? plot.centerX() : plot.left + plot.width() * i / (n - 1);
    }

    /** Draws grid, axes, labels and axis title, then the data (drawData), focus and tooltip. */
    protected void renderAxes(Canvas canvas, boolean centredCategories) {
        RectF plot = getPlotArea();
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        double step = Math.abs(dataAxis.steps);
        double lo = Math.min(dataAxis.min, dataAxis.max);
        double hi = Math.max(dataAxis.min, dataAxis.max);
        Paint grid = new Paint(Paint.ANTI_ALIAS_FLAG);
        grid.setColor(0xFFDDDDDD);
        if (step > 0 && (hi - lo) / step <= 1000) {
            for (double v = lo; v <= hi + step / 1000; v += step) {
                float y = valueToY(plot, v);
                if (plotGrid.horizontalLines) {
                    canvas.drawLine(plot.left, y, plot.right, y, grid);
                }
                if (dataAxis.visible) {
                    if (dataAxis.tickMarks) {
                        canvas.drawLine(plot.left - 8, y, plot.left, y, dataAxis.linePaint);
                    }
                    dataAxis.labelPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(dataAxis.format(v), plot.left - 12, y + dataAxis.labelPaint.getTextSize() / 3f,
                            dataAxis.labelPaint);
                }
            }
        }
        if (dataAxis.visible && dataAxis.axisLine) {
            canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, dataAxis.linePaint);
        }
        if (categoryAxis.visible) {
            if (categoryAxis.axisLine) {
                canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, categoryAxis.linePaint);
            }
            categoryAxis.labelPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < categories.size(); i++) {
                float x = categoryX(plot, i, centredCategories);
                if (categoryAxis.tickMarks) {
                    canvas.drawLine(x, plot.bottom, x, plot.bottom + 8, categoryAxis.linePaint);
                }
                canvas.drawText(categories.get(i), x, plot.bottom + 12 + categoryAxis.labelPaint.getTextSize(),
                        categoryAxis.labelPaint);
            }
        }
        if (axisTitle.lowerTitle != null) {
            axisTitle.paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisTitle.lowerTitle, plot.right, plot.bottom + 24 + 2 * axisTitle.paint.getTextSize(),
                    axisTitle.paint);
        }
        canvas.save();
        canvas.clipRect(plot.left - clipExt.left, plot.top - clipExt.top, plot.right + clipExt.right, plot.bottom + 1);
        drawData(canvas, plot);
        canvas.restore();
        if (isShowClickedFocus() && focusPoint != null) {
            canvas.drawCircle(focusPoint.x, focusPoint.y, focusRadius, focusPaint);
            focusPoint = null;
        }
        drawToolTip(canvas);
    }

    private void drawToolTip(Canvas canvas) {
        if (toolTip.lines.isEmpty()) {
            return;
        }
        float pad = 10f;
        float w = 0f;
        float h = 0f;
        for (int i = 0; i < toolTip.lines.size(); i++) {
            Paint p = toolTip.paints.get(i);
            w = Math.max(w, p.measureText(toolTip.lines.get(i)));
            h += p.getTextSize() + pad;
        }
        float left = toolTip.align == Paint.Align.LEFT ? toolTip.x
                : toolTip.align == Paint.Align.RIGHT ? toolTip.x - w - 2 * pad : toolTip.x - w / 2f - pad;
        float top = toolTip.y - h - pad;
        canvas.drawRoundRect(new RectF(left, top, left + w + 2 * pad, top + h + pad), 8f, 8f, toolTip.backgroundPaint);
        float y = top + pad;
        for (int i = 0; i < toolTip.lines.size(); i++) {
            Paint p = toolTip.paints.get(i);
            y += p.getTextSize();
            Paint.Align old = p.getTextAlign();
            p.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(toolTip.lines.get(i), left + pad, y, p);
            p.setTextAlign(old);
            y += pad;
        }
        toolTip.lines.clear();
        toolTip.paints.clear();
    }

    /** Draws the series inside the plot area. */
    protected abstract void drawData(Canvas canvas, RectF plot);
}
