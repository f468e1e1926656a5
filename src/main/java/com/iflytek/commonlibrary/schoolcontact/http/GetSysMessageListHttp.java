/*
 * Posts a user id, a read filter, a page and a page size to the system-message-list endpoint and
 * parses the reply into a GetSysMessageListModel.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.schoolcontact.model.GetSysMessageListModel;

import java.util.HashMap;

public class GetSysMessageListHttp extends BaseHttp {
    public void getGetSysMessageList(String userid,String isread,String page,String pageSize,HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mUrl = UrlFactory.getSysMessageList();
        mBodyParams.put("userid",userid);
        // All four values pass through as strings unchanged, so the caller formats them.
        mBodyParams.put("isread",isread);
        mBodyParams.put("page",page);
        // The key is lowercase "pagesize" even though the parameter is named pageSize.
        mBodyParams.put("pagesize",pageSize);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, GetSysMessageListModel.class);
    }
}
