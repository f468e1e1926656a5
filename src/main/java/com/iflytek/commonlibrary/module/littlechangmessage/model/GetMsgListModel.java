/*
 * Gson target for the message-list response; data holds the page's messages.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

/**
 * Description: 获取成功返回model
 */

public class GetMsgListModel extends BaseModel {

    public List<MessageModel> data;
    public long responsetime;
}
