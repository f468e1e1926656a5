/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;

/** What both charts share: description, legend, extra offsets and the grow-in animation. */
public abstract class Chart extends View {

    Description description = new Description();
    final Legend legend = new Legend();
    float extraTopOffset;
    float extraRightOffset;
    float extraBottomOffset;
    /** 0..1: how much of each value is drawn while the chart animates in. */
    float phase = 1f;
    final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public void setExtraTopOffset(float offset) {
        extraTopOffset = dp(offset);
    }

    public void setExtraRightOffset(float offset) {
        extraRightOffset = dp(offset);
    }

    public void setExtraBottomOffset(float offset) {
        extraBottomOffset = dp(offset);
    }

    /**
     * In this stub one phase scales only bar heights over the longer of the two durations, whereas
     * MPAndroidChart runs separate x and y phases, each over its own duration.
     */
    public void animateXY(int durationX, int durationY) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(Math.max(durationX, durationY));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    void drawDescription(Canvas canvas) {
        if (description == null || !description.isEnabled() || description.getText() == null) {
            return;
        }
        textPaint.setColor(0xFF000000);
        textPaint.setTextSize(dp(description.getTextSize()));
        textPaint.setTextAlign(description.getTextAlign());
        float x = description.getTextAlign() == Paint.Align.LEFT ? getPaddingLeft() + dp(5)
                : getWidth() - getPaddingRight() - dp(5);
        canvas.drawText(description.getText(), x, getHeight() - getPaddingBottom() - dp(5), textPaint);
    }
}
