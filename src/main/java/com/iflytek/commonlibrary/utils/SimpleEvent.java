package com.iflytek.commonlibrary.utils;

/**
 * 不带数据的EventBus事件（按tag区分）
 */
public class SimpleEvent {
}
