package com.iflytek.wps.event;

/**
 * 点评事件
 */
public class CommentEvent {
}
