/*
 * Draws a bitmap centered and scaled to fit, shades everything outside a crop frame, and lets the
 * user drag the frame or its edges and corners. The frame lives in mCropRect, in pixels of the
 * displayed and possibly rotated bitmap. updateMatrix maps those pixels to the screen, and touch
 * deltas are divided by the same scale to move the frame. Rotation is recomputed from
 * mSourceBitmap, and getCroppedImage cuts from the full-size displayed bitmap, so view size does
 * not affect the output resolution.
 */
package com.mobile.customcamera.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪图片：图片居中显示，上面有一个可拖动、可拉伸(拖四角或四边)的裁剪框，框外变暗。
 * 裁剪框以图片像素坐标保存，getCroppedImage 按原图分辨率裁出。
 */
public class CropImageView extends View {
    private static final float DEFAULT_PADDING = 0.1f;
    /**
     * Edge flags are bits, so a corner combines two of them, e.g. LEFT|TOP is 3; MOVE is only ever
     * set alone.
     */
    private static final int EDGE_NONE = 0;
    private static final int EDGE_LEFT = 1;
    private static final int EDGE_TOP = 2;
    private static final int EDGE_RIGHT = 4;
    private static final int EDGE_BOTTOM = 8;
    private static final int MOVE = 16;

    /** 原始(未旋转)图片 */
    private Bitmap mSourceBitmap;
    /** 旋转后显示的图片 */
    private Bitmap mDisplayBitmap;
    /**
     * Kept in 0..359 by rotateImage.
     */
    private int mRotation = 0;

    /** 裁剪框，显示图片的像素坐标 */
    private final RectF mCropRect = new RectF();
    private boolean mInitAspectPadding = true;
    private float mWidthPadding = DEFAULT_PADDING;
    private float mHeightPadding = DEFAULT_PADDING;

    private final Matrix mMatrix = new Matrix();
    private final RectF mImageBounds = new RectF();
    /**
     * Screen pixels per image pixel, set by updateMatrix.
     */
    private float mScale = 1f;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTouchSlop;
    private final float mMinCropSize;

    private int mTouchEdge = EDGE_NONE;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The touch slop is both the grab distance around each edge and the length of the corner
        // marks; at density 2 it is 48 px, and the minimum frame is 80 screen px.
        mTouchSlop = 24 * density;
        mMinCropSize = 40 * density;
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
        mCornerPaint.setStyle(Paint.Style.STROKE);
        mCornerPaint.setColor(0xFF2A9DF4);
        mCornerPaint.setStrokeWidth(4 * density);
    }

    /**
     * 初始裁剪框是否向内留边
     */
    public void setInitAspectPadding(boolean ispadding) {
        mInitAspectPadding = ispadding;
        // Any frame the user has already set is replaced.
        resetCropRect();
    }

    /**
     * 初始裁剪框左右、上下各留出的比例 {宽, 高}
     */
    public void setPaddingValues(float[] values) {
        if (values != null && values.length >= 2) {
            // Clamped to 0..0.45 so each starting frame keeps at least 10% of the side; 0.1 on an
            // image 1000 wide gives left 100 and right 900.
            mWidthPadding = Math.max(0f, Math.min(0.45f, values[0]));
            mHeightPadding = Math.max(0f, Math.min(0.45f, values[1]));
            resetCropRect();
        }
    }

    /**
     * 显示新图片：旋转归零，裁剪框重置
     */
    public void setImageBitmap(Bitmap bitmap) {
        mSourceBitmap = bitmap;
        mRotation = 0;
        mDisplayBitmap = bitmap;
        resetCropRect();
        requestLayout();
        invalidate();
    }

    /**
     * 换成同一张图处理后的结果(灰度、黑白、增强)，保留旋转角度与裁剪框
     */
    public void setChangeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Bitmap old = mDisplayBitmap;
        mSourceBitmap = bitmap;
        mDisplayBitmap = rotate(bitmap, mRotation);
        // The frame is kept only when the new displayed size matches the old one, as with a filter
        // result of the same size; otherwise it resets.
        if (old == null || old.getWidth() != mDisplayBitmap.getWidth() || old.getHeight() != mDisplayBitmap.getHeight()) {
            resetCropRect();
        }
        invalidate();
    }

    /**
     * 顺时针旋转图片，裁剪框随之旋转
     */
    public void rotateImage(int degrees) {
        if (mSourceBitmap == null || mDisplayBitmap == null) {
            return;
        }
        int oldW = mDisplayBitmap.getWidth();
        int oldH = mDisplayBitmap.getHeight();
        // Normalizes to 0..359: 270 plus 90 gives 0, and 0 plus -90 gives 270.
        mRotation = ((mRotation + degrees) % 360 + 360) % 360;
        mDisplayBitmap = rotate(mSourceBitmap, mRotation);
        // Only a net quarter turn clockwise maps the frame; other amounts, including -90 and 180,
        // reset it. Example: in a 400x300 image the frame (40, 30, 360, 270) becomes (30, 40, 270,
        // 360) in the rotated 300x400 image.
        if (((degrees % 360) + 360) % 360 == 90) {
            // (x, y) -> (oldH - y, x)
            mCropRect.set(oldH - mCropRect.bottom, mCropRect.left, oldH - mCropRect.top, mCropRect.right);
        } else {
            resetCropRect();
        }
        invalidate();
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        // A zero angle returns the same object, so the display and source bitmaps are then one and
        // the same.
        if (degrees == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * 按裁剪框裁出的图片(原分辨率)
     */
    public Bitmap getCroppedImage() {
        if (mDisplayBitmap == null) {
            return null;
        }
        // Rounded and clamped to the bitmap; an empty or fully outside frame yields the whole
        // displayed image instead.
        int left = Math.max(0, Math.round(mCropRect.left));
        int top = Math.max(0, Math.round(mCropRect.top));
        int right = Math.min(mDisplayBitmap.getWidth(), Math.round(mCropRect.right));
        int bottom = Math.min(mDisplayBitmap.getHeight(), Math.round(mCropRect.bottom));
        if (right - left <= 0 || bottom - top <= 0) {
            return Bitmap.createBitmap(mDisplayBitmap);
        }
        return Bitmap.createBitmap(mDisplayBitmap, left, top, right - left, bottom - top);
    }

    /**
     * 释放图片
     */
    public void releaseBitmap() {
        // The display differs from the source only when it is a rotated copy; the source itself is
        // not recycled here.
        if (mDisplayBitmap != null && mDisplayBitmap != mSourceBitmap && !mDisplayBitmap.isRecycled()) {
            mDisplayBitmap.recycle();
        }
        mDisplayBitmap = null;
        mSourceBitmap = null;
        invalidate();
    }

    private void resetCropRect() {
        if (mDisplayBitmap == null) {
            mCropRect.setEmpty();
            return;
        }
        float w = mDisplayBitmap.getWidth();
        float h = mDisplayBitmap.getHeight();
        if (mInitAspectPadding) {
            // Example: 1000x800 with padding 0.1 gives (100, 80, 900, 720).
            mCropRect.set(w * mWidthPadding, h * mHeightPadding, w * (1 - mWidthPadding), h * (1 - mHeightPadding));
        } else {
            mCropRect.set(0, 0, w, h);
        }
    }

    private void updateMatrix() {
        mMatrix.reset();
        // Before layout the matrix stays identity and mScale keeps its last value.
        if (mDisplayBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float bw = mDisplayBitmap.getWidth();
        float bh = mDisplayBitmap.getHeight();
        // Fit-center: a 2000x1500 image in a 1080x1920 view gets scale 0.54 and is drawn 1080x810
        // with dy 555, so the bounds are (0, 555, 1080, 1365).
        mScale = Math.min(getWidth() / bw, getHeight() / bh);
        float dx = (getWidth() - bw * mScale) / 2;
        float dy = (getHeight() - bh * mScale) / 2;
        mMatrix.postScale(mScale, mScale);
        mMatrix.postTranslate(dx, dy);
        mImageBounds.set(dx, dy, dx + bw * mScale, dy + bh * mScale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so drawing is skipped.
        if (mDisplayBitmap == null || mDisplayBitmap.isRecycled()) {
            return;
        }
        // Recomputed on every draw, so a change in view size is picked up here.
        updateMatrix();
        canvas.drawBitmap(mDisplayBitmap, mMatrix, mBitmapPaint);
        RectF crop = new RectF();
        mMatrix.mapRect(crop, mCropRect);
        // 框外变暗
        canvas.drawRect(mImageBounds.left, mImageBounds.top, mImageBounds.right, crop.top, mShadePaint);
        canvas.drawRect(mImageBounds.left, crop.bottom, mImageBounds.right, mImageBounds.bottom, mShadePaint);
        canvas.drawRect(mImageBounds.left, crop.top, crop.left, crop.bottom, mShadePaint);
        canvas.drawRect(crop.right, crop.top, mImageBounds.right, crop.bottom, mShadePaint);
        canvas.drawRect(crop, mBorderPaint);
        float len = mTouchSlop;
        canvas.drawLine(crop.left, crop.top, crop.left + len, crop.top, mCornerPaint);
        canvas.drawLine(crop.left, crop.top, crop.left, crop.top + len, mCornerPaint);
        canvas.drawLine(crop.right, crop.top, crop.right - len, crop.top, mCornerPaint);
        canvas.drawLine(crop.right, crop.top, crop.right, crop.top + len, mCornerPaint);
        canvas.drawLine(crop.left, crop.bottom, crop.left + len, crop.bottom, mCornerPaint);
        canvas.drawLine(crop.left, crop.bottom, crop.left, crop.bottom - len, mCornerPaint);
        canvas.drawLine(crop.right, crop.bottom, crop.right - len, crop.bottom, mCornerPaint);
        canvas.drawLine(crop.right, crop.bottom, crop.right, crop.bottom - len, mCornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDisplayBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The matrix is refreshed so hit testing uses the current layout, even before the
                // first draw.
                updateMatrix();
                mTouchEdge = findEdge(x, y);
                mLastX = x;
                mLastY = y;
                // Returning false for a touch away from the frame leaves the rest of that gesture
                // to other views.
                return mTouchEdge != EDGE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mTouchEdge != EDGE_NONE && mScale > 0) {
                    // Converts the screen delta to image pixels: at scale 0.5, a 30 px finger move
                    // shifts the frame 60 image pixels.
                    moveCrop((x - mLastX) / mScale, (y - mLastY) / mScale);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action, such as a second finger going down, end the
                // drag.
                mTouchEdge = EDGE_NONE;
                return true;
        }
    }

    private int findEdge(float x, float y) {
        RectF crop = new RectF();
        mMatrix.mapRect(crop, mCropRect);
        int edge = EDGE_NONE;
        // Each edge can be grabbed within the slop of its line, along its length extended by the
        // slop at both ends, so a touch at a corner sets two flags.
        boolean inY = y > crop.top - mTouchSlop && y < crop.bottom + mTouchSlop;
        boolean inX = x > crop.left - mTouchSlop && x < crop.right + mTouchSlop;
        if (inY && Math.abs(x - crop.left) < mTouchSlop) edge |= EDGE_LEFT;
        if (inY && Math.abs(x - crop.right) < mTouchSlop) edge |= EDGE_RIGHT;
        if (inX && Math.abs(y - crop.top) < mTouchSlop) edge |= EDGE_TOP;
        if (inX && Math.abs(y - crop.bottom) < mTouchSlop) edge |= EDGE_BOTTOM;
        // Dragging the whole frame needs a touch inside it that hits no edge.
        if (edge == EDGE_NONE && crop.contains(x, y)) {
            edge = MOVE;
        }
        return edge;
    }

    private void moveCrop(float dx, float dy) {
        float bw = mDisplayBitmap.getWidth();
        float bh = mDisplayBitmap.getHeight();
        // The minimum on-screen size in image pixels: 80 screen px at scale 0.5 is 160.
        float min = mScale > 0 ? mMinCropSize / mScale : mMinCropSize;
        RectF r = mCropRect;
        if (mTouchEdge == MOVE) {
            // A move is clamped so the frame stays inside the image: with left at 10, a dx of -30
            // moves it by only -10.
            dx = Math.max(-r.left, Math.min(bw - r.right, dx));
            dy = Math.max(-r.top, Math.min(bh - r.bottom, dy));
            r.offset(dx, dy);
            return;
        }
        // Each edge stays within the image and at least min away from its opposite edge; left and
        // top are applied before right and bottom.
        if ((mTouchEdge & EDGE_LEFT) != 0) r.left = Math.max(0, Math.min(r.right - min, r.left + dx));
        if ((mTouchEdge & EDGE_RIGHT) != 0) r.right = Math.min(bw, Math.max(r.left + min, r.right + dx));
        if ((mTouchEdge & EDGE_TOP) != 0) r.top = Math.max(0, Math.min(r.bottom - min, r.top + dy));
        if ((mTouchEdge & EDGE_BOTTOM) != 0) r.bottom = Math.min(bh, Math.max(r.top + min, r.bottom + dy));
    }
}
