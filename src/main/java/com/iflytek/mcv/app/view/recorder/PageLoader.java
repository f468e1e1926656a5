/*
 * Caches decoded page bitmaps keyed by view position, keeping roughly the requested position and
 * its neighbours. getBitmap reuses an entry or decodes a new one, then trims the cache once it
 * holds more than three entries. The other methods differ in ownership: releaseBitmap hands a
 * bitmap out without recycling it, clearPage recycles one, release recycles all, and clear drops
 * entries without recycling. The list has no locking.
 */
package com.iflytek.mcv.app.view.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.iflytek.mcv.app.view.data.PageInfo;
import com.iflytek.mcv.app.view.data.PageShowData;
import com.iflytek.mcv.utility.Utils;

import java.io.File;
import java.util.ArrayList;

public class PageLoader {

	/**
	 * 记录一系列的图片数据
	 */
	public ArrayList<PageShowData> mDatas = new ArrayList<PageShowData>();

	/**
	 * Finds the entry by linear search on position; on a miss it decodes the page scaled to width.
	 */
	protected PageShowData getBitmap(PageInfo pageInfo,int position,int width) {
		PageShowData data = null;
		for (int i = 0; i < mDatas.size(); i++) {
			data = mDatas.get(i);
			if (data.mPosition == position) {
				break;
			}
			data = null;
		}

		if (data == null) {
			data = new PageShowData();
			data.mPosition = position;
			data.mPath = pageInfo.mPath;
			data.mType = pageInfo.mPageType;
			data.mBmp = Utils.loadBitmap(data.mPath, width, 0, 0);
			// When the first decode fails but the file exists and more than one entry is cached,
			// it frees the oldest entry if that entry is not adjacent to position, then retries
			// the decode once.
			if (data.mBmp == null && data.mPath != null && (new File(data.mPath)).exists()
					&& mDatas != null && mDatas.size() > 1) {
				PageShowData temp = mDatas.get(0);
				if (temp != null && Math.abs(temp.mPosition - position) > 1) {
					if (temp.mBmp != null && !temp.mBmp.isRecycled()) {
						temp.mBmp.recycle();
					}
					mDatas.remove(temp);
				}
				data.mBmp = Utils.loadBitmap(data.mPath, width, 0, 0);
			}
			
			if (data.mBmp != null) {
				// Ratio of decoded width to source width. For example, a 2000 px wide image
				// decoded at 500 px gives 0.25. It is only set when decoding succeeded and the
				// bounds report a positive width.
				BitmapFactory.Options opts = Utils.loadBitmapOptions(data.mPath);
				if(opts != null && opts.outWidth > 0){
					data.mDecodeRatio = (float)data.mBmp.getWidth() / opts.outWidth;
				}
			}
			// The entry is stored even when its bitmap is null, so the next call takes the reuse
			// branch and retries the decode.
			mDatas.add(data);
		} else {
			// A reused entry is decoded again when its bitmap was handed out or recycled, taking
			// the current path from pageInfo.
			if(data.mBmp == null || data.mBmp.isRecycled()){
				data.mPath = pageInfo.mPath;
				data.mBmp = Utils.loadBitmap(data.mPath, width, 0, 0);
								
				if (data.mBmp != null) {
					BitmapFactory.Options opts = Utils.loadBitmapOptions(data.mPath);
					if(opts != null && opts.outWidth > 0){
						data.mDecodeRatio = (float)data.mBmp.getWidth() / opts.outWidth;
					}
				}
			}
		}

		// Example: cached positions 3, 4, 5 and 6 with a request for 5 give size 4; position 3 is
		// more than one away, so it is recycled and removed, keeping 4, 5 and 6.
		if (mDatas.size() > 3) {
			for (int i = 0; i < mDatas.size(); i++) {
				PageShowData temp = mDatas.get(i);
				if (temp != null && Math.abs(temp.mPosition - position) > 1) {
					if (temp.mBmp != null && !temp.mBmp.isRecycled()) {
						temp.mBmp.recycle();
					}
					mDatas.remove(i);
					i--;		
				}
			}
		}

		return data;
	}
	
	/**
	 * 取出指定位置的bitmap，缓存中不再持有它
	 * @param currentIndex 页位置
	 * @return 取出的bitmap，没有时为null
	 */
	public Bitmap releaseBitmap(int currentIndex) {
		// The caller takes ownership of the returned bitmap; the entry stays with a null bitmap,
		// so a later getBitmap decodes it again.
		Bitmap oldBmp = null;
		if (mDatas != null && mDatas.size() > 0) {
			PageShowData showdata = null;
			for(int i=0; i<mDatas.size(); i++){
				showdata = mDatas.get(i);
				if(showdata.mPosition == currentIndex){
					if (showdata.mBmp != null && !showdata.mBmp.isRecycled()) {	
						oldBmp = showdata.mBmp;
						showdata.mBmp = null;
					}	    				
					break;
				}
			}
		}
		return oldBmp;
	}
	
	// 回收指定页的缓存bitmap
	public void clearPage(int page) {
		if (mDatas != null && mDatas.size() > 0) {
			PageShowData showdata = null;
			for (int i = 0; i < mDatas.size(); i++) {
				showdata = mDatas.get(i);
				if (showdata.mPosition == page) {
					if (showdata.mBmp != null && !showdata.mBmp.isRecycled()) {
						showdata.mBmp.recycle();
						showdata.mBmp = null;
						Utils.outLog("pageSwitch", "recycle whiteboard cache bmp");
					}
					break;
				}
			}
		}
	}

	/** 回收整个列表 */
	public void release() {
		if (mDatas != null && mDatas.size() > 0) {
			PageShowData showdata = null;
			for(int i = 0; i < mDatas.size(); i++){				
				showdata = mDatas.get(i);
				if (showdata.mBmp != null && !showdata.mBmp.isRecycled()) {	
					showdata.mBmp.recycle();
					showdata.mBmp = null;
				}
			}   
			mDatas.clear();
		}				
	}
	
	public void clear() {
		// Drops entries without recycling their bitmaps.
		mDatas.clear();
	}
}
