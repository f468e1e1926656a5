/*
 * Adds a praise by posting type, parentId and userId to the insert endpoint, answered with a plain
 * BaseModel. BannerCancelPraisetHttp posts the same fields to undo it.
 */
package com.iflytek.commonlibrary.utils.newbanner.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

public class BannerInsertPraiseHttp extends BaseHttp {
    public BannerInsertPraiseHttp(){
        this.mUrl = UrlFactory.insertBannerPraiseUrl();
    }

    /**
     * 点赞
     * @param type
     * @param parentId
     * @param userId
     * @param listener
     */
    public void bannerInsertPraiseHttp(int type, String parentId, String userId, HttpRequestListener listener){
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // type is turned into text with String.valueOf, so 1 is posted as "1". parentId and userId
        // go through unchanged.
        mBodyParams.put("type", String.valueOf(type));
        mBodyParams.put("parentId", parentId);
        mBodyParams.put("userId", userId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response,BaseModel.class);
    }
}
