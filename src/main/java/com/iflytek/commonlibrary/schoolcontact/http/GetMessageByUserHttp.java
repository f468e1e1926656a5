/*
 * Posts a teacher id, student id, user id and page number to the chat-record endpoint and parses
 * the reply into a GetMessageByUserModel. The page number is passed to startHttpRequest along with
 * the listener. The two-argument handleResponse stamps the tag it receives onto the parsed model.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.schoolcontact.model.GetMessageByUserModel;

import java.util.HashMap;

public class GetMessageByUserHttp extends BaseHttp {

    public void getGetMessageByUser(String teacherid,String studentid,String userid,int page,long time,HttpRequestListener listener){
        mUrl = UrlFactory.getChatRecord();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("teacherid", teacherid);
        mBodyParams.put("studentid", studentid);
        mBodyParams.put("userid", userid);
        mBodyParams.put("page",""+page);
        // A time of zero or less is left out of the body rather than sent.
        if (time>0)
            mBodyParams.put("time",""+time);

        startHttpRequest(listener, page);
    }

    @Override
    public BaseModel handleResponse(String result, Object tag) {
        BaseModel result2 = super.handleResponse(result, tag);
        // Sets the tag on whatever model the base class returns.
        result2.setTag(tag);
        return result2;
    }

    @Override
    public BaseModel handleResponse(String result) {

        return new Gson().fromJson(result, GetMessageByUserModel.class);
    }
}
