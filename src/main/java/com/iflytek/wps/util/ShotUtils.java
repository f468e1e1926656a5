/*
 * Builds the path for the next shared screenshot and renders a view into a bitmap. Because the
 * date appears in both the key and the file name, the sequence number restarts each day;
 * getShareFilePath only reads it, so it returns the same path until that number is saved
 * elsewhere.
 */
package com.iflytek.wps.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.OSUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 截屏分享：分享图片的文件路径与视图截图。
 * 文件名以当天的分享序号结尾(如 share_20260101_3.jpg)，序号分享成功后由 ShareUtils 存到 getKey() 下。
 */
public class ShotUtils {

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }

    /**
     * 保存当天下一个分享序号的键
     */
    public static String getKey() {
        return "wps_share_index_" + today();
    }

    /**
     * 下一张分享图片的保存路径
     */
    public static String getShareFilePath() {
        File dir = new File(OSUtils.getSdCardDirectory() + File.separator + "HomeWork" + File.separator + "share");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // With nothing saved for today the number is 1, giving share_yyyyMMdd_1.jpg.
        int index = IniUtils.getInt(getKey(), 1);
        return dir.getAbsolutePath() + File.separator + "share_" + today() + "_" + index + ".jpg";
    }

    /**
     * 视图当前显示内容的截图(白底)
     */
    public static Bitmap getViewBitmap(View view) {
        // Clamped to 1 because Bitmap.createBitmap rejects a zero width or height, such as for a
        // view not yet laid out.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Shifting by the scroll offset draws the visible part rather than the content at the
        // origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }
}
