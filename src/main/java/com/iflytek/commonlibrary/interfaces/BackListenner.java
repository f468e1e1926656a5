/*
 * Callback that lets a host show its logout confirmation dialog.
 */
package com.iflytek.commonlibrary.interfaces;

public interface BackListenner {

    //退出登录弹窗
    void exitDialog();

}
