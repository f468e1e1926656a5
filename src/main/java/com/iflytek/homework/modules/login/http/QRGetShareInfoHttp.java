/*
 * Posts a single id to the share-info endpoint and parses the JSON reply into
 * QRGetShareInfoResponse with the inherited gson. The URL and POST method are set inside the
 * request method rather than the empty constructor.
 */
package com.iflytek.homework.modules.login.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class QRGetShareInfoHttp extends BaseHttp {

    public QRGetShareInfoHttp() {
    }


    public void qrGetShareInfoHttp(String id, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.getShareInfo();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("id",id);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseContent) {
        return gson.fromJson(responseContent,QRGetShareInfoResponse.class);
    }
}
