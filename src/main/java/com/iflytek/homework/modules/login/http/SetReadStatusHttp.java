/*
 * Posts userid and mailid to the set-read-status endpoint and parses the reply into
 * SetReadStatusModel, which has only BaseModel fields. It follows the same steps as HasMailHttp
 * and differs only in URL and result type. SetReadStatusPresenter drives it.
 */
package com.iflytek.homework.modules.login.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.login.model.SetReadStatusModel;

import java.util.HashMap;

public class SetReadStatusHttp extends BaseHttp {
    public SetReadStatusHttp(){
        mUrl = UrlFactoryEx.setReadStatus();
    }
    public void getSetReadStatus(String userid, String mailid, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("mailid", mailid);
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String responseContent) {
        // A new Gson instance is built for each response.
        return new Gson().fromJson(responseContent, SetReadStatusModel.class);
    }
}
