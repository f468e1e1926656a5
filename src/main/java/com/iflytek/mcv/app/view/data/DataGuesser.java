/*
 * Counts how often each distinct width and height arrives, keeps the most frequent entry as best
 * and the latest matched or added entry as last. put stamps the guesser's orientation onto a
 * UIModel, drops empty samples and ones whose longer side disagrees with that orientation, and
 * stores a copy of each new size; clear resets all three pieces of state.
 */
package com.iflytek.mcv.app.view.data;

import java.util.ArrayList;
import java.util.List;

public class DataGuesser {
	public static abstract class IDataBase {
		public long count = 0;
		public abstract boolean isEmpty();
		public abstract boolean equal(IDataBase data);
		public abstract boolean isGood();	//比较适用的值
		
		@Override
		public abstract IDataBase clone();
	}
	
	public static class UIModel extends IDataBase {
		public boolean isHorizontal = false;
		public int width = 0;
		public int height = 0;
		
		public UIModel(int w, int h) {
			width = w;
			height = h;
		}

		/* (non-Javadoc)
		 * @see com.iflytek.mcv.app.view.data.DataGuesser.IDataBase#isEmpty()
		 */
		@Override
		public boolean isEmpty() {
			return (width == 0 || height == 0);
		}

		/* (non-Javadoc)
		 * @see com.iflytek.mcv.app.view.data.DataGuesser.IDataBase#equal(com.iflytek.mcv.app.view.data.DataGuesser.IDataBase)
		 */
		@Override
		public boolean equal(IDataBase data) {
			return ((data instanceof UIModel) && ((UIModel)data).height == height && ((UIModel)data).width == width);
		}

		/* (non-Javadoc)
		 * @see com.iflytek.mcv.app.view.data.DataGuesser.IDataBase#isGood()
		 */
		@Override
		public boolean isGood() {
			// Size and orientation must agree: horizontal needs width greater than height,
			// vertical the reverse, so a square size is never good.
			return (isHorizontal && height < width || !isHorizontal && height > width);
		}
		
		@Override
		public IDataBase clone() {
			UIModel info = new UIModel(width,height);
			info.isHorizontal = this.isHorizontal;
			return info;
		}
	}
	
	private boolean mIsHorizontal = false;//这个属性影响到数据是否有效
	private IDataBase mBestInfo = null;
	private IDataBase mLastInfo = null;
	private List<IDataBase> mList = new ArrayList<IDataBase>(4);
	
	public DataGuesser() {
		super();
		// The no-argument form is horizontal, overriding the field's false initializer.
		mIsHorizontal = true;
	}
	
	public DataGuesser(boolean isH) {
		super();
		mIsHorizontal = isH;
	}
	
	public boolean isHorizontal() {
		return mIsHorizontal;
	}
	
	public IDataBase getLast() {
		return mLastInfo;
	}
	
	public IDataBase getBest() {
		return mBestInfo;
	}
	
	public void clear() {
		mBestInfo = null;
		mLastInfo = null;
		mList.clear();
	}

	public void put(IDataBase info) {
		// The guesser's orientation overwrites whatever the caller set on its own object, before
		// isGood reads it.
		if(info instanceof UIModel) {
			((UIModel)(info)).isHorizontal = mIsHorizontal;
		}
		if (!info.isEmpty() && info.isGood()) {//存在并且还好
			boolean bFound = false;
			IDataBase best = null;
			for (IDataBase data : mList) {
				if (data.equal(info)) {
					data.count++;
					mLastInfo = data;
					bFound = true;
				}
				// Checked after the increment, so a matching entry can take the lead in this same
				// call; the strict less-than keeps the earlier entry on ties.
				if(best == null || best.count < data.count) {
					best = data;
				}
			}
			if (!bFound) {
				IDataBase newInfo = info.clone();
				newInfo.count++;
				mList.add(newInfo);
				mLastInfo = newInfo;
				// A new entry wins when none existed or the leader has one hit: 800x600 then
				// 1024x768 makes 1024x768 best, and another 800x600 brings 800x600 back with count
				// 2.
				if(best == null || best.count == 1) {
					best = newInfo;
				}
			}
			mBestInfo = best;
		}
	}
}
