/*
 * Fetches the latest safety message for the logged-in user by posting that user's id, then parses
 * the reply into a LastSafeMessageModel. getLastSafeMsg sets the URL on each call, and
 * handleResponse chooses the model by comparing against that URL.
 */
package com.iflytek.commonlibrary.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.LastSafeMessageModel;

import java.util.HashMap;

public class SafeMsgHttp extends BaseHttp {
    
    public void getLastSafeMsg(HttpRequestListener listener) {
        mUrl = UrlFactory.getLastSafeMsg();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        startHttpRequest(listener);
    }
    
    @Override
    public BaseModel handleResponse(String responseStr) {
        BaseModel model = null;
        // Any other URL yields null, so getLastSafeMsg has to set mUrl before a reply is parsed.
        if (UrlFactory.getLastSafeMsg().equals(mUrl)) {
            model = gson.fromJson(responseStr, LastSafeMessageModel.class);
        }
        return model;
    }
}
