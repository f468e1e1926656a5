/*
 * Chooses a cache directory path. It returns the app's external cache directory when one exists
 * and, after FileUtil.ensureFolderExists, is confirmed to be a directory; otherwise it ensures and
 * returns the internal cache directory.
 */
package com.iflytek.commonlibrary.expandmedalmodel.myUtil;

import android.content.Context;

import java.io.File;

/**
 * 路径Util
 *
 */

public class PathUtil {

    /**
     * 获取 基本缓存路径
     *
     * @return 缓存路径
     */
    public static String getCacheDir() {

        Context c = Env.getContext();

        File extCacheDir = c.getExternalCacheDir();

        String finalPath = "";

        if (extCacheDir != null) {
            String extPath = extCacheDir.getAbsolutePath();
            FileUtil.ensureFolderExists(extPath);
            if (FileUtil.isDirExist(extPath)) {
                finalPath = extPath;
                return finalPath;
            }

        }

        // This fallback is reached when the platform gives no external cache directory or when the
        // directory check fails.
        finalPath = c.getCacheDir().getAbsolutePath();
        FileUtil.ensureFolderExists(finalPath);
        return finalPath;
    }
}
