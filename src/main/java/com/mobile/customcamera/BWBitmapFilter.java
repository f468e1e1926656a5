/*
 * Turns ARGB pixels into black or white with an adaptive threshold, using an integral image so
 * each window average costs four lookups. src and dst must each hold width*height pixels from
 * their offsets. Each source pixel is read before the same index is written, so the filter also
 * works in place on one array at one offset.
 */
package com.mobile.customcamera;

/**
 * 黑白(文档)滤镜：自适应阈值二值化。每个像素与其周围方块的平均亮度比较，
 * 比平均值暗一定比例的为黑，其余为白，光照不均的照片也能得到清楚的字迹。
 */
public class BWBitmapFilter {
    /** 比周围平均亮度暗多少(百分比)才算黑 */
    private static final int THRESHOLD_PERCENT = 12;

    private final int mWidth;
    private final int mHeight;

    public BWBitmapFilter(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * @param src ARGB 像素(只读)
     * @param dst 结果像素
     */
    public void process(int[] src, int srcOffset, int[] dst, int dstOffset) {
        int w = mWidth;
        int h = mHeight;
        if (w <= 0 || h <= 0) {
            return;
        }
        // 亮度的积分图
        long[] integral = new long[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            long rowSum = 0;
            for (int x = 0; x < w; x++) {
                rowSum += luminance(src[srcOffset + y * w + x]);
                // integral[(y+1)*(w+1)+x+1] sums rows 0..y and columns 0..x; the extra zero row
                // and column spare the window sums any edge checks.
                integral[(y + 1) * (w + 1) + x + 1] = integral[y * (w + 1) + x + 1] + rowSum;
            }
        }
        // The window half-size is a sixteenth of the longer side, at least 1: a 1600x1200 image
        // gives half 100, so a window of up to 201x201 pixels, clipped at the borders.
        int half = Math.max(1, Math.max(w, h) / 16);
        for (int y = 0; y < h; y++) {
            int y1 = Math.max(0, y - half);
            int y2 = Math.min(h - 1, y + half);
            for (int x = 0; x < w; x++) {
                int x1 = Math.max(0, x - half);
                int x2 = Math.min(w - 1, x + half);
                int count = (x2 - x1 + 1) * (y2 - y1 + 1);
                long sum = integral[(y2 + 1) * (w + 1) + x2 + 1] - integral[y1 * (w + 1) + x2 + 1]
                        - integral[(y2 + 1) * (w + 1) + x1] + integral[y1 * (w + 1) + x1];
                int pixel = src[srcOffset + y * w + x];
                // Multiplying instead of dividing: a pixel is black when its luminance is below
                // 88% of the window mean, e.g. a mean of 200 makes it black below 176.
                boolean black = (long) luminance(pixel) * count * 100 < sum * (100 - THRESHOLD_PERCENT);
                int alpha = pixel & 0xff000000;
                dst[dstOffset + y * w + x] = alpha | (black ? 0x000000 : 0xffffff);
            }
        }
    }

    private static int luminance(int argb) {
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        return (r * 299 + g * 587 + b * 114) / 1000;
    }
}
