package com.iflytek.homework.stumanage.event;

/**
 * 隐藏批量管理
 */
public class HideBatchOptEvent {

}
