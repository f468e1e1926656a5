/*
 * Fetches the user's class and book data from the server. The constructor fixes the endpoint URL.
 * getUserClassBook sets POST with a body of the user id and apiVersion "2.0", then starts the
 * request. handleResponse turns the raw response text into a ClassDataBean using Gson.
 */
package com.iflytek.homework.classsubject.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.classsubject.model.ClassDataBean;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class GetUserClassBookHttp extends BaseHttp {

    public GetUserClassBookHttp() {
        mUrl = UrlFactoryEx.getUserClassBook();
    }

    public void getUserClassBook(String userId, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // A fresh map for each call keeps parameters from an earlier call from carrying over.
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("userId", userId);
        mBodyParams.put("apiVersion", "2.0");
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        // Gson skips JSON fields the bean lacks and leaves missing ones at their defaults.
        return new Gson().fromJson(response, ClassDataBean.class);
    }
}
