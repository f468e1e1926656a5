/*
 * Draws a focus square at a tapped point and times its removal. startFocus shows it white and
 * schedules a hide after 3.5 s, while onFocusSuccess or onFocusFailed recolors it and reschedules
 * the hide 800 ms later. All timing goes through one main-thread handler and one hide task, so
 * each new call cancels the pending hide.
 */
package com.mobile.customcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * 对焦框：在对焦点画一个方框，对焦中为白色，成功变绿，失败变红，随后消失。
 */
public class FocusImageView extends View {
    private static final int STATE_NONE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState = STATE_NONE;
    private Point mPoint;
    /**
     * Set by startFocus and cleared only by the hide task, so it stays true while a success or
     * failure square is still shown.
     */
    private boolean mIsFocusing = false;

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            mState = STATE_NONE;
            mIsFocusing = false;
            invalidate();
        }
    };

    public FocusImageView(Context context) {
        super(context);
        init();
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void startFocus(Point point) {
        // Removes any pending hide so an earlier focus cannot erase this one early.
        mHandler.removeCallbacks(mHideTask);
        mPoint = point;
        mState = STATE_FOCUSING;
        mIsFocusing = true;
        invalidate();
        // 对焦超时后自动消失
        mHandler.postDelayed(mHideTask, 3500);
    }

    public void onFocusSuccess() {
        finishFocus(STATE_SUCCESS);
    }

    public void onFocusFailed() {
        finishFocus(STATE_FAILED);
    }

    private void finishFocus(int state) {
        mHandler.removeCallbacks(mHideTask);
        mState = state;
        invalidate();
        mHandler.postDelayed(mHideTask, 800);
    }

    public boolean getIsFocusing() {
        return mIsFocusing;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mState == STATE_NONE || mPoint == null) {
            return;
        }
        mPaint.setColor(mState == STATE_SUCCESS ? Color.GREEN : mState == STATE_FAILED ? Color.RED : Color.WHITE);
        // Half side of 36 dp: at density 2 the square is 144 px wide, centred on the point.
        float half = 36 * getResources().getDisplayMetrics().density;
        canvas.drawRect(mPoint.x - half, mPoint.y - half, mPoint.x + half, mPoint.y + half, mPaint);
    }
}
