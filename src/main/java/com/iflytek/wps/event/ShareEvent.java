package com.iflytek.wps.event;

/**
 * 本地分享事件
 */
public class ShareEvent {
}
