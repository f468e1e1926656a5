/*
 * Asks the server for textbooks that match a phase, bank, grade and edition code. The constructor
 * fixes the endpoint URL. listCoreBook sets POST, puts the four codes in a new body map and starts
 * the request. handleResponse parses the reply into a ListCoreBookModel with Gson.
 */
package com.iflytek.homework.classsubject.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.classsubject.model.ListCoreBookModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class ListCoreBookHttp extends BaseHttp {

    public ListCoreBookHttp() {
        mUrl = UrlFactoryEx.listCoreBook();
    }

    public void listCoreBook(String phaseCode, String bankCode, String gradeCode, String editionCode,  HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // A new map for each call, so the body holds only these four codes.
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("phaseCode", phaseCode);
        mBodyParams.put("bankCode", bankCode);
        mBodyParams.put("gradeCode", gradeCode);
        mBodyParams.put("editionCode", editionCode);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        // Gson ignores unknown fields and leaves absent ones at their defaults.
        return new Gson().fromJson(response, ListCoreBookModel.class);
    }
}
