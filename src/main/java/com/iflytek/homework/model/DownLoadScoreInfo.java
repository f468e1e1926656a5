/*
 * Describes one downloaded score sheet file: the class and homework it belongs to, its file name
 * and path, its creation time and whether it is selected in a list. String fields start null and
 * the time starts at 0.
 */
package com.iflytek.homework.model;

public class DownLoadScoreInfo {
	private String mClassName;//成绩单对应的班级

	private String mFilepath;//文件路径

	private String mFilename;

	/**
	 * Kept as a long; nothing here converts it or fixes its unit.
	 */
	private long mCreationTime;

	private String mClassid;

	private String mHwid;

	private boolean isSelect = false;

	public long getCreationTime() {
		return mCreationTime;
	}

	public void setCreationTime(long creationtime) {
		this.mCreationTime = creationtime;
	}

	public String getFilename() {
		return mFilename;
	}

	public void setFilename(String filename) {
		this.mFilename = filename;
	}

	public String getFilepath() {
		return mFilepath;
	}

	public void setFilepath(String filepath) {
		this.mFilepath = filepath;
	}

	public String getHwid() {
		return mHwid;
	}
	public void setHwid(String hwid) {
		this.mHwid = hwid;
	}

	public String getClassid() {
		return mClassid;
	}

	public void setClassid(String classid) {
		this.mClassid = classid;
	}

	public String getClassName() {
		return mClassName;
	}

	public void setClassName(String classname) {
		this.mClassName = classname;
	}

	public boolean isSelect() {
		return isSelect;
	}
	/**
	 * Only this setter changes selection, which starts false.
	 */
	public void setSelect(boolean s) {
		this.isSelect = s;
	}
}
