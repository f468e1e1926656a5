/*
 * Posts a new comment on a banner. The constructor fixes the endpoint from UrlFactory.
 * bannerAddCommentHttp fills the POST body with the banner id, user id and text, then starts the
 * request with the caller's listener. handleResponse turns the reply text into a plain BaseModel
 * through gson.
 */
package com.iflytek.commonlibrary.utils.newbanner.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

public class BannerAddCommentHttp extends BaseHttp {
    public BannerAddCommentHttp(){
        this.mUrl = UrlFactory.addBannerCommentUrl();
    }

    /**
     * 回复评论
     * @param bannerid
     * @param userId
     * @param content
     * @param listener
     */
    public void bannerAddCommentHttp(String bannerid, String userId,String content, HttpRequestListener listener){
        mRequestMethod = HttpMethodType.POST;
        // A fresh map is built on each call, so a reused instance sends only this call's three
        // fields.
        mBodyParams = new HashMap<>();
        mBodyParams.put("bannerId",bannerid);
        mBodyParams.put("userId",userId);
        mBodyParams.put("content",content);
        startHttpRequest(listener);
    }
    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, BaseModel.class);
    }
}
