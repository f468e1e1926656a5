/*
 * Reports and clears Glide's image cache. The size is the recursive byte total of the disk-cache
 * folder under the app cache directory. Clearing empties the disk cache on a new thread, and the
 * memory cache only when the call comes from the main thread, as Glide requires.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide图片缓存的大小统计与清理
 */
public class GlideCacheUtil {

    private static GlideCacheUtil sInstance;

    public static synchronized GlideCacheUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GlideCacheUtil();
        }
        return sInstance;
    }

    private static File getCacheDir(Context context) {
        return new File(context.getCacheDir(), "image_manager_disk_cache");
    }

    public long getCacheSize(Context context) {
        return FileUtils.getTotalSizeOfFilesInDir(getCacheDir(context));
    }

    /**
     * 清除磁盘缓存（后台线程）与内存缓存（主线程）
     */
    public void clearImageAllCache(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }
}
