/*
 * Builds unique scratch-file paths under the app cache and copies files byte for byte; the two
 * static helpers share no state.
 */
package com.mobile.customcamera.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片文件工具
 */
public class BitmapUtil {

	/**
	 * 为图片生成一个临时文件路径(应用缓存目录下)，保留原扩展名
	 */
	public static String getTempPath(Context context, String path) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir = new File(dir, "camera_temp");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String suffix = ".jpg";
		if (path != null) {
			int dot = path.lastIndexOf('.');
			int slash = path.lastIndexOf(File.separatorChar);
			// The extension is taken only when the last dot falls after the last separator:
			// "/x/p.png" gives ".png", but "/a.b/photo" keeps ".jpg".
			if (dot > slash && dot >= 0) {
				suffix = path.substring(dot);
			}
		}
		// The path's hash in hex plus the current milliseconds keeps names distinct, and a null
		// path yields "0" followed by the time.
		String name = Integer.toHexString(path == null ? 0 : path.hashCode()) + System.currentTimeMillis() + suffix;
		return new File(dir, name).getAbsolutePath();
	}

	/**
	 * 复制文件
	 *
	 * @return 是否成功
	 */
	public static boolean copyFile(String srcPath, String desPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			out = new FileOutputStream(desPath);
			// Copies in 8 KB chunks. Any failure prints the trace and returns false, and both
			// streams are closed either way.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
