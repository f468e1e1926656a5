/*
 * Loads a banner's content record. htmlHttp posts the user id and the banner id to the content
 * URL, and the reply is parsed into BannerModel.
 */
package com.iflytek.commonlibrary.utils.newbanner.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.utils.newbanner.model.BannerModel;

import java.util.HashMap;

public class BannerHtmlContentHttp extends BaseHttp {

    public BannerHtmlContentHttp() {
        this.mUrl = UrlFactory.getBannerContentUrl();
    }

    public void htmlHttp(String userid, String urlId, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId",userid);
        // The urlId argument is posted under the key id, the same key the delete and page-view
        // requests use.
        mBodyParams.put("id",urlId);
        startHttpRequest(listener);
    }
    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response,BannerModel.class);
    }
}
