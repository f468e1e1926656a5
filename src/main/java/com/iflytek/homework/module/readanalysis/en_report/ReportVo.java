package com.iflytek.homework.module.readanalysis.en_report;

/**
 * One point of the score trend: the date and the score of that day.
 */
public class ReportVo {
    private String date;
    private int score;

    public ReportVo(String date, int score) {
        this.date = date;
        this.score = score;
    }

    public String getDate() {
        return date;
    }

    public int getScore() {
        return score;
    }
}
