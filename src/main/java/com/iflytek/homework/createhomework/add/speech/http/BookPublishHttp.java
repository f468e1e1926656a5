/*
 * Asks for the publishers of a given book type with a one-field POST body and parses the reply
 * into a BookPublishModel.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.add.speech.model.BookPublishModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class BookPublishHttp extends BaseHttp {
    public BookPublishHttp() {
        mUrl = UrlFactoryEx.getBookPublish();
    }

    public void getBookPublish(String type, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // Rebuilt on each call, so only the type from the latest call is sent.
        mBodyParams = new HashMap<>();
        mBodyParams.put("type", type);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String str) {
        return gson.fromJson(str, BookPublishModel.class);
    }
}
