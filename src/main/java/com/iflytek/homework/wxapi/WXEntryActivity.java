package com.iflytek.homework.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信的回调Entry
 */
public class WXEntryActivity extends WXCallbackActivity{

}
