/*
 * Static, synchronized methods share the sInited flag. Init sets it only from whether the model
 * path is an existing regular file, and exit clears it.
 */
package com.iflytek.commonlibrary.utils.interfaces;

import java.io.File;

/**
 * 手写分数识别。识别引擎是原生库（这里没有），所以初始化只检查模型文件，
 * 识别总是返回0（无结果），调用方据此清除笔迹。
 */
public class RecognizeUtils {

    private static boolean sInited = false;

    /**
     * 用模型文件初始化；文件不存在时返回-1，否则返回0
     */
    public static synchronized int hcrInitFromFile(String path) {
        // A null path or a directory counts as missing and gives -1.
        sInited = path != null && new File(path).isFile();
        return sInited ? 0 : -1;
    }

    public static synchronized void hcrExit() {
        sInited = false;
    }

    /**
     * 识别一笔轨迹，结果写入res，返回识别出的个数（没有引擎时为0）
     */
    public static synchronized int hcrRecognize(int[] x, int[] y, float[] res, float min, float max) {
        // res is left unchanged and the flag is not consulted.
        return 0;
    }
}
