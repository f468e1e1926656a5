/*
 * Records a lesson as timed records, audio tracks and page frames, then writes them to the record
 * folder on stop. Times come from getCurrentActionTime, which subtracts paused spans from
 * wall-clock time; subclasses start and resume recording and turn strokes into records. Each page
 * turn adds a frame that points at a deduplicated page source, plus a page record.
 * writeRecordFiles then splits mRecords into one stroke file per frame by start time. Each fresh
 * audio start adds a file and a track, and stop sets the last track's duration to what remains of
 * the total.
 */
package com.iflytek.mcv.record;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.recorder.RecorderView;
import com.iflytek.mcv.data.ActionInfo;
import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.data.io.BinaryReader;
import com.iflytek.mcv.data.io.JsonFileReader;
import com.iflytek.mcv.utility.Utils;
import com.iflytek.mcv.widget.TouchView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

/**
 * 微课录制：录音（分段音轨）、笔迹和翻页等动作。停止时在录制目录写出
 * video.ini（课件信息、音轨、页面来源、帧）、每帧的笔迹文件及音频（Audio/）和页面图片（Pdf/）。
 * 时间均为去掉暂停时段后、相对录制开始的毫秒数。
 */
public abstract class Recorder {
	private static final String TAG = "Recorder";

	public static final int STATUS_STOP = RecorderUtils.RECORDER_STOP;
	public static final int STATUS_RECORDING = RecorderUtils.RECORDER_RECORDING;
	public static final int STATUS_PAUSE = RecorderUtils.RECORDER_PAUSE;

	protected Context mContext;
	protected Handler mHandler;
	protected String mPdfName;
	protected String mRecordName;
	/** 录制目录（以 "/" 结尾） */
	protected String mRecordPath;
	protected ArrayList<RecorderUtils.RecordItem> mRecords = new ArrayList<RecorderUtils.RecordItem>();
	protected ArrayList<RecorderUtils.RecordTrackItem> mRecordTracks = new ArrayList<RecorderUtils.RecordTrackItem>();
	protected boolean mStartRecording = false;
	/**
	 * mStartRecording is true from start until stop, and mIsRecording only while not paused;
	 * together they give the three states.
	 */
	protected boolean mIsRecording = false;
	protected ExecutorService mExecutorService = null;
	/**
	 * Wall-clock ms at recording start; mPauseTime is the latest pause or stop moment and
	 * mPauseTimeTotal the sum of paused spans, and all three feed getCurrentActionTime.
	 */
	protected long mStart = 0;
	protected long mPauseTime = 0;
	protected long mPauseTimeTotal = 0;
	/** 停止时的总时长 */
	protected long mDuration = 0;
	protected String mCurrentAudioName = null;
	protected AudioRecorder mMp3Recorder = new AudioRecorder();
	protected File mRecAudioFile = null;
	protected int mPageWidth = 0;
	protected int mPageHeight = 0;
	protected RectF mParentRect = new RectF();
	protected Matrix mParentOriginMatrix = new Matrix();
	protected ActionInfo.PenAction mPens = null;
	protected String mLastPageImagePath = null;
	protected int h5Page = 0;
	/**
	 * Number of page-copy tasks currently running, changed under the Recorder lock.
	 */
	protected int mThreadCount = 0;
	protected CoursewareIni mCourseware = null;

	/** 页面来源（type, src）及帧（来源序号、开始时间） */
	private final ArrayList<String[]> mSrcs = new ArrayList<String[]>();
	/**
	 * Each entry is {source index, start ms}; a frame ends where the next one begins, and the last
	 * ends at mDuration.
	 */
	private final ArrayList<long[]> mFrames = new ArrayList<long[]>();

	public Recorder(Context context, String pdfName, Handler handler) {
		mContext = context;
		mPdfName = pdfName;
		mHandler = handler;
	}

	/** 开始录制 */
	public abstract void record(PageInfo pageInfo, String htmlImagePath, String pdfPagePath, PageInfo.PAGE_TYPE pageType,
			int pageBeforeInsertImg);

	/** 暂停后继续录制 */
	public abstract void resume(PageInfo pageInfo, String pdfPagePath, PageInfo.PAGE_TYPE pageType, boolean bSame);

	/** 由白板标志选择页类型后开始录制 */
	public void record(PageInfo pageInfo, String htmlImagePath, String pdfPagePath, boolean bWhiteboard) {
		record(pageInfo, htmlImagePath, pdfPagePath, typeOf(pageInfo, bWhiteboard), 0);
	}

	/** 由白板标志选择页类型后继续录制 */
	public void resume(PageInfo pageInfo, String pdfPagePath, boolean bWhiteboard, boolean bSame) {
		resume(pageInfo, pdfPagePath, typeOf(pageInfo, bWhiteboard), bSame);
	}

	private static PageInfo.PAGE_TYPE typeOf(PageInfo pageInfo, boolean bWhiteboard) {
		if (bWhiteboard) {
			return PageInfo.PAGE_TYPE.WHITEBOARD;
		}
		// Only IMAGE pages keep their type; every other non-whiteboard page, including a null
		// pageInfo, records as PDF_IMAGE.
		return pageInfo != null && pageInfo.getPageType() == PageInfo.PAGE_TYPE.IMAGE
				? PageInfo.PAGE_TYPE.IMAGE : PageInfo.PAGE_TYPE.PDF_IMAGE;
	}

	/** 0 停止，1 录制中，2 暂停 */
	public int getRecorderStatus() {
		if (mIsRecording) {
			return STATUS_RECORDING;
		}
		// Started but not recording means paused.
		return mStartRecording ? STATUS_PAUSE : STATUS_STOP;
	}

	public void setPdfName(String name) {
		mPdfName = name;
	}

	/** 指定录制目录所在的文件夹及录制名 */
	public void setRecordPath(String path, String name) {
		if (!TextUtils.isEmpty(path)) {
			// A file path is reduced to its folder, and a trailing separator is added so that file
			// names can be appended directly.
			String dir = new File(path).isFile() ? Utils.getPath(path) : path;
			mRecordPath = dir.endsWith(File.separator) ? dir : dir + File.separator;
		}
		if (!TextUtils.isEmpty(name)) {
			mPdfName = name;
		}
	}

	public String getRecordPath() {
		return mRecordPath;
	}

	public void setCourseware(CoursewareIni ini) {
		mCourseware = ini;
	}

	public long getmStart() {
		return mStart;
	}

	public long getmPauseTimeTotal() {
		return mPauseTimeTotal;
	}

	/** 当前录制时间（不含暂停时段）；暂停时停在暂停时刻，停止后为总时长 */
	public long getCurrentActionTime() {
		if (mIsRecording) {
			// Example: start at 1000, now 11000, 2000 ms paused gives 8000.
			return System.currentTimeMillis() - mStart - mPauseTimeTotal;
		}
		if (mStartRecording) {
			// While paused, the value is computed from mPauseTime, so it does not grow during the
			// pause.
			return mPauseTime - mStart - mPauseTimeTotal;
		}
		return mDuration;
	}

	protected TouchView getCurrentTouchView() {
		// Only a context that is the recorder screen supplies the current page view.
		if (mContext instanceof RecorderView.IRecorderActivity) {
			return ((RecorderView.IRecorderActivity) mContext).getCurrentTouchView();
		}
		return null;
	}

	protected void initRecordFolders() {
		if (mRecordPath == null) {
			return;
		}
		new File(mRecordPath).mkdirs();
		new File(mRecordPath + "Audio").mkdirs();
		new File(mRecordPath + "Pdf").mkdirs();
	}

	/** 开始（或暂停后继续）录音；新开始时增加一条音轨 */
	protected void startAudioRecording() {
		// A paused audio recorder continues its file, so resuming adds no new track.
		if (mMp3Recorder.isPaused()) {
			mMp3Recorder.resume();
			return;
		}
		// The file number is the current track count: Audio/audio_0.m4a, then audio_1.m4a, and so
		// on.
		mCurrentAudioName = "Audio" + File.separator + "audio_" + mRecordTracks.size() + ".m4a";
		mRecAudioFile = new File(mRecordPath + mCurrentAudioName);
		mMp3Recorder.start(mRecAudioFile);
		// If the recorder failed to start, no track is added, although mCurrentAudioName already
		// names the new file.
		if (mMp3Recorder.mRecorder == null) {
			return;
		}
		RecorderUtils.RecordTrackItem track = new RecorderUtils.RecordTrackItem();
		track.mTitle = mCurrentAudioName;
		// The track remembers the index of the next record at the moment its audio began.
		track.mBeginRecordIndex = mRecords.size();
		mRecordTracks.add(track);
	}

	public void stopMp3Record() {
		mMp3Recorder.stop();
	}

	/** 暂停录制 */
	public void pause() {
		if (mIsRecording) {
			TouchView view = getCurrentTouchView();
			if (view != null) {
				view.pause();
			}
			mMp3Recorder.pause();
			mPauseTime = System.currentTimeMillis();
		}
		// Cleared in every state; only a recording state also pauses the view and audio and stamps
		// mPauseTime.
		mIsRecording = false;
	}

	/**
	 * Stops recording and writes the record files. bFinish also releases the worker threads.
	 */
	public void stop(boolean bFinish) {
		if (!mStartRecording) {
			return;
		}
		// A stop while recording ends now; a stop while paused ends at the pause moment.
		if (mIsRecording) {
			mPauseTime = System.currentTimeMillis();
		}
		// Example: start 1000, end 61000, 5000 ms paused gives 55000.
		mDuration = mPauseTime - mStart - mPauseTimeTotal;
		mIsRecording = false;
		mStartRecording = false;
		mMp3Recorder.stop();
		// The last track takes whatever the earlier durations leave; a total of 55000 after tracks
		// of 20000 and 15000 gives 20000.
		if (mRecordTracks.size() > 0) {
			long begin = 0;
			for (int i = 0; i < mRecordTracks.size() - 1; i++) {
				begin += mRecordTracks.get(i).mDuration;
			}
			mRecordTracks.get(mRecordTracks.size() - 1).mDuration = mDuration - begin;
		}
		writeRecordFiles();
		// Without bFinish the executor is kept for later copies.
		if (bFinish && mExecutorService != null) {
			mExecutorService.shutdown();
			mExecutorService = null;
		}
	}

	/** 记录格式：H5 用 JSON 笔迹文件（2），其他用二进制（1） */
	protected int getMcvFormat() {
		return this instanceof H5Recorder ? 2 : 1;
	}

	private void writeRecordFiles() {
		if (mRecordPath == null) {
			return;
		}
		// An existing courseware description is reused and updated, so fields already set on it
		// are kept.
		CoursewareIni ini = mCourseware != null ? mCourseware : new CoursewareIni();
		ini.setTotalTime(mDuration);
		// An unset page size falls back to the CoursewareIni defaults.
		ini.setSize(mPageWidth > 0 ? mPageWidth : CoursewareIni.getVWidth(), mPageHeight > 0 ? mPageHeight : CoursewareIni.getVHeight());
		if (TextUtils.isEmpty(ini.getName())) {
			ini.setName(mRecordName);
		}
		// The H5 format writes h5; otherwise the first page source decides between whiteboard and
		// pdfpage, and having no sources gives pdfpage.
		ini.setmType(getMcvFormat() == 2 ? "h5" : (mSrcs.size() > 0 && "whiteboard".equals(mSrcs.get(0)[0]) ? "whiteboard" : "pdfpage"));
		JSONObject obj = ini.toJson();
		try {
			JSONArray tracks = new JSONArray();
			for (RecorderUtils.RecordTrackItem t : mRecordTracks) {
				JSONObject o = new JSONObject();
				o.put("title", t.mTitle);
				o.put("duration", t.mDuration);
				o.put("begin", t.mBeginRecordIndex);
				tracks.put(o);
			}
			obj.put("tracks", tracks);
			JSONArray srcs = new JSONArray();
			for (String[] s : mSrcs) {
				JSONObject o = new JSONObject();
				o.put("type", s[0]);
				o.put("src", s[1]);
				srcs.put(o);
			}
			obj.put("srcs", srcs);
			JSONArray frames = new JSONArray();
			for (int i = 0; i < mFrames.size(); i++) {
				long[] f = mFrames.get(i);
				// A frame ends at the next frame's start, and the last ends at mDuration; starts
				// of 0 and 12000 with a duration of 30000 give spans 0-12000 and 12000-30000.
				long end = i + 1 < mFrames.size() ? mFrames.get(i + 1)[1] : mDuration;
				JSONObject o = new JSONObject();
				o.put("src_index", f[0]);
				o.put("start", f[1]);
				o.put("end", end);
				frames.put(o);
			}
			obj.put("frames", frames);
		} catch (JSONException e) {
			Log.e(TAG, "write ini: " + e.getMessage());
		}
		CoursewareIni.writeText(mRecordPath + CoursewareIni.INI_NAME, obj.toString());
		// 每帧的笔迹
		for (int i = 0; i < Math.max(1, mFrames.size()); i++) {
			// With no frames, one stroke file is still written, covering every record from time 0.
			long start = i < mFrames.size() ? mFrames.get(i)[1] : 0;
			// The last frame has no upper bound, so it takes every record from its start onward.
			long end = i + 1 < mFrames.size() ? mFrames.get(i + 1)[1] : Long.MAX_VALUE;
			ArrayList<RecorderUtils.RecordItem> items = new ArrayList<RecorderUtils.RecordItem>();
			for (RecorderUtils.RecordItem item : mRecords) {
				// A record stamped exactly at a frame start belongs to that new frame; the page
				// record, stamped just after addFrame, lands in the frame it opens.
				if (item.mStartTime >= start && item.mStartTime < end) {
					items.add(item);
				}
			}
			// H5 writes stroke_N.json; other formats write a binary stroke_N file.
			if (getMcvFormat() == 2) {
				JsonFileReader.writeStrokeFile(mRecordPath + "stroke_" + i + ".json", items);
			} else {
				BinaryReader.writeStrokeFile(mRecordPath + "stroke_" + i, items);
			}
		}
	}

	/** 新的一帧：显示 type/src 的页面 */
	protected void addFrame(String type, String src) {
		// Reuses the index of an existing source with the same type and src, so revisiting a page
		// does not add a source.
		int index = -1;
		for (int i = 0; i < mSrcs.size(); i++) {
			if (mSrcs.get(i)[0].equals(type) && mSrcs.get(i)[1].equals(src)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			mSrcs.add(new String[] { type, src });
			index = mSrcs.size() - 1;
		}
		// Frames added before recording starts get time 0, and negative times are clamped to 0.
		long time = mStartRecording ? getCurrentActionTime() : 0;
		mFrames.add(new long[] { index, Math.max(0, time) });
	}

	/** 翻到 PDF/图片页：页面图片复制进录制目录，并记录一帧 */
	public void turnToPdfPage(PageInfo pageInfo, String pdfPagePath, int direction) {
		// A null path, or the same page image as last time, adds nothing, so repeated turns to one
		// page keep a single frame.
		if (pdfPagePath == null || (mLastPageImagePath != null && mLastPageImagePath.equals(pdfPagePath))) {
			return;
		}
		mLastPageImagePath = pdfPagePath;
		// Pages are stored by file name under Pdf/, so two paths with the same file name share one
		// copy and one source.
		String name = "Pdf/" + Utils.getFileNameFromPath(pdfPagePath);
		copyPageToCache(pdfPagePath, name);
		addFrame(RecorderUtils.PAGE_TYPE_PDF, name);
		addTurnRecord(RecorderUtils.PAGE_TYPE_PDF, name, direction, pageInfo);
	}

	/** 翻到白板页，并记录一帧 */
	public void turnToWhiteboard(PageInfo pageInfo, String pdfPagePath, int direction) {
		// Whiteboards are told apart by page number in the last-page key, but every whiteboard
		// frame uses the single source cmd:wb.
		String key = "cmd:wb:" + (pageInfo == null ? 0 : pageInfo.getPageNo());
		if (mLastPageImagePath != null && mLastPageImagePath.equals(key)) {
			return;
		}
		mLastPageImagePath = key;
		addFrame(RecorderUtils.PAGE_TYPE_WHITEBOARD, "cmd:wb");
		addTurnRecord(RecorderUtils.PAGE_TYPE_WHITEBOARD, "cmd:wb", direction, pageInfo);
	}

	private void addTurnRecord(String type, String src, int direction, PageInfo pageInfo) {
		RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
		item.mTrackName = mCurrentAudioName;
		// Clamped at 0, while zoom, clear and undo records keep the raw time.
		item.mStartTime = Math.max(0, getCurrentActionTime());
		JSONObject obj = new JSONObject();
		try {
			obj.put("sortid", "page");
			obj.put("type", type);
			obj.put("src", src);
			obj.put("direction", direction);
			// pageid is 0 when pageInfo is null.
			obj.put("pageid", pageInfo == null ? 0 : pageInfo.getPageNo());
		} catch (JSONException e) {
			// 字段都是基本类型
		}
		item.mJSONString = obj.toString();
		addToRecordsList(item);
	}

	/** 页面缩放（scale 倍，以 (x, y) 为中心） */
	public void pageZoom(float scale, float x, float y) {
		RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
		item.mTrackName = mCurrentAudioName;
		item.mStartTime = getCurrentActionTime();
		JSONObject obj = new JSONObject();
		try {
			obj.put("sortid", "zoom");
			obj.put("scale", scale);
			obj.put("x", x);
			obj.put("y", y);
		} catch (JSONException e) {
			// 字段都是基本类型
		}
		item.mJSONString = obj.toString();
		addToRecordsList(item);
	}

	/** 整页清除 */
	public void clearPage() {
		RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
		item.mTrackName = mCurrentAudioName;
		item.mStartTime = getCurrentActionTime();
		item.mJSONString = "{\"sortid\":\"clear\"}";
		addToRecordsList(item);
	}

	/** 撤销第 index 笔 */
	public void undoPen(int index) {
		RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
		item.mTrackName = mCurrentAudioName;
		item.mStartTime = getCurrentActionTime();
		item.mJSONString = "{\"sortid\":\"undo\",\"index\":" + index + "}";
		addToRecordsList(item);
	}

	/** 一笔开始（页面坐标） */
	public void startPen(int mode, float x, float y, int color, int width, int index) {
		// Strokes begin only while recording; mPens holds the open stroke until a subclass calls
		// clearCurrentPen.
		if (!mIsRecording) {
			return;
		}
		mPens = new ActionInfo.PenAction();
		mPens.mPen.mMode = mode;
		mPens.mPen.mPenColor = Utils.argbToRgba(color);
		mPens.mPen.mPenWidth = width;
		mPens.mPen.mIndex = index;
		// Each point is stamped with the current action time.
		mPens.add(new ActionInfo.PenPoint(getCurrentActionTime(), x, y));
	}

	public void addPen(float x, float y) {
		// Points are dropped while paused.
		if (mPens != null && mIsRecording) {
			mPens.add(new ActionInfo.PenPoint(getCurrentActionTime(), x, y));
		}
	}

	/**
	 * Ends the stroke with its last point. Subclasses then turn mPens into a record and call
	 * clearCurrentPen.
	 */
	public void endPen(int model, float x, float y, int penIndex) {
		// Unlike addPen, the end point is added even while paused, as long as a stroke is open.
		if (mPens != null) {
			mPens.add(new ActionInfo.PenPoint(getCurrentActionTime(), x, y));
		}
	}

	protected void clearCurrentPen() {
		mPens = null;
	}

	/** 加入记录；只有动作对象的记录转为 JSON */
	protected synchronized void addToRecordsList(RecorderUtils.RecordItem item) {
		if (item.mJSONString == null && item.mBaseAction != null) {
			item.mJSONString = item.mBaseAction.toJSONString();
		}
		// mPlayId is the record's position in mRecords.
		item.mPlayId = mRecords.size();
		mRecords.add(item);
	}

	/** 复制头图（缩略图） */
	protected void createHeadImage(String htmlImagePath) {
		if (mRecordPath != null) {
			Utils.creatThumbnail(htmlImagePath, mRecordPath + "head.jpg");
		}
	}

	/** 在工作线程把页面文件复制到录制目录下的 name */
	protected void copyPageToCache(final String src, final String name) {
		if (src == null || mRecordPath == null) {
			return;
		}
		final File dst = new File(mRecordPath + name);
		// An existing target is not copied again.
		if (dst.exists()) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				synchronized (Recorder.this) {
					mThreadCount++;
				}
				try {
					copyFile(new File(src), dst);
				} finally {
					synchronized (Recorder.this) {
						mThreadCount--;
					}
				}
			}
		};
		// Without an executor, the copy runs on the calling thread before this method returns.
		if (mExecutorService != null) {
			mExecutorService.execute(task);
		} else {
			task.run();
		}
	}

	private static void copyFile(File src, File dst) {
		InputStream in = null;
		OutputStream out = null;
		try {
			dst.getParentFile().mkdirs();
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of file; the loop also stops on a zero-length read.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (IOException e) {
			Log.e(TAG, "copy " + src + ": " + e.getMessage());
			// A failed copy removes the partial target, so a later copyPageToCache for the same
			// name tries again.
			dst.delete();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}

	/** 录音（AAC），支持暂停/继续 */
	public static class AudioRecorder {
		private MediaRecorder mRecorder = null;
		private boolean mPaused = false;

		public void start(File file) {
			// Any running recorder is stopped and released first, so only one MediaRecorder is
			// open at a time.
			stop();
			try {
				file.getParentFile().mkdirs();
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mRecorder.setOutputFile(file.getAbsolutePath());
				mRecorder.prepare();
				mRecorder.start();
			} catch (Exception e) {
				Log.e(TAG, "audio start: " + e.getMessage());
				// On failure mRecorder ends up null, which startAudioRecording checks before
				// adding a track.
				release();
			}
		}

		public boolean isPaused() {
			return mRecorder != null && mPaused;
		}

		public void pause() {
			if (mRecorder != null && !mPaused) {
				try {
					// MediaRecorder.pause needs API level 24; if it fails, the error is logged and
					// the state stays unpaused.
					mRecorder.pause();
					mPaused = true;
				} catch (Exception e) {
					Log.e(TAG, "audio pause: " + e.getMessage());
				}
			}
		}

		public void resume() {
			if (mRecorder != null && mPaused) {
				try {
					mRecorder.resume();
				} catch (Exception e) {
					Log.e(TAG, "audio resume: " + e.getMessage());
				}
				// Cleared even if resume threw, so the next start opens a new file instead of
				// resuming.
				mPaused = false;
			}
		}

		public void stop() {
			if (mRecorder != null) {
				try {
					// stop throws when no audio was captured; the recorder is released in either
					// case.
					mRecorder.stop();
				} catch (Exception e) {
					Log.e(TAG, "audio stop: " + e.getMessage());
				}
				release();
			}
		}

		private void release() {
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			mPaused = false;
		}
	}
}
