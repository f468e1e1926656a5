package com.iflytek.mcv.widget;

import android.graphics.Path;

/**
 * 一条笔迹：路径及其画笔属性。坐标保存在页面原始坐标系中（未经缩放平移）。
 */
public class WBPathEx extends Path {
	/** 2 画笔，4 橡皮擦 */
	public int mMode = 2;
	public int mWidth;
	public int mColor;
	/** 笔迹序号 */
	public int mIndex = -1;

	public WBPathEx() {
		super();
	}

	public WBPathEx(WBPathEx src) {
		super(src);
		mMode = src.mMode;
		mWidth = src.mWidth;
		mColor = src.mColor;
		mIndex = src.mIndex;
	}

	public boolean isEraser() {
		return mMode == 4;
	}
}
