/*
 * Serializable holder for one class group in the chat list: id, istotal kept as a string, a title
 * and its students' entries. The student list starts empty and grows through addStudentInfo.
 * getStudentInfos returns that same list, so edits to it change this object.
 */
package com.iflytek.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天列表中的一个班级分组及其学生消息
 */
public class ChatListClassInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;
	private String istotal;
	private String title;
	/**
	 * Never null from construction, unlike the string fields.
	 */
	private List<ChatListStudentInfo> studentInfos = new ArrayList<ChatListStudentInfo>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIstotal() {
		return istotal;
	}

	public void setIstotal(String istotal) {
		this.istotal = istotal;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void addStudentInfo(ChatListStudentInfo info) {
		studentInfos.add(info);
	}

	public List<ChatListStudentInfo> getStudentInfos() {
		return studentInfos;
	}
}
