package com.iflytek.commonlibrary.module.checkwork.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stroke layer of a TouchView: draws with the pen (mode 2) or erases (mode 4) over the picture
 * below it. Strokes are kept as WBPathEx in the layer's own coordinates, so they follow the
 * picture when the TouchView zooms or moves both. In mode 0 touches go to the TouchView, unless a
 * TouchPointListener wants the points (a pointer on a shared board).
 */
public class PaintView extends View {

    public static final int MODE_NONE = 0;
    public static final int MODE_PEN = 2;
    public static final int MODE_ERASER = 4;

    /**
     * Told the path list after each finished stroke, undo or clear.
     */
    public interface TouchEventListener {
        void onPathListChanged(ArrayList<WBPathEx> pathList);
    }

    /**
     * Told each touch point, in the layer's coordinates.
     */
    public interface TouchPointListener {
        void onStartPoint(float x, float y);

        void onMovePoint(float x, float y);

        void onEndPoint(float x, float y);
    }

    private final ArrayList<WBPathEx> mPaths = new ArrayList<>();
    /**
     * Strokes drawn since a recording started (WBPathBuffer's record list).
     */
    private final ArrayList<WBPathEx> mRecordPaths = new ArrayList<>();
    private final Paint mPaint = new Paint();

    private WBPathEx mCurrentPath = null;
    private float mLastX;
    private float mLastY;

    private int mDrawMode = MODE_NONE;
    private int mLineColor = Color.RED;
    private int mLineWidth = 4;
    private int mEraserWidth = 30;
    private int mPathIndex = 0;

    /**
     * Number of changes made so far, and the number at the last initSavePathCount.
     */
    private int mEditCount = 0;
    private int mSavedEditCount = 0;

    private TouchEventListener mTouchEventListener;
    private TouchPointListener mTouchPointListener;

    public PaintView(Context context) {
        super(context);
        init();
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // the eraser clears pixels of this layer only, which needs a software layer
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setDrawMode(int mode) {
        mDrawMode = mode;
    }

    public int getDrawMode() {
        return mDrawMode;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setLineWidth(int width) {
        mLineWidth = width;
    }

    public void setEraserWidth(int width) {
        mEraserWidth = width;
    }

    public void setTouchEventListener(TouchEventListener listener) {
        mTouchEventListener = listener;
    }

    public void setTouchPointListener(TouchPointListener listener) {
        mTouchPointListener = listener;
    }

    /**
     * Marks the current strokes as saved: isNeedSave is false until the next change.
     */
    public void initSavePathCount() {
        mSavedEditCount = mEditCount;
    }

    /**
     * true when strokes were drawn, undone or cleared since initSavePathCount and some are left
     * to save.
     */
    public boolean isNeedSave() {
        return mEditCount != mSavedEditCount && hasVisiblePath();
    }

    private boolean hasVisiblePath() {
        for (WBPathEx path : mPaths) {
            if (path.bShow && path.mMode == MODE_PEN) {
                return true;
            }
        }
        return false;
    }

    /**
     * Strokes of the page, or with bRecord those drawn since the recording started.
     */
    public List<WBPathEx> getPathList(boolean bRecord) {
        return bRecord ? mRecordPaths : mPaths;
    }

    public ArrayList<WBPathEx> getPathList() {
        return new ArrayList<>(mPaths);
    }

    /**
     * The strokes on show, pen and eraser, in drawing order.
     */
    public ArrayList<WBPathEx> getWritePath() {
        ArrayList<WBPathEx> list = new ArrayList<>();
        for (WBPathEx path : mPaths) {
            if (path.bShow) {
                list.add(path);
            }
        }
        return list;
    }

    /**
     * Puts saved strokes back (replacing the ones shown); with bRecord they also become the
     * recording's strokes.
     */
    public void addPaths(boolean bRecord, List<WBPathEx> paths) {
        mPaths.clear();
        if (paths != null) {
            mPaths.addAll(paths);
        }
        if (bRecord) {
            mRecordPaths.clear();
            if (paths != null) {
                mRecordPaths.addAll(paths);
            }
        }
        mPathIndex = mPaths.size();
        invalidate();
    }

    /**
     * Adds one stroke made elsewhere (a shared board); the caller may go on extending it and
     * invalidate this layer. An eraser stroke (mode 4) clears like one drawn here.
     */
    public void addPath(WBPathEx path) {
        if (path == null) {
            return;
        }
        if (path.mMode == MODE_ERASER && path.getDrawMode() == null) {
            path.setDrawMode(PorterDuff.Mode.CLEAR);
        }
        path.mIndexInTotal = mPathIndex++;
        mPaths.add(path);
        mRecordPaths.add(path);
        mEditCount++;
        invalidate();
        notifyPathListChanged();
    }

    public void clearCanvas() {
        boolean changed = !mPaths.isEmpty();
        mPaths.clear();
        mRecordPaths.clear();
        mCurrentPath = null;
        mPathIndex = 0;
        if (changed) {
            mEditCount++;
        }
        invalidate();
        notifyPathListChanged();
    }

    /**
     * Takes back the last stroke (撤销).
     */
    public void chexiaoLastPaths() {
        if (mPaths.isEmpty()) {
            return;
        }
        WBPathEx last = mPaths.remove(mPaths.size() - 1);
        mRecordPaths.remove(last);
        mEditCount++;
        invalidate();
        notifyPathListChanged();
    }

    private void notifyPathListChanged() {
        if (mTouchEventListener != null) {
            mTouchEventListener.onPathListChanged(getWritePath());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean drawing = mDrawMode == MODE_PEN || mDrawMode == MODE_ERASER;
        if (!drawing && mTouchPointListener == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (drawing) {
                    startPath(x, y);
                }
                if (mTouchPointListener != null) {
                    mTouchPointListener.onStartPoint(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing && mCurrentPath != null) {
                    float dx = Math.abs(x - mLastX);
                    float dy = Math.abs(y - mLastY);
                    if (dx > 0 || dy > 0) {
                        mCurrentPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                        mLastX = x;
                        mLastY = y;
                        invalidate();
                    }
                }
                if (mTouchPointListener != null) {
                    mTouchPointListener.onMovePoint(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing && mCurrentPath != null) {
                    mCurrentPath.lineTo(x, y);
                    mCurrentPath = null;
                    mEditCount++;
                    invalidate();
                    notifyPathListChanged();
                }
                if (mTouchPointListener != null) {
                    mTouchPointListener.onEndPoint(x, y);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void startPath(float x, float y) {
        WBPathEx path = new WBPathEx();
        path.mMode = mDrawMode;
        path.mColor = mLineColor;
        path.mWidth = mDrawMode == MODE_ERASER ? mEraserWidth : mLineWidth;
        path.mIndex = mPathIndex++;
        path.mIndexInTotal = path.mIndex;
        if (mDrawMode == MODE_ERASER) {
            path.setDrawMode(PorterDuff.Mode.CLEAR);
        }
        path.moveTo(x, y);
        mLastX = x;
        mLastY = y;
        mCurrentPath = path;
        mPaths.add(path);
        mRecordPaths.add(path);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawPaths(canvas);
    }

    /**
     * Draws the strokes on show onto a canvas, erased parts included. Used for this layer and
     * when the page is saved as a picture.
     */
    public void drawPaths(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, Math.max(1, canvas.getWidth()), Math.max(1, canvas.getHeight()), null);
        for (WBPathEx path : mPaths) {
            if (!path.bShow) {
                continue;
            }
            mPaint.setStrokeWidth(path.mWidth);
            if (path.getDrawMode() != null) {
                mPaint.setXfermode(new PorterDuffXfermode(path.getDrawMode()));
                mPaint.setColor(Color.TRANSPARENT);
            } else {
                mPaint.setXfermode(null);
                mPaint.setColor(path.mColor);
            }
            canvas.drawPath(path, mPaint);
        }
        mPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
