package com.iflytek.mcv.ooshare;

/**
 * 录课画面共享的管理者，由录制界面持有并交给各页的显示层和笔迹层。
 */
public class MyShareManager {
}
