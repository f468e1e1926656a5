/*
 * Posts a document-share request to the share endpoint and parses the JSON reply into
 * QRDoShareFromWebResponse. The body carries the user type, user id, document id, class ids,
 * student ids and mac. URL and POST method are set inside qrDoshareFromWeb, not in a constructor,
 * so the request is configured only once that method runs.
 */
package com.iflytek.homework.modules.login.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class QRDoShareFromWebHttp extends BaseHttp {

    public void qrDoshareFromWeb(int userFor, String userId, String docid, String classids, String studentids, String mac, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.shareDoc();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // Body params are strings, so userFor is sent as its decimal text; for example, 2 becomes
        // "2".
        mBodyParams.put("userfor",String.valueOf(userFor));
        mBodyParams.put("userid",userId);
        mBodyParams.put("docid",docid);
        mBodyParams.put("classids",classids);
        mBodyParams.put("studentids",studentids);
        mBodyParams.put("mac",mac);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseContent) {
        // gson is not declared here, so it is the instance inherited from BaseHttp.
        return gson.fromJson(responseContent,QRDoShareFromWebResponse.class);
    }
}
