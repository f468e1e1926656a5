/*
 * Serializable holder that locates one blank by main, option, complex and blank positions,
 * together with its answer text. The getters return exactly what was set, with no 1-based to
 * 0-based shift as in AskTeacherModel.
 */
package com.iflytek.commonlibrary.volumedetaillook.model;

import java.io.Serializable;

/**
 * Every field is an int or a String, so default Java serialization covers the whole object.
 */
public class OpenAutoBlankModel implements Serializable {

    private int mainIndex;
    private int optionIndex;
    private int complexIndex;
    private int blankIndex;
    /**
     * Stays null until setAnswerStr is called.
     */
    private String answerStr;


    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    public int getOptionIndex() {
        return optionIndex;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

    public int getComplexIndex() {
        return complexIndex;
    }

    public void setComplexIndex(int complexIndex) {
        this.complexIndex = complexIndex;
    }

    public int getBlankIndex() {
        return blankIndex;
    }

    public void setBlankIndex(int blankIndex) {
        this.blankIndex = blankIndex;
    }

    public String getAnswerStr() {
        return answerStr;
    }

    public void setAnswerStr(String answerStr) {
        this.answerStr = answerStr;
    }
}
