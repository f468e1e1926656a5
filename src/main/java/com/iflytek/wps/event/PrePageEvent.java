package com.iflytek.wps.event;

/**
 * 上一页事件
 */
public class PrePageEvent {
}
