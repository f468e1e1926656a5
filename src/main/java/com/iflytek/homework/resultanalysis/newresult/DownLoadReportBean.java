/*
 * Holds the parameters for a report download: type, class id, class name, combined class names,
 * teacher id and safeid. The full constructor fills every field. The no-arg constructor leaves the
 * strings null and type 0, so they must be filled through the setters.
 */
package com.iflytek.homework.resultanalysis.newresult;

public class DownLoadReportBean {


    private int type;
    private String classId;
    private String className;
    private String mAllClassName;



    private String teacherId;
    private String safeid;



    /**
     * The third argument goes to className and the fourth to mAllClassName; swapping them compiles
     * fine because both are String, but it would mix up the two names.
     */
    public DownLoadReportBean(int type, String classId,String classname,String allclassname, String teacherId,
                              String safeid) {
        this.type = type;
        this.classId = classId;
        this.className = classname;
        this.mAllClassName = allclassname;
        this.teacherId = teacherId;
        this.safeid = safeid;
    }

    public DownLoadReportBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getSafeid() {
        return safeid;
    }

    public void setSafeid(String safeid) {
        this.safeid = safeid;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Getter and setter keep the field's prefixed name, so the property is exposed as
     * mAllClassName rather than allClassName.
     */
    public String getmAllClassName() {
        return mAllClassName;
    }

    public void setmAllClassName(String mAllClassName) {
        this.mAllClassName = mAllClassName;
    }
}
