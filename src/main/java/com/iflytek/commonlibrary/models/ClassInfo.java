/*
 * Serializable record for a class or group, identified by its id string. Equality and hashing use
 * only that id, so two instances with different names, counts or selection state are the same
 * entry in sets and maps.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;

public class ClassInfo implements Serializable {
    /**
     * Candidate values for type; they are not final, so reassigning one changes it for every later
     * reader in the process.
     */
    public static int TYPE_CLASS = 0;
    public static int TYPE_GROUP = 1;
    private String mClassId;
    private String mClassName;
    private boolean mIsSelected = false;
    private int mStuCount;
    private String mSchoolId;
    private int type = 0;
    private String classtype = "";

    public ClassInfo() {
    }

    public void setStuCount(int count) {
        mStuCount = count;
    }

    /**
     * Appends a suffix to the count, so 32 becomes "32人"; use getStuCountNum when the number
     * itself is needed.
     */
    public String getStuCount() {
        return mStuCount + "人";
    }

    public int getStuCountNum() {
        return mStuCount;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassInfo)) return false;
        String otherId = ((ClassInfo) o).getClassId();
        // Two instances whose ids are both null compare equal, which matches hashCode returning 0
        // for a null id.
        return mClassId == null ? otherId == null : mClassId.equals(otherId);
    }

    public int hashCode() {
        return mClassId == null ? 0 : mClassId.hashCode();
    }

    public void setClassId(String classid) {
        mClassId = classid;
    }

    public String getClassId() {
        return mClassId;
    }

    public void setClassName(String classname) {
        mClassName = classname;
    }

    public String getClassName() {
        return mClassName;
    }

    public void setSchoolId(String id) {
        mSchoolId = id;
    }

    public String getSchoolId() {
        return mSchoolId;
    }

    public void setSelected(boolean b) {
        this.mIsSelected = b;
    }

    public boolean getIsSelected() {
        return this.mIsSelected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClasstype() {
        return classtype;
    }

    public void setClasstype(String classtype) {
        this.classtype = classtype;
    }
}
