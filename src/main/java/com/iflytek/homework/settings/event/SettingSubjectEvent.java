package com.iflytek.homework.settings.event;

/**
 * 设置科目的事件类
 */
public class SettingSubjectEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public SettingSubjectEvent() {

    }

}
