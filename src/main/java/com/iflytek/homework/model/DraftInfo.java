/*
 * Bean for a locally saved draft: id and title, the questions as one JSON string, and the picture
 * and answer paths each as a single string. Nothing is parsed or checked here, so callers encode
 * and decode those strings and any field may be null.
 */
package com.iflytek.homework.model;

/**
 * 本地保存的作业草稿
 */
public class DraftInfo {
	private String id;
	private String title;
	private String questionJson;
	private String picPaths;
	private String answerPaths;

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

	public String getQuestionJson() {
		return questionJson;
	}

	public void setQuestionJson(String questionJson) {
		this.questionJson = questionJson;
	}

	public String getPicPaths() {
		return picPaths;
	}

	public void setPicPaths(String picPaths) {
		this.picPaths = picPaths;
	}

	public String getAnswerPaths() {
		return answerPaths;
	}

	public void setAnswerPaths(String answerPaths) {
		this.answerPaths = answerPaths;
	}
}
