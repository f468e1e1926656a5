package com.iflytek.elpmobile.utils.io;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * 文件读写、复制与删除
 */
public class FileUtils {

	public static void closeCloseable(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isExistPath(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 创建文件（含上级目录）；已存在时直接返回该文件
	 */
	public static File createFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		try {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	public static void deleteFiles(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String path : paths) {
			deleteFile(path);
		}
	}

	/**
	 * 删除文件或整个目录
	 */
	public static void deleteAllFiles(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteAllFiles(child);
				}
			}
		}
		file.delete();
	}

	public static boolean copyFile(String srcPath, String desPath) {
		if (srcPath == null || desPath == null || !new File(srcPath).isFile()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(srcPath);
			createFile(desPath);
			out = new FileOutputStream(desPath);
			copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeCloseable(in);
			closeCloseable(out);
		}
	}

	public static boolean copyFileFromAssest(Context context, String assetName, String desPath) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open(assetName);
			createFile(desPath);
			out = new FileOutputStream(desPath);
			copy(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeCloseable(in);
			closeCloseable(out);
		}
	}

	public static byte[] getBuffer(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			closeCloseable(in);
		}
	}

	/**
	 * 读取assets中的文本（UTF-8）；失败时返回""
	 */
	public static String getContent(AssetManager assets, String fileName) {
		InputStream in = null;
		try {
			in = assets.open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			closeCloseable(in);
		}
	}

	/**
	 * 按编码读取文本文件；失败时返回空内容
	 */
	public static StringBuffer readText(String path, String charset) {
		StringBuffer sb = new StringBuffer();
		if (path == null) {
			return sb;
		}
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(new FileInputStream(path), charset);
			char[] buffer = new char[4096];
			int n;
			while ((n = reader.read(buffer)) > 0) {
				sb.append(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeCloseable(reader);
		}
		return sb;
	}

	public static boolean writeString(String path, String content) {
		return writeString(path, content, "UTF-8");
	}

	public static boolean writeString(String path, String content, String charset) {
		OutputStreamWriter writer = null;
		try {
			createFile(path);
			writer = new OutputStreamWriter(new FileOutputStream(path), charset);
			writer.write(content == null ? "" : content);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeCloseable(writer);
		}
	}

	/**
	 * 以PNG保存图片
	 */
	public static boolean saveBitmap(Bitmap bitmap, String path) {
		if (bitmap == null || path == null) {
			return false;
		}
		OutputStream out = null;
		try {
			createFile(path);
			out = new FileOutputStream(path);
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeCloseable(out);
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		out.flush();
	}
}
