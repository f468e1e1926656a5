/*
 * Holds one chart record: a score as a double and six integer counts, each with a plain getter and
 * setter. Nothing is validated or derived, so an instance from the default constructor reads 0
 * everywhere until its setters run, and callers fill it field by field.
 */
package com.iflytek.homework.module.analysis.no_voice_work_analysis.model;

public class BarChartDataModel {

    /**
     * The only non-integer field; every other field is a whole-number count.
     */
    private double score;
    private int great;
    private int revisalCount;
    private int well;
    private int redoCount;
    private int unpass;
    private int pass;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getGreat() {
        return great;
    }

    public void setGreat(int great) {
        this.great = great;
    }

    public int getRevisalCount() {
        return revisalCount;
    }

    public void setRevisalCount(int revisalCount) {
        this.revisalCount = revisalCount;
    }

    public int getWell() {
        return well;
    }

    public void setWell(int well) {
        this.well = well;
    }

    public int getRedoCount() {
        return redoCount;
    }

    public void setRedoCount(int redoCount) {
        this.redoCount = redoCount;
    }

    public int getUnpass() {
        return unpass;
    }

    public void setUnpass(int unpass) {
        this.unpass = unpass;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }
}
