/*
 * Plain bean holding a teacher's id, display name and avatar, with unchecked getters and setters,
 * so a field missing from the parsed data stays null.
 */
package com.iflytek.homework.model;

/**
 * 同班同学科的老师，由Gson按字段名解析
 */
public class GroupTeacherModel {
	private String id;
	private String displayName;
	private String avatar;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
