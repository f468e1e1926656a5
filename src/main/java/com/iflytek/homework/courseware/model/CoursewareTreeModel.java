/*
 * One node of a chapter tree kept in a flat list: code, name, level, and the parent's code and
 * name link it upward, while visible, hasChild and expanded carry display state.
 */
package com.iflytek.homework.courseware.model;

/**
 * Description: 教材章节树节点，平铺存放；level 从 1 开始，只有 level 1 初始可见
 */
public class CoursewareTreeModel {
	private String code;
	private String name;
	private int level;
	private String parentCode;
	private String parentName;
	/**
	 * Defaults to true for every new node; nothing in this class ties it to level or to a parent's
	 * expanded flag, so the code building the list keeps them consistent.
	 */
	private boolean visible = true;
	private boolean hasChild;
	/**
	 * Starts false and is independent of hasChild; setting it changes no other node.
	 */
	private boolean expanded;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public void setHasChild(boolean hasChild) {
		this.hasChild = hasChild;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
