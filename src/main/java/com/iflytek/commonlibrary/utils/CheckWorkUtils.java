/*
 * Utility code for homework marking screens. It sums question scores, reads the scale from a
 * Matrix, saves a Bitmap or a View snapshot to a file, colours a range of TextView text, and crops
 * a bitmap into a white-ringed circle. Every method is static and needs no setup. The View-saving
 * path first copies the view's drawing cache into a fresh bitmap, then writes it with the same
 * buffered-stream steps as the Bitmap overload. Both write methods recycle the bitmap they write,
 * so callers must not reuse it.
 */
package com.iflytek.commonlibrary.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.BigQuestionInfo;
import com.iflytek.commonlibrary.models.SmallQuestionInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CheckWorkUtils {

    public static final int SAMPLE_RATE = 16000;

    /**
     * 计算总分
     *
     * @return 总分
     */
    public static float getTotalScore(List<BigQuestionInfo> biginfos) {
        // Starts at 0, so a null list gives 0.
        float totalScore = 0;
        if (biginfos == null) {
            return totalScore;
        }
        // Any exception inside the loop discards the partial sum and returns 0. A null element or
        // an empty small-question list would cause one.
        try {
            for (BigQuestionInfo biginfo : biginfos) {
                // Without per-part marking, only the first small question's score counts. A
                // missing or unparsable score adds the 0 fallback passed in.
                if (!biginfo.isCheckSmallQuestion()) {// 没有子批改分
                    SmallQuestionInfo smallinfo = biginfo.getSmallQuesInfos().get(0);
                    totalScore += StringUtils.parseFloat(smallinfo.getQuesCheckScore(), 0.0F);
                } else {// 有子批改分, 计算累加
                    // With per-part marking, every small question's score is added. For example,
                    // "2", "1.5" and "abc" give 3.5.
                    for (SmallQuestionInfo smallinfo : biginfo.getSmallQuesInfos()) {
                        float value = StringUtils.parseFloat(smallinfo.getQuesCheckScore(), 0.0F);
                        totalScore += value;
                    }
                }
            }
        } catch (Exception e) {
            totalScore = 0;
        }
        return totalScore;
    }

    /**
     * One shared nine-slot buffer is reused by every getValue call, so each call overwrites the
     * values read by the previous one.
     */
    private static final float[] mMatrixValues = new float[9];

    public static float getScale(Matrix matrix) {
        // MSCALE_X is the horizontal scale entry, taken as the overall scale. Skew or rotation in
        // the matrix would also change this entry.
        return getValue(matrix, Matrix.MSCALE_X);
    }

    private static float getValue(Matrix matrix, int whichValue) {
        matrix.getValues(mMatrixValues);
        return mMatrixValues[whichValue];
    }

    /**
     * Returns false without touching anything when the bitmap or path is null. Otherwise the
     * bitmap is recycled in finally whether the write succeeds or fails.
     */
    public static boolean writeToCache(Bitmap bmp, String path, int quality, Bitmap.CompressFormat compressFormat) {
        boolean result = false;
        if (bmp == null || path == null)
            return result;

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File f = new File(path);
            // createNewFile only returns false if the file already exists. FileOutputStream then
            // truncates it, so an old file is overwritten.
            f.createNewFile();
            fos = new FileOutputStream(f);

            // A 16 KB buffer batches the compressor's writes before they reach the file.
            bos = new BufferedOutputStream(fos, 1024 * 16);
            bmp.compress(compressFormat, quality, bos);
            bos.flush();
            bos.close();

            fos.close();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            // Closing again in finally covers the case where compress or flush threw before the
            // explicit closes ran.
            FileUtils.closeCloseable(bos);
            FileUtils.closeCloseable(fos);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }

        return result;
    }

    public static boolean writeToCache(View view, String path, int quality, Bitmap.CompressFormat compressFormat) {
        // Rejects a null view, a null path or an empty path before the costly snapshot is taken.
        if (view == null || path == null || StringUtils.isEmpty(path)) {
            return false;
        }
        boolean result = false;
        // Can be null when the view has no drawing cache or when allocating the copy ran out of
        // memory.
        Bitmap cache_bmp = getViewCacheBitmap(view);
        if (cache_bmp == null || path == null)
            return result;

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            File f = new File(path);
            f.createNewFile();
            fos = new FileOutputStream(f);

            bos = new BufferedOutputStream(fos, 1024 * 16);
            cache_bmp.compress(compressFormat, quality, bos);
            bos.flush();
            bos.close();

            fos.close();

            result = true;
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        } finally {
            FileUtils.closeCloseable(bos);
            FileUtils.closeCloseable(fos);
            // The snapshot is a private copy made by getViewCacheBitmap, so it is always recycled
            // after writing.
            if (cache_bmp != null && !cache_bmp.isRecycled()) {
                cache_bmp.recycle();
            }
        }

        return result;
    }

    /**
     * Returns a standalone ARGB_8888 copy of what the view draws, or null. The view's caching flag
     * and cache background colour are restored before returning.
     */
    private static Bitmap getViewCacheBitmap(View view) {
        Bitmap cache_bmp = null;

        boolean save_will_not_cache_drawing = view.willNotCacheDrawing();
        // Caching is forced on and the background made transparent, so buildDrawingCache produces
        // a bitmap with clear, not filled, empty areas.
        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

        view.buildDrawingCache();

        Bitmap src_bmp = view.getDrawingCache();
        if (src_bmp != null && !src_bmp.isRecycled()) {
            try {
                // An OutOfMemoryError is caught and leaves cache_bmp null, so the method returns
                // null instead of crashing.
                cache_bmp = Bitmap.createBitmap(src_bmp.getWidth(), src_bmp.getHeight(), Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            if (cache_bmp != null) {
                Canvas c = new Canvas(cache_bmp);
                RectF des = new RectF(0, 0, src_bmp.getWidth(), src_bmp.getHeight());
                // A null source rect draws the whole cache bitmap into the same-sized destination,
                // giving an exact copy.
                c.drawBitmap(src_bmp, null, des, null);
                src_bmp.recycle();
            }
        }

        // Destroying the cache and restoring the saved flag and colour leave the view's settings
        // as they were before the snapshot.
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(save_will_not_cache_drawing);
        view.setDrawingCacheBackgroundColor(color);
        return cache_bmp;
    }

    // 为指定区间的文字设置前景色
    public static void setTextViewColorSpan(TextView tv, int startSpan,
                                            int endSpan, int color) {
        // toString drops any spans already on the text, so only the new colour span remains
        // afterward.
        String text = tv.getText().toString();
        // Empty text always throws, because startSpan >= 0 cannot be below a length of 0. endSpan
        // may equal the length, but startSpan may not.
        if ((startSpan > endSpan) || (startSpan < 0) || (startSpan >= text.length()) ||
                (endSpan < 0) || (endSpan > text.length())) {
            throw new IndexOutOfBoundsException();
        }
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(color);// 需要的颜色
        // EXCLUSIVE_EXCLUSIVE colours characters startSpan up to endSpan-1. For example, "abcde"
        // with 1 and 3 colours "bc".
        style.setSpan(redSpan, startSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    /**
     * Crops the centre square of the bitmap and masks it into a circle with a white ring. For
     * 200x100, roundPx is 50, the source is (50,0,150,100) and the output is 100x100.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division happens before the float assignment, so an odd width of 101 gives a
            // radius of 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            // Half the excess width is trimmed from each side so the square comes from the
            // horizontal centre.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        // The white rounded rect, with a corner radius of half the side, is a filled circle that
        // serves as the mask.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps the bitmap's pixels only where the circle was drawn, which turns everything
        // outside it transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        paint.reset();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        // Radius side/2 - 2 with a 4px stroke keeps the ring inside the bitmap's edges. For a
        // 100px side, the circle is centred at 50 with radius 48.
        canvas.drawCircle(width / 2, width / 2, width / 2 - 2, paint);
        return output;
    }

}
