package com.iflytek.homework.createhomework;

import java.util.ArrayList;
import java.util.List;

/**
 * One class of the appoint-students screen with its students; each student carries its own
 * selection flag.
 */
public class AppointStuWorkInfo {

    private String className;
    private List<Student> stuList = new ArrayList<>();

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<Student> getStuList() {
        return stuList;
    }

    public void addStuList(Student student) {
        stuList.add(student);
    }

    public static class Student {
        public String stuId;
        public String stuName;
        public boolean isSelected;
    }
}
