package com.iflytek.homework.module.analysis.no_voice_work_analysis.model;

/**
 * One student of a score level, parsed by gson from an entry of "data": avatar url, name and
 * score (kept as sent, so 90 shows as "90").
 */
public class StudentWorkLevelModel {

    private String avator;

    private String displayname;

    private String score;

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
