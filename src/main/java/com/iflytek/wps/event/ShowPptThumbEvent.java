package com.iflytek.wps.event;

/**
 * Whiteboard界面，ppt缩略图事件
 */
public class ShowPptThumbEvent {
}
