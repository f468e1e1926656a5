/*
 * Event carrying a student count, set in the constructor and changeable later, for refreshing a
 * group header title.
 */
package com.iflytek.homework.stumanage.event;

/**
 * 刷新分组的头部title
 */
public class RefershGroupHeadTitleStuCountEvent {
	private int stuCount; // 学生个数

	public RefershGroupHeadTitleStuCountEvent(int stuCount) {
		super();
		this.stuCount = stuCount;
	}

	public int getStuCount() {
		return stuCount;
	}

	public void setStuCount(int stuCount) {
		this.stuCount = stuCount;
	}

}
