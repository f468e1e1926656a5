/*
 * ImageView that lets the user pinch-zoom, drag and double-tap zoom the picture, and rotate it in
 * 90-degree steps, all drawn through an image matrix. The matrix shown is the fit matrix
 * mBaseMatrix followed by the gesture matrix mOuterMatrix, and applyMatrix must run after either
 * one changes. mBaseMatrix is rebuilt from drawable size, view size and rotation. onTouchEvent
 * feeds the scale detector first and the gesture detector only when no pinch is in progress. A new
 * drawable or a rotation resets the gesture matrix, while a size change keeps it and refits only
 * the base.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动、双击放大还原、旋转90度的图片控件
 */
public class PinchImageView extends ImageView {

    /**
     * Pinch zoom is clamped to between 1 and MAX_SCALE times the fitted size. A double tap on an
     * unzoomed image applies DOUBLE_TAP_SCALE.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /** 图片适应控件的基础矩阵 */
    private final Matrix mBaseMatrix = new Matrix();
    /** 用户手势叠加的矩阵 */
    private final Matrix mOuterMatrix = new Matrix();
    /**
     * Scratch matrix that holds base followed by outer and is handed to setImageMatrix after each
     * change.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Clockwise rotation in degrees, always 0, 90, 180 or 270.
     */
    private int mRotation = 0;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The resulting zoom is clamped and then turned back into a relative factor. E.g.
                // at 3.5x a detector factor of 1.5 would give 5.25, which is clamped to 4, so the
                // applied factor is 4 / 3.5 ≈ 1.14.
                float current = getOuterScale();
                float factor = detector.getScaleFactor();
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                factor = target / current;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                mOuterMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are old position minus new, so they are negated to move the
                // image along with the finger.
                mOuterMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A zoomed image goes back to the fitted view; otherwise it zooms 2x around the
                // tapped point.
                if (getOuterScale() > 1f) {
                    mOuterMatrix.reset();
                } else {
                    mOuterMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps that are confirmed not to be part of a double tap are passed on as ordinary
                // clicks.
                return performClick();
            }
        });
    }

    /**
     * 顺时针旋转90度，并重新适应控件大小
     */
    public void rotate90() {
        // Zoom and pan are cleared and the base matrix is rebuilt with the new angle, e.g. 270
        // wraps to 0.
        mRotation = (mRotation + 90) % 360;
        mOuterMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (mOuterMatrix == null) {
            // 父类构造过程中调用，此时字段尚未初始化
            return;
        }
        mOuterMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the base fit is recomputed, so the current zoom and pan survive the size change.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no image, normal ImageView touch handling applies and no gestures run.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (getParent() != null) {
            // 放大后由本控件处理拖动，不让外层（如ViewPager）拦截
            getParent().requestDisallowInterceptTouchEvent(getOuterScale() > 1f || event.getPointerCount() > 1);
        }
        // The scale detector sees every event. The gesture detector is skipped during a pinch so
        // finger movement is not also applied as a drag.
        mScaleDetector.onTouchEvent(event);
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        // Returning true consumes the event, so the later events of the gesture keep arriving
        // here.
        return true;
    }

    /**
     * Reads the gesture zoom as the length of the matrix's transformed x axis, sqrt(MSCALE_X² +
     * MSKEW_Y²). E.g. a plain scale of 2 gives sqrt(4 + 0) = 2.
     */
    private float getOuterScale() {
        float[] values = new float[9];
        mOuterMatrix.getValues(values);
        return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
                + values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
    }

    /**
     * Rebuilds the fit matrix: rotate the drawable about its centre, move its rotated bounds to
     * the origin, scale it uniformly to fit the padded content area, then centre it. Until the
     * view and the drawable both have positive sizes, the base stays identity.
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewW = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewH = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        if (drawable == null || viewW <= 0 || viewH <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // 先绕图片中心旋转，再缩放居中适应控件
        mBaseMatrix.postRotate(mRotation, dw / 2f, dh / 2f);
        RectF rect = new RectF(0, 0, dw, dh);
        mBaseMatrix.mapRect(rect);
        // E.g. a 400x200 image rotated 90 has bounds of 200x400. In a 300x300 area, scale =
        // min(1.5, 0.75) = 0.75, which gives a 150x300 image shifted 75 px right to centre it.
        float scale = Math.min(viewW / rect.width(), viewH / rect.height());
        // Rotating about the centre leaves the bounds away from zero, so they are moved back to
        // the origin before scaling.
        mBaseMatrix.postTranslate(-rect.left, -rect.top);
        mBaseMatrix.postScale(scale, scale);
        mBaseMatrix.postTranslate((viewW - rect.width() * scale) / 2f + getPaddingLeft(),
                (viewH - rect.height() * scale) / 2f + getPaddingTop());
        applyMatrix();
    }

    private void applyMatrix() {
        // Base comes first and outer second, so gestures act in view coordinates on the
        // already-fitted image.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mOuterMatrix);
        setImageMatrix(mDrawMatrix);
    }
}
