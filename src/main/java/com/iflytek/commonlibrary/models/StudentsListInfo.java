/*
 * Selectable student row for a list: name, user id, photo, an iscom flag string, homework id and
 * score, plus an in-memory selected flag. All string fields start as "" rather than null, so their
 * getters return "" until a setter stores something else.
 */
package com.iflytek.commonlibrary.models;

public class StudentsListInfo {

    private String mStudentName = "";
    /**
     * The selection flag starts false and is read with isSelect() and written with setSelect(),
     * not with names that match the field.
     */
    private boolean IsSelect = false;
    private String mUserid = "";
    private String mPhoto = "";
    private String mIscom = "";
    private String mShwid = "";
    /**
     * The score is held as a String, so callers must parse it before doing arithmetic or sorting
     * by value.
     */
    private String mScore = "";

    public String getStudentName() {
        return mStudentName;
    }

    public void setStudentName(String mStudentName) {
        this.mStudentName = mStudentName;
    }

    public boolean isSelect() {
        return IsSelect;
    }

    public void setSelect(boolean isSelect) {
        this.IsSelect = isSelect;
    }

    public String getUserid() {
        return mUserid;
    }

    public void setUserid(String mUserid) {
        this.mUserid = mUserid;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String mPhoto) {
        this.mPhoto = mPhoto;
    }

    public String getIscom() {
        return mIscom;
    }

    public void setIscom(String mIscom) {
        this.mIscom = mIscom;
    }

    public String getShwid() {
        return mShwid;
    }

    public void setShwid(String mShwid) {
        this.mShwid = mShwid;
    }

    public String getScore() {
        return mScore;
    }

    public void setScore(String mScore) {
        this.mScore = mScore;
    }
}
