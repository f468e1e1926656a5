/*
 * Calls the delete-message endpoint with two message-id strings and a user id as query parameters,
 * then parses the JSON reply into a DeleteMessageModel.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.schoolcontact.model.DeleteMessageModel;

public class DeleteMessageHttp extends BaseHttp {
    public DeleteMessageHttp(){
        mUrl         = UrlFactory.getDeleteMessage();
    }

    public void getDeleteMessage(String myMsgIds,String reMsgIds,String userid, HttpRequestListener listener) {
        // Rebuilt from the bare endpoint on every call, so queries from earlier calls don't stack
        // up.
        mUrl = UrlFactory.getDeleteMessage();
        StringBuilder sb = new StringBuilder(mUrl);
        // Yields base?myMsgIds=X&reMsgIds=Y&userid=Z, with each argument inserted as given.
        sb.append("?")
                .append("myMsgIds=" + myMsgIds)
                .append("&")
                .append("reMsgIds=" + reMsgIds)
                .append("&")
                .append("userid=" + userid);
        mUrl = sb.toString();
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, DeleteMessageModel.class);
    }
}
