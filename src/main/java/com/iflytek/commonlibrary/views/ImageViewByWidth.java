/*
 * Rescales every bitmap it is given so that the bitmap's width matches the view's current width,
 * keeping the aspect ratio.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewByWidth extends ImageView {
    private Bitmap mBitmap = null;

    public ImageViewByWidth(Context context) {
        super(context);
    }

    public ImageViewByWidth(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = zoomImage(bm, getWidth());
        super.setImageBitmap(mBitmap);
    }

    private Bitmap zoomImage(Bitmap bmp, int newWidth) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();

        // The same factor is used on both axes: a 400x300 bitmap in an 800-pixel-wide view gives
        // scale 2.0 and an 800x600 result, and the final true asks for filtering.
        float scale = (float)newWidth / (float)width;

        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

}
