/*
 * Holds no fields; receiving this type is the only information.
 */
package com.iflytek.homework.checkhomework.quickpreview.event;

/**
 * 打回重做成功事件
 *
 */
public class RepulseSuccessEvent {

    public RepulseSuccessEvent() {

    }
}
