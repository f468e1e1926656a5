/*
 * Stand-in for Bither's native JPEG compressor (net.bither.util), a native library that no
 * reachable registry serves. It compresses with android.graphics instead: the picture is scaled
 * down to at most MAX_SIDE pixels on its longer side and written as a JPEG of QUALITY.
 * A picture that can't be read or written throws, as the callers expect of the native call.
 */
package net.bither.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NativeUtil {

    private static final int MAX_SIDE = 1600;
    private static final int QUALITY = 50;

    private NativeUtil() {
    }

    /** Compresses the picture file at srcPath into a JPEG at destPath (which may be srcPath). */
    public static void compressBitmap(String srcPath, String destPath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("not a picture: " + srcPath);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a picture: " + srcPath);
        }
        try {
            compressBitmap(bitmap, destPath);
        } finally {
            bitmap.recycle();
        }
    }

    /** Writes bitmap as a JPEG at fileName, scaled down when it is larger than MAX_SIDE. */
    public static void compressBitmap(Bitmap bitmap, String fileName) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap scaled = bitmap;
        if (longer > MAX_SIDE) {
            float ratio = (float) MAX_SIDE / longer;
            scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                    Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
        }
        File dest = new File(fileName);
        File temp = new File(fileName + ".tmp");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(temp);
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) {
                throw new IllegalStateException("JPEG compression failed: " + fileName);
            }
            out.close();
            out = null;
            if (dest.exists() && !dest.delete() || !temp.renameTo(dest)) {
                throw new IllegalStateException("can't write " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + fileName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // already failing
                }
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
            temp.delete();
        }
    }
}
