package com.iflytek.wps.event;

/**
 * 查看试题事件
 */
public class ViewTopicEvent {
}
