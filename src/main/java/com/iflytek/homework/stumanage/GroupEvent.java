/*
 * Carries a type code and a list of selected students between screens. The list starts empty, so
 * getSelectList returns null only after setSelectList(null).
 */
package com.iflytek.homework.stumanage;

import com.iflytek.homework.model.GroupStudentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组选择学生结果事件：type 1 表示选择完成，selectList 为所选学生
 */
public class GroupEvent {

	private int type;

	private List<GroupStudentModel> selectList = new ArrayList<GroupStudentModel>();

	public GroupEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<GroupStudentModel> getSelectList() {
		return selectList;
	}

	public void setSelectList(List<GroupStudentModel> selectList) {
		this.selectList = selectList;
	}
}
