/*
 * Sends the same user and module POST as the module-status check, but parses the reply only as a
 * plain BaseModel, so Gson ignores any JSON fields that BaseModel does not declare.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

public class CheckModuleStatusHttp extends BaseHttp {


    public CheckModuleStatusHttp() {
        mUrl = UrlFactory.checkModuleStatus();
    }


    public void requestCheckModuleStatus(String userId,int moduleId,HttpRequestListener listener){

        mRequestMethod = HttpMethodType.POST;
        // A fresh map on each call, so params from an earlier request on this object never carry
        // over.
        mBodyParams = new HashMap<>();

        mBodyParams.put("userid", userId);
        mBodyParams.put("moduleid", String.valueOf(moduleId));

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, BaseModel.class);
    }
}
