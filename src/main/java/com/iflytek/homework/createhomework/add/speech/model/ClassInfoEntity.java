package com.iflytek.homework.createhomework.add.speech.model;

import java.io.Serializable;

/**
 * A class or group the homework can be sent to; classtype is "class" for a class.
 */
public class ClassInfoEntity implements Serializable {

    private String classid;
    private String classname;
    private String classtype;
    private int stuCount;

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClasstype() {
        return classtype;
    }

    public void setClasstype(String classtype) {
        this.classtype = classtype;
    }

    public int getStuCount() {
        return stuCount;
    }

    public void setStuCount(int stuCount) {
        this.stuCount = stuCount;
    }

    /**
     * For display: 35 becomes "35人".
     */
    public String getStuCountStr() {
        return stuCount + "人";
    }
}
