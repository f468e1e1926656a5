/*
 * Static file helpers. Several methods pass straight through to the io library's FileUtils; the
 * others add deletion of whole directory contents, a recursive size total, JPEG saving, and
 * reading and writing UTF-8 text. GlideCacheUtil relies on the size total to report its cache
 * size.
 */
package com.iflytek.commonlibrary.utils;

import android.graphics.Bitmap;

import java.io.Closeable;
import java.io.File;

/**
 * 文件工具（在elpmobile的FileUtils之上加目录统计、清理与图片保存）
 */
public class FileUtils {

    public static void closeCloseable(Closeable closeable) {
        com.iflytek.elpmobile.utils.io.FileUtils.closeCloseable(closeable);
    }

    public static boolean copyFile(String srcPath, String desPath) {
        return com.iflytek.elpmobile.utils.io.FileUtils.copyFile(srcPath, desPath);
    }

    public static void deleteAllFiles(File file) {
        com.iflytek.elpmobile.utils.io.FileUtils.deleteAllFiles(file);
    }

    public static boolean writeString(String path, String content, String charset) {
        return com.iflytek.elpmobile.utils.io.FileUtils.writeString(path, content, charset);
    }

    /**
     * 删除各目录下的全部内容（保留目录本身）
     */
    public static void deleteAllDocByDir(String[] dirs) {
        if (dirs == null) {
            return;
        }
        for (String dir : dirs) {
            if (dir == null) {
                continue;
            }
            // listFiles is null when the path is missing or is not a directory, so such entries
            // are skipped without error.
            File[] children = new File(dir).listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAllFiles(child);
                }
            }
        }
    }

    /**
     * 目录（递归）中文件的总字节数
     */
    public static long getTotalSizeOfFilesInDir(File file) {
        // A null or missing path counts as 0 and a plain file returns its length. A directory sums
        // its children recursively, and an unreadable one adds 0. Example: files of 100 and 200
        // bytes plus a subfolder holding 50 bytes give 350.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getTotalSizeOfFilesInDir(child);
            }
        }
        return total;
    }

    /**
     * 以JPEG保存图片
     */
    public static boolean saveBitmap2Path(Bitmap bitmap, String path) {
        // Quality 100 is the highest JPEG setting, and JPEG keeps no alpha channel.
        return com.iflytek.elpmobile.utils.BitmapUtils.saveFile(bitmap, path, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * 读取文本文件（UTF-8），文件不存在或读取失败返回null
     */
    public static String readStrFromFile(String path) {
        // A directory path also returns null here.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return com.iflytek.elpmobile.utils.io.FileUtils.readText(path, "UTF-8").toString();
    }

    /**
     * 把文本写入文件（UTF-8），append为true时追加
     */
    public static boolean saveStrToFile(String content, String path, boolean append) {
        if (path == null) {
            return false;
        }
        java.io.Writer writer = null;
        try {
            File file = new File(path);
            // Missing parent folders are created first. If that fails, opening the stream throws
            // FileNotFoundException, an IOException, and the method returns false.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // With append false the file is truncated; with true the new text goes after the
            // existing bytes.
            writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, append), "UTF-8");
            // Null content writes nothing but still creates or truncates the file and returns
            // true.
            writer.write(content == null ? "" : content);
            return true;
        } catch (java.io.IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on both the success and the failure path; writer is still null if the stream
            // never opened.
            closeCloseable(writer);
        }
    }
}
