/*
 * Asks the server for textbook editions that match a phase, bank and grade code. The constructor
 * fixes the endpoint URL. listCoreEdition sets POST, fills a new body map with the three codes and
 * starts the request. handleResponse turns the reply into a ListCoreEditionModel through Gson.
 */
package com.iflytek.homework.classsubject.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.classsubject.model.ListCoreEditionModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class ListCoreEditionHttp extends BaseHttp {

    public ListCoreEditionHttp() {
        mUrl = UrlFactoryEx.listCoreEdition();
    }

    public void listCoreEdition(String phaseCode, String bankCode, String gradeCode, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // A fresh map for each call keeps values from earlier requests out of the body.
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("phaseCode", phaseCode);
        mBodyParams.put("bankCode", bankCode);
        mBodyParams.put("gradeCode", gradeCode);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, ListCoreEditionModel.class);
    }
}
