/*
 * Copies one file in the background as an AsyncTask, reporting onStart before the copy and
 * onFinished or onError after it on the UI thread. The static copy method does the actual work,
 * and ClearAndCopyDir also calls it directly for each file.
 */
package com.iflytek.mcv.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 在后台复制一个文件，开始、完成、出错时在界面线程回调。
 */
public class CopyFile extends AsyncTask<Void, Void, Boolean> {

	public interface OnCopyFileTaskFinish {
		void onStart();

		void onFinished();

		void onError();
	}

	/** 依次执行复制任务 */
	public static final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

	private final String mSrc;
	private final String mDst;
	private final OnCopyFileTaskFinish mListener;

	public CopyFile(String src, String dst, OnCopyFileTaskFinish listener) {
		mSrc = src;
		mDst = dst;
		mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (mListener != null) {
			mListener.onStart();
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return copy(new File(mSrc), new File(mDst));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (mListener != null) {
			if (result) {
				mListener.onFinished();
			} else {
				mListener.onError();
			}
		}
	}

	/** 复制文件，目标目录不存在时先创建 */
	public static boolean copy(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			// A bare file name has no parent, so directory creation is skipped for it.
			if (dst.getParentFile() != null) {
				dst.getParentFile().mkdirs();
			}
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, and FileOutputStream truncates an existing
			// destination, so the copy replaces its old content.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			// Any IOException, such as a missing source, becomes false instead of propagating.
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
