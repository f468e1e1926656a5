/*
 * Builds the message-list request URL from its arguments and starts it through BaseHttp.
 * handleResponse turns the JSON body into a GetMsgListModel.
 */
package com.iflytek.commonlibrary.module.littlechangmessage.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.module.littlechangmessage.model.GetMsgListModel;

/**
 * Description: 获取消息列表
 */

public class GetMsgListHttp extends BaseHttp {


    public void getGetMsgList(String userid,
                              int isread,
                              int page,
                              int pagesize,
                              HttpRequestListener listener) {
        // mUrl is reset from UrlFactory on every call, so query strings from earlier calls do not
        // pile up.
        mUrl = UrlFactory.getMsgList();
        StringBuilder stringBuilder =  new StringBuilder();
        // Values are concatenated as given. For example, userid "u1", isread -1, page 2 and
        // pagesize 20 give "?userid=u1&isread=-1&page=2&pagesize=20".
        stringBuilder.append("?").append("userid="+userid)
                .append("&isread="+ isread)
                .append("&page="+ page)
                .append("&pagesize="+ pagesize);

        mUrl = mUrl + stringBuilder.toString();
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, GetMsgListModel.class);
    }
}
