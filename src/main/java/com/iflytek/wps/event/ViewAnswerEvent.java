package com.iflytek.wps.event;

/**
 * 查看答案事件
 */
public class ViewAnswerEvent {
}
