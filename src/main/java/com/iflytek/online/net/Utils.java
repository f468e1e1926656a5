/*
 * Static helpers that split a path into name, extension and type and read a file's size or MD5.
 * They also hold process-wide shared state: a recorded width and height pair, and an in-memory map
 * from MD5 strings to paths that classes in this package fill, query and clear.
 */
package com.iflytek.online.net;

import com.iflytek.elpmobile.utils.FileMd5;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class Utils {

	public static final int PAGE_BEGIN = 0;
	public static final int PAGE_TURNTO_PREV = 1;
	public static final int PAGE_TURNTO_NEXT = 2;
	public static final String UTF_8 = "UTF-8";

	public static int sRecordW = 0;
	public static int sRecordH = 0;

	/**
	 * Returns the extension with its dot, taken from the last path segment, so "a/b.txt" gives
	 * ".txt". A bare name such as "b.txt" returns its extension at once. A path with directory
	 * parts returns the extension only if the file exists on disk. Null, empty input or no dot
	 * gives "".
	 */
	public static String getSuffixName(String url) {
		String result = "";
		if (url == null || url.isEmpty()) {
			return result;
		}

		File f = new File(url);
		String fileName = f.getName();

		int index = fileName.lastIndexOf(".");
		if (index == -1) {
			return result;
		}

		if (fileName.equals(url)) {
			return fileName.substring(index);
		}

		if (f.exists() == false) {
			return result;
		}

		result = fileName.substring(index);
		return result;
	}

	/**
	 * Cuts the string at its last dot: "a/b.txt" gives "a/b", and input with no dot is returned
	 * whole. The dot may sit in a directory name, so "a.d/b" gives "a".
	 */
	public static String getUnsuffixFileName(String url) {
		String result = "";
		if (url == null || "".equalsIgnoreCase(url)) {
			return result;
		}

		int index = url.lastIndexOf(".");
		if (index == -1) {
			index = url.length();
		}
		result = url.substring(0, index);
		return result;
	}

	/**
	 * Returns the text after the last dot without the dot: "x.png" gives "png" and "x." gives "".
	 */
	public static String getFileType(String url) {
		String result = "";
		if (url == null || "".equalsIgnoreCase(url)) {
			return result;
		}

		int index = url.lastIndexOf(".");
		if (index == -1) {
			return result;
		}

		result = url.substring(index + 1);
		return result;
	}

	public static void setRecordW(int iRecordW) {
		sRecordW = iRecordW;
	}

	public static int getRecordW() {
		return sRecordW;
	}

	public static void setRecordH(int iRecordH) {
		sRecordH = iRecordH;
	}

	public static Object getRecordH() {
		return sRecordH;
	}

	public static String getFileMD5String(String filePath) {
		return FileMd5.getFileMD5String(filePath);
	}

	/**
	 * Returns 0 for a missing path or a directory as well as for an empty file.
	 */
	public static long getFileSize(String filePath) {
		File file = new File(filePath);
		if (file.isFile()) {
			return file.length();
		} else
			return 0;
	}
	
	/**
	 * key:md5Value,value:path
	 */
	private static Map<String, String> md5PathMap = new HashMap<String, String>();

	/**
	 * A second add with the same MD5 replaces the earlier path. getPath returns null for a key
	 * never added or already removed.
	 */
	static void addPath(String md5V, String path) {
		md5PathMap.put(md5V, path);
	}

	static String getPath(String md5V) {
		return md5PathMap.get(md5V);
	}
	static void removePath(String md5) {
		md5PathMap.remove(md5);
	}
}
