package com.iflytek.commonlibrary.homeworkdetail.model;

import java.io.Serializable;

/**
 * One word or lesson evaluation row of a voice homework: its title, the average score, and for
 * Chinese reading (voiceType 3) the report json handed on to the detail screen.
 */
public class HomeworkDetailWordChapterModel extends HomeworkBaseModel implements Serializable {

    private String workId;
    private String classId;
    private String title;
    private double avgScore;
    private String json;
    private int voiceType;

    public HomeworkDetailWordChapterModel(String workId, String classId) {
        this.workId = workId;
        this.classId = classId;
        setInit(true);
    }

    public String getWorkId() {
        return workId;
    }

    public String getClassId() {
        return classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(double avgScore) {
        this.avgScore = avgScore;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }
}
