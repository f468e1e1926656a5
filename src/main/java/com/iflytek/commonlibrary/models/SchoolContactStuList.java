/*
 * Holds one student in a read list, with name, avatar URL and read time.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

/**
 * 家校表已读学生信息
 *
 */

public class SchoolContactStuList implements Serializable{
	private String studentName;
	private String avatorUrl;
	/**
	 * Only readTime starts as an empty string. Name and avatar stay null until set.
	 */
	private String readTime="";

	public String getReadTime() {
		return readTime;
	}

	public void setReadTime(String readTime) {
		this.readTime = readTime;
	}

	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getAvatorUrl() {
		return avatorUrl;
	}
	public void setAvatorUrl(String avatorUrl) {
		this.avatorUrl = avatorUrl;
	}


}
