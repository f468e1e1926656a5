/*
 * Sends a user's class-book choices, already serialized as a JSON string, to the server. The
 * constructor fixes the endpoint URL. saveUserClassBook posts the JSON and the user id, then
 * starts the request. handleResponse parses only the plain BaseModel fields of the reply.
 */
package com.iflytek.homework.classsubject.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class SaveUserClassBookHttp extends BaseHttp {

    public SaveUserClassBookHttp() {
        mUrl = UrlFactoryEx.saveUserClassBook();
    }

    public void saveUserClassBook(String infoJson, String userId, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // Sent as one string field; building the JSON is left to the caller.
        mBodyParams.put("infoJson", infoJson);
        mBodyParams.put("userId", userId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, BaseModel.class);
    }
}
