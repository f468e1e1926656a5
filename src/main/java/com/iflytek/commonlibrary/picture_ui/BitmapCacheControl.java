/*
 * Makes an upright, compressed copy of an image in the temp directory and returns its path, or
 * null when decoding, EXIF reading or saving fails. The source is decoded and turned to match its
 * EXIF orientation tag. It is then written by the native compressor, with a Java saver as
 * fallback, and both bitmaps are recycled.
 */
package com.iflytek.commonlibrary.picture_ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.FileUtils;
import com.iflytek.elpmobile.utils.BitmapUtils;

import java.io.IOException;

import net.bither.util.NativeUtil;

public class BitmapCacheControl {

    public static String getTempPicPath(String path) {

        String picturePath = null;

        Bitmap bit = BitmapUtils.revitionBitmap(path);
        // If decoding fails, the method returns null before any temp path is built.
        if (bit == null) {
            return picturePath;
        }

        // The file name is the current millisecond count plus ".JPG" under the temp directory.
        picturePath = GlobalVariables.getTempPath() +
                String.valueOf(System.currentTimeMillis()) + ".JPG";
        // 保存bitmap
        boolean resultFlag = false;

        Bitmap resultbit = bit;

        try {
            ExifInterface exif = new ExifInterface(path);

            if (exif != null) {
                // Only the three rotation tags change the bitmap. Normal, missing (read as normal)
                // or mirrored tags leave resultbit as the decoded bitmap. For ROTATE_90, a 400x300
                // bitmap becomes 300x400.
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90: {
                        matrix.setRotate(90);
                        resultbit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_180: {
                        matrix.setRotate(180);
                        resultbit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                        break;
                    }
                    case ExifInterface.ORIENTATION_ROTATE_270: {
                        matrix.setRotate(270);
                        resultbit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
                        break;
                    }
                }
            }

            try {
                NativeUtil.compressBitmap(resultbit, picturePath);
                resultFlag = true;
            } catch (Exception e) {
                resultFlag = FileUtils.saveBitmap2Path(resultbit, picturePath);
            }

            resultbit.recycle();
            bit.recycle();
            System.gc();
            // A false save result becomes a null return, so callers do not get the path of an
            // unsaved file.
            if (!resultFlag) {
                picturePath = null;
            }

        } catch (IOException e) {
            Log.e("-----OutOfMemory-----", "BitmapCacheControl.getTempPicPath");
            e.printStackTrace();
            picturePath = null;
        }

        return picturePath;
    }
}
