/*
 * Carries a single boolean flag that the only constructor sets and the setter can change later;
 * the class has no other state.
 */
package com.iflytek.commonlibrary.homeworkknowledge.knowledgeevent;

public class TeachToChooseEvent {

    private boolean isTeachToChoose = false;

    public TeachToChooseEvent(boolean isTeachToChoose) {
        this.isTeachToChoose = isTeachToChoose;
    }

    public boolean isTeachToChoose() {
        return isTeachToChoose;
    }

    public void setTeachToChoose(boolean teachToChoose) {
        isTeachToChoose = teachToChoose;
    }
}
