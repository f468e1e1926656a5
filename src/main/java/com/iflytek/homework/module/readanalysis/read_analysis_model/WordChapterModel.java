package com.iflytek.homework.module.readanalysis.read_analysis_model;

/**
 * One evaluated test of the English report: its id (mainid), title ("word" for the word test),
 * average score and position.
 */
public class WordChapterModel {
    private String mainId;
    private String title;
    private double score;
    private int index;

    public String getMainId() {
        return mainId;
    }

    public void setMainId(String mainId) {
        this.mainId = mainId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
