package com.iflytek.commonlibrary.volumedetaillook.model;

/**
 * Records a main, option and complex position and a needAsk flag, and decides from them which
 * small-question position applies.
 */
public class AskTeacherModel {

    /**
     * Compared with the raw stored complexIndex, not the adjusted getter, so a stored -1 marks a
     * normal question.
     */
    private static final int NORMALQUES_TYPE = -1;

    private int mainIndex;
    private int optionIndex;
    private int complexIndex;

    private boolean needAsk;


    // Indices are stored 1-based; the getters return them 0-based.
    public int getmainIndex() {
        return mainIndex-1;
    }

    public void setmainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    public int getOptionIndex() {
        return optionIndex-1;
    }

    public void setOptionIndex(int optionIndex) {
        this.optionIndex = optionIndex;
    }

    public int getComplexIndex() {
        return complexIndex-1;
    }

    public void setComplexIndex(int complexIndex) {
        this.complexIndex = complexIndex;
    }

    public boolean isNeedAsk() {
        return needAsk;
    }

    public void setNeedAsk(boolean needAsk) {
        this.needAsk = needAsk;
    }

    /**
     * complexIndex defaults to 0, so an instance whose complex index was never set counts as
     * complex.
     */
    public boolean isComplexQues(){
        return complexIndex != NORMALQUES_TYPE;
    }

    public int getSmallQuesIndex(){
        // Stored complexIndex 3 gives 2; stored complexIndex -1 falls back to the option index, so
        // a stored optionIndex of 0 gives -1.
        return isComplexQues() ? getComplexIndex() : getOptionIndex();
    }

    public boolean isSmallQueAsk(){
        // False whenever the chosen stored index is 0 or less; an unset complexIndex gives -1
        // here.
        return getSmallQuesIndex() >= 0;
    }
}
