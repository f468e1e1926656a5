/*
 * Describes one page by its type, resource path, size, and a pan offset and scale, next to a set
 * of int mode constants. Each constructor call takes the next id from a static counter shared by
 * every instance, and equals compares only that id, so two pages are equal only when their ids
 * match.
 */
package com.iflytek.commonlibrary.models;

/**
 * 页面信息
 */
public class PageInfo {

	/**
	 * The ten mode values use each of 0 through 9 exactly once, so an int maps to one mode; no
	 * method in this class reads them.
	 */
	public static final int MODE_DRAW_LINE = 1;
	public static final int MODE_DRAW_CURVE = 2;
	public static final int MODE_ERASER_LINE = 3;
	public static final int MODE_ERASER_NORMAL = 4;
	public static final int MODE_ERASER_ALL = 8;
	public static final int MODE_LASER = 5;
	public static final int MODE_CROP = 6;
	public static final int MODE_NONE = 0;
	public static final int MODE_SLIDE = 7;
	public static final int MODE_RFB = 9;

	public enum PAGE_TYPE {
		PDF_IMAGE, IMAGE, WHITEBOARD, VIDEO
	}// ppt页面类型

	public PAGE_TYPE mPageType;
	long mId;
	/**
	 * Pre-incremented in the constructor, so the first page created gets id 1, the second gets id
	 * 2, and so on.
	 */
	static long mAuto = 0L;
	static int mCurrentPage = 0;
	private String mResourcePath;// 资源地址
	private float mPageWidth = 0;// 当前页边宽度
	private float mPageHeight = 0;// 当前页边高度

	/**
	 * 构造函数
	 * 
	 * @param type
	 */
	public PageInfo(PAGE_TYPE type) {
		mPageType = type;
		mId = ++mAuto;
	}

	public PAGE_TYPE getPageType() {
		return mPageType;
	}

	public long getId() {
		return mId;
	}

	/**
	 * A new page starts at offset 0,0 with scale 1; setScale always updates all three together.
	 */
	float mX = 0, mY = 0, mScale = 1;

	public float getScale() {
		return mScale;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public void setScale(float x, float y, float scale) {
		mScale = scale;
		mX = x;
		mY = y;
	}

	public void setSize(float w, float h) {
		setPageWidth(w);
		setPageHeight(h);
	}

	@Override
	public boolean equals(Object obj) {
		return (obj == null || !(obj instanceof PageInfo)) ? false
				: ((PageInfo) obj).mId == mId;
	}

	/**
	 * @return the mResourcePath
	 */
	public String getResourcePath() {
		return mResourcePath;
	}

	/**
	 * @param mResourcePath
	 *            the mResourcePath to set
	 */
	public void setResourcePath(String mResourcePath) {
		this.mResourcePath = mResourcePath;
	}

	/**
	 * @return the mPageWidth
	 */
	public float getPageWidth() {
		return mPageWidth;
	}

	/**
	 * @param mPageWidth
	 *            the mPageWidth to set
	 */
	public void setPageWidth(float mPageWidth) {
		this.mPageWidth = mPageWidth;
	}

	/**
	 * @return the mPageHeight
	 */
	public float getPageHeight() {
		return mPageHeight;
	}

	/**
	 * @param mPageHeight
	 *            the mPageHeight to set
	 */
	public void setPageHeight(float mPageHeight) {
		this.mPageHeight = mPageHeight;
	}
}
