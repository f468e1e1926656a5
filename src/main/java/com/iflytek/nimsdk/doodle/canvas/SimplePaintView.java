/*
 * Transparent drawing surface that turns touches into a smoothed stroke, redraws it on a
 * background thread and hands the collected points to a handwriting recognizer when the finger
 * lifts. Touch handlers on the UI thread add curves to mPath and points to mPoints; invalidate
 * queues a refresh on the HandlerThread made in surfaceCreated, which wipes the surface and draws
 * mPath under the same lock. On lift the points go to RecognizeUtils.hcrRecognize; a positive
 * result is sent with what UP_MODE to the handler given to setMsgHandler, otherwise the canvas is
 * cleared.
 */
package com.iflytek.nimsdk.doodle.canvas;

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

    public static final int UP_MODE = 2;
    private Paint mPaint;
    private SurfaceHolder mSurfaceHolder = null;
    private HandlerThread mMasterThread = null;
    private Handler mMasterHandler = null;

    private Path mPath;

    private final int MSG_REFRESH = 0;
    private float mX = 0, mY = 0;

    private boolean isCanvas = false;
    /**
     * Integer copies of every touched point, with (-1,-1) appended on each lift; only clearCanvas
     * empties it, so after a recognized stroke the next stroke's points follow the marker in the
     * same list.
     */
    private List<Point> mPoints = new ArrayList<Point>();

    private Handler mMsgHandler = null;

    public SimplePaintView(Context context) {
        super(context);
        init();
    }

    public SimplePaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setMsgHandler(Handler h) {
        mMsgHandler = h;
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

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(false);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.RED);

        mSurfaceHolder = getHolder();
        // Putting the surface above the window with a transparent pixel format lets whatever lies
        // under the view show through wherever no path is drawn.
        setZOrderOnTop(true);
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        mSurfaceHolder.addCallback(this);

        if (mPath == null)
            mPath = new Path();
    }

    /**
     * Returns true in every case, so touches are consumed even when isCanvas is false and nothing
     * is drawn.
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

    private void actionDown(float x, float y) {
        synchronized (mPath) {
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        Point p = new Point();
        p.set((int) mX, (int) mY);
        mPoints.add(p);
    }

    private void actionMove(float x, float y) {
        synchronized (mPath) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            // Each move adds a quadratic curve with the previous point as control and the midpoint
            // as end: from (10,10) to (20,30) the curve ends at (15,20), which smooths the line; a
            // repeated point adds nothing.
            if (dx > 0 || dy > 0) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            }
            mX = x;
            mY = y;
        }
        invalidate();

        Point p = new Point();
        p.set((int) mX, (int) mY);
        mPoints.add(p);
    }

    private void actionUp() {
        invalidate();

        Point endp = new Point();
        endp.set(-1, -1);
        mPoints.add(endp);

        // Buffer of 20 floats filled by the recognizer and forwarded as the message object.
        float[] result = new float[20];
        int count = mPoints.size();
        int[] x = new int[count];
        int[] y = new int[count];
        Point p;
        for (int i = 0; i < count; ++i) {
            p = mPoints.get(i);
            x[i] = p.x;
            y[i] = p.y;
        }

        // 轨迹识别
        int r = RecognizeUtils.hcrRecognize(x, y, result, (-100f), (100f));

        // A positive recognizer result forwards the filled buffer, so setMsgHandler must have been
        // called by then; any other result wipes the path, points and surface.
        if (r > 0) {
            Message msg = new Message();
            msg.what = UP_MODE;
            msg.obj = result;
            mMsgHandler.sendMessage(msg);
        } else {
            clearCanvas();
        }
    }

    private void drawCanvas(Canvas canvas) {
        Path path = mPath;
        if (path != null) {
            // Takes the same lock as the touch handlers so the path is never drawn while it is
            // being changed.
            synchronized (path) {
                canvas.drawPath(path, mPaint);
            }
        }
    }

    public void clearCanvas() {
        // Empties the path and clears the surface at once on the calling thread.
        synchronized (mPath) {
            mPath.reset();
        }
        mPoints.clear();
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mSurfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mMasterThread = new HandlerThread("MasterThread");
        mMasterThread.start();

        mMasterHandler = new Handler(mMasterThread.getLooper()) {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_REFRESH: {
                        if (mSurfaceHolder != null) {
                            // The whole path is redrawn on each refresh, so the surface is wiped
                            // to transparent first.
                            Canvas canvas = mSurfaceHolder.lockCanvas();
                            if (canvas != null) {
                                canvas.drawColor(Color.TRANSPARENT,
                                        PorterDuff.Mode.CLEAR);
                                drawCanvas(canvas);
                                mSurfaceHolder.unlockCanvasAndPost(canvas);
                            }
                        }
                    }
                    break;
                }
            }
        };

        // Queues the first redraw half a second after creation; surfaceChanged, which the platform
        // calls after surfaceCreated, posts another at once.
        mMasterHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        mMasterHandler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMasterThread != null) {
            // Stops the render thread's looper when the surface goes away.
            mMasterThread.quit();
            mMasterThread = null;
        }
    }

    /**
     * Overrides View.invalidate to drop any pending refresh before posting one, so a burst of
     * moves leaves at most one redraw queued instead of a backlog.
     */
    public void invalidate() {
        if (null != mMasterHandler) {
            mMasterHandler.removeMessages(MSG_REFRESH);
            mMasterHandler.sendEmptyMessage(MSG_REFRESH);
        }
    }
}
