/*
 * Carries one homework-detail event: an int code from the constants below, an optional model and
 * list position, a current type, and a string map for extra values. Senders pick a constructor by
 * how much they need to pass, and fields not passed keep their defaults.
 */
package com.iflytek.commonlibrary.homeworkdetail.other;

import com.iflytek.commonlibrary.homeworkdetail.model.HomeworkBaseModel;

import java.util.HashMap;

/**
 * 作业详情事件总线
 */
public class EventHomeworkDetail {

    public static final int EVENT_NONE = 0;
    public static final int EVENT_ADD_COMMENT = 1;// 添加评论
    public static final int EVNET_ASK_TEACHER = 2;// 询问老师页面
    public static final int EVNET_ASK_TEACHER_POST = 3;// 发送询问老师
    public static final int EVENT_GOTO_MCV = 4;
    public static final int EVENT_GOTO_DETAIL = 5;// 切换到列表
    public static final int EVENT_UPLOAD_ALIBA = 6;// 上传阿里巴巴完成
    public static final int EVENT_MORE_CORRECT_NOTICE = 7;// 显示或隐藏教师纠错
    /**
     * Defaults mark absence: EVENT_NONE for the code, -1 for position and current type, and null
     * for the data, so receivers should check these before use.
     */
    private int mEvent = EVENT_NONE;
    private int mPosition = -1;
    private int mCurrType = -1;
    private HomeworkBaseModel mData;
    private HashMap<String, String> msg = new HashMap<String, String>();

    public EventHomeworkDetail() {}

    public EventHomeworkDetail(int what) {
        mEvent = what;
    }

    public EventHomeworkDetail(int what, HomeworkBaseModel data, int position) {
        mEvent = what;
        mPosition = position;
        mData = data;
    }

    public int getmEvent() {
        return mEvent;
    }

    public void setmEvent(int mEvent) {
        this.mEvent = mEvent;
    }

    /**
     * There is no setter for msg; callers add extra values to the returned map directly, and it is
     * never null because it is created with the event.
     */
    public HashMap<String, String> getMsg() {
        return msg;
    }

    public HomeworkBaseModel getmData() {
        return mData;
    }

    public void setmData(HomeworkBaseModel mData) {
        this.mData = mData;
    }

    public int getmPosition() {
        return mPosition;
    }

    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    public int getCurrType() {
        return mCurrType;
    }

    public void setCurrType(int mCurType) {
        mCurrType = mCurType;
    }


}
