package com.iflytek.homework.photo;

import android.graphics.Bitmap;

import com.iflytek.commonlibrary.director.GlobalVariables;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：压缩后的照片以 JPG 存入临时目录，登录时清空。
 */
public class FileUtils {

    /** Directory of the cached pictures (the app's temp directory). */
    public static String picCache = GlobalVariables.getTempPath();

    /**
     * Saves the bitmap as JPEG to the temp directory under name + ".JPG", the path callers then
     * build from the same name. Returns false when the bitmap or name is missing or writing fails.
     */
    public static boolean saveBitmap(Bitmap bitmap, String name) {
        if (bitmap == null || name == null) {
            return false;
        }
        File file = new File(GlobalVariables.getTempPath() + name + ".JPG");
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
