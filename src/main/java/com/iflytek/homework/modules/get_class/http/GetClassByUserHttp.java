/*
 * Builds the class-list request URL from a user id and safe id, starts it through BaseHttp, and
 * parses the JSON reply into GetClassByUserModel with Gson.
 */
package com.iflytek.homework.modules.get_class.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.modules.get_class.model.GetClassByUserModel;

public class GetClassByUserHttp extends BaseHttp {
    public void getGetClassByUser(String userid, String safeid, HttpRequestListener httpRequestListener) {
        // mUrl is reassigned before the query is appended, so repeated calls don't pile up earlier
        // query strings.
        mUrl = UrlFactoryEx.getAllClass();
        mUrl += "?userid=" + userid + "&safeid=" + safeid;
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, GetClassByUserModel.class);
    }
}
