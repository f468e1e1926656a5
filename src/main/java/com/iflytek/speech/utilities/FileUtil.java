/*
 * Null-safe file checks: create a directory if it is absent, test that a path is an existing file,
 * and test for an http or https prefix.
 */
package com.iflytek.speech.utilities;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 检查目录是否存在,不存在则创建
	 */
	public static boolean checkFileDirOrMk(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File dir = new File(path);
		// Short-circuit: an existing directory returns true without calling mkdirs.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean isFileExist(String path) {
		return path != null && path.length() > 0 && new File(path).isFile();
	}

	/**
	 * 是否是http/https地址
	 */
	public static boolean isWebUrlString(String url) {
		if (url == null) {
			return false;
		}
		String lower = url.trim().toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}
}
