/*
 * Pairs a lesson user id with that lesson's list of OneComments. Both values can be set together
 * through the constructor or one at a time through the setters.
 */
package com.iflytek.homework.mcv.models;

import java.util.List;

public class CommentsReturnType {
	private String lessonUserId;
	private List<OneComments> lessonCommentList;
	public String getLessonUserId() {
		return lessonUserId;
	}
	public void setLessonUserId(String lessonUserId) {
		this.lessonUserId = lessonUserId;
	}
	public List<OneComments> getLessonCommentList() {
		return lessonCommentList;
	}
	public void setLessonCommentList(List<OneComments> lessonCommentList) {
		this.lessonCommentList = lessonCommentList;
	}
	/**
	 * Stores the given list reference as it is, without copying it. Either argument may be null.
	 */
	public CommentsReturnType(String lessonUserId,
			List<OneComments> lessonCommentList) {
		super();
		this.lessonUserId = lessonUserId;
		this.lessonCommentList = lessonCommentList;
	}

}
