package com.iflytek.homework.classsubject.activity;

/**
 * Posted under the "UpdateUiEvent" tag when a class check changes, so the screen can refresh its
 * select-all state.
 */
public class UpdateUiEvent {
    private boolean needUpdate;

    public UpdateUiEvent(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isNeedUpdate() {
        return needUpdate;
    }
}
