/*
 * Plain holder of the fields a micro lesson needs at creation: title, two storage paths, tags, a
 * duration, grade id and name, a publish value and two textbook codes. Getters and setters do no
 * checks, so nulls and zeros pass through unchanged.
 */
package com.iflytek.homework.mcv.model;

/**
 * Body of the create-lesson request, sent as JSON with these field names.
 */
public class McvUploadHttpJsonModel {
	private String title;
	private String alipath;
	private String html5path;
	private String tags;
	/**
	 * Unset int fields such as this one default to 0, which cannot be told apart from a real zero.
	 */
	private int time;
	private int gradeid;
	private String gradename;
	/**
	 * Kept as an int rather than a boolean, so the value is carried as a number.
	 */
	private int ispublish;
	private String bookcode;
	private String bookunitcode;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlipath() {
		return alipath;
	}

	public void setAlipath(String alipath) {
		this.alipath = alipath;
	}

	public String getHtml5path() {
		return html5path;
	}

	public void setHtml5path(String html5path) {
		this.html5path = html5path;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getGradeid() {
		return gradeid;
	}

	public void setGradeid(int gradeid) {
		this.gradeid = gradeid;
	}

	public String getGradename() {
		return gradename;
	}

	public void setGradename(String gradename) {
		this.gradename = gradename;
	}

	public int getIspublish() {
		return ispublish;
	}

	public void setIspublish(int ispublish) {
		this.ispublish = ispublish;
	}

	public String getBookcode() {
		return bookcode;
	}

	public void setBookcode(String bookcode) {
		this.bookcode = bookcode;
	}

	public String getBookunitcode() {
		return bookunitcode;
	}

	public void setBookunitcode(String bookunitcode) {
		this.bookunitcode = bookunitcode;
	}
}
