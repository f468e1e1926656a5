package com.iflytek.wps.event;

/**
 * 撤销及重复事件
 */
public class UndoEvent {
}
