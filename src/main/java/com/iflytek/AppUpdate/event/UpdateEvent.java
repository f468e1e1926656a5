package com.iflytek.AppUpdate.event;

/**
 * Description: 发现新版本时通过EventBus发出的事件
 */
public class UpdateEvent {
}
