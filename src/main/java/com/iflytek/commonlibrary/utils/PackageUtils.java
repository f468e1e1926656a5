/*
 * Computes a file's MD5 string for package checks by delegating to FileMd5.
 */
package com.iflytek.commonlibrary.utils;

import com.iflytek.elpmobile.utils.FileMd5;

import java.io.File;

/**
 * 安装包校验
 */
public class PackageUtils {

    /**
     * 文件的MD5（小写十六进制）
     */
    public static String getFileMD5(File file) {
        return FileMd5.getFileMD5String(file);
    }
}
