/*
 * Describes one courseware page (type, source path, page number, size, pan and zoom) and offers
 * static helpers that convert between page numbering schemes. Numbers below IMAGE_START_INDEX are
 * ordinary pages; the constructor lifts inserted images and whiteboards not built from SRC_WB
 * above that bound, keeping them apart from ordinary numbers. Equality depends on the page number
 * alone.
 */
package com.iflytek.mcv.app.view.data;

import com.iflytek.mcv.data.CoursewareIni;

public class PageInfo {
	public static final String SRC_WB = "cmd:wb";
	public static final String SRC_GOTO = "cmd:goto";
	
	public static final int IMAGE_START_INDEX = 10000;
	
	public enum COMMAND_TYPE {pdf, h5, cls, rfb};
	public enum PAGE_TYPE {PDF_IMAGE, IMAGE, WHITEBOARD, VIDEO, H5};
	
	public static final int MODE_NONE = 0;
	public static final int MODE_DRAW_LINE = 1;
	public static final int MODE_DRAW_CURVE = 2;
	public static final int MODE_ERASER_LINE = 3;
	public static final int MODE_ERASER_NORMAL = 4;
	public static final int MODE_LASER = 5;
	public static final int MODE_CROP = 6;
	public static final int MODE_SLIDE = 7;
	public static final int MODE_ERASER_ALL = 8;
	public static final int MODE_RFB = 9;
	
	public PAGE_TYPE mPageType;
	public String mPath;
	public long mPageNo;
	public int mH5Index = 0;
	public float mPageWidth = 0;
	public float mPageHeight = 0;
	public float mX = 0;
	public float mY = 0;
	public float mScale = 1;
	
	public static int PdfCurrentPage =0;
	public static int H5CurrentPage = 0;
	
	/**
	 * Example: 5 becomes 10005, while 10005 stays 10005, so applying this twice gives the same id.
	 */
	public static long getInsertPageId(long pageNo) {
		if(pageNo < IMAGE_START_INDEX)
			return IMAGE_START_INDEX+pageNo;
		else
			return pageNo;
	}

	/**
	 * Turns a 1-based page number below 10000 into a 0-based index, e.g. 3 gives 2; zero,
	 * negatives and ids from 10000 upward pass through unchanged.
	 */
	public static int getPageIndex(int pageNo) {
		if(pageNo>0 && pageNo<IMAGE_START_INDEX)
			return pageNo-1;
		else
			return pageNo;
	}
	
	/**
	 * Turns a 0-based index below 10000 into a 1-based number, e.g. 2 gives 3; negatives and ids
	 * from 10000 upward pass through unchanged.
	 */
	public static int getPageNo(int pageNo) {
		if(pageNo>=0 && pageNo<IMAGE_START_INDEX)
			return pageNo+1;
		else
			return pageNo;
	}
	
	public PageInfo(int nPageNo, PAGE_TYPE type, String path, int width, int height){
		mPageType = type;
		mPath = path;
		
		switch (type){
		case IMAGE:
			mPageNo = getInsertPageId(nPageNo);
			break;
		case WHITEBOARD:
			// Only a whiteboard whose path is exactly SRC_WB keeps the given number; any other
			// whiteboard is shifted into the inserted-page range.
			if(SRC_WB.equals(path)){
				mPageNo = nPageNo;
			}else{
				mPageNo = getInsertPageId(nPageNo);
			}
			break;
		default:
			mPageNo = nPageNo;
			break;
		}
		mPageWidth = width;
		mPageHeight = height;
	}
	
	public PAGE_TYPE getPageType(){
		return mPageType;
	}
	
	public String getPath(){
		return mPath;
	}
	
	public long getPageNo(){
		return mPageNo;
	}
	
	public float getPageWidth(){
		return mPageWidth;
	}
	
	public float getPageHeight(){
		return mPageHeight;
	}
	
	public float getScale(){
		return mScale;
	}
	
	public float getX(){
		return mX;
	}
	
	public float getY(){
		return mY;
	}
	
	public int getH5Index(){
		return mH5Index;
	}
	
	public void setH5Index(int index){
		mH5Index = index;
	}

	public void setScale(float x, float y, float scale){
		mScale = scale;
		mX = x;
		mY = y;
	}
	
	public void setSize(float width, float height){
		mPageWidth = width;
		mPageHeight = height;
		// Besides updating this page, the new size is handed to CoursewareIni's setters.
		CoursewareIni.setVWidth(mPageWidth);
		CoursewareIni.setVHeight(mPageHeight);
		
	}
	
	public void setPath(String path){
		mPath = path;
	}
	
	@Override
	public boolean equals(Object o){
		
		// Two pages with the same number are equal even when their type, path or size differ.
		if(o != null && o instanceof PageInfo){
			
			if(((PageInfo)o).mPageNo == mPageNo){
				return true;
			}
			return false;
		}
		return false;
	}
}
