/*
 * Measures and empties cache directories. getFileSize sums file lengths recursively,
 * convertFileSize formats a byte count with two decimals, and cleanCustomCache deletes each entry
 * inside a directory.
 */
package com.iflytek.elpmobile.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存目录的大小统计与清理
 */
public class DataCleanManager {

	/**
	 * 文件或目录（递归）的字节数
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles returns null for unreadable entries, which then count as 0.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSize(child);
			}
		}
		return size;
	}

	public static String convertFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// 1536 bytes gives "1.50KB"; below 1024 the count is shown as whole bytes.
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 删除目录下的所有内容（保留目录本身）
	 */
	public static void cleanCustomCache(String filePath) {
		if (StringUtils.isEmpty(filePath)) {
			return;
		}
		File dir = new File(filePath);
		File[] children = dir.listFiles();
		// A missing path or a plain file also gives null here, so nothing is deleted.
		if (children != null) {
			for (File child : children) {
				com.iflytek.elpmobile.utils.io.FileUtils.deleteAllFiles(child);
			}
		}
	}
}
