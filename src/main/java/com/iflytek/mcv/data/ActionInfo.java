/*
 * Models one pen stroke as pen properties plus an ordered list of timed points, and turns it into
 * the JSON object stored in a record.
 */
package com.iflytek.mcv.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 录制中的动作。笔迹动作（PenAction）由一串带时间的点和画笔属性组成。
 */
public class ActionInfo {

	/** 所有录制动作的基类，可转为记录文件中的 JSON */
	public static abstract class BaseAction {
		public abstract String toJSONString();
	}

	/** 一个笔迹点：相对录制开始的时间（毫秒）和页面坐标 */
	public static class PenPoint {
		public long mTime;
		public float mX;
		public float mY;

		public PenPoint(long time, float x, float y) {
			mTime = time;
			mX = x;
			mY = y;
		}
	}

	/** 画笔属性：颜色为 RRGGBBAA，模式 2 为画笔、4 为橡皮擦 */
	public static class PenInfo {
		public long mPenColor;
		public int mPenWidth;
		public int mIndex;
		public int mMode;
	}

	/** 一笔：画笔属性加按时间顺序的点 */
	public static class PenAction extends BaseAction {
		/**
		 * The pen properties are a public, mutable object whose fields start at zero until the
		 * recorder fills them.
		 */
		public PenInfo mPen = new PenInfo();
		private final ArrayList<PenPoint> mPoints = new ArrayList<PenPoint>();

		public void add(PenPoint point) {
			mPoints.add(point);
		}

		public PenPoint get(int index) {
			return mPoints.get(index);
		}

		public int size() {
			return mPoints.size();
		}

		@Override
		public String toJSONString() {
			JSONObject obj = new JSONObject();
			JSONArray times = new JSONArray();
			JSONArray xs = new JSONArray();
			JSONArray ys = new JSONArray();
			try {
				// Mode 4 is written as an eraser, and every other mode value is written as a pen.
				obj.put("sortid", mPen.mMode == 4 ? "eraser" : "pen");
				// An eraser always gets colour 0. For a pen, the RRGGBBAA value is converted by
				// Utils.rgbaToArgb and then cast to int, which keeps the low 32 bits.
				obj.put("color", mPen.mMode == 4 ? 0 : (int) com.iflytek.mcv.utility.Utils.rgbaToArgb(mPen.mPenColor));
				obj.put("index", mPen.mIndex);
				obj.put("width", mPen.mPenWidth);
				// The three arrays are parallel: index i in each belongs to the same point.
				// Coordinates are truncated toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
				for (PenPoint p : mPoints) {
					times.put(p.mTime);
					xs.put((int) p.mX);
					ys.put((int) p.mY);
				}
				obj.put("time", times);
				obj.put("x", xs);
				obj.put("y", ys);
			} catch (JSONException e) {
				// 数值字段不会出错
			}
			return obj.toString();
		}
	}
}
