package com.iflytek.homework.createhomework.add;

/**
 * 作业发送类型
 */
public enum SendTye {
    /**
     * 保存草稿
     */
    SAVEDRAFT,
    /**
     * 定时发送
     */
    TIMINGSEND,
    /**
     * 立即发送
     */
    SENDNOW,

    /**
     * 修改作业
     */
    MODIFY


}
