package com.iflytek.wps.event;

/**
 * 提交白板图片事件
 */
public class WhiteBoardEvent {
}
