/*
 * Holds one chat message as a mutable record with no methods. It carries sender and recipient ids
 * and names, text, voice and image data, micro-course details, a timestamp and UI flags, and
 * callers set every field directly.
 */
package com.iflytek.commonlibrary.schoolcontact.model;

public class ChatModel {
    public String id;
    public String userId;
    public String myName;
    public String avatar;
    public String toId;
    public String toName;
    public String content;
    public String voicePath;//语音路径
    public String imgUrl;//图片
    public int voiceLength;
    public boolean isSelected;
    public boolean isMine;  //是否是我的消息
    /**
     * Expected to hold one of the MSG_TYPE_* values below, from 0 for text up to 10; nothing here
     * enforces that.
     */
    public int type;  //消息类型
    public int msgType; //消息类型 老师和学生细分的type
    public boolean isPlaying; //是否正在播放
    public long time;  //时间
    /**
     * Defaults to SEND_STATUS_SUCCESS (1), so a newly built message counts as sent until a caller
     * sets SENDING (0) or FAILED (-1).
     */
    public int sendStatus = SEND_STATUS_SUCCESS; //发送状态
    public String lessonTitle; //作业微课标题
    public String lessonLength; //作业微课时长
    public String lessonPath;  //作业微课路径


    //消息类型
    public static final int MSG_TYPE_TEXT = 0; //文本消息
    public static final int MSG_TYPE_PIC = 1; //图片
    public static final int MSG_TYPE_VOICE = 2; //语音
    public static final int MSG_TYPE_MICRO_COURSE = 3; //微课
    public static final int MSG_TYPE_HOMEWORK_RUSH = 4;   //教师催作业
    public static final int MSG_TYPE_AT_ME_MICRO_COURSE = 5; //课件@我
    public static final int MSG_TYPE_COURSE_WARE_SHARE = 6; //课件分享
    public static final int MSG_TYPE_HOMEWORK_EVALUATE = 7; //作业评价
    public static final int MSG_TYPE_HOMEWORK_UNDO = 8;     //作业未做
    public static final int MSG_TYPE_HOMEWORK_REPULSE = 9;     //作业打回
    public static final int MSG_TYPE_MICRO_COURSE_RUSH = 10;     //老师催微课

    //消息发送情况
    public static final int SEND_STATUS_SUCCESS = 1; //发送成功
    public static final int SEND_STATUS_FAILED = -1; //发送失败
    public static final int SEND_STATUS_SENDING = 0; //正在发送
}
