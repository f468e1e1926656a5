/*
 * Reads and writes per-frame stroke files in a DataInput/DataOutput layout. Index loading, parse
 * tracking and sorting are inherited from JsonFileReader, which picks this format through the
 * overridden file name and read method.
 */
package com.iflytek.mcv.data.io;

import com.iflytek.mcv.record.RecorderUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 二进制格式的微课记录：索引与 JSON 格式相同，第 N 帧的笔迹在 stroke_N 中：
 * 记录数(int)，每条记录为 track(UTF，空串表示无)、start(long)、end(long)、json(UTF)。
 */
public class BinaryReader extends JsonFileReader {

	@Override
	public String getStrokeFileName(int index) {
		// There is no extension. JsonFileReader's load and parsePlayFrame build paths from this
		// method, so this reader looks only for files named this way.
		return "stroke_" + index;
	}

	@Override
	protected ArrayList<RecorderUtils.RecordItem> readStrokeFile(String path, int frame) {
		File f = new File(path);
		if (!f.isFile()) {
			return null;
		}
		DataInputStream in = null;
		ArrayList<RecorderUtils.RecordItem> list = new ArrayList<RecorderUtils.RecordItem>();
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
			// The count comes first and is followed by exactly that many records. A stream that
			// ends early throws EOFException, and the whole frame is then treated as unreadable.
			int count = in.readInt();
			for (int i = 0; i < count; i++) {
				RecorderUtils.RecordItem item = new RecorderUtils.RecordItem();
				String track = in.readUTF();
				// An empty track string is read back as null, which mirrors the writer.
				item.mTrackName = track.length() == 0 ? null : track;
				item.mStartTime = in.readLong();
				item.mEndTime = in.readLong();
				item.mJSONString = in.readUTF();
				// Each record is tagged with the frame it came from, so the merged and sorted list
				// can still be traced back to its frame.
				item.mFrameId = frame;
				list.add(item);
			}
			return list;
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 写一帧的笔迹文件（二进制） */
	public static boolean writeStrokeFile(String path, ArrayList<RecorderUtils.RecordItem> items) {
		DataOutputStream out = null;
		try {
			File f = new File(path);
			f.getParentFile().mkdirs();
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)));
			out.writeInt(items.size());
			for (RecorderUtils.RecordItem item : items) {
				// writeUTF cannot store null, so a null track or JSON string is written as an
				// empty string. A string over 65535 encoded bytes throws, and the write then
				// returns false.
				out.writeUTF(item.mTrackName == null ? "" : item.mTrackName);
				out.writeLong(item.mStartTime);
				out.writeLong(item.mEndTime);
				out.writeUTF(item.mJSONString == null ? "" : item.mJSONString);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
