/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Bars rising from the left axis's minimum, one per entry, with their values above them, the
 * x axis's labels below, and the legend (when enabled) on top.
 */
public class BarChart extends Chart {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is kept only for its settings and is never drawn in this stub, whereas
     * MPAndroidChart draws it unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean fitBars;
    private boolean pinchZoom;
    private boolean touchEnabled = true;
    private boolean scaleEnabled = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void setFitBars(boolean value) {
        fitBars = value;
    }

    /** This chart draws unzoomed; pinch and scale settings are kept but change nothing drawn. */
    public void setPinchZoom(boolean value) {
        pinchZoom = value;
    }

    public void setScaleEnabled(boolean value) {
        scaleEnabled = value;
    }

    public void setTouchEnabled(boolean value) {
        // Stored only: this stub handles no touch at all, so a tap highlights no bar, unlike
        // MPAndroidChart, which highlights the tapped entry by default.
        touchEnabled = value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft() + dp(30);
        float right = getWidth() - getPaddingRight() - dp(10) - extraRightOffset;
        float top = getPaddingTop() + dp(10) + extraTopOffset;
        float bottom = getHeight() - getPaddingBottom() - dp(20) - extraBottomOffset;
        if (right <= left || bottom <= top) {
            return;
        }
        float half = data != null && fitBars ? data.getBarWidth() / 2f : 0f;
        float dataMinX = 0f;
        float dataMaxX = 1f;
        float dataMaxY = 0f;
        // With null data this stub still draws axes, grid and description over the default range
        // 0..1, whereas MPAndroidChart draws only its no-data text.
        if (data != null) {
            boolean first = true;
            for (IBarDataSet set : data.getDataSets()) {
                for (BarEntry e : set.getEntries()) {
                    dataMinX = first ? e.getX() : Math.min(dataMinX, e.getX());
                    dataMaxX = first ? e.getX() : Math.max(dataMaxX, e.getX());
                    dataMaxY = Math.max(dataMaxY, e.getY());
                    first = false;
                }
            }
        }
        float minX = xAxis.getAxisMinimum(dataMinX - half);
        float maxX = xAxis.getAxisMaximum(dataMaxX + half);
        if (maxX <= minX) {
            maxX = minX + 1f;
        }
        float minY = axisLeft.getAxisMinimum(0f);
        float maxY = axisLeft.getAxisMaximum(dataMaxY <= minY ? minY + 1f : dataMaxY * 1.1f);
        float xScale = (right - left) / (maxX - minX);
        float yScale = (bottom - top) / (maxY - minY);

        paint.setColor(0xFFBBBBBB);
        paint.setStrokeWidth(dp(1));
        textPaint.setColor(0xFF666666);
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(dp(axisLeft.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            int count = axisLeft.getLabelCount();
            for (int i = 0; i < count; i++) {
                if (i == count - 1 && !axisLeft.isDrawTopYLabelEntryEnabled()) {
                    break;
                }
                float value = minY + (maxY - minY) * i / (count - 1);
                float y = bottom - (value - minY) * yScale;
                if (axisLeft.isDrawGridLinesEnabled()) {
                    canvas.drawLine(left, y, right, y, paint);
                }
                if (axisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(axisLeft.getFormattedLabel(value), left - dp(4), y + dp(4), textPaint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                canvas.drawLine(left, top, left, bottom, paint);
            }
        }
        canvas.drawLine(left, bottom, right, bottom, paint);

        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            int count = xAxis.getLabelCount();
            for (int i = 0; i < count; i++) {
                float value = (float) Math.ceil(minX) + i;
                if (value > maxX) {
                    break;
                }
                float x = left + (value - minX) * xScale;
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(x, top, x, bottom, paint);
                }
                String label = xAxis.getFormattedLabel(value);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    float w = textPaint.measureText(label) / 2f;
                    x = Math.max(getPaddingLeft() + w, Math.min(getWidth() - getPaddingRight() - w, x));
                }
                canvas.drawText(label, x, bottom + dp(xAxis.getTextSize()) + dp(4), textPaint);
            }
        }

        if (data != null) {
            List<IBarDataSet> sets = data.getDataSets();
            float barHalf = data.getBarWidth() / 2f * xScale;
            textPaint.setTextSize(dp(data.getValueTextSize()));
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int s = 0; s < sets.size(); s++) {
                IBarDataSet set = sets.get(s);
                paint.setColor(set.getColor());
                textPaint.setColor(data.getValueTextColor(s));
                for (BarEntry e : set.getEntries()) {
                    float cx = left + (e.getX() - minX) * xScale;
                    float barTop = bottom - (e.getY() - minY) * yScale * phase;
                    canvas.drawRect(cx - barHalf, barTop, cx + barHalf, bottom, paint);
                    canvas.drawText(data.formatValue(e, s), cx, barTop - dp(3), textPaint);
                }
            }
            if (legend.isEnabled()) {
                textPaint.setTextSize(dp(legend.getTextSize()));
                textPaint.setTextAlign(Paint.Align.LEFT);
                textPaint.setColor(legend.getTextColor());
                float form = dp(legend.getFormSize());
                float x = left;
                float y = getPaddingTop() + form;
                for (IBarDataSet set : sets) {
                    paint.setColor(set.getColor());
                    canvas.drawRect(x, y - form, x + form, y, paint);
                    String label = set.getLabel() == null ? "" : set.getLabel();
                    canvas.drawText(label, x + form + dp(3), y, textPaint);
                    x += form + dp(3) + textPaint.measureText(label) + dp(legend.getXEntrySpace());
                }
            }
        }
        drawDescription(canvas);
    }
}
