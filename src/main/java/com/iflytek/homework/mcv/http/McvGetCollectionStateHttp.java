/*
 * Asks the isCollectPraiseLesson address, by POST, about the current user, a lesson and a lesson
 * dynamic, and parses the reply into ReturnTypePraiseCollect. handleResponse still declares
 * BaseModel as its return type, so callers must cast the result to read the extra fields.
 */
package com.iflytek.homework.mcv.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.ReturnTypePraiseCollect;

import java.util.HashMap;

/**
 * 是否收藏,点赞
 *
 */

public class McvGetCollectionStateHttp extends BaseHttp {
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";
    private static final String LESSON_ID = "lessonId";
    private static final String USER_ID = "userId";

    public void getCollectPraiseState(String lessonId, String lessonDynamicId, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.isCollectPraiseLesson();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put(LESSON_ID, String.valueOf(lessonId));
        mBodyParams.put(LESSON_DYNAMIC_ID, String.valueOf(lessonDynamicId));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseBodyString) {
        // Gson returns null for an empty body and throws JsonSyntaxException for malformed JSON,
        // and this method catches neither case.
        return new Gson().fromJson(responseBodyString, ReturnTypePraiseCollect.class);
    }
}
