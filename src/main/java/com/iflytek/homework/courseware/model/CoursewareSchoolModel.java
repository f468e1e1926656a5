/*
 * Holds one courseware item of a school listing: id, title, type, thumbnail, picture list,
 * download link, creation time, collect count and collect permission. It has the same nine fields
 * as CoursewareWebModel, yet the two types share no base and nothing here converts between them.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

public class CoursewareSchoolModel {

	private String id;

	private String title;// 课件标题

	private String doctype;// doc doctype后缀 如

	private String thumbpath;

	/**
	 * Stays null when never set, so a caller looping over it has to check first.
	 */
	private List<String> pirurls;

	private String downloadurl;

	private long datecreated;

	private int collectcount;

	/**
	 * Kept as an int rather than a boolean, and reads 0 when never set.
	 */
	private int iscollection;// 是否具有收藏权限，如果没有了，就不能收藏了

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getIscollection() {
		return iscollection;
	}

	public void setIscollection(int iscollection) {
		this.iscollection = iscollection;
	}

	public String getThumbpath() {
		return thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

	public long getDatecreated() {
		return datecreated;
	}

	public void setDatecreated(long datecreated) {
		this.datecreated = datecreated;
	}

	public int getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(int collectcount) {
		this.collectcount = collectcount;
	}

	public String getDoctype() {
		return doctype;
	}

	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}

	public List<String> getPirurls() {
		return pirurls;
	}

	public void setPirurls(List<String> pirurls) {
		this.pirurls = pirurls;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
}
