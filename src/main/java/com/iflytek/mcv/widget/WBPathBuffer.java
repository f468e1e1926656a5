package com.iflytek.mcv.widget;

import android.text.TextUtils;

import com.iflytek.mcv.app.view.data.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 微课页面笔迹记录：翻页时保存每页的笔迹，回到该页时恢复
 *  记录处于相对定位的笔迹
 */
public class WBPathBuffer {

	/**
	 * Lazily created shared instance.
	 */
	private static WBPathBuffer sWBPathBuffer = null;
	// 当前页内容
	private int				  mPageid = 0; 		// 记录
	private int 				  mMaxIndex = 0;	// 最大Index
	/**
	 * Keys are page indexes from recordWBPath or pageid from saveRecordPath, held in the same map.
	 */
	private Map<Integer, PagePathList> mMapPagePath = null; // 记录集合
	
	public static WBPathBuffer instance() {
		if(sWBPathBuffer == null) {
			sWBPathBuffer = new WBPathBuffer();
		}
		return sWBPathBuffer;
	}
	
	public void clear() {
		mPageid = 0; 
		mMaxIndex = 0;
		mMapPagePath.clear();
	}

	public WBPathBuffer() {
		mMapPagePath = new HashMap<Integer, PagePathList>();
	}
	
	private class PagePathList {
		int 				  mIndex = 0; 		// Index
		PageInfo.PAGE_TYPE 	  mPageType;	    // 页类型
		String				  mPath;			// 路径
		List<WBPathEx>   	  mPathList; 	 	// 记录集合
		
		public PagePathList(int idx, PageInfo info) {
			setIndex(idx);
			assign(info);
			mPathList = new ArrayList<WBPathEx>();
		}
		
		public void assign(PageInfo info) {
			if(info != null) {
				mPageType = info.getPageType();
				mPath = info.getPath();
			}
		}
		
		public void setIndex(int index) {
			mIndex = index;
		}
		
		public int getIndex() {
			return mIndex;
		}
		
		public void cleanPaths() {
			mPathList.clear();
		}
		
		public void addPaths(List<WBPathEx> lst) {
			cleanPaths();
			mPathList.addAll(lst);
		}
		
		public List<WBPathEx> getList() {
			return mPathList;
		}
		
		public PageInfo.PAGE_TYPE getPageType() {
			return mPageType;
		}
		
		public String getPath() {
			return mPath;
		}
		
		public boolean isSame(PageInfo info) {
			return info.getPageType() == getPageType() && TextUtils.equals(info.getPath(), getPath());
		}
	}
	
	/**
	 * Replaces the stored paths for index with the view's current list. An empty list leaves an
	 * empty entry. mMaxIndex only grows.
	 */
	public void recordWBPath(int index, PageInfo info, TouchView tv) {
		if (tv != null && info != null && tv.getPaintView() != null) {
			PagePathList pathList = mMapPagePath.get(index);
			if (pathList == null) {
				pathList = new PagePathList(index, info);
				mMapPagePath.put(index, pathList);
			} else
				pathList.assign(info);

			List<WBPathEx> lst = tv.getPaintView().getPathList(false);
			if (lst.size() == 0) {
				pathList.cleanPaths();
			}
			else {
				pathList.addPaths(lst);
			}
			if(mMaxIndex < index)
				mMaxIndex = index;
		}
	}
	
	/**
	 * Paths are restored only when page type and resource path match.
	 */
	public void restorePath(int index, PageInfo info, TouchView tv) {
		if (tv == null || tv.getPaintView() == null) return;
		PaintView pv = tv.getPaintView();

		PagePathList pathList = mMapPagePath.get(index);
		if (pathList != null)
		{
			if(pathList != null && pathList.isSame(info)) {
				pv.addPaths(false, pathList.getList());
			}
			else {
				// 页不一致时，将 index 及之后的记录整体后移一位
				for(int i=mMaxIndex;i>=index;i--) {
					PagePathList tmp = mMapPagePath.get(i);
					if(tmp != null) {
						tmp.setIndex(i+1);
						mMapPagePath.remove(i);
						mMapPagePath.put(tmp.getIndex(), tmp);
						if(mMaxIndex < tmp.getIndex())
							mMaxIndex = tmp.getIndex();
					}
				}
			}
		}
	}

	public void record(String strCmp, TouchView tv, int pageid) {
		// mPageid is set even when the method returns early. A value of 0 means nothing is
		// recorded or restored.
		mPageid = pageid;
		if (mPageid == 0 || tv == null || tv.getPaintView() == null) return;
		PaintView pv = tv.getPaintView();
		PagePathList pathList = mMapPagePath.get(mPageid);
		if (pathList != null) {
			pv.addPaths(true, pathList.getList());
		}
	}
	
	public void saveRecordPath(TouchView tv) {
		if (mPageid == 0 || tv == null || tv.getPaintView() == null) return;
		List<WBPathEx> lst = tv.getPaintView().getPathList(true);
		// The null PageInfo leaves the page type and path unset. This entry replaces any existing
		// one under mPageid.
		PagePathList pathList = new PagePathList(mPageid, null);
		pathList.addPaths(lst);
		mMapPagePath.put(pathList.getIndex(), pathList);
	}
}
