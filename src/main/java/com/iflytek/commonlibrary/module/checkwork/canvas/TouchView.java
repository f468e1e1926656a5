package com.iflytek.commonlibrary.module.checkwork.canvas;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * A page to write on: a picture (a homework photo, a courseware page, or white) with a
 * PaintView over it. In mode 0 two fingers zoom and one finger moves the page (picture and
 * strokes together), a double tap puts it back and a tap is reported to the click listener; in
 * modes 2 (pen) and 4 (eraser) the PaintView takes the touches.
 * <p>
 * The page can be saved as one picture (picture plus strokes), turned by quarter turns first.
 */
public class TouchView extends RelativeLayout {

    /**
     * Told when a picture set with setImageBitmapWithNoCache(.., true) has been loaded.
     */
    public interface TouchViewEventListener {
        void onResourceReady(String url, ImageView imageView, GlideDrawable resource,
                             GlideAnimation<? super GlideDrawable> glideAnimation);
    }

    /**
     * Told a tap in mode 0, in this view's coordinates.
     */
    public interface TouchViewClickListener {
        void onClick(float x, float y);
    }

    /**
     * Told the start and the result of saving the page in the background.
     */
    public interface SaveImgListener {
        void onSaveImgStarted();

        void onSaveImgFinished(boolean isSuccess, String savePath);
    }

    private static final float MAX_SCALE = 4f;

    private FrameLayout mContent;
    private ImageView mImageView;
    private PaintView mPaintView;

    private int mPageIndex = 0;
    private String mImgUrl;
    private boolean mInsertImageView = false;
    /**
     * Quarter turns to apply when the page is next saved (set by setRotateDegree).
     */
    private int mRotateDegree = 0;
    /**
     * Turn already applied by rotateImgAndPath, counted from the first picture.
     */
    private int mDegreesBackUp = 0;

    private float mScale = 1f;
    private float mLastMotionX;
    private float mLastMotionY;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private TouchViewEventListener mEventListener;
    private TouchViewClickListener mClickListener;

    public TouchView(Context context) {
        super(context);
        init(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContent = new FrameLayout(context);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mContent.addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mPaintView = new PaintView(context);
        mContent.addView(mPaintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = mScale * detector.getScaleFactor();
                scale = Math.max(1f, Math.min(MAX_SCALE, scale));
                mScale = scale;
                mContent.setScaleX(scale);
                mContent.setScaleY(scale);
                keepInside();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScale > 1f) {
                    mContent.setTranslationX(mContent.getTranslationX() - distanceX);
                    mContent.setTranslationY(mContent.getTranslationY() - distanceY);
                    keepInside();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickListener != null) {
                    mClickListener.onClick(e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                resetZoom();
                return true;
            }
        });
    }

    /**
     * Keeps the zoomed page covering the view.
     */
    private void keepInside() {
        float maxX = (mScale - 1f) * mContent.getWidth() / 2f;
        float maxY = (mScale - 1f) * mContent.getHeight() / 2f;
        mContent.setTranslationX(Math.max(-maxX, Math.min(maxX, mContent.getTranslationX())));
        mContent.setTranslationY(Math.max(-maxY, Math.min(maxY, mContent.getTranslationY())));
    }

    private void resetZoom() {
        mScale = 1f;
        mContent.setScaleX(1f);
        mContent.setScaleY(1f);
        mContent.setTranslationX(0);
        mContent.setTranslationY(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mLastMotionX = event.getX();
        mLastMotionY = event.getY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mPaintView.getDrawMode() != PaintView.MODE_NONE) {
            return false;
        }
        // a click listener set on the page still gets its clicks
        boolean handled = super.onTouchEvent(event);
        handled = mScaleDetector.onTouchEvent(event) || handled;
        handled = mGestureDetector.onTouchEvent(event) || handled;
        return handled;
    }

    /**
     * Where the last touch on the page was, in this view's coordinates.
     */
    public float getLastMotionX() {
        return mLastMotionX;
    }

    public float getLastMotionY() {
        return mLastMotionY;
    }

    // ---------------------------------------------------------------- pen

    public PaintView getPaintView() {
        return mPaintView;
    }

    /**
     * 0 move and zoom, 2 pen, 4 eraser.
     */
    public void setDrawMode(int mode) {
        mPaintView.setDrawMode(mode);
    }

    public void setLineColor(int color) {
        mPaintView.setLineColor(color);
    }

    public void setLineWidth(int width) {
        mPaintView.setLineWidth(width);
    }

    public void setEraserWidth(int width) {
        mPaintView.setEraserWidth(width);
    }

    /**
     * The picture under the strokes.
     */
    public ImageView getmImageView() {
        return mImageView;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        mPageIndex = pageIndex;
    }

    public void setTouchViewEventListener(TouchViewEventListener listener) {
        mEventListener = listener;
    }

    public void setTouchViewClickListener(TouchViewClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Where the page (picture and strokes) stands in this view: its zoom and offset. Maps stroke
     * coordinates to view coordinates.
     */
    public Matrix getImageViewMatrix() {
        Matrix matrix = new Matrix(mContent.getMatrix());
        matrix.postTranslate(mContent.getLeft(), mContent.getTop());
        return matrix;
    }

    // ---------------------------------------------------------------- picture

    public String getImgUrl() {
        return mImgUrl;
    }

    /**
     * true once a picture has been put on the page.
     */
    public boolean isInsertImageView() {
        return mInsertImageView;
    }

    /**
     * Shows the picture at path (a file path or a web address).
     */
    public void setImageBitmap(String path) {
        loadImage(path, false, false);
    }

    /**
     * Shows the picture at path, read anew rather than from a cache, and puts back the strokes
     * saved for it, if any.
     */
    public void setImageBitmapWithNoCache(String path, ArrayList<WBPathEx> paths) {
        setImageBitmapWithNoCache(path, paths, false);
    }

    /**
     * As above; with notifyReady, the TouchViewEventListener is told when the picture is shown.
     */
    public void setImageBitmapWithNoCache(String path, ArrayList<WBPathEx> paths, boolean notifyReady) {
        loadImage(path, true, notifyReady);
        if (paths != null) {
            mPaintView.addPaths(false, paths);
        }
    }

    private void loadImage(final String path, boolean noCache, final boolean notifyReady) {
        mImgUrl = path;
        mRotateDegree = 0;
        resetZoom();
        if (TextUtils.isEmpty(path)) {
            mInsertImageView = false;
            mImageView.setImageDrawable(null);
            return;
        }
        mInsertImageView = true;
        // A downloaded (offline) picture's local path carries the download mark "?tag=dl", as the app's other views read it.
        String source = (path.startsWith("file://") ? path.substring("file://".length()) : path).replace("?tag=dl", "");
        DrawableRequestBuilder<String> request = Glide.with(getContext()).load(source);
        if (noCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        request.into(new GlideDrawableImageViewTarget(mImageView) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                super.onResourceReady(resource, animation);
                if (com.iflytek.commonlibrary.director.GlobalVariables.getImageLoadingListenner() != null) {
                    com.iflytek.commonlibrary.director.GlobalVariables.getImageLoadingListenner().onLoadingComplete(path, mImageView, null);
                }
                if (notifyReady && mEventListener != null) {
                    mEventListener.onResourceReady(path, mImageView, resource, animation);
                }
            }
        });
    }

    /**
     * Frees the picture's drawing caches before the screen is captured.
     */
    public void destroyDrawing() {
        mImageView.destroyDrawingCache();
        mPaintView.destroyDrawingCache();
        mContent.destroyDrawingCache();
        destroyDrawingCache();
    }

    // ---------------------------------------------------------------- turning

    /**
     * Adds a quarter turn to apply when the page is next saved.
     */
    public void setRotateDegree() {
        mRotateDegree = (mRotateDegree + 90) % 360;
    }

    /**
     * true when the page is turned (not yet saved, or turned by rotateImgAndPath).
     */
    public boolean isRotate() {
        return mRotateDegree % 360 != 0 || mDegreesBackUp % 360 != 0;
    }

    public void resetRotate() {
        mRotateDegree = 0;
        mDegreesBackUp = 0;
    }

    public int getDegreesBackUp() {
        return mDegreesBackUp;
    }

    // ---------------------------------------------------------------- saving

    /**
     * The page as shown unzoomed, picture and strokes, on white, w by h.
     */
    private Bitmap renderPage(int w, int h, boolean withPaths) {
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float sx = mContent.getWidth() > 0 ? (float) w / mContent.getWidth() : 1f;
        float sy = mContent.getHeight() > 0 ? (float) h / mContent.getHeight() : 1f;
        canvas.save();
        canvas.scale(sx, sy);
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null) {
            int save = canvas.save();
            canvas.concat(mImageView.getImageMatrix());
            drawable.draw(canvas);
            canvas.restoreToCount(save);
        }
        if (withPaths) {
            mPaintView.drawPaths(canvas);
        }
        canvas.restore();
        return bitmap;
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static boolean writeJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Saves the page (picture and strokes, turned as set) as a JPEG at path. With isClear the
     * strokes are dropped afterwards.
     */
    public boolean savePathBitmap(int width, int height, String path, boolean isClear) {
        Bitmap bitmap = rotate(renderPage(width, height, true), mRotateDegree);
        boolean ok = writeJpeg(bitmap, path);
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (ok) {
            mRotateDegree = 0;
            mPaintView.initSavePathCount();
            if (isClear) {
                mPaintView.clearCanvas();
                mPaintView.initSavePathCount();
            }
        }
        return ok;
    }

    /**
     * Saves the page in the background and tells the listener on the main thread. With reload
     * the saved picture replaces the page's picture (and the strokes, now in it, are dropped).
     */
    public void savePathBitmap(int width, int height, final String path, final boolean isClear,
                               final boolean reload, final SaveImgListener listener) {
        if (listener != null) {
            listener.onSaveImgStarted();
        }
        final Bitmap page = renderPage(width, height, true);
        final int degrees = mRotateDegree;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = rotate(page, degrees);
                final boolean ok = writeJpeg(bitmap, path);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            mRotateDegree = 0;
                            if (isClear || reload) {
                                mPaintView.clearCanvas();
                            }
                            mPaintView.initSavePathCount();
                            if (reload) {
                                setImageBitmapWithNoCache(path, null, false);
                            }
                        }
                        if (listener != null) {
                            listener.onSaveImgFinished(ok, path);
                        }
                    }
                });
            }
        }, "TouchViewSave").start();
    }

    /**
     * Saves only the picture, turned as set, as a JPEG at desPath.
     */
    public boolean saveOnlyRotateImg(String desPath) {
        Bitmap bitmap = rotate(renderPage(getWidth(), getHeight(), false), mRotateDegree);
        boolean ok = writeJpeg(bitmap, desPath);
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (ok) {
            mRotateDegree = 0;
        }
        return ok;
    }

    /**
     * Turns the page (picture and strokes) to degrees from the first picture, saves it at
     * savePath and shows the saved picture.
     */
    public void rotateImgAndPath(final int degrees, String savePath, final SaveImgListener listener) {
        mRotateDegree = ((degrees - mDegreesBackUp) % 360 + 360) % 360;
        savePathBitmap(getWidth(), getHeight(), savePath, true, true, new SaveImgListener() {
            @Override
            public void onSaveImgStarted() {
                if (listener != null) {
                    listener.onSaveImgStarted();
                }
            }

            @Override
            public void onSaveImgFinished(boolean isSuccess, String path) {
                if (isSuccess) {
                    mDegreesBackUp = degrees;
                }
                if (listener != null) {
                    listener.onSaveImgFinished(isSuccess, path);
                }
            }
        });
    }

    /**
     * Draws the strokes onto a picture of the page (a screenshot); with isClear they are dropped
     * afterwards.
     */
    public void savePath(Bitmap bitmap, boolean isClear) {
        if (bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.concat(getImageViewMatrix());
        mPaintView.drawPaths(canvas);
        if (isClear) {
            mPaintView.clearCanvas();
        }
    }
}
