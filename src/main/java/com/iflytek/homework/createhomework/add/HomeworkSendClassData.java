/*
 * Holds the class and student lists shared by the send homework screens, as a single enum
 * instance. Groups in classList get their students through addClassStudent, which also gathers
 * every added student into allStudents. clear empties both lists and resets isInit, but leaves
 * selectList alone.
 */
package com.iflytek.homework.createhomework.add;

import com.iflytek.homework.model.GroupModel;
import com.iflytek.homework.model.GroupStudentModel;

import java.util.ArrayList;
import java.util.List;

public enum HomeworkSendClassData {
    INSTANCE;

    public List<GroupModel> classList = new ArrayList<GroupModel>();
    /**
     * Starts as null; addClassStudent and clear both create it when needed.
     */
    public List<GroupStudentModel> allStudents = null;
    public boolean isInit = false;
    public List<GroupStudentModel> selectList = new ArrayList<GroupStudentModel>();

    public void clear() {
        if (classList != null) {
            classList.clear();
        }

        if (allStudents != null) {
            allStudents.clear();
        }
        // The old lists are emptied and then replaced, so code still holding the old references
        // sees them empty; selectList is not touched.
        classList = new ArrayList<GroupModel>();
        allStudents = new ArrayList<GroupStudentModel>();
        isInit = false;
    }

    public void addClassStudent(String classId, List<GroupStudentModel> stulist) {
        // Only the first group whose id matches gets the students and count, for example 3
        // students gives a count of 3.
        for(GroupModel group : classList) {
            if (group.getId().equals(classId)) {
                group.setStudents(stulist);
                group.setCount(stulist.size());
                break;
            }
        }

        if (allStudents == null) {
            allStudents = new ArrayList<GroupStudentModel>();
        }
        // The students are appended even when no group matched, and a second call for the same
        // class appends them again.
        allStudents.addAll(stulist);
    }

    public GroupModel getClass(String classId) {
        for(GroupModel group : classList) {
            if (group.getId().equals(classId)) {
                return group;
            }
        }

        // No class with that id gives null.
        return null;
    }
}
