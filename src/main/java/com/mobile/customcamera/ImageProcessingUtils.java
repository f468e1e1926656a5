/*
 * Static pixel filters for camera images: brightness, contrast, plain gray, mean-threshold black
 * and white, and a pass through BWBitmapFilter. Each method reads the whole source into one int
 * array with getPixels. It then rewrites that array in place from the last pixel to the first and
 * writes it into a new bitmap of the same size and config, so the source bitmap is not written to.
 * When a listener is given, processFinish is called on the same thread after the pixels are
 * written and just before the new bitmap is returned.
 */
package com.mobile.customcamera;

import android.graphics.Bitmap;

public class ImageProcessingUtils {

    /**
     * Adds brightness to each of R, G and B and clamps the result to 0..255, leaving alpha alone.
     * For example, R=250 with brightness 20 gives 270, clamped to 255, and R=10 with brightness
     * -30 gives 0.
     */
    public static Bitmap getBrightnessBitmap(Bitmap original, int brightness, ImageProcessFinishInterface listner)
    {
        Bitmap newBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(),  original.getConfig());

        int[] ARGB = new int[original.getWidth() * original.getHeight()];
        original.getPixels(ARGB, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        // 循环处理每个像素
        for (int i = ARGB.length - 1; i >= 0; i--) {
            // The shift keeps the sign, so A is negative for alpha bytes of 128 or more, but
            // shifting it back left by 24 drops the extra bits and restores the same alpha byte.
            int A = (ARGB[i] >> 24);
            int R = (ARGB[i] >> 16) & 0xff;
            int G = (ARGB[i] >> 8) & 0xff;
            int B = ARGB[i] & 0xff;
            R += brightness;
            if (R > 255) {
                R = 255;
            }
            if (R < 0) {
                R = 0;
            }
            G += brightness;
            if (G > 255) {
                G = 255;
            }
            if (G < 0) {
                G = 0;
            }
            B += brightness;
            if (B > 255) {
                B = 255;
            }
            if (B < 0) {
                B = 0;
            }
            ARGB[i] = (A << 24) | (R << 16) | (G << 8) | B;
        }
        newBitmap.setPixels(ARGB, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        if (null != listner)
        {
            listner.processFinish();
        }
        return newBitmap;
    }

    /**
     * Value is a percent change: contrast = ((100 + Value) / 100) squared, so Value 20 gives 1.44,
     * 0 gives 1 (no change) and -100 gives 0.
     */
    public static Bitmap getContrastBitmap(Bitmap original, float Value, ImageProcessFinishInterface listner)
    {

        float contrast = (100 + Value) / 100;
        contrast *= contrast;

        Bitmap newBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(),  original.getConfig());

        int[] ARGB = new int[original.getWidth() * original.getHeight()];
        original.getPixels(ARGB, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());

        // 循环处理每个像素
        for (int i = ARGB.length - 1; i >= 0; i--) {
            int A = (ARGB[i] >> 24);
            int R = (ARGB[i] >> 16) & 0xff;
            int G = (ARGB[i] >> 8) & 0xff;
            int B = ARGB[i] & 0xff;

            float Red = R / 255f;
            float Green = G / 255f;
            float Blue = B / 255f;

            // Each channel is scaled around the midpoint 0.5. For 200 with contrast 1.44: 200/255
            // = 0.784, minus 0.5 = 0.284, times 1.44 = 0.409, plus 0.5 = 0.909, times 255 = 231.9,
            // which the int cast below cuts to 231. With contrast 0, every channel ends at 127.
            Red = Red - 0.5f;
            Red = Red * contrast;
            Red = Red + 0.5f;
            Red = Red * 255f;

            Green = Green - 0.5f;
            Green = Green * contrast;
            Green = Green + 0.5f;
            Green = Green * 255f;

            Blue = Blue - 0.5f;
            Blue = Blue * contrast;
            Blue = Blue + 0.5f;
            Blue = Blue * 255f;

            // The cast truncates toward zero before clamping, so values pushed past 0..255 by
            // strong contrast are capped here.
            int iR = (int) Red;
            if (iR > 255) {
                iR = 255;
            }
            if (iR < 0) {
                iR = 0;
            }
            int iG = (int) Green;
            if (iG > 255) {
                iG = 255;
            }
            if (iG < 0) {
                iG = 0;
            }
            int iB = (int) Blue;
            if (iB > 255) {
                iB = 255;
            }
            if (iB < 0) {
                iB = 0;
            }

            ARGB[i] = (A << 24) | (iR << 16) | (iG << 8) | iB;
        }

        newBitmap.setPixels(ARGB, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        if (null != listner)
        {
            listner.processFinish();
        }
        return newBitmap;
    }

    public static Bitmap getGrayBitmap(Bitmap original, ImageProcessFinishInterface listner)
    {
        Bitmap newBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(),  original.getConfig());
        int[] ARGB = new int[original.getWidth() * original.getHeight()];
        original.getPixels(ARGB, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        // 循环处理每个像素
        for (int i = ARGB.length - 1; i >= 0; i--) {
            int A = (ARGB[i] >> 24);
            int R = (ARGB[i] >> 16) & 0xff;
            int G = (ARGB[i] >> 8) & 0xff;
            int B = ARGB[i] & 0xff;
            // Unweighted mean with integer division, for example (30 + 60 + 91) / 3 = 60; alpha is
            // copied unchanged.
            int luma = (B + R + G) / 3;
            ARGB[i] = (A << 24) | (luma << 16) | (luma << 8) | luma;
        }
        newBitmap.setPixels(ARGB, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        if (null != listner)
        {
            listner.processFinish();
        }
        return newBitmap;
    }

    /**
     * Two passes: first the mean weighted gray level (0.3 R + 0.59 G + 0.11 B) over the whole
     * image, then each pixel becomes white or black against that mean.
     */
    public static Bitmap getBinaBitmap(Bitmap img, ImageProcessFinishInterface listner)
    {
        Bitmap newBitmap = Bitmap.createBitmap(img.getWidth(), img.getHeight(),  img.getConfig());
        int[] ARGB = new int[img.getWidth() * img.getHeight()];
        img.getPixels(ARGB, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

        // Long, so the sum over all pixels, up to 255 each, cannot overflow on large images; the
        // division below floors the mean.
        long avggray = 0;

        // 计算平均灰度值
        for (int i = ARGB.length - 1; i >= 0; i--) {
            int R = (ARGB[i] >> 16) & 0xff;
            int G = (ARGB[i] >> 8) & 0xff;
            int B = ARGB[i] & 0xff;
            avggray += (int) (R * 0.3 + G * 0.59 + B * 0.11);
        }
        int avggrayvar = (int) (avggray / ARGB.length);

        // 灰度二值化
        for (int i = ARGB.length - 1; i >= 0; i--) {
            // g holds only the pixel's own alpha unless the pixel is brighter than the mean. So a
            // pixel at or below the mean comes out black and keeps its own alpha.
            int g = ARGB[i] & 0xff000000;
            int a = (ARGB[i] >> 24);
            int r = (ARGB[i] >> 16) & 0xff;
            int gr = (ARGB[i] >> 8) & 0xff;
            int b = ARGB[i] & 0xff;
            int temp = (int) (r * 0.3 + gr * 0.59 + b * 0.11);
            // Strictly greater, so a pixel exactly at the mean turns black, and an image of one
            // flat color comes out all black.
            if (temp > avggrayvar) {
                temp = 255;
                g = (255 << 16) | (255 << 8) | 255;
                g = (a << 24) | g;
            }

            ARGB[i] = g;
        }
        newBitmap.setPixels(ARGB, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        if (null != listner)
        {
            listner.processFinish();
        }
        return newBitmap;
    }

    /**
     * Runs the pixels through a BWBitmapFilter sized to the image. It reads from ARGB and writes
     * into the separate res array, both starting at offset 0, and res becomes the new bitmap's
     * pixels.
     */
    public static Bitmap getBWBitmap(Bitmap orgBitmap, ImageProcessFinishInterface listner)
    {
        int W = orgBitmap.getWidth();
        int H = orgBitmap.getHeight();
        int ARGB[] = new int[W * H];
        int res[] = new int[W * H];
        orgBitmap.getPixels(ARGB, 0, W, 0, 0, W, H);

        BWBitmapFilter filter = new BWBitmapFilter(W, H);
        filter.process(ARGB, 0, res, 0);

        Bitmap newBitmap = Bitmap.createBitmap(W, H, orgBitmap.getConfig());
        newBitmap.setPixels(res, 0, W, 0, 0, W, H);
        if (null != listner)
        {
            listner.processFinish();
        }
        return newBitmap;
    }

    /**
     * Completion hook; every method above calls it synchronously, after setPixels and before
     * returning.
     */
    public interface ImageProcessFinishInterface
    {
        public void processFinish();
    }

}
