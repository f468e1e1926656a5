/*
 * Deletes one banner comment by id with a POST carrying a single id field to the delete endpoint.
 * The reply is read into a plain BaseModel.
 */
package com.iflytek.commonlibrary.utils.newbanner.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

public class BannerDeleteCommentHttp extends BaseHttp {
    public BannerDeleteCommentHttp(){
        this.mUrl = UrlFactory.deleteBannerCommentUrl();
    }
    public void bannerDeleteCommentHttp(String id,HttpRequestListener listener){
        mRequestMethod = HttpMethodType.POST;
        // Rebuilt on each call so that no field left from an earlier request on this instance is
        // sent.
        mBodyParams = new HashMap<>();
        mBodyParams.put("id",id);
        startHttpRequest(listener);
    }
    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response,BaseModel.class);
    }
}
