package com.iflytek.homework.settings.event;

/**
 * 设置页面修改头像的时候的事件类
 */
public class SettingHeadPhotoEvent {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public SettingHeadPhotoEvent() {

    }

}
