/*
 * Posts a comment to the sendMcvComment address together with the lesson dynamic id, the lesson
 * id, the comment id and the current user's id, and parses the reply as a plain BaseModel. This
 * method always sets the commentType field to TYPE_TEXT.
 */
package com.iflytek.homework.mcv.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

/**
 * 发送评论
 *
 */
public class McvSendCommentHttp extends BaseHttp {
    private static final String TYPE = "commentType";
    private static final String TYPE_TEXT = "0";
    private static final String TYPE_PIC = "1";
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";
    private static final String LESSON_ID = "lessonId";
    private static final String USER_ID = "userId";
    private static final String COMMENT = "comment";
    private static final String COMMENTID = "commentId";

    /**
     * The first three parameters are all Strings, and lessonDynamicId comes before lessonId, so
     * swapped arguments still compile but send the ids under the wrong keys.
     */
    public void sendComment(String lessonDynamicId, String lessonId, String commentId,String comment, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.sendMcvComment();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put(TYPE , TYPE_TEXT);
        mBodyParams.put(LESSON_DYNAMIC_ID, lessonDynamicId);
        mBodyParams.put(LESSON_ID, lessonId);
        mBodyParams.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put(COMMENT, comment);
        mBodyParams.put(COMMENTID, commentId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseBodyString) {
        return new Gson().fromJson(responseBodyString, BaseModel.class);
    }
}
