/*
 * Fetches one page of comments for a lesson and a lesson dynamic by POST to the getMcvComments
 * address, and parses the reply into CommentModel. The page number and page size are sent as
 * decimal text, so page 2 with a size of 20 sends "2" and "20".
 */
package com.iflytek.homework.mcv.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.mcv.models.CommentModel;

import java.util.HashMap;

/**
 * 评论列表查询
 *
 */

public class McvGetCommentsHttp extends BaseHttp {

    private static final String PAGE_POSITION = "page";
    private static final String PAGE_SIZE = "pageSize";
    private static final String LESSON_ID = "lessonId";
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";

    public void getCommentsHttp(int currentPage, int pageSize, String lessonId, String lessonDynamicId, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.getMcvComments();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put(PAGE_POSITION, String.valueOf(currentPage));
        mBodyParams.put(PAGE_SIZE, String.valueOf(pageSize));
        // Unlike the page fields, both ids are stored exactly as passed, so a null id stays null
        // in the body map.
        mBodyParams.put(LESSON_ID, lessonId);
        mBodyParams.put(LESSON_DYNAMIC_ID, lessonDynamicId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String responseBodyString) {
        return new Gson().fromJson(responseBodyString, CommentModel.class);
    }
}
