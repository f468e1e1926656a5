package com.iflytek.wps.event;

/**
 * 下一页事件
 */
public class NextPageEvent {
}
