/*
 * Keeps one ws address as the whole content of a text file at a fixed path under the SD card
 * directory. Writing and reading both go through FileUtils, and reads decode the file's bytes as
 * UTF-8.
 */
package com.iflytek.online.net;

import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.io.FileUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * ws地址的读写
 */
public class WsUrlUtils {
	// ws地址保存文件
	private static final String path = OSUtils.getSdCardDirectory()
			+ File.separator + "HomeWork" + File.separator
			+ "com.iflytek.homework" + File.separator + "wsUrl.txt";

	public static void writeWsUrl(String wsurl) {
		FileUtils.writeString(path, wsurl);
	}

	/**
	 * Returns null if UTF-8 decoding throws. What a missing file yields depends on
	 * FileUtils.getBuffer.
	 */
	public static String getWsUrl() {
		String wsUrl = null;
		try {
			wsUrl = new String(FileUtils.getBuffer(path),
					Utils.UTF_8);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return wsUrl;
	}

}
