/*
 * Callback that SafeControlActivity implements by opening UpdatePassword.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.interfaces;

/**
 * Description: 密码修改
 */

public interface IOnClickModifyPwdListener {

    void onClickModifyPwdListener();
}
