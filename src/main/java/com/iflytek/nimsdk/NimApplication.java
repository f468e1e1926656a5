/*
 * Supplies two lazily built, shared image-loader display configurations for this module: a
 * circular one for avatars and a plain one for whiteboard backgrounds. Both getters are
 * synchronized on the class, so the first caller builds each configuration once and every later
 * caller gets that same object.
 */
package com.iflytek.nimsdk;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 在线答疑模块的Application，提供模块内图片显示的公共配置
 */
public class NimApplication extends Application {
    private static DisplayImageOptions sCircleImageOptions;
    private static DisplayImageOptions sDisplayOption;

    /**
     * 圆形头像
     */
    public static synchronized DisplayImageOptions getCircleImageOptions() {
        if (sCircleImageOptions == null) {
            // Both memory and disk caching are on; a corner radius of 1000 px exceeds half the
            // side of any normal avatar, so the rounded corners meet and the image is drawn as a
            // circle.
            sCircleImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(1000))
                    .build();
        }
        return sCircleImageOptions;
    }

    /**
     * 普通图片(白板背景)
     */
    public static synchronized DisplayImageOptions getDisplayOption() {
        if (sDisplayOption == null) {
            // considerExifParams makes the loader honour the photo's EXIF orientation, so camera
            // images used as backgrounds are not shown sideways.
            sDisplayOption = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return sDisplayOption;
    }
}
