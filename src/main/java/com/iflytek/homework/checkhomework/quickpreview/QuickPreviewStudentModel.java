package com.iflytek.homework.checkhomework.quickpreview;

import com.iflytek.commonlibrary.views.recyclerview.stikyitem.BaseStikyItemModel;

/**
 * One student in quick preview: the student row of the sticky grid (item type
 * QuickPreViewAdpter.TYPE_DATA_STUDENT) and an entry of the student menu. startIndex and endIndex
 * are the positions of the student's first and last item in the preview list.
 */
public class QuickPreviewStudentModel extends BaseStikyItemModel {

    /** Starts empty, not null: the parsers compare and measure it before the first set. */
    private String studentId = "";
    private String studentName = "";
    private String avatar = "";
    private int issubmit = 0;       //1 已提交, 2 未提交
    private int isCollection = 0;   //0 为未收藏,1为收藏
    private int isCompleted = 0;
    private int reviseStatus = 0;
    private int reviseStatusBackUp = 0;
    private boolean hasRated = false;
    private int startIndex = 0;
    private int endIndex = 0;
    private int picNum = 0;

    public QuickPreviewStudentModel() {
        super(QuickPreViewAdpter.TYPE_DATA_STUDENT);
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIssubmit() {
        return issubmit;
    }

    public void setIssubmit(int issubmit) {
        this.issubmit = issubmit;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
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

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getPicNum() {
        return picNum;
    }

    public void setPicNum(int picNum) {
        this.picNum = picNum;
    }
}
