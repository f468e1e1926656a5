/*
 * Sends one POST to the praiseCollectLesson address with the current user's id, the lesson id, the
 * lesson dynamic id and an integer type, then parses the reply as a plain BaseModel. methodByType
 * fills the inherited URL, method and body fields, and its last step hands the listener to
 * startHttpRequest.
 */
package com.iflytek.homework.mcv.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

/**
 * 添加看课次数
 *
 */

public class McvAddWatchCountHttp extends BaseHttp {
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";
    private static final String LESSON_ID = "lessonId";
    private static final String USER_ID = "userId";

    private static final String TYPE = "type";

    public void methodByType(String lessonId, String lessonDynamicId, int type, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.praiseCollectLesson();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        // String.valueOf returns a String argument unchanged, but a null id becomes the text
        // "null" in the body.
        mBodyParams.put(LESSON_ID, String.valueOf(lessonId));
        mBodyParams.put(LESSON_DYNAMIC_ID, String.valueOf(lessonDynamicId));
        mBodyParams.put(TYPE, String.valueOf(type));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseBodyString) {
        return new Gson().fromJson(responseBodyString, BaseModel.class);
    }
}
