/*
 * Describes questions awaiting upload: a titled group with a number, a selection flag and a list
 * of per-question entries. Each entry holds its own display number, number, selection flag and a
 * reference to a group object.
 */
package com.iflytek.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待上传题号数据模型
 * 
 */
public class UploadQuesInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String mTitle;

	private int mQuesNum;

	/**
	 * A non-static inner class, so each entry is created from an enclosing group and, when
	 * serialized, writes that enclosing group along with it.
	 */
	public class UploadDetailQuesInfo implements Serializable {
		private static final long serialVersionUID = 1L;

		private String mDisplayQuesNumber;

		private int mQuesNum = 0;

		private boolean isSelect = false;

		/**
		 * Starts as a fresh empty group, not the enclosing one, until setBQuesInfo replaces it.
		 */
		private UploadQuesInfo mBQuesInfo = new UploadQuesInfo();

		public String getDisplayQuesNumber() {
			return mDisplayQuesNumber;
		}

		public void setDisplayQuesNumber(String mDisplayQuesNumber) {
			this.mDisplayQuesNumber = mDisplayQuesNumber;
		}

		public int getQuesNum() {
			return mQuesNum;
		}

		public void setQuesNum(int mQuesNum) {
			this.mQuesNum = mQuesNum;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}

		public UploadQuesInfo getBQuesInfo() {
			return mBQuesInfo;
		}

		public void setBQuesInfo(UploadQuesInfo mBQuesInfo) {
			this.mBQuesInfo = mBQuesInfo;
		}
	}

	private List<UploadDetailQuesInfo> mQuesInfos = new ArrayList<UploadDetailQuesInfo>();

	/**
	 * Kept independently of the entries' own isSelect flags.
	 */
	private boolean isSelect = false;

	public List<UploadDetailQuesInfo> getQuesInfos() {
		return mQuesInfos;
	}

	public void setQuesInfos(List<UploadDetailQuesInfo> mQuesInfos) {
		this.mQuesInfos = mQuesInfos;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getQuesNum() {
		return mQuesNum;
	}

	public void setQuesNum(int mQuesNum) {
		this.mQuesNum = mQuesNum;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}

}
