/*
 * Gives the MD5 of a file's content by delegating to FileMd5.getFileMD5String.
 */
package com.iflytek.homework.utils;

import com.iflytek.elpmobile.utils.FileMd5;

/**
 * 作业模块的文件工具
 */
public class FileUtils {

	/**
	 * 文件内容的MD5（小写十六进制），文件不存在或读取失败时为空串
	 */
	public static String getFileMD5(String path) {
		return FileMd5.getFileMD5String(path);
	}
}
