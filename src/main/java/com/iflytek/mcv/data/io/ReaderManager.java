/*
 * Downloads a single file over HTTP GET, blocking the calling thread. It reports progress, lets
 * the listener cancel between chunks, and always ends by calling onFinish once with a result code.
 * Any download that does not succeed deletes the target file.
 */
package com.iflytek.mcv.data.io;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 课件文件下载（HTTP GET，同步执行，须在工作线程调用）。
 */
public class ReaderManager {

	/** 下载进度回调 */
	public interface IHttpDownload {
		void onProgress(long offset, long length);

		/** 返回 true 时中止下载 */
		boolean isCannel();

		/** error 为 0 表示成功 */
		void onFinish(int error);
	}

	public static final int ERROR_NONE = 0;
	public static final int ERROR_NETWORK = 1;
	public static final int ERROR_CANCEL = 2;

	/**
	 * Downloads uri into path. A failed or cancelled download removes the partial file. The
	 * listener may be null.
	 */
	public static boolean downLoad(Context context, String uri, String path, IHttpDownload l) {
		// The code starts as a network error and becomes ERROR_NONE only after the whole body is
		// written. Every early return or exception therefore takes the failure path in the finally
		// block.
		int error = ERROR_NETWORK;
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			conn = (HttpURLConnection) new URL(uri).openConnection();
			// The connect timeout is 15 s and the read timeout is 30 s. A timeout throws
			// IOException and counts as a network error.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status outside 200–299 fails; for example, 404 / 100 = 4. The error stays
			// ERROR_NETWORK.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			// getContentLength returns -1 when the length is unknown, and progress callbacks are
			// then skipped.
			long length = conn.getContentLength();
			in = new BufferedInputStream(conn.getInputStream());
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long offset = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				// Cancellation is checked after each read and before the write, so the chunk just
				// read is dropped. The partial file is deleted in the finally block.
				if (l != null && l.isCannel()) {
					error = ERROR_CANCEL;
					return false;
				}
				out.write(buf, 0, n);
				offset += n;
				if (l != null && length > 0) {
					l.onProgress(offset, length);
				}
			}
			error = ERROR_NONE;
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(in);
			close(out);
			if (conn != null) {
				conn.disconnect();
			}
			// The partial file is deleted before onFinish runs, so a listener never sees a
			// leftover file after a failure.
			if (error != ERROR_NONE) {
				file.delete();
			}
			if (l != null) {
				l.onFinish(error);
			}
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
