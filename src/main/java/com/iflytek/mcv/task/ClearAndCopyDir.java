/*
 * Replaces a destination directory with a filtered copy of a source directory as an AsyncTask.
 * onPreExecute reports onStart, and doInBackground deletes and recreates the destination, then
 * copies each top-level entry that passes the listener's filter, recursing into subdirectories.
 * onPostExecute turns the Boolean result into onFinished or onError on the UI thread.
 */
package com.iflytek.mcv.task;

import android.os.AsyncTask;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 在后台清空目标目录，再把源目录中通过过滤器的内容（含子目录）复制过去。
 */
public class ClearAndCopyDir extends AsyncTask<Void, Void, Boolean> {

	public interface OnClearAndCopyDirTaskListener {
		void onStart();

		void onFinished();

		void onError();

		/** 源目录顶层条目的过滤器，可为 null */
		FilenameFilter filter();
	}

	public static final Executor singleThreadExecutor = Executors.newSingleThreadExecutor();

	private final String mSrcDir;
	private final String mDstDir;
	private final OnClearAndCopyDirTaskListener mListener;

	public ClearAndCopyDir(String srcDir, String dstDir, OnClearAndCopyDirTaskListener listener) {
		mSrcDir = srcDir;
		mDstDir = dstDir;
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
		File src = new File(mSrcDir);
		File dst = new File(mDstDir);
		// A missing source, or one that is a plain file, fails before anything is deleted, so the
		// destination survives.
		if (!src.isDirectory()) {
			return false;
		}
		if (dst.exists()) {
			delete(dst);
		}
		dst.mkdirs();
		// The filter applies only here, to top-level entries; copyAll copies everything below them
		// unfiltered.
		File[] files = src.listFiles(mListener == null ? null : mListener.filter());
		if (files == null) {
			return false;
		}
		for (File f : files) {
			// The first failed entry ends the copy with false, and whatever was copied so far
			// stays in place.
			if (!copyAll(f, new File(dst, f.getName()))) {
				return false;
			}
		}
		return true;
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

	private static boolean copyAll(File src, File dst) {
		if (src.isDirectory()) {
			dst.mkdirs();
			File[] files = src.listFiles();
			if (files != null) {
				for (File f : files) {
					if (!copyAll(f, new File(dst, f.getName()))) {
						return false;
					}
				}
			}
			return true;
		}
		return CopyFile.copy(src, dst);
	}

	/**
	 * Children are deleted first because File.delete refuses a non-empty directory; the results
	 * are ignored.
	 */
	private static void delete(File f) {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File c : files) {
					delete(c);
				}
			}
		}
		f.delete();
	}
}
