/*
 * Describes one courseware resource with its identity, file details, download and local locations
 * and a few display flags, all set and read through plain accessors. Most string fields start as
 * empty strings rather than null; pirurls has no initial value and returns null until setPirurls
 * runs.
 */
package com.iflytek.homework.model;

import java.util.List;

public class CoursewareInfo {
	// 资源ID
	private String mId = "";
	// 标题
	private String mTitle = "";
	// 文件类型
	private String mDocType = "";
	//文件大小
	private String mDocSize = "";
	// 创建时间
	private long mDate = 0;
	// 创建人
	private String mCreator = "";
	// 转换状态
	private int mConvertStatus = 0;

	/**
	 * Stored as an int, not a boolean; nothing here gives meaning to its values, and it defaults
	 * to 0.
	 */
	private int ish5 = 0;

	// 下载的URL
	private String downloadurlimg = "";

	private String downloadurlh5 = "";

	private String downloadurl = "";
	
	//本地路径
	private String localPath = "";
	
	// 本地类型
	private int localType = 0;
	
	private boolean isSelect = false;
	
	private int mPicCount = 0;//图片数量
	
	private String mThumbpath = "";//课件缩略图路径
	
	private String categoryName = "";//课件属于目录
    
	private boolean isAutoOpen;//是否自动打开说课

	/**
	 * Left null by default, unlike the string fields, so callers must check for null before
	 * iterating getPirurls.
	 */
	private List<String> pirurls;


	public void setId(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setDocType(String type) {
		mDocType = type;
	}

	public String getDocType() {
		return mDocType;
	}
	
	/**
	 * Sets mDocSize; the size is kept as a string, stored exactly as received and never parsed.
	 */
	public void setmDocSize(String size) {
		mDocSize = size;
	}

	public String getDocSize() {
		return mDocSize;
	}

	/**
	 * Takes a long and defaults to 0; no unit or conversion is applied here.
	 */
	public void setDate(long date) {
		mDate = date;
	}

	public long getDate() {
		return mDate;
	}

	public void setConvertStatus(int status) {
		mConvertStatus = status;
	}

	public int getConvertStatus() {
		return mConvertStatus;
	}

	public int getIsh5() {
		return ish5;
	}

	public void setIsh5(int ish5) {
		this.ish5 = ish5;
	}

	public String getDownloadurlimg() {
		return downloadurlimg;
	}

	public void setDownloadurlimg(String downloadurlimg) {
		this.downloadurlimg = downloadurlimg;
	}

	public String getDownloadurlh5() {
		return downloadurlh5;
	}

	public void setDownloadurlh5(String downloadurlh5) {
		this.downloadurlh5 = downloadurlh5;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	public String getCreator() {
		return mCreator;
	}

	public void setCreator(String mCreator) {
		this.mCreator = mCreator;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public int getLocalType() {
		return localType;
	}

	public void setLocalType(int localType) {
		this.localType = localType;
	}

	public boolean isSelect() {
		return isSelect;
	}

	/**
	 * Selection state starts false and changes only through this setter.
	 */
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public int getmPicCount() {
		return mPicCount;
	}

	public void setmPicCount(int mPicCount) {
		this.mPicCount = mPicCount;
	}

	public String getmThumbpath() {
		return mThumbpath;
	}

	public void setmThumbpath(String mThumbpath) {
		this.mThumbpath = mThumbpath;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String name) {
		this.categoryName = name;
	}
	
	/**
	 * Returns the list reference itself, so callers share it with this object.
	 */
	public List<String> getPirurls() {
		return pirurls;
	}

	public void setPirurls(List<String> pirurls) {
		this.pirurls = pirurls;
	}

	public boolean isAutoOpen() {
		return isAutoOpen;
	}

	public void setAutoOpen(boolean autoOpen) {
		isAutoOpen = autoOpen;
	}
}
