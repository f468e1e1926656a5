/*
 * Per-student row of a quick preview: carries the student's identity, photo, submission and rating
 * flags, a completion code and two revise-status ints, plus an ordered list of
 * QuickPreviewStuCardInfos filled one card at a time through addQuickPreviewStuCardInfos. Every
 * accessor just stores or returns a field, so keeping isSubmit, isCompleted and reviseStatus
 * consistent with each other is left to callers.
 */
package com.iflytek.homework.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速预览
 *
 */

public class QuickPreviewInfo {
    private String shwId;
    private String studentName;
    private String studentId;
    private boolean isSubmit = false;
    private boolean hasRated = false;
    private int isCompleted = 0; //已批改  已提交

    // 1 学生未提交
    public final static int REVISE_STATUS_NONE = 0;
    /**
     * Status codes 0 to 3; setReviseStatus and setReviseStatusBackUp accept any int and do not
     * check it against these values.
     */
    public final static int REVISE_STATUS_STU_UNCOMMIT = 1;
    public final static int REVISE_STATUS_STU_COMMITTED_TEA_UNCORRECT = 2; /*学生已提交,但是老师未批改*/

    public final static int REVISE_STATUS_COMPLETED = 3;
    /**
     * 当前批改的状态
     */
    private int reviseStatus = 0;

    /**
     * 备份的按钮状态
     */
    private int reviseStatusBackUp = 0;


    //批改状态
    public final static int COMPLETED_STATUS_UNCORRECT = 0;
    /**
     * Completion codes 0 to 2 sit beside isCompleted, which is also an int defaulting to 0;
     * setIsCompleted stores whatever it is given.
     */
    public final static int COMPLETED_STATUS_CORRECTING = 1;
    public final static int COMPLETED_STATUS_CORRECTTED = 2;

    private String photo;

    /**
     * Starts empty; if setmQuickPreviewStuCardInfos is passed null, a later
     * addQuickPreviewStuCardInfos throws NullPointerException.
     */
    private List<QuickPreviewStuCardInfos> mQuickPreviewStuCardInfos = new ArrayList<>();


    public String getShwId() {
        return shwId;
    }

    public void setShwId(String shwId) {
        this.shwId = shwId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int mIsCompleted) {
        this.isCompleted = mIsCompleted;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this object.
     */
    public List<QuickPreviewStuCardInfos> getmQuickPreviewStuCardInfos() {
        return mQuickPreviewStuCardInfos;
    }

    /**
     * Keeps the caller's list reference rather than a copy; later adds go into that same list.
     */
    public void setmQuickPreviewStuCardInfos(List<QuickPreviewStuCardInfos> mQuickPreviewStuCardInfos) {
        this.mQuickPreviewStuCardInfos = mQuickPreviewStuCardInfos;
    }

    public void addQuickPreviewStuCardInfos(QuickPreviewStuCardInfos mQuickPreviewStuCardInfos) {
        this.mQuickPreviewStuCardInfos.add(mQuickPreviewStuCardInfos);
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public int getReviseStatus() {
        return reviseStatus;
    }

    public void setReviseStatus(int reviseStatus) {
        this.reviseStatus = reviseStatus;
    }

    public int getReviseStatusBackUp() {
        return reviseStatusBackUp;
    }

    public void setReviseStatusBackUp(int reviseStatusBackUp) {
        this.reviseStatusBackUp = reviseStatusBackUp;


    }

    public boolean isHasRated() {
        return hasRated;
    }

    public void setHasRated(boolean hasRated) {
        this.hasRated = hasRated;
    }
}
