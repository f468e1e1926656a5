package com.iflytek.wps.event;

/**
 * 后退事件
 */
public class BackEvent {
}
