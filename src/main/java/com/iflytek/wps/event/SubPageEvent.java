package com.iflytek.wps.event;

/**
 * 减页按钮事件
 */
public class SubPageEvent {
}
