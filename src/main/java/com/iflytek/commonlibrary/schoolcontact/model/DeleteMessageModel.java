package com.iflytek.commonlibrary.schoolcontact.model;

import com.iflytek.commonlibrary.common.BaseModel;

//删除消息 模型
public class DeleteMessageModel extends BaseModel {
}
