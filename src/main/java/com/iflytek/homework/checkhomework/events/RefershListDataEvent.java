package com.iflytek.homework.checkhomework.events;

/**
 * 刷新主页数据通知
 */
public class RefershListDataEvent {
}
