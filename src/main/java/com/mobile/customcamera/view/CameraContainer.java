/*
 * Camera screen layout that holds a CameraView and a FocusImageView. It forwards zoom, flash and
 * picture calls to the CameraView, guarding most of them against a missing view. Every focus
 * follows one order: cancel any running focus, show the indicator at a point, request focus there,
 * then let the callback mark the indicator as succeeded or failed. A touch listener turns
 * two-finger spreads into zoom steps and single taps into focus at the touch point. dispatchDraw
 * draws a rule-of-thirds grid over the children while isShowLine is set.
 */
package com.mobile.customcamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.R;
import com.iflytek.elpmobile.utils.StringUtils;

public class CameraContainer extends RelativeLayout implements CameraComInterface, CameraView.SurfaceChangedListener {
    public static final String TAG = "CameraContainer";
    private CameraView mCameraView = null;
    private FocusImageView mFocusView = null;
    /**
     * Grid flag: starts on, is flipped by setShowLine and is read in dispatchDraw.
     */
    private boolean isShowLine = true;
    private Paint mLinePaint = null;

    public CameraContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setShowLine()
    {
        isShowLine = !isShowLine;
    }

    private void initView(Context context)
    {
        inflate(context, R.layout.camera_container_layout, this);
        mFocusView = (FocusImageView) findViewById(R.id.focusImageView);
        mCameraView = (CameraView) findViewById(R.id.cameraView);
        mCameraView.setSurfaceChangedListener(this);
        setOnTouchListener(new TouchListener());
    }

    @Override
    public void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback callback) {
        if (mCameraView != null)
        {
            final String devicename = Build.MODEL;
            // 该机型直接拍照，不先对焦
            if (StringUtils.isEqual("JellySporty-B",devicename))
            {
                mCameraView.takePicture(shutter,raw,callback);
            }
            else
            {
                takePictureAction(shutter, raw, callback);
            }
        }
    }

    /**
     * Focuses at the view's center and takes the picture inside the focus callback whether focus
     * succeeded or not, so a failed focus still produces a shot.
     */
    private void takePictureAction(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw, final Camera.PictureCallback callback)
    {
        mCameraView.cancelFocuseAction();
        Point focusPoint = new Point(getWidth() / 2, getHeight() / 2);
        mFocusView.startFocus(focusPoint);
        mCameraView.requestFocuseAction(focusPoint, new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                if (success)
                {
                    mFocusView.onFocusSuccess();
                }
                else
                {
                    mFocusView.onFocusFailed();
                }
                mCameraView.takePicture(shutter, raw, callback);
            }
        });

    }

    @Override
    public int getMaxZoom() {
        // These forwarders return 0 or null, or do nothing, when no CameraView was found in the
        // layout.
        return mCameraView == null ? 0 : mCameraView.getMaxZoom();
    }

    @Override
    public void setZoom(int level) {
        if(mCameraView != null)
        {
            mCameraView.setZoom(level);
        }
    }

    @Override
    public int getZoom() {
        return mCameraView == null ? 0 : mCameraView.getZoom();
    }

    @Override
    public String getFlashMode() {
        return mCameraView == null ? null : mCameraView.getFlashMode();
    }

    @Override
    public void setFlashMode(String mode) {
        if (mCameraView != null)
        {
            mCameraView.setFlashMode(mode);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);

        // Drawn after super, so the lines sit on top of the preview and focus view. Each axis is
        // cut in thirds with integer division; for width 1080, the vertical lines fall at 360 and
        // 720.
        if (isShowLine) {
            int width = getWidth();
            int height = getHeight();
            int inwidth = width / 3;
            int inheight = height / 3;
            // Created on the first grid draw and reused after that.
            if (mLinePaint == null) {
                mLinePaint = new Paint();
                mLinePaint.setColor(Color.WHITE);
                mLinePaint.setStrokeWidth(1);
            }
            canvas.drawLine(inwidth, 0, inwidth, height, mLinePaint);
            canvas.drawLine(inwidth * 2, 0, inwidth * 2, height, mLinePaint);
            canvas.drawLine(0, inheight, width, inheight, mLinePaint);
            canvas.drawLine(0, inheight * 2, width, inheight * 2, mLinePaint);
        }
    }

    public void openCamera() {
        if(mCameraView != null)
        {
            // Focusing at the center is posted to the main thread 400 ms after createCamera(null)
            // returns, and its result only updates the indicator.
            mCameraView.createCamera(null);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Point focusPoint = new Point(getWidth() / 2, getHeight() / 2);
                    mFocusView.startFocus(focusPoint);
                    mCameraView.requestFocuseAction(focusPoint, autoFocusCallback);
                }
            }, 400);
        }
    }

    public void closeCamera() {
        if(mCameraView != null)
        {
            mCameraView.closeCamera();
        }
    }

    @Override
    public void defaultFocus() {
        // Same sequence as takePictureAction, but with autoFocusCallback, so no picture is taken.
        mCameraView.cancelFocuseAction();
        Point focusPoint = new Point(getWidth() / 2, getHeight() / 2);
        mFocusView.startFocus(focusPoint);
        mCameraView.requestFocuseAction(focusPoint, autoFocusCallback);
    }

    /**
     * Shared by openCamera, defaultFocus and tap-to-focus; it only switches the indicator to its
     * success or failure state.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            if (success)
            {
                mFocusView.onFocusSuccess();
            }
            else
            {
                mFocusView.onFocusFailed();
            }
        }
    };

    public void setmExteaRotation(int mExteaRotation) {
        if (mCameraView != null)
        {
            mCameraView.setmExteaRotation(mExteaRotation);
        }
    }

    /**
     * Tells a pinch from a tap. A second finger switches to zoom mode for the rest of the gesture,
     * and the next first-finger down resets it.
     */
    private final class TouchListener implements OnTouchListener {
        private static final int MODE_INIT = 0;
        private static final int MODE_ZOOM = 1;

        private int mode = MODE_INIT;// 初始状态
        private float startDis;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touches are ignored while the CameraView has no camera, yet onTouch still returns
            // true, so the rest of the gesture keeps arriving here.
            if (mCameraView.getCamera() != null) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = MODE_ZOOM;
                        startDis = distance(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == MODE_ZOOM) {
                            // distance reads pointer index 1, so moves with a single pointer are
                            // skipped.
                            if (event.getPointerCount() < 2)
                            {
                                break;
                            }
                            float endDis = distance(event);
                            // Every 10 px of change in finger spacing is one zoom step, truncated
                            // toward zero: spreading by 35 px gives +3 and by 9 px gives 0.
                            // startDis only moves when a step is applied, so small moves add up
                            // until they reach 10 px.
                            int scale = (int) ((endDis - startDis) / 10f);
                            if (scale >= 1 || scale <= -1) {
                                int zoom = mCameraView.getZoom() + scale;
                                if (zoom > mCameraView.getMaxZoom()) {
                                    zoom = mCameraView.getMaxZoom();
                                }
                                if (zoom < 0) {
                                    zoom = 0;
                                }
                                mCameraView.setZoom(zoom);
                                startDis = endDis;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        mode = MODE_INIT;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting after a pinch does not focus. A plain tap focuses at the touch
                        // point unless a focus is already running.
                        if (mode != MODE_ZOOM) {
                            if (!mFocusView.getIsFocusing()) {
                                mCameraView.cancelFocuseAction();
                                Point pt = new Point((int) event.getX(),
                                        (int) event.getY());
                                mFocusView.startFocus(pt);
                                mCameraView.requestFocuseAction(pt,
                                        autoFocusCallback);
                            }
                        }
                        break;
                }
            }
            return true;
        }

        private float distance(MotionEvent event) {
            float dx = event.getX(1) - event.getX(0);
            float dy = event.getY(1) - event.getY(0);
            return (float) Math.sqrt(dx * dx + dy * dy);
        }
    }

}
