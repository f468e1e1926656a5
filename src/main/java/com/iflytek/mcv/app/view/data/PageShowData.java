/*
 * A plain holder with public fields and no logic. A new entry starts at position -1 with no path,
 * type or bitmap, and a ratio of 1.
 */
package com.iflytek.mcv.app.view.data;

import android.graphics.Bitmap;

/**
 * 页面显示缓存中的一项：页位置、图片路径、页类型、解码后的图片及解码比例。
 */
public class PageShowData {
	public int mPosition = -1;
	public String mPath = null;
	public PageInfo.PAGE_TYPE mType = null;
	public Bitmap mBmp = null;
	/** 解码后宽度与原图宽度之比 */
	public float mDecodeRatio = 1.0f;
}
