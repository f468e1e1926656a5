/*
 * Fetches the grade list for a given user. The constructor fixes the endpoint URL.
 * listCoreGradeByUser sets POST with the user id as the only body field, then starts the request.
 * handleResponse parses the response text into a ListCoreGradeByUserModel with Gson.
 */
package com.iflytek.homework.classsubject.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.classsubject.model.ListCoreGradeByUserModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class ListCoreGradeByUserHttp extends BaseHttp {

    public ListCoreGradeByUserHttp() {
        mUrl = UrlFactoryEx.listCoreGradeByUser();
    }

    public void listCoreGradeByUser(String userId, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // Rebuilt for each call, so only the current user id is sent.
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("userId", userId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, ListCoreGradeByUserModel.class);
    }
}
