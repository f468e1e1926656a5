package com.iflytek.online.net;

import android.content.Context;

/**
 * 即时消息服务的发送端：与大班课使用同一个消息服务器协议(订阅班级、收发消息与文件)，
 * 由 MsgDirector 以 IM_SERVICE_ID 注册。
 */
public class IMSender extends MeetSender {

    public IMSender(Context c, int opCode) {
        super(c, opCode);
    }
}
