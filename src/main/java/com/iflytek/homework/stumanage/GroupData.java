/*
 * Process-wide cache, held by the single enum constant INSTANCE, of administrative classes,
 * layered groups and the students in them. The three lists are null until other code assigns them,
 * and clear returns them to that state. getClass, getGroup and isGroupStudent each scan their list
 * linearly and need that list to be non-null.
 */
package com.iflytek.homework.stumanage;

import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分层班数据缓存
 */
public enum GroupData {
	INSTANCE;

	public List<GroupModel> classList = null; // 所有班级列表
	public List<GroupModel> groupList = null; // 所有分层班列表
	public List<GroupStudentModel> allStudents = null; // 所有分层班学生

	/** 清空缓存数据 */
	public void clear() {

		// Lists are emptied before the fields are nulled, so any other code still holding one of
		// these list objects also sees it empty.
		if (classList != null) {
			classList.clear();
		}

		if (groupList != null) {
			groupList.clear();
		}

		if (allStudents != null) {
			allStudents.clear();
		}
		classList = null;
		groupList = null;
		allStudents = null;
	}

	/**
	 * 设置班级的学生列表，并加入所有学生缓存
	 * 
	 * @param classId
	 * @param students
	 */
	public void addClassStudent(String classId, List<GroupStudentModel> students) {
		// Only the first class with a matching id gets the students; with no match, classList is
		// left unchanged.
		for (GroupModel cls : classList) {
			if (cls.getId().equals(classId)) {
				cls.setStudents(students);
				break;
			}
		}

		// allStudents is created on first use and receives the students whether or not a class
		// matched; two calls for the same class add its students twice.
		if (allStudents == null) {
			allStudents = new ArrayList<GroupStudentModel>();
		}
		allStudents.addAll(students);
	}

	/**
	 * 获取班级
	 * 
	 * @param id
	 * @return
	 */
	public GroupModel getClass(String id) {
		Iterator<GroupModel> iterator = classList.iterator();
		while (iterator.hasNext()) {
			GroupModel cls = iterator.next();
			if (cls.getId().equals(id)) {
				return cls;
			}
		}
		return null;
	}

	/**
	 * 获取层班级
	 * 
	 * @param id
	 * @return
	 */
	public GroupModel getGroup(String id) {
		Iterator<GroupModel> iterator = groupList.iterator();
		while (iterator.hasNext()) {
			GroupModel cls = iterator.next();
			if (cls.getId().equals(id)) {
				return cls;
			}
		}
		return null;
	}

	/**
	 * 判断是否是分层班学生
	 * 
	 * @param id
	 * @return
	 */
	public boolean isGroupStudent(String id) {

		// Returns true as soon as any cached student has this id; id must be non-null because
		// equals is called on it.
		for (GroupStudentModel student : allStudents) {
			if (id.equals(student.getId())) {
				return true;
			}
		}
		return false;
	}
}
