/*
 * A transparent on-top surface captures handwritten strokes, draws them as a smoothed path on a
 * background HandlerThread, and sends the stroke's points to RecognizeUtils.hcrRecognize when the
 * finger lifts. Touch handling on the UI thread updates the shared mPath and mPoints. The
 * overridden invalidate() posts MSG_REFRESH, and the render thread redraws the whole path in
 * response. The surface callbacks start the render thread, request the first draw and quit the
 * thread. A positive recognition result goes to the handler given to setMsgHandler as an UP_MODE
 * message; otherwise the strokes are cleared.
 */
package com.iflytek.commonlibrary.module.checkwork.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.iflytek.commonlibrary.utils.interfaces.RecognizeUtils;

import java.util.ArrayList;
import java.util.List;

public class SimplePaintView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Last touch position; actionMove uses it as the control point of the next quadratic segment.
     */
    private float mX, mY;
    /**
     * Written by touch handling on the UI thread and read by the render thread; both sides
     * synchronize on this object, which is never reassigned after init.
     */
    private Path mPath;
    private SurfaceHolder mSurfaceHolder = null;
    private HandlerThread mMasterThread = null;
    private Handler mMasterHandler = null;
    private final int MSG_REFRESH = 0;
    // 手写模式
    public static final int UP_MODE = 2;
    private boolean isCanvas = false; // 画笔是否开启(默认不开启)
    /**
     * Integer samples of every stroke, with (-1,-1) appended after each lift; only clearCanvas
     * empties it, so after a positive recognition the next stroke's points are added to the same
     * list.
     */
    private List<Point> mPoints = new ArrayList<Point>();
    private Paint mPaint;

    /**
     * Target of UP_MODE messages; actionUp uses it without a null check, so it must be set before
     * a stroke can be recognized.
     */
    private Handler mMsgHandler = null;

    public void setMsgHandler(Handler handler) {
        this.mMsgHandler = handler;
    }

    public void setIsCanvas(boolean iscanvas) {
        this.isCanvas = iscanvas;
    }

    public void setPenWidth(int pwidth) {
        mPaint.setStrokeWidth(pwidth);
    }

    public void setPenColor(int color) {
        mPaint.setColor(color);
    }

    public SimplePaintView(Context context) {
        super(context);
        init();
    }

    public SimplePaintView(Context context, AttributeSet atts) {
        super(context, atts);
        init();
    }

    /**
     * setZOrderOnTop plus the TRANSPARENT format put the surface above the window with a clear
     * background, so only the ink covers what lies beneath.
     */
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND); // 设置转角处
        mPaint.setStrokeWidth(2); // 设置笔迹线条的宽度
        mPaint.setColor(Color.RED);

        mSurfaceHolder = this.getHolder();
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        this.mSurfaceHolder.addCallback(this);
        if (mPath == null) {
            mPath = new Path();
        }
    }

    /**
     * Returns true even while drawing is off, so this view consumes every touch event it receives.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isCanvas) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    actionDown(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    actionMove(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_UP:
                    actionUp();
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Starts a new subpath at the touch point and records that point as the first sample of the
     * stroke.
     */
    private void actionDown(float x, float y) {
        synchronized (mPath) {
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }
        Point point = new Point();
        point.set((int) mX, (int) mY);
        mPoints.add(point);
    }

    /**
     * Midpoint smoothing: the previous point is the control and the midpoint is the end, e.g. from
     * (10,10) to (20,30) gives quadTo(10,10,15,20). Repeated identical positions add no segment
     * but are still sampled.
     */
    private void actionMove(float x, float y) {
        synchronized (mPath) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx > 0 || dy > 0) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            }
            mX = x;
            mY = y;
        }
        invalidate();
        Point point = new Point();
        point.set((int) mX, (int) mY);
        mPoints.add(point);
    }

    /**
     * The samples go to the recognizer as parallel arrays ending in the marker, e.g. (5,7),(9,8)
     * become intx {5,9,-1} and inty {7,8,-1}. The recognizer fills res with up to 20 floats.
     */
    private void actionUp() {
        invalidate();
        Point endp = new Point();
        endp.set(-1, -1);
        mPoints.add(endp);

        float res[] = new float[20];
        int size = mPoints.size();
        int intx[] = new int[size];
        int inty[] = new int[size];
        for (int i = 0; i < size; i++) {
            Point p = mPoints.get(i);
            intx[i] = p.x;
            inty[i] = p.y;
        }

        int r = RecognizeUtils.hcrRecognize(intx, inty, res, -100, 100);

        if (r > 0) {
            Message msg = new Message();
            msg.what = UP_MODE;
            msg.obj = res;
            mMsgHandler.sendMessage(msg);
        } else {
            clearCanvas();
        }
    }

    /**
     * Runs on the render thread; holding the path's lock stops touch updates from changing it
     * while it is drawn.
     */
    private void drawCanvas(Canvas canvas) {
        Path path = mPath;
        if (path != null) {
            synchronized (path) {
                canvas.drawPath(path, mPaint);
            }
        }
    }

    /**
     * Clears the path and samples, then wipes the surface from the calling thread; if the surface
     * is not ready, lockCanvas returns null and only the state is cleared.
     */
    public void clearCanvas() {
        synchronized (mPath) {
            mPath.reset();
        }
        mPoints.clear();
        Canvas canvas = mSurfaceHolder.lockCanvas();//锁定画布
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); // 清除画布
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new render thread is created each time the surface is created.
        mMasterThread = new HandlerThread("MasterThread");
        mMasterThread.start();
        mMasterHandler = new Handler(mMasterThread.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH:
                        if (mSurfaceHolder != null) {
                            // Each refresh erases the whole surface and redraws the full path, so
                            // the path must hold every stroke still on screen.
                            Canvas canvas = mSurfaceHolder.lockCanvas();
                            if (canvas != null) {
                                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                                drawCanvas(canvas);
                                mSurfaceHolder.unlockCanvasAndPost(canvas);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The first draw is delayed by 500 ms.
        mMasterHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Redraws after a size or format change; mMasterHandler already exists because
        // surfaceCreated precedes this callback.
        mMasterHandler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMasterThread != null) {
            mMasterThread.quit();
            mMasterThread = null;
        }
    }

    @Override
    public void invalidate() {
        // Removing the pending refresh first collapses bursts of move events into one redraw;
        // before the surface exists the handler is null and nothing happens.
        if (mMasterHandler != null) {
            mMasterHandler.removeMessages(MSG_REFRESH);
            mMasterHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }
}
