/*
 * Holds one courseware item as listed from the web: id, title, collect permission and count,
 * thumbnail, picture list, download link, creation time and document type. Plain accessors only;
 * the fields match CoursewareSchoolModel one for one.
 */
package com.iflytek.homework.courseware.model;

import java.util.List;

public class CoursewareWebModel {

	private String id;

	private String title;//课件标题

	/**
	 * An int, not a boolean; it reads 0 when never set.
	 */
	private int iscollection;//是否具有收藏权限，如果没有了，就不能收藏了

	private int collectcount;//收藏过次数

	private String thumbpath;

	/**
	 * Stays null when never set, so a caller looping over it has to check first.
	 */
	private List<String> pirurls;//皮肤列表

	private String downloadurl;

	/**
	 * A long with no unit fixed here; it reads 0 when never set.
	 */
	private long datecreated;

	private String doctype;

	public String getThumbpath() {
		return thumbpath;
	}

	public void setThumbpath(String thumbpath) {
		this.thumbpath = thumbpath;
	}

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

	public int getCollectcount() {
		return collectcount;
	}

	public void setCollectcount(int collectcount) {
		this.collectcount = collectcount;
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

	public long getDatecreated() {
		return datecreated;
	}

	public void setDatecreated(long datecreated) {
		this.datecreated = datecreated;
	}

	public String getDoctype() {
		return doctype;
	}

	public void setDoctype(String doctype) {
		this.doctype = doctype;
	}
}
