/*
 * Computes lowercase hex MD5 digests of files and of UTF-8 strings, both passing through toHex.
 * Files are streamed in 8 KB chunks. A null input or any failure yields "" instead of an
 * exception, so callers cannot tell an error from a missing file by the result alone.
 */
package com.iflytek.elpmobile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 计算文件与字符串的MD5（小写十六进制）
 */
public class FileMd5 {

	public static String getFileMD5String(String filePath) {
		if (filePath == null) {
			return "";
		}
		return getFileMD5String(new File(filePath));
	}

	public static String getFileMD5String(File file) {
		// Directories and missing paths return "" before any stream is opened.
		if (file == null || !file.isFile()) {
			return "";
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// The loop stops when read returns -1 at end of stream, and only the bytes actually
			// read go into the digest.
			while ((len = in.read(buffer)) > 0) {
				digest.update(buffer, 0, len);
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static String getContentMD5(String content) {
		if (content == null) {
			return "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			return toHex(digest.digest(content.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking gives the unsigned value 0–255, and %02x pads it to two digits (10 becomes
			// "0a"), so a 16-byte digest yields exactly 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
