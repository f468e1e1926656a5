/*
 * Plain holder of string fields for a main entry, a student, and voice and work types, plus an
 * item number, a name and an integer optId. The no-argument constructor leaves every field null or
 * 0; the two-argument one sets only itemNum and name.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis.model;

public class GdSourseItem {

    private String mainTitle;

    private String studentId;

    /**
     * voiceType and workType are strings here but ints in CollectItemModel.StusBean.
     */
    private String voiceType;

    private String workType;

    private String mainId;

    private String shwid;

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(String voiceType) {
        this.voiceType = voiceType;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getShwid() {
        return shwid;
    }

    public void setShwid(String shwid) {
        this.shwid = shwid;
    }

    public GdSourseItem() {
    }

    /**
     * Only itemNum and name are set; every other field stays null, and optId stays 0.
     */
    public GdSourseItem(String itemNum, String name) {
        this.itemNum = itemNum;
        this.name = name;
    }

    private String itemNum;
    private String name;

    public String getItemNum() {
        return itemNum;
    }

    public void setItemNum(String itemNum) {
        this.itemNum = itemNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOptId() {
        return optId;
    }

    public void setOptId(int optId) {
        this.optId = optId;
    }

    /**
     * Defaults to 0 until setOptId is called.
     */
    private int optId;
}
