/*
 * Plain holder for one system message's sender, time, text and id.
 */
package com.iflytek.commonlibrary.schoolcontact.model;

//系统消息
public class SystemMessageModel {
    public String avatar;
    public String senderName;
    public String time;
    public String content;
    public int id;
}
