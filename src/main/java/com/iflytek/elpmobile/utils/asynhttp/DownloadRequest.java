/*
 * Downloads a URL to a local file on a new background thread. It can resume from the current file
 * length with an HTTP Range header, and sends RequestParams as a form POST body. The status and
 * content type are checked before any bytes are written. Progress percentages, success and failure
 * are posted to the main thread through one Handler. setDownloadState(true) runs on the calling
 * thread before the thread starts, and the success and failure posts call setDownloadState(false)
 * first.
 */
package com.iflytek.elpmobile.utils.asynhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;

/**
 * 文件下载：在后台线程下载url到本地路径（可断点续传），进度与结果回调在主线程
 */
public class DownloadRequest {

	/**
	 * 下载过程回调
	 */
	public interface IDownloadCallback {
		/** 下载开始(true)/结束(false) */
		void setDownloadState(boolean state);

		/** 返回true时中止下载 */
		boolean cancelDownLoad();

		void onSuccess();

		/** 进度百分比 */
		void onProcess(int position);

		void onFailure(int errorCode, String msg);
	}

	/**
	 * Negative codes are local errors. HTTP failures report the positive status code instead.
	 */
	public static final int ERROR_URL = -1;
	public static final int ERROR_NETWORK = -2;
	public static final int ERROR_CONTENT_TYPE = -3;
	public static final int ERROR_FILE = -4;
	public static final int ERROR_CANCEL = -5;

	private final Context mContext;
	private String mUrl;
	private RequestParams mParams;
	private String[] mAllowContentType;
	private String mDesPath;
	private boolean mRangeDownload = false;
	private IDownloadCallback mCallback;
	/**
	 * Bound to the main looper, so every callback runs on the UI thread whichever thread posts it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public DownloadRequest(Context context) {
		this(null, null, null, context);
	}

	public DownloadRequest(String url, Context context) {
		this(url, null, null, context);
	}

	public DownloadRequest(String url, RequestParams params, String[] allowContentType, Context context) {
		mUrl = url;
		mParams = params;
		mAllowContentType = allowContentType;
		mContext = context;
	}

	public void setRangeDownload(boolean range) {
		mRangeDownload = range;
	}

	public void setIDownloadCallback(IDownloadCallback callback) {
		mCallback = callback;
	}

	public void setUrlAndDesPath(String url, String desPath) {
		mUrl = url;
		mDesPath = desPath;
	}

	public void setPath(String desPath) {
		mDesPath = desPath;
	}

	public String getDesPath() {
		return mDesPath;
	}

	public String getUrl() {
		return mUrl;
	}

	public void HttpDownLoad(IDownloadCallback callback) {
		mCallback = callback;
		HttpDownLoad();
	}

	public void HttpDownLoad() {
		// Fields are copied into finals so that setter calls made after starting do not affect the
		// running download.
		final String url = mUrl;
		final String desPath = mDesPath;
		final IDownloadCallback callback = mCallback;
		if (StringUtils.isEmpty(url) || StringUtils.isEmpty(desPath)) {
			// Reported through the handler, on the main thread, even though no download thread is
			// started.
			postFailure(callback, ERROR_URL, "url or path is empty");
			return;
		}
		if (callback != null) {
			callback.setDownloadState(true);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url, desPath, callback);
			}
		}, "DownloadRequest").start();
	}

	/**
	 * Returns null when there are no params, which selects GET. Otherwise it builds "k1=v1&k2=v2"
	 * with keys and values URL-encoded as UTF-8. An empty params map gives "" and still selects
	 * POST, and an encoding failure returns null.
	 */
	private String buildQuery() {
		if (mParams == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : mParams.getUrlParams().entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}

	/**
	 * With no allow-list, every response is accepted. An entry matches when the content type
	 * contains it, when the URL contains "." plus the entry (for example "pdf" matching
	 * ".../a.pdf"), or through two aliases: "xls" accepts excel or spreadsheet types, and "zip"
	 * accepts octet-stream.
	 */
	private boolean isAllowed(String contentType, String url) {
		if (mAllowContentType == null || mAllowContentType.length == 0) {
			return true;
		}
		String type = contentType == null ? "" : contentType.toLowerCase(Locale.getDefault());
		String lowerUrl = url.toLowerCase(Locale.getDefault());
		for (String allow : mAllowContentType) {
			if (allow == null) {
				continue;
			}
			String a = allow.toLowerCase(Locale.getDefault());
			if (type.contains(a) || lowerUrl.contains("." + a)
					|| ("xls".equals(a) && (type.contains("excel") || type.contains("spreadsheet")))
					|| ("zip".equals(a) && type.contains("octet-stream"))) {
				return true;
			}
		}
		return false;
	}

	private void download(String url, String desPath, final IDownloadCallback callback) {
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			File file = new File(desPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// The resume offset is the existing file length when range mode is on; a 4000-byte
			// partial file requests "bytes=4000-".
			long start = (mRangeDownload && file.isFile()) ? file.length() : 0;
			String query = buildQuery();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setInstanceFollowRedirects(true);
			if (start > 0) {
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			}
			if (query != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			int code = conn.getResponseCode();
			if (code == 416) {
				// 已下载完整
				postSuccess(callback);
				return;
			}
			// Any other status, redirects included, is passed to onFailure with the status code
			// itself.
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				postFailure(callback, code, "http status " + code);
				return;
			}
			if (!isAllowed(conn.getContentType(), url)) {
				postFailure(callback, ERROR_CONTENT_TYPE, "content type " + conn.getContentType());
				return;
			}
			// A 200 means the server ignored the Range header and sent the whole body, so writing
			// restarts at offset 0.
			if (code == HttpURLConnection.HTTP_OK) {
				start = 0;
			}
			// The Content-Length of a 206 covers only the remainder: an offset of 4000 plus 6000
			// bytes gives a total of 10000. An unknown length (-1) disables progress reports.
			long total = conn.getContentLength();
			if (total > 0) {
				total += start;
			}
			out = new RandomAccessFile(file, "rw");
			if (start == 0) {
				// Truncating removes stale bytes when the download starts over from 0.
				out.setLength(0);
			}
			out.seek(start);
			in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			long done = start;
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) > 0) {
				// Cancel is polled once per chunk on this worker thread. The partial file stays on
				// disk, and a later range download can resume from it.
				if (callback != null && callback.cancelDownLoad()) {
					postFailure(callback, ERROR_CANCEL, "cancel");
					return;
				}
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// For example, 2500 of 10000 bytes gives 25. A report is posted only when the
					// integer value changes.
					final int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (callback != null) {
									callback.onProcess(percent);
								}
							}
						});
					}
				}
			}
			postSuccess(callback);
		} catch (IOException e) {
			// Any IOException, including the 30 s connect and 60 s read timeouts and a malformed
			// URL, maps to ERROR_NETWORK.
			postFailure(callback, ERROR_NETWORK, String.valueOf(e.getMessage()));
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Posted so that setDownloadState(false) always comes before onSuccess, on the main thread.
	 */
	private void postSuccess(final IDownloadCallback callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.setDownloadState(false);
					callback.onSuccess();
				}
			}
		});
	}

	private void postFailure(final IDownloadCallback callback, final int code, final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.setDownloadState(false);
					callback.onFailure(code, msg);
				}
			}
		});
	}
}
