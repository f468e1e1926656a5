package com.iflytek.commonlibrary.schoolcontact.model;

import com.iflytek.commonlibrary.common.BaseModel;

//清空消息 模型
public class ClearMessageModel extends BaseModel {
}
