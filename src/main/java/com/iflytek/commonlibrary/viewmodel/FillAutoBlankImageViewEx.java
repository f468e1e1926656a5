/*
 * Image view for auto-fill answers that enlarges any bitmap set on it to the view's height. Before
 * layout, when the height is still 0, it uses the minimum height instead. Smaller targets leave
 * the bitmap untouched.
 */
package com.iflytek.commonlibrary.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class FillAutoBlankImageViewEx extends AppCompatImageView {

    public FillAutoBlankImageViewEx(Context context) {
        super(context);
    }

    public FillAutoBlankImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillAutoBlankImageViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void setImageBitmap(Bitmap bm) {
        // getMinimumHeight needs API 16, which is why the method is marked as requiring Jelly
        // Bean.
        Bitmap newBm = zoomImage(bm, getHeight() == 0 ? getMinimumHeight() : getHeight());
        super.setImageBitmap(newBm);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private Bitmap zoomImage(Bitmap bmp, int newHeight) {
        // A null bitmap, or a target height of 0 when neither height nor minimum height is set, is
        // returned unchanged.
        if (bmp == null || newHeight == 0) {
            return bmp;
        }

        int width = bmp.getWidth();
        int height = bmp.getHeight();

        Matrix matrix = new Matrix();
        float scaleHeight = ((float) newHeight) / height;
        // Only enlarges: a 40-pixel-high bitmap with target 30 gives 0.75 and is kept as is.
        if (scaleHeight < 1) {
            return bmp;
        }
        // The same factor on both axes keeps the aspect ratio: a 120x40 bitmap with target 80
        // scales by 2.0 to 240x80, with filtering on.
        matrix.postScale(scaleHeight, scaleHeight);

        // 得到新的图片
        return Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
    }

}
