/*
 * One message parsed by Gson; type selects icon, colour and tap action, and skipstr the link text.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.model;

/**
 * Description: 消息model
 */

public class MessageModel {

    public int id;
    public String userid;
    public int type;
    public String typename;
    public String skipstr;
    public String content;
    public boolean isread;
    public long sendtime;
}
