/*
 * Calls the clear-message endpoint with two user ids in the query string and parses the reply into
 * a ClearMessageModel.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.schoolcontact.model.ClearMessageModel;

public class ClearMessageHttp extends BaseHttp {
    public ClearMessageHttp(){
        mUrl         = UrlFactory.getClearMessage();
    }

    public void getClearMessage(String userid,String reUserId,HttpRequestListener listener) {
        // Resets to the bare endpoint first; otherwise a second call would append another query to
        // the previous URL, giving base?userid=a&reUserId=b?userid=...
        mUrl = UrlFactory.getClearMessage();
        StringBuilder sb = new StringBuilder(mUrl);
        sb.append("?")
                .append("userid=" + userid)
                .append("&")
                .append("reUserId=" + reUserId);
        mUrl = sb.toString();
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result,ClearMessageModel.class);
    }
}
