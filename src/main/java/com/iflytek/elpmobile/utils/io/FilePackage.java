/*
 * A lazily created singleton that extracts one named entry from a zip package to a file, handing
 * file creation and copying to FileUtils. The streams and the archive are closed in the finally
 * block whether extraction succeeds or not.
 */
package com.iflytek.elpmobile.utils.io;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 读取PackageUtils.packageEncode生成的打包文件（zip格式，条目名为相对路径）
 */
public class FilePackage {

	private static FilePackage sInstance = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized FilePackage instance() {
		if (sInstance == null) {
			sInstance = new FilePackage();
		}
		return sInstance;
	}

	/**
	 * 把包pckPath中名为entryName的文件写到desPath；条目不存在时返回false
	 */
	public boolean writeFileFromPck(String pckPath, String entryName, String desPath) {
		ZipFile zip = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			zip = new ZipFile(pckPath);
			// Platform separators are converted to '/', the same conversion
			// PackageUtils.packageEncode applies when naming entries.
			ZipEntry entry = zip.getEntry(entryName.replace(File.separatorChar, '/'));
			if (entry == null || entry.isDirectory()) {
				// A missing entry or a directory entry returns false before desPath is created.
				return false;
			}
			in = zip.getInputStream(entry);
			FileUtils.createFile(desPath);
			out = new FileOutputStream(desPath);
			FileUtils.copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// A missing or corrupt package and copy errors all return false.
			return false;
		} finally {
			FileUtils.closeCloseable(in);
			FileUtils.closeCloseable(out);
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
