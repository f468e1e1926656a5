/*
 * Loads a lesson index from video.ini and merges per-frame stroke files into one record list
 * sorted by start time. Callers call load first, which resets all state, fills the track list and
 * the source and frame maps keyed 0..n-1, and parses every stroke file already on disk. Later
 * parsePlayFrame calls add frames whose files appear afterwards, and a set of parsed frame numbers
 * stops any frame being added twice. Subclasses change the file name and the decoding, and the
 * rest is reused.
 */
package com.iflytek.mcv.data.io;

import com.iflytek.mcv.data.CoursewareIni;
import com.iflytek.mcv.record.RecorderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * JSON 格式的微课记录：索引 video.ini 中有 tracks、srcs、frames 三个数组，
 * 第 N 帧的笔迹在同目录的 stroke_N.json 中（记录数组：track、start、end、json）。
 */
public class JsonFileReader implements IFileReader {
	protected String mFolder = "";
	protected final ArrayList<RecorderUtils.RecordTrackItem> mTracks = new ArrayList<RecorderUtils.RecordTrackItem>();
	protected final ArrayList<RecorderUtils.RecordItem> mRecords = new ArrayList<RecorderUtils.RecordItem>();
	protected final Map<Long, SrcFrameInfo> mSrcMap = new HashMap<Long, SrcFrameInfo>();
	protected final Map<Long, PlayFrameIndex> mPlayMap = new HashMap<Long, PlayFrameIndex>();
	/**
	 * This set holds the frame numbers already merged into mRecords. A frame enters it only after
	 * a successful read.
	 */
	private final Set<Integer> mParsedFrames = new HashSet<Integer>();

	/** 第 index 帧笔迹文件名 */
	public String getStrokeFileName(int index) {
		return "stroke_" + index + ".json";
	}

	@Override
	public synchronized boolean load(String iniPath) {
		// Everything is cleared first, so reloading does not mix in another lesson's data.
		mTracks.clear();
		mRecords.clear();
		mSrcMap.clear();
		mPlayMap.clear();
		mParsedFrames.clear();
		File ini = new File(iniPath);
		// A directory or a non-.ini path is redirected to the video.ini beside it. For example,
		// "/a/b" becomes "/a/b/video.ini", and "/a/b/stroke_0.json" also becomes "/a/b/video.ini".
		if (ini.isDirectory()) {
			ini = new File(ini, CoursewareIni.INI_NAME);
		} else if (!ini.getName().endsWith(".ini")) {
			ini = new File(ini.getParentFile(), CoursewareIni.INI_NAME);
		}
		// The stroke files are looked up in this folder, which is why it ends with a separator.
		mFolder = ini.getParent() + File.separator;
		String text = CoursewareIni.readText(ini.getAbsolutePath());
		if (text == null) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(text);
			JSONArray tracks = obj.optJSONArray("tracks");
			// A missing array is skipped, so an index without tracks, srcs or frames still loads
			// with those collections empty.
			for (int i = 0; tracks != null && i < tracks.length(); i++) {
				JSONObject t = tracks.getJSONObject(i);
				RecorderUtils.RecordTrackItem item = new RecorderUtils.RecordTrackItem();
				item.mTitle = t.optString("title");
				item.mDuration = t.optLong("duration");
				item.mBeginRecordIndex = t.optInt("begin");
				mTracks.add(item);
			}
			JSONArray srcs = obj.optJSONArray("srcs");
			for (int i = 0; srcs != null && i < srcs.length(); i++) {
				JSONObject s = srcs.getJSONObject(i);
				// The key is the position in the array, so the sources are keyed 0..n-1, and the
				// frames below are keyed the same way.
				mSrcMap.put((long) i, new SrcFrameInfo(s.optString("type"), s.optString("src")));
			}
			JSONArray frames = obj.optJSONArray("frames");
			for (int i = 0; frames != null && i < frames.length(); i++) {
				JSONObject f = frames.getJSONObject(i);
				mPlayMap.put((long) i, new PlayFrameIndex(f.optLong("src_index"), f.optLong("start"), f.optLong("end")));
			}
		} catch (Exception e) {
			return false;
		}
		// Only frames whose stroke file already exists are parsed here. Any others are left for
		// later parsePlayFrame calls.
		for (int i = 0; i < mPlayMap.size(); i++) {
			if (new File(mFolder + getStrokeFileName(i)).isFile()) {
				parsePlayFrame(i);
			}
		}
		return true;
	}

	@Override
	public synchronized boolean parsePlayFrame(int index) {
		if (mParsedFrames.contains(index)) {
			return true;
		}
		ArrayList<RecorderUtils.RecordItem> items = readStrokeFile(mFolder + getStrokeFileName(index), index);
		// A failed read does not mark the frame as parsed, so a later call can try again once the
		// file is complete.
		if (items == null) {
			return false;
		}
		mParsedFrames.add(index);
		mRecords.addAll(items);
		// The whole list is re-sorted after each merge. Collections.sort is stable, so records
		// with equal start times keep the order in which they were added.
		Collections.sort(mRecords, new Comparator<RecorderUtils.RecordItem>() {
			@Override
			public int compare(RecorderUtils.RecordItem a, RecorderUtils.RecordItem b) {
				return a.mStartTime < b.mStartTime ? -1 : (a.mStartTime == b.mStartTime ? 0 : 1);
			}
		});
		return true;
	}

	/** 读一帧的笔迹文件，文件不存在或格式不对时返回 null */
	protected ArrayList<RecorderUtils.RecordItem> readStrokeFile(String path, int frame) {
		String text = CoursewareIni.readText(path);
		if (text == null) {
			return null;
		}
		ArrayList<RecorderUtils.RecordItem> list = new ArrayList<RecorderUtils.RecordItem>();
		try {
			JSONArray array = new JSONArray(text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject r = array.getJSONObject(i);
				RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
				// The "track" and "json" keys fall back to null when missing, while start and end
				// fall back to 0.
				item.mTrackName = r.optString("track", null);
				item.mStartTime = r.optLong("start");
				item.mEndTime = r.optLong("end");
				item.mJSONString = r.optString("json", null);
				item.mFrameId = frame;
				list.add(item);
			}
		} catch (Exception e) {
			return null;
		}
		return list;
	}

	/** 写一帧的笔迹文件（JSON 数组） */
	public static boolean writeStrokeFile(String path, ArrayList<RecorderUtils.RecordItem> items) {
		JSONArray array = new JSONArray();
		try {
			for (RecorderUtils.RecordItem item : items) {
				JSONObject r = new JSONObject();
				// putOpt leaves out a null track or JSON string, so the reader gets null back for
				// it.
				r.putOpt("track", item.mTrackName);
				r.put("start", item.mStartTime);
				r.put("end", item.mEndTime);
				r.putOpt("json", item.mJSONString);
				array.put(r);
			}
		} catch (Exception e) {
			return false;
		}
		return CoursewareIni.writeText(path, array.toString());
	}

	@Override
	public int getmFrameCount() {
		// This is the number of frames in the index. It does not count how many of them have been
		// parsed.
		return mPlayMap.size();
	}

	@Override
	public synchronized int getRecordSize() {
		return mRecords.size();
	}

	@Override
	public ArrayList<RecorderUtils.RecordTrackItem> getRecordTracks() {
		return mTracks;
	}

	@Override
	public ArrayList<RecorderUtils.RecordItem> getRecords() {
		return mRecords;
	}

	@Override
	public Map<Long, SrcFrameInfo> getSrcMap() {
		return mSrcMap;
	}

	@Override
	public Map<Long, PlayFrameIndex> getPlayMap() {
		return mPlayMap;
	}
}
