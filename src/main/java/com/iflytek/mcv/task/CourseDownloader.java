/*
 * Downloads one courseware package, plus an html.zip for H5 courseware, on a background thread
 * while updating a ProgressDialog. When the download ends, the result is posted to the UI thread
 * through the context, which must be an Activity. On success the package is extracted into a
 * folder under the recorder path. The Activity's grid is then refreshed if present, the traffic
 * listener is told, html.zip is unzipped with an index file written, and the lesson id is stored.
 * On failure a toast is shown and the listener gets -1. A shared cancel flag is read by the
 * download listener and checked before the result is posted.
 */
package com.iflytek.mcv.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.elpmobile.utils.ZipUtilsByApacheApi;
import com.iflytek.mcv.app.MyApplication;
import com.iflytek.mcv.dao.McvDaoManager;
import com.iflytek.mcv.data.ImportedFileInfo;
import com.iflytek.mcv.data.io.ReaderManager;
import com.iflytek.mcv.mcvrecorder.R;
import com.iflytek.mcv.pdu.PduUIHandler;
import com.iflytek.mcv.utility.ImportedFileManager;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.utility.VideoIniUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipException;

public class CourseDownloader {
	/**
	 * Static, so thread numbers keep growing across all instances.
	 */
	private static int mThreadIdCount = 0;
	private Context mContext = null;
	private ProgressDialog mDialog = null;
	private Thread mThread;
	/**
	 * Read by the worker thread and set from outside, hence atomic. Once set, it stays set for
	 * this instance.
	 */
	public AtomicBoolean mbCancelDownload = new AtomicBoolean(false); // 下载任务取消标识
	private PduUIHandler.IFileTrafficListener mTrafficListener = null; // 实时流量监听器
	private String mRecorderPath = Utils.RECORD_FOLDER;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param dlg
	 */
	public CourseDownloader(Context context, ProgressDialog dlg) {
		mContext = context;
		mDialog = dlg;
	}

	public void setRecorderPath(String value) {
		mRecorderPath = value;
	}

	public void setTrafficListener(PduUIHandler.IFileTrafficListener l) {
		mTrafficListener = l;
	}

	// 下载及解压异步扩展处理方法
	/**
	 * 下载文件
	 * 
	 * @param name
	 * @param uri
	 * @param index
	 * @param total
	 * @return
	 */
	private boolean downloadFile(String name, String uri, final int index,
			final int total) {

		String path = Utils.DOWNLOAD_IMPORT_FILE_FOLDER + name;
		if (!isInsideFolder(Utils.DOWNLOAD_IMPORT_FILE_FOLDER, path)) {
			return false;
		}
		ReaderManager.IHttpDownload l = new ReaderManager.IHttpDownload() {

			@Override
			public void onProgress(final long offset, final long length) {
				((Activity) mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The bar is split evenly among the files. For offset 50 of length 100
						// with index 1 and total 2, p1 = 5000/100/2 = 25 and p2 = 50, so the
						// progress is 75.
						long p1 = offset * 100L / length / total;
						long p2 = index * 100 / total;
						long progress = p1 + p2;
						mDialog.setProgress((int) progress);
					}
				});
			}

			@Override
			public boolean isCannel() {
				return isCancelDownload();
			}

			@Override
			public void onFinish(int error) {

			}
		};
		return ReaderManager.downLoad(mContext, uri, path, l);
	}

	private boolean isCancelDownload() {
		return mbCancelDownload.get();
	}

	/**
	 * A trailing separator is added to the base, so a folder "/a/b" does not match "/a/bc/x".
	 * Canonical paths resolve ".." in the name first. An IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 下载课件
	 * 
	 * @param h5
	 * @param htmlPath
	 * @param name
	 * @param coursePath
	 * @param lessonid
	 */
	private void download(String h5, String htmlPath, String name,
			String coursePath, String lessonid) {

		int type = 0;

		boolean isH5 = false;
		// Any value other than "1" means a plain courseware.
		if (h5.equals("1")) { // 是H5课件
			isH5 = true;
		}

		// 存在网络的html路径
		if (isH5 && htmlPath != null && !"".equalsIgnoreCase(htmlPath)
				&& !"null".equalsIgnoreCase(htmlPath)) {
			// Type 5 marks H5 courseware; it is passed on to the info and to the database update.
			type = 5;
		}

		boolean isSuccess = false;
		if (5 == type) { // 课件为H5格式

			// With two files, each gets half the progress bar. html.zip is only fetched if the
			// main file succeeded.
			isSuccess = downloadFile(name, coursePath, 0, 2);
			if (isSuccess) {
				isSuccess = downloadFile("html.zip", htmlPath, 1, 2);
			}
		} else {
			isSuccess = downloadFile(name, coursePath, 0, 1);
		}

		DownloadCoursewareInfo info = new DownloadCoursewareInfo(name,
				htmlPath, type, lessonid);
		final boolean success = isSuccess;
		// After a cancel nothing is posted, so neither the unpack nor the failure handling runs.
		if (!isCancelDownload()) {
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					exeUnPck(success, info);
				}
			});

		}
	}

	/**
	 * Runs on the UI thread, since it touches the dialog and shows a toast.
	 */
	private void exeUnPck(boolean isSuccess, DownloadCoursewareInfo info) {
		if (isSuccess) {
			mDialog.setProgress(100); // 更新进度
			// 解压文件夹
			unzipNetCourseware(info);
		} else {
			mDialog.setProgress(0); // 更新进度
			mDialog.dismiss();
			Toast.makeText(mContext,
					mContext.getString(R.string.load_error, info.getName()),
					Toast.LENGTH_SHORT).show();
			if (mTrafficListener != null) {
				mTrafficListener.onFinish(-1, "error");
			}

		}
	}

	/**
	 * 解压网络课件
	 * 
	 * @param info
	 */
	private void unzipNetCourseware(DownloadCoursewareInfo info) {
		String mcvName = Utils
				.getFileTitleByName(info.getName(), mRecorderPath, null);// 压缩文件名
		String htmlPath = null;
		htmlPath = Utils.DOWNLOAD_IMPORT_FILE_FOLDER + "html.zip";

		File mcvNameFile = new File(mRecorderPath + mcvName);
		File htmlFile = new File(htmlPath);

		// The target folder is created before extraction so the extraction has somewhere to write.
		if (!mcvNameFile.exists()) {
			mcvNameFile.mkdirs();
		}
		Utils.decompressVideoFile(Utils.DOWNLOAD_IMPORT_FILE_FOLDER,
				info.getName(), mRecorderPath + mcvName);
		if (((MyApplication) ((Activity) mContext).getApplication())
				.getGridActivityInstances() != null) {
			((MyApplication) ((Activity) mContext).getApplication())
					.getGridActivityInstances().updateCoursewareDatabase(
							info.mType);
		}
		// The listener is told of success before html.zip is unpacked, so a later zip error does
		// not reach it.
		if (mTrafficListener != null) {
			mTrafficListener.onFinish(0, "ok");
		}

		// html.zip sits at the same fixed path the H5 branch downloads it to, so its presence
		// decides whether the HTML part is unpacked into a "html" subfolder.
		if (htmlFile.exists()) {
			String animPath = mRecorderPath + mcvName + "/html";
			File animFile = new File(animPath);
			if (!animFile.exists()) {
				animFile.mkdirs();
			}
			try {
				ZipUtilsByApacheApi.readByApacheZipFile(htmlPath, animPath);

				// Type 5 here is the same H5 marker used by download().
				ImportedFileInfo fileInfo = new ImportedFileInfo(info.getName(),
						0, 0, new Date().getTime(), 5, info.getName(),
						info.getHtmlPath(), "");
				ImportedFileManager.makeFodderIndexFile(mContext, animPath,
						fileInfo);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		VideoIniUtils.makeLessionId(info.mLessonId, true, mcvName);

		mDialog.setProgress(0); // 更新进度
		mDialog.dismiss();
	}

	public void cancelDownload() {
		mbCancelDownload.set(true); // 下载任务取消标识
	}

	public void downloadCourseware(String name, String coursePath,
			String htmlPath, String isH5Str) {
		downloadCourseware(name, coursePath, htmlPath, isH5Str, "");
	}

	public void downloadCourseware(final String name,
			final String coursePath, final String htmlPath,
			final String isH5Str, final String lessonId) {
		// The import folder is passed to cleanupFolder before each download, because both files
		// are written there under fixed names.
		Utils.cleanupFolder(Utils.DOWNLOAD_IMPORT_FILE_FOLDER);
		mDialog.show();
		mDialog.setProgress(0); // 更新进度
		mThread = new Thread(new Runnable() {

			@Override
			public void run() {
				download(isH5Str, htmlPath, name, coursePath, lessonId);
			}
		});
		mThread.start();
		// The name is set after start(), so the thread may run briefly under its default name.
		mThread.setName("coursedown " + ++mThreadIdCount);
	}
	
	/**
	 * Inner class; unzipNetCourseware reads mType and mLessonId directly as fields.
	 */
	class DownloadCoursewareInfo{
		private String mName;// 下载课件名称
		private String mHtmlPath;// Html课件地址
		private int mType;// 标识课件是否为Html
		private String mLessonId;
		
		
		/**
		 * @param name
		 * @param htmlPath
		 * @param type
		 */
		public DownloadCoursewareInfo(String name, String htmlPath, int type) {
			super();
			this.mName = name;
			this.mHtmlPath = htmlPath;
			this.mType = type;
		}
		
		
		/**
		 * @param name
		 * @param htmlPath
		 * @param type
		 * @param lessonId
		 */
		public DownloadCoursewareInfo(String name, String htmlPath, int type,
				String lessonId) {
			super();
			mName = name;
			mHtmlPath = htmlPath;
			this.mType = type;
			this.mLessonId = lessonId;
		}


		/**
		 * @return the mLessonId
		 */
		public String getmLessonId() {
			return mLessonId;
		}

		/**
		 * @param mLessonId the mLessonId to set
		 */
		public void setmLessonId(String mLessonId) {
			this.mLessonId = mLessonId;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return mName;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.mName = name;
		}
		/**
		 * @return the htmlPath
		 */
		public String getHtmlPath() {
			return mHtmlPath;
		}
		/**
		 * @param htmlPath the htmlPath to set
		 */
		public void setHtmlPath(String htmlPath) {
			this.mHtmlPath = htmlPath;
		}
	}

	/**
	 * 删除转码课件文件夹
	 * 
	 * @param recPath
	 * @param fileName
	 */
	public static void deleteCourseware(String recPath, String fileName) {
		// A null or empty name does nothing. Otherwise the database record keyed by the name in
		// "Coursewares" is removed even when the folder does not exist.
		if (!TextUtils.isEmpty(fileName)) {
			File deleteFile = new File(recPath, fileName);
			if (deleteFile.exists()) {
				Utils.deleteDirectory(recPath + fileName);
			}
			McvDaoManager.getMcvDao().deleteRecordByKey(
					"Coursewares", fileName);
		}
	}

}
