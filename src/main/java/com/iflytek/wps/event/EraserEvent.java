package com.iflytek.wps.event;

/**
 * 删除事件
 */
public class EraserEvent {
}
