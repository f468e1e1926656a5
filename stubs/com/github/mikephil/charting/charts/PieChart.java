/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * A pie (or ring, with a hole) of the entries' values, starting at the rotation angle and going
 * clockwise, with the legend beside it. A tap on a slice selects it (drawn pushed out) and tells
 * the listener; a tap elsewhere clears the selection. Dragging turns the pie when rotation is on.
 */
public class PieChart extends Chart {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;
    private boolean rotationEnabled = true;
    private float rotationAngle = 270f;
    private String centerText = "";
    private float centerTextSize = 12f;
    private int selected = -1;
    private OnChartValueSelectedListener listener;
    private float centerX;
    private float centerY;
    private float radius;
    private float lastTouchAngle;
    private boolean rotating;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        selected = -1;
        invalidate();
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean value) {
        drawHole = value;
    }

    public void setDrawCenterText(boolean value) {
        drawCenterText = value;
    }

    public void setDrawEntryLabels(boolean value) {
        drawEntryLabels = value;
        invalidate();
    }

    public void setUsePercentValues(boolean value) {
        usePercentValues = value;
    }

    public void setRotationEnabled(boolean value) {
        rotationEnabled = value;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private float total(List<PieEntry> entries) {
        float sum = 0f;
        for (PieEntry e : entries) {
            sum += e.getValue();
        }
        return sum;
    }

    /** Width the legend needs beside the pie when it is drawn at the side. */
    private float legendWidth(List<PieEntry> entries) {
        if (!legend.isEnabled() || legend.isDrawInsideEnabled()
                || legend.getOrientation() != Legend.LegendOrientation.VERTICAL) {
            return 0f;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        float widest = 0f;
        for (PieEntry e : entries) {
            widest = Math.max(widest, textPaint.measureText(e.getLabel() == null ? "" : e.getLabel()));
        }
        return dp(legend.getFormSize()) + dp(5) + widest + dp(legend.getXOffset()) + dp(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float legendW = legendWidth(entries);
        float left = getPaddingLeft();
        float top = getPaddingTop() + extraTopOffset;
        float right = getWidth() - getPaddingRight() - extraRightOffset - legendW;
        float bottom = getHeight() - getPaddingBottom() - extraBottomOffset;
        float shift = set.getSelectionShift();
        radius = Math.min(right - left, bottom - top) / 2f - shift;
        if (radius <= 0) {
            return;
        }
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        float sum = total(entries);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = sum <= 0 ? 0 : e.getValue() / sum * 360f * phase;
            float dx = 0;
            float dy = 0;
            if (i == selected) {
                double mid = Math.toRadians(angle + sweep / 2f);
                dx = (float) (Math.cos(mid) * shift);
                dy = (float) (Math.sin(mid) * shift);
            }
            oval.set(centerX - radius + dx, centerY - radius + dy, centerX + radius + dx, centerY + radius + dy);
            paint.setColor(set.getColor(i));
            // Slice space is read here as degrees of arc trimmed from each slice, whereas
            // MPAndroidChart's setSliceSpace takes a width in dp.
            float space = Math.min(set.getSliceSpace(), sweep / 2f);
            canvas.drawArc(oval, angle + space / 2f, sweep - space, true, paint);
            double mid = Math.toRadians(angle + sweep / 2f);
            float labelR = drawHole ? radius * (1f + holeRadius / 100f) / 2f : radius * 0.7f;
            float lx = centerX + (float) Math.cos(mid) * labelR;
            float ly = centerY + (float) Math.sin(mid) * labelR;
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(dp(10));
            textPaint.setColor(set.getValueTextColor());
            String value = usePercentValues && sum > 0
                    ? String.format("%.1f %%", e.getValue() / sum * 100f) : String.valueOf(e.getValue());
            canvas.drawText(value, lx, ly, textPaint);
            if (drawEntryLabels && e.getLabel() != null) {
                textPaint.setColor(0xFFFFFFFF);
                canvas.drawText(e.getLabel(), lx, ly + dp(12), textPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(0x64FFFFFF);
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadius / 100f, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(centerX, centerY, radius * holeRadius / 100f, paint);
            // In this stub the centre text is drawn only inside the hole, so turning the hole off
            // hides it; MPAndroidChart still draws centre text when the hole is off.
            if (drawCenterText && centerText != null) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(dp(centerTextSize));
                textPaint.setColor(0xFF000000);
                canvas.drawText(centerText, centerX, centerY + dp(centerTextSize) / 3f, textPaint);
            }
        }
        drawLegend(canvas, entries, set, right);
        drawDescription(canvas);
    }

    private void drawLegend(Canvas canvas, List<PieEntry> entries, PieDataSet set, float pieRight) {
        if (!legend.isEnabled()) {
            return;
        }
        float form = dp(legend.getFormSize());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(legend.getTextColor());
        float lineH = Math.max(form, dp(legend.getTextSize())) + dp(legend.getYEntrySpace());
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        float blockH = vertical ? lineH * entries.size() : lineH;
        float y;
        if (legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.CENTER) {
            y = (getHeight() - blockH) / 2f + dp(legend.getYOffset());
        } else {
            y = getPaddingTop() + dp(legend.getYOffset());
        }
        // The legend's horizontal alignment is never read. A vertical legend always sits to the
        // right of the pie, and a horizontal one starts at the left padding; MPAndroidChart places
        // the legend by that alignment.
        float x = vertical ? pieRight + dp(legend.getXOffset()) + dp(5) : getPaddingLeft() + dp(legend.getXOffset());
        for (int i = 0; i < entries.size(); i++) {
            String label = entries.get(i).getLabel() == null ? "" : entries.get(i).getLabel();
            paint.setColor(set.getColor(i));
            canvas.drawRect(x, y + (lineH - form) / 2f, x + form, y + (lineH + form) / 2f, paint);
            canvas.drawText(label, x + form + dp(5), y + lineH / 2f + dp(legend.getTextSize()) / 3f, textPaint);
            if (vertical) {
                y += lineH;
            } else {
                x += form + dp(5) + textPaint.measureText(label) + dp(legend.getXEntrySpace());
            }
        }
    }

    private float touchAngle(float x, float y) {
        double a = Math.toDegrees(Math.atan2(y - centerY, x - centerX));
        return (float) ((a + 360) % 360);
    }

    /** Index of the slice under the point, or -1 when the point is off the ring. */
    private int sliceAt(float x, float y) {
        if (data == null || data.getDataSet() == null || radius <= 0) {
            return -1;
        }
        double dist = Math.hypot(x - centerX, y - centerY);
        if (dist > radius || (drawHole && dist < radius * holeRadius / 100f)) {
            return -1;
        }
        List<PieEntry> entries = data.getDataSet().getEntries();
        float sum = total(entries);
        if (sum <= 0) {
            return -1;
        }
        float rel = ((touchAngle(x, y) - rotationAngle) % 360 + 360) % 360;
        float acc = 0f;
        for (int i = 0; i < entries.size(); i++) {
            acc += entries.get(i).getValue() / sum * 360f;
            if (rel < acc) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = touchAngle(event.getX(), event.getY());
                rotating = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled) {
                    float now = touchAngle(event.getX(), event.getY());
                    float delta = now - lastTouchAngle;
                    if (rotating || Math.abs(delta) > 5f) {
                        rotating = true;
                        rotationAngle = (rotationAngle + delta + 360) % 360;
                        lastTouchAngle = now;
                        invalidate();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!rotating) {
                    int index = sliceAt(event.getX(), event.getY());
                    if (index < 0 || index == selected) {
                        selected = -1;
                        if (listener != null) {
                            listener.onNothingSelected();
                        }
                    } else {
                        selected = index;
                        if (listener != null) {
                            PieEntry e = data.getDataSet().getEntries().get(index);
                            // The Highlight passed on holds nothing in this stub, whereas
                            // MPAndroidChart's gives the selected entry's x value and data set
                            // index.
                            listener.onValueSelected(e, new Highlight());
                        }
                    }
                    invalidate();
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
