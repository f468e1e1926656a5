package com.iflytek.wps.event;

/**
 * 左侧清屏事件
 */
public class CleanEvent {
}
