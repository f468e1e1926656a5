/*
 * Fetches a user's bank list from the server. The constructor fixes the endpoint URL. listTeaBank
 * sets POST with the user id as the only body field and starts the request. handleResponse parses
 * the reply into a ListTeaBankModel through Gson.
 */
package com.iflytek.homework.classsubject.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.classsubject.model.ListTeaBankModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class ListTeaBankHttp extends BaseHttp {

    public ListTeaBankHttp() {
        mUrl = UrlFactoryEx.listTeaBank();
    }

    public void listTeaBank(String userId, BaseHttp.HttpRequestListener listener) {
        mRequestMethod = BaseHttp.HttpMethodType.POST;
        // A new map for each call, holding only this user id.
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("userId", userId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, ListTeaBankModel.class);
    }
}
