/*
 * Performs a blocking HTTP GET and returns the whole response body as text, or null on any
 * failure.
 */
package com.iflytek.mcv.utility;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 简单的同步 HTTP GET（须在工作线程调用）。
 */
public class HttpUtils {

	/** 返回响应正文（去掉首尾空白）；失败时返回 null */
	public static String getStringByHttpGet(Context context, String url) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each time out after 15 seconds, which raises an IOException
			// and yields null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Integer division keeps only the status class: 200 or 204 give 2 and pass, while 404
			// gives 4 and returns null without reading the body.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			// Bytes are decoded as UTF-8 whatever charset the server declares.
			return new String(out.toByteArray(), "UTF-8").trim();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
