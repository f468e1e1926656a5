/*
 * Holds one student's user id, name and avatar address; the see adapter shows the name and loads
 * the avatar, or a default picture when it is null or empty.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 浏览（或未浏览）分享课件的学生
 */
public class CoursewareTeacherSeeModel {
	private String userid;
	private String username;
	private String avatar;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
