/*
 * Posts userid and mailid form fields to the has-mail endpoint and parses the JSON reply into
 * HasMailModel; HasMailPresenter drives it and passes the result on to its view.
 */
package com.iflytek.homework.modules.login.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.login.model.HasMailModel;

import java.util.HashMap;

public class HasMailHttp extends BaseHttp {
    public HasMailHttp(){
        mUrl = UrlFactoryEx.hasMail();
    }
    public void getHasMail(String userid, String mailid, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // A fresh map on each call keeps fields from an earlier request on this instance from
        // being sent again.
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("mailid", mailid);
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String responseContent) {
        return new Gson().fromJson(responseContent, HasMailModel.class);
    }
}
