/*
 * Extracts every entry of a zip file into a directory with java.util.zip, creating directories as
 * needed and overwriting existing files. I/O errors propagate to the caller after the archive is
 * closed.
 */
package com.iflytek.elpmobile.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压zip文件
 */
public class ZipUtilsByApacheApi {

	/**
	 * 把zipPath解压到目录folder；条目路径跳出目标目录的忽略
	 */
	public static void readByApacheZipFile(String zipPath, String folder) throws IOException {
		ZipFile zip = null;
		try {
			File desDir = new File(folder);
			desDir.mkdirs();
			// The trailing separator stops a sibling such as "/data/out2" from passing the prefix
			// check for "/data/out".
			String desCanonical = desDir.getCanonicalPath() + File.separator;
			zip = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(desDir, entry.getName());
				// Entry names such as "../x" resolve outside the target directory and are skipped.
				if (!out.getCanonicalPath().startsWith(desCanonical)) {
					continue;
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				if (out.getParentFile() != null) {
					out.getParentFile().mkdirs();
				}
				InputStream in = zip.getInputStream(entry);
				// An existing file at this path is truncated and rewritten.
				OutputStream os = new FileOutputStream(out);
				try {
					int n;
					while ((n = in.read(buffer)) > 0) {
						os.write(buffer, 0, n);
					}
				} finally {
					in.close();
					os.close();
				}
			}
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
