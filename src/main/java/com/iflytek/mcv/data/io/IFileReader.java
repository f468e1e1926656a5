/*
 * Describes how a player reads a recorded lesson. load reads the index and fills the tracks,
 * source map and frame map, and parsePlayFrame adds each frame's stroke records to a single record
 * list. Frames whose stroke files arrive later can be parsed afterwards.
 */
package com.iflytek.mcv.data.io;

import com.iflytek.mcv.record.RecorderUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 微课记录的读取接口。记录由索引（video.ini：音轨、页面来源、各帧）和每帧一个的笔迹文件
 * （stroke_N 或 stroke_N.json）组成。
 */
public interface IFileReader {

	/** 一个页面来源：类型（pdfpage / whiteboard / h5）和文件名 */
	class SrcFrameInfo {
		public String Type;
		public String Src;

		public SrcFrameInfo(String type, String src) {
			Type = type;
			Src = src;
		}
	}

	/** 一帧：所显示的页面来源序号及其起止时间（毫秒） */
	class PlayFrameIndex {
		/**
		 * SrcIndex is a key into the source map.
		 */
		public long SrcIndex;
		public long StartTime;
		public long EndTime;

		public PlayFrameIndex(long srcIndex, long startTime, long endTime) {
			SrcIndex = srcIndex;
			StartTime = startTime;
			EndTime = endTime;
		}
	}

	/** 读入索引，并解析已在本地的各帧笔迹文件 */
	boolean load(String iniPath);

	/** 解析第 index 帧的笔迹文件（已解析过的不再解析） */
	boolean parsePlayFrame(int index);

	int getmFrameCount();

	int getRecordSize();

	ArrayList<RecorderUtils.RecordTrackItem> getRecordTracks();

	ArrayList<RecorderUtils.RecordItem> getRecords();

	Map<Long, SrcFrameInfo> getSrcMap();

	Map<Long, PlayFrameIndex> getPlayMap();
}
