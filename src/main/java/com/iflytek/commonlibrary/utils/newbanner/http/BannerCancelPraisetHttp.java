/*
 * Withdraws a praise by posting type, parentId and userId to the cancel endpoint chosen in the
 * constructor. These are the same three fields that BannerInsertPraiseHttp sends. The reply is
 * parsed into a plain BaseModel.
 */
package com.iflytek.commonlibrary.utils.newbanner.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

public class BannerCancelPraisetHttp extends BaseHttp {
    public BannerCancelPraisetHttp(){
        this.mUrl = UrlFactory.cancelBannerPraiseUrl();
    }
    public void bannerCancelPraisetHttp(int type, String parentId, String userId, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // The int type travels as decimal text, so 2 becomes "2".
        mBodyParams.put("type", String.valueOf(type));
        mBodyParams.put("parentId", parentId);
        mBodyParams.put("userId", userId);
        startHttpRequest(listener);
    }
    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, BaseModel.class);
    }
}
