/*
 * Holds one micro lesson tag's name with a getter and setter.
 */
package com.iflytek.homework.model;

/**
 * 微课标签
 */
public class McvTag {
	private String tagName;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
