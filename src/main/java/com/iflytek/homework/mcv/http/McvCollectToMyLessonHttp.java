/*
 * Posts the current user's id and an integer lesson id to the collectToMyLesson address and parses
 * the reply as a plain BaseModel. The lesson id is turned into text with String.valueOf, so 42 is
 * sent as "42", and the body map is rebuilt on each call before startHttpRequest runs.
 */
package com.iflytek.homework.mcv.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

/**
 * 收藏到我的微课程
 *
 */

public class McvCollectToMyLessonHttp extends BaseHttp {
    private static final String LESSON_ID = "lessonId";
    private static final String USER_ID = "userId";

    public void collectToMyLesson(int lessonId, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.collectToMyLesson();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put(LESSON_ID, String.valueOf(lessonId));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseBodyString) {
        return new Gson().fromJson(responseBodyString, BaseModel.class);
    }
}
