package com.iflytek.wps.event;

/**
 * 点击右侧选择按钮，进入学生选择界面
 */
public class ChooseEvent {
}
