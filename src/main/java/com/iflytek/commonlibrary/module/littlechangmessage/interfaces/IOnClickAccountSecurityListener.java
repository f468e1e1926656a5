package com.iflytek.commonlibrary.module.littlechangmessage.interfaces;

/**
 * Description: 账号安全
 */

public interface IOnClickAccountSecurityListener {
    /**
     * 账号安全
     */
     void onClickAccountSecurityListener();
}
