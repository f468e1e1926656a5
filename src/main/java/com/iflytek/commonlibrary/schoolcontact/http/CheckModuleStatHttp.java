/*
 * Posts a user id and a module id to the module-status endpoint and parses the JSON reply into a
 * CheckModuleStatModel.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.schoolcontact.model.CheckModuleStatModel;

import java.util.HashMap;

public class CheckModuleStatHttp extends BaseHttp {

    public CheckModuleStatHttp(){
        mUrl         = UrlFactory.checkModuleStatus();
    }


    public void getCheckModuleStat(String userid, int moduleid, HttpRequestListener listener) {

        // The method and body are set on each call before the request starts, while the URL is
        // fixed once by the constructor.
        mRequestMethod = BaseHttp.HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        // The module id goes into the body as text; for example, 3 becomes "3".
        mBodyParams.put("moduleid", String.valueOf(moduleid));

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, CheckModuleStatModel.class);
    }
}
