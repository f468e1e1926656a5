/*
 * Groups a CRC32 and an MD5 of strings, an RMS loudness level for 16-bit PCM samples, and a zip
 * writer that stores listed files under their relative names. FilePackage reads these archives
 * back by entry name.
 */
package com.iflytek.elpmobile.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 打包、校验与录音音量计算
 */
public class PackageUtils {

	/**
	 * 字符串的CRC32校验值
	 */
	public static long checkSum(String content) {
		CRC32 crc = new CRC32();
		// A null string leaves the CRC empty, so the result is the checksum of no bytes, which is
		// 0.
		if (content != null) {
			try {
				crc.update(content.getBytes("UTF-8"));
			} catch (Exception e) {
				// Falls back to the platform default charset if UTF-8 encoding throws.
				crc.update(content.getBytes());
			}
		}
		return crc.getValue();
	}

	/**
	 * 字符串的MD5（小写十六进制）
	 */
	public static String getMd5(String content) {
		return FileMd5.getContentMD5(content);
	}

	/**
	 * PCM采样的音量等级（0~100，按均方根计算）
	 */
	public static int jni_getAudioLevel(short[] buffer, int size) {
		if (buffer == null || size <= 0) {
			return 0;
		}
		// A size larger than the array is clamped to the array length.
		int n = Math.min(size, buffer.length);
		double sum = 0;
		for (int i = 0; i < n; i++) {
			sum += (double) buffer[i] * buffer[i];
		}
		double rms = Math.sqrt(sum / n);
		// Full-scale RMS (32768) maps to 100. For example, samples all equal to 1000 give an RMS
		// of 1000, and 1000 * 100 / 32768 = 3.05, which truncates to 3.
		int level = (int) (rms * 100 / 32768);
		return Math.max(0, Math.min(100, level));
	}

	/**
	 * 把folder下lst中列出的文件（相对路径）打成一个包（zip格式）保存到savePathName
	 */
	public static boolean packageEncode(String folder, List<String> lst, String savePathName) {
		// Any null argument returns false without creating the archive.
		if (folder == null || lst == null || savePathName == null) {
			return false;
		}
		ZipOutputStream zos = null;
		try {
			File out = new File(savePathName);
			if (out.getParentFile() != null) {
				out.getParentFile().mkdirs();
			}
			zos = new ZipOutputStream(new FileOutputStream(out));
			byte[] buffer = new byte[8192];
			for (String name : lst) {
				File file = new File(folder, name);
				// Listed names that are missing or are directories are skipped silently, and the
				// archive is still reported as success.
				if (!file.isFile()) {
					continue;
				}
				// Entry names use '/' whatever the platform separator is, matching the lookup done
				// by FilePackage.
				zos.putNextEntry(new ZipEntry(name.replace(File.separatorChar, '/')));
				InputStream in = new FileInputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) > 0) {
						zos.write(buffer, 0, len);
					}
				} finally {
					in.close();
				}
				zos.closeEntry();
			}
			zos.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
