package com.iflytek.homework.module.analysis.no_voice_work_analysis.model;

/**
 * One level tab: its title and the number of students in it.
 */
public class TitleModel {

    private String title;

    private int count;

    public TitleModel(String title, int count) {
        this.title = title;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }
}
