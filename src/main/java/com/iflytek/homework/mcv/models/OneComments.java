/*
 * Holds one lesson comment as plain data: author id, name and photo, the text and its time, plus
 * the id and name of the user it answers. Replies are nested as a list of the same type, so
 * nothing here limits the depth. There are only getters and setters.
 */
package com.iflytek.homework.mcv.models;

import java.util.List;

/**
 * One lesson comment with its replies (scecondComments); a reply names the user it answers in reUserId/reUserName.
 */
public class OneComments {
	private String id;
	private String userId;
	private String userName;
	private String photo;
	private String comments;
	/**
	 * Kept as a string in whatever form the source supplies; nothing here parses it.
	 */
	private String addTime;
	private String reUserId;
	private String reUserName;
	/**
	 * Stays null when there are no replies rather than being an empty list, so readers check for
	 * null before iterating.
	 */
	private List<OneComments> scecondComments;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getReUserId() {
		return reUserId;
	}

	public void setReUserId(String reUserId) {
		this.reUserId = reUserId;
	}

	public String getReUserName() {
		return reUserName;
	}

	public void setReUserName(String reUserName) {
		this.reUserName = reUserName;
	}

	public List<OneComments> getScecondComments() {
		return scecondComments;
	}

	public void setScecondComments(List<OneComments> scecondComments) {
		this.scecondComments = scecondComments;
	}
}
