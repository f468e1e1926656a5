/*
 * Mutable holder for one stored push message row: numeric key, content text, raw JSON payload,
 * date, type codes, sender details, the related work and submission ids, and message text and
 * type. It only stores values; nothing here parses datajson or date or ties the fields together.
 */
package com.iflytek.commonlibrary.models;

/**
 * 推送消息（本地数据库中的一条）
 */
public class GeTuiInfo {

    /**
     * key is a primitive long, so a row not yet stored reads 0.
     */
    private long key;
    private String content;
    /**
     * datajson is kept as the raw JSON text; any parsing into objects happens outside this class.
     */
    private String datajson;
    /**
     * The date is a plain string, so sorting or comparing by time needs parsing first.
     */
    private String date;
    private int type;
    private String userid;
    private int sendtype;
    private String sendid;
    private String sender;
    private String workid;
    /**
     * shwid is a String here but a long in ExcellentWriter.
     */
    private String shwid;
    private String contentMsg;
    private String msgType;

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDatajson() {
        return datajson;
    }

    public void setDatajson(String datajson) {
        this.datajson = datajson;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getSendtype() {
        return sendtype;
    }

    public void setSendtype(int sendtype) {
        this.sendtype = sendtype;
    }

    public String getSendid() {
        return sendid;
    }

    public void setSendid(String sendid) {
        this.sendid = sendid;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getShwid() {
        return shwid;
    }

    public void setShwid(String shwid) {
        this.shwid = shwid;
    }

    public String getContentMsg() {
        return contentMsg;
    }

    public void setContentMsg(String contentMsg) {
        this.contentMsg = contentMsg;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
