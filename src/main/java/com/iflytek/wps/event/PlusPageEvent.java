package com.iflytek.wps.event;

/**
 * 加页按钮事件
 */
public class PlusPageEvent {
}
