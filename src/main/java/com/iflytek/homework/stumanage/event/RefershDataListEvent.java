package com.iflytek.homework.stumanage.event;

/**
 * 从网络刷新列表数据列表事件
 */
public class RefershDataListEvent {

}
