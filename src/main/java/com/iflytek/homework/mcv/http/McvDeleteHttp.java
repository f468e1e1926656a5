/*
 * Posts a single shareId field to the lessonDelDynamicByTea address and parses the reply into a
 * plain BaseModel, using the gson instance inherited from BaseHttp.
 */
package com.iflytek.homework.mcv.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class McvDeleteHttp extends BaseHttp {

    public void deleteMcv(String shareId, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.lessonDelDynamicByTea();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // The id goes into the body as given, with no conversion.
        mBodyParams.put("shareId", shareId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseBodyString) {
        return gson.fromJson(responseBodyString, BaseModel.class);
    }
}
