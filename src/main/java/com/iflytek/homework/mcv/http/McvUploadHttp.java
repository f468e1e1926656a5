/*
 * Uploads a lesson description by POST to the uploadMcv address, sending the current user's id and
 * the caller's lessonInfo text, and parses the reply as a plain BaseModel.
 */
package com.iflytek.homework.mcv.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

/**
 * 上传微课程
 *
 */

public class McvUploadHttp extends BaseHttp {
    private static final String USERID = "userId";
    private static final String LESSONINFO = "lessonInfo";

    public void uploadMcv(String lessonInfoStr, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.uploadMcv();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put(USERID, GlobalVariables.getCurrentUserInfo().getUserId());
        // The text goes into the body unchanged, so the caller must build any structure it needs,
        // such as JSON.
        mBodyParams.put(LESSONINFO, lessonInfoStr);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseBodyString) {
        return new Gson().fromJson(responseBodyString, BaseModel.class);
    }
}
