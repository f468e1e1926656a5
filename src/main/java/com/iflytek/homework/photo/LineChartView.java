/*
 * Draws a line chart from the labels and values given through chartLabels and chartDataSet;
 * showView must be called afterwards to redraw. onDraw insets the area by 24dp and draws the base
 * axis. It scales every value against the largest one, so that value reaches the top edge. For
 * each point it draws a dot, its value above and its label below, then joins the points in order
 * with one path.
 */
package com.iflytek.homework.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图：横轴为标签，纵轴从 0 到数据最大值，每个点标出数值。
 * In a class report the values are counts and show as whole numbers; otherwise they keep two
 * decimals.
 */
public class LineChartView extends View {

    private static final int LINE_COLOR = Color.rgb(0x3e, 0x9c, 0xf6);
    private static final int AXIS_COLOR = Color.rgb(0xcc, 0xcc, 0xcc);
    private static final int TEXT_COLOR = Color.rgb(0x66, 0x66, 0x66);

    private List<String> mLabels = new ArrayList<String>();
    private List<Double> mDatas = new ArrayList<Double>();
    private boolean mIsClassReport = false;

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(2 * mDensity);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mAxisPaint.setColor(AXIS_COLOR);
        mAxisPaint.setStrokeWidth(mDensity);
        mTextPaint.setColor(TEXT_COLOR);
        mTextPaint.setTextSize(10 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void chartLabels(List<String> labels) {
        // Both setters keep the caller's list as is and turn null into an empty list, so onDraw
        // never meets a null list.
        mLabels = labels == null ? new ArrayList<String>() : labels;
    }

    public void chartDataSet(List<Double> datas) {
        mDatas = datas == null ? new ArrayList<Double>() : datas;
    }

    public void setIsClassReport(boolean isClassReport) {
        mIsClassReport = isClassReport;
    }

    /**
     * Redraws the chart with the labels and data set so far.
     */
    public void showView() {
        invalidate();
    }

    private String format(double value) {
        if (mIsClassReport) {
            // Rounds to a whole number, so 12.6 shows as 13; outside a class report it shows as
            // 12.60.
            return String.valueOf(Math.round(value));
        }
        return String.format("%.2f", value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only indices present in both lists are drawn, so extra labels or values are ignored.
        int count = Math.min(mLabels.size(), mDatas.size());
        float padding = 24 * mDensity;
        float left = getPaddingLeft() + padding;
        float right = getWidth() - getPaddingRight() - padding;
        float top = getPaddingTop() + padding;
        float bottom = getHeight() - getPaddingBottom() - padding;
        // The axis is drawn before the empty check, so an empty or too small chart still shows its
        // base line.
        canvas.drawLine(left, bottom, right, bottom, mAxisPaint);
        if (count == 0 || right <= left || bottom <= top) {
            return;
        }
        double max = 0;
        for (int i = 0; i < count; i++) {
            Double value = mDatas.get(i);
            // null and NaN values are left out of the maximum and are drawn as 0 below.
            if (value != null && !value.isNaN() && value > max) {
                max = value;
            }
        }
        // With no positive value the maximum becomes 1, which avoids dividing by zero.
        if (max <= 0) {
            max = 1;
        }
        // Points are spread evenly across the width; for example, 5 points over 400px are 100px
        // apart. A single point sits in the middle.
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            Double value = mDatas.get(i);
            double v = value == null || value.isNaN() ? 0 : value;
            float x = count > 1 ? left + step * i : (left + right) / 2;
            // Screen y grows downward, so a value equal to max lands on top and 0 lands on bottom.
            float y = (float) (bottom - (bottom - top) * (v / max));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            // The dots use the text paint, so they take the text colour.
            canvas.drawCircle(x, y, 3 * mDensity, mTextPaint);
            canvas.drawText(format(v), x, y - 6 * mDensity, mTextPaint);
            canvas.drawText(mLabels.get(i) == null ? "" : mLabels.get(i), x, bottom + 14 * mDensity, mTextPaint);
        }
        canvas.drawPath(path, mLinePaint);
    }
}
