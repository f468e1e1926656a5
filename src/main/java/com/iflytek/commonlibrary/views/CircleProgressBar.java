/*
 * Draws its drawable as a circle inside the padded content area. A BitmapDrawable is painted
 * through a BitmapShader, scaled so the bitmap covers the circle and centred. Any other drawable
 * is drawn by ImageView itself under a circular clip. The Paint, Matrix and Path fields are reused
 * on every draw, while a new BitmapShader is built each time.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成圆形显示（ImageLoader、Glide可直接加载到它上面）
 */
public class CircleProgressBar extends ImageView {

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final Path mClipPath = new Path();

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no drawable, nothing is drawn in the content area.
            return;
        }
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            // 其他类型的图片（如Glide的图片）按圆形裁剪后绘制
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            mClipPath.reset();
            // The clip radius is half the shorter content side, and the circle is centred in the
            // padded area.
            mClipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(mClipPath);
            // ImageView draws with its own scaleType here, so the circle only masks whatever that
            // produces.
            super.onDraw(canvas);
            canvas.restoreToCount(save);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawing before layout, or when the bitmap has a zero side, which would otherwise
        // be divided by in the scale.
        if (width <= 0 || height <= 0 || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }
        float radius = Math.min(width, height) / 2f;
        // 居中裁剪缩放，使图片铺满圆形区域
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        // Example: content 100x100 and bitmap 200x100 give scale max(0.5, 1) = 1, drawn 200 wide,
        // so dx = paddingLeft - 50 and the middle 100 px land in the circle.
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The scale is applied first, then the translation in view pixels, so the offsets computed
        // from the scaled size line up.
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        // The centre and radius match the clip circle used for other drawables, so both paths give
        // the same shape.
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, mBitmapPaint);
    }
}
