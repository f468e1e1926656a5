/*
 * Carries no data; the event's type alone is the whole signal.
 */
package com.iflytek.homework.checkhomework.quickpreview.event;

/**
 * 刷新作业列表事件
 */
public class RefreshWorkListEvent {

    public RefreshWorkListEvent() {

    }
}
