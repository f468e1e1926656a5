/*
 * Plain data holder for one student's picture in quick preview, carrying identity, score,
 * completion, revision, ordering, color, collection and offline fields, each with a getter and a
 * setter and no checks on the values stored.
 */
package com.iflytek.homework.checkhomework.quickpreview;

public class QuickPreviewPicModel {
    private String shwid;
    private String studentId;
    private String studentName;
    private String avatar;
    /**
     * Numeric flags and totalScore default to 0, so a freshly built model reports 0 for each until
     * a setter is called.
     */
    private int isCompleted = 0;
    private float totalScore = 0;
    /**
     * url and sorder start as empty strings, while shwid, studentId, studentName, avatar, mainId
     * and optionId start as null, so callers reading the latter must allow for null.
     */
    private String url = "";
    private int isRevise = 0;
    private int index = 0;
    private String sorder = "";
    private String mainId;
    private String optionId;
    /**
     * Exposed through isOffline and setOffline, following the usual boolean accessor naming.
     */
    private boolean isOffline = false;
    /**
     * Defaults to 0 and is stored as a plain int.
     */
    private int color;
    private int isCollection = 0;//0 为未收藏,1为收藏

    public String getShwid() {
        return shwid;
    }

    public void setShwid(String shwid) {
        this.shwid = shwid;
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

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsRevise() {
        return isRevise;
    }

    public void setIsRevise(int isRevise) {
        this.isRevise = isRevise;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

    public String getSorder() {
        return sorder;
    }

    public void setSorder(String sorder) {
        this.sorder = sorder;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }
}
