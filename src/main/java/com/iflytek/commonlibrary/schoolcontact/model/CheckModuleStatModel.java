package com.iflytek.commonlibrary.schoolcontact.model;

import com.iflytek.commonlibrary.common.BaseModel;

//校外模块权限 检查
public class CheckModuleStatModel extends BaseModel {
}
