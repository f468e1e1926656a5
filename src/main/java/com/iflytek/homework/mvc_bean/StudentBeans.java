/*
 * Holds one class's id, name and list of student entries as a plain bean. It is filled through the
 * three-argument constructor or through the setters, and toString prints every field.
 */
package com.iflytek.homework.mvc_bean;

import com.iflytek.homework.model.SimpleStudentInfo;

import java.util.ArrayList;
import java.util.List;

public class StudentBeans{
    private String classid;
    private String className;
    /**
     * Stays null after the no-argument constructor until setMstus is called, and toString then
     * prints "null" for it.
     */
    private ArrayList<SimpleStudentInfo> mstus;

    public StudentBeans(){

    }

    public StudentBeans(String classid, String className,
            ArrayList<SimpleStudentInfo> mstus){
        this.classid = classid;
        this.className = className;
        this.mstus = mstus;

    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Returns the held list itself, so changes made through the result change this bean's list.
     */
    public List<SimpleStudentInfo> getMstus() {
        return mstus;
    }

    public void setMstus(ArrayList<SimpleStudentInfo> mstus) {
        this.mstus = mstus;
    }

    @Override
    public String toString(){
        return "StudentBeans{" + "classid='" + classid + '\''
                + ", className='" + className + '\'' + ", mstus=" + mstus + '}';
    }
}
