/*
 * Adds a list of label comment strings and a response time to BaseModel.
 */
package com.iflytek.commonlibrary.schoolcontact.model;

import com.iflytek.commonlibrary.common.BaseModel;

import java.util.List;

//查询标签评价内容
public class GetLabelCommentModel extends BaseModel {

    public List<String> data;
    public long responsetime;
}
