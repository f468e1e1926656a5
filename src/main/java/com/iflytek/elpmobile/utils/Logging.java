/*
 * Mirrors each message to logcat and, once setLogPath has supplied a path, appends it with a
 * millisecond timestamp to that UTF-8 file, creating missing parent directories. Both methods are
 * synchronized on the class, so concurrent writers cannot interleave lines or race with a path
 * change.
 */
package com.iflytek.elpmobile.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志行追加写入setLogPath设置的文件（未设置时只写入logcat）
 */
public class Logging {

	private static final String TAG = "Logging";

	/**
	 * Null means file output is off and writeLog only goes to logcat.
	 */
	private static String sLogPath = null;

	public static synchronized void setLogPath(String path) {
		sLogPath = path;
	}

	public static synchronized void writeLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
		if (sLogPath == null) {
			return;
		}
		OutputStreamWriter writer = null;
		try {
			File file = new File(sLogPath);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// The file is opened in append mode and closed after every message, so nothing stays
			// buffered between calls.
			writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
			// Each line is the timestamp, a space, the message and a CRLF line ending.
			writer.write(time + " " + msg + "\r\n");
		} catch (Exception e) {
			// Write failures are only reported to logcat; the caller never sees them.
			Log.e(TAG, "writeLog failed: " + e.getMessage());
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
