/*
 * Holds a single boolean flag that the only constructor sets and the setter can replace later, so
 * the field's default of false is always overwritten.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeevent;

public class ChooseRiChangEvent {

    private boolean isSelectToChooseChapter = false;

    public ChooseRiChangEvent(boolean isSelectToChooseChapter) {
        this.isSelectToChooseChapter = isSelectToChooseChapter;
    }

    public boolean isSelectToChooseChapter() {
        return isSelectToChooseChapter;
    }

    public void setSelectToChooseChapter(boolean selectToChooseChapter) {
        isSelectToChooseChapter = selectToChooseChapter;
    }
}
