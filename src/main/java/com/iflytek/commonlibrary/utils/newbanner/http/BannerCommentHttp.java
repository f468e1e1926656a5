/*
 * Fetches one page of comments for a banner. The POST body holds the user id, banner id, page,
 * page size and status. handleResponse parses the reply as BannerCommentModel rather than the
 * plain BaseModel that the sibling requests use.
 */
package com.iflytek.commonlibrary.utils.newbanner.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.newbanner.model.BannerCommentModel;

import java.util.HashMap;

public class BannerCommentHttp extends BaseHttp {
    public BannerCommentHttp(){
        this.mUrl = UrlFactory.getBannerCommentUrl();
    }
    public void bannerCommentHttp(String userId,String bannerId,int page,int pageSize,int status,HttpRequestListener listener){
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId",userId);
        mBodyParams.put("bannerId",bannerId);
        // The numeric arguments are sent as decimal text, so page 3 with pageSize 20 posts "3" and
        // "20".
        mBodyParams.put("page",String.valueOf(page));
        mBodyParams.put("pageSize",String.valueOf(pageSize));
        mBodyParams.put("status",String.valueOf(status));
        startHttpRequest(listener);
    }
    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response,BannerCommentModel.class);
    }
}
