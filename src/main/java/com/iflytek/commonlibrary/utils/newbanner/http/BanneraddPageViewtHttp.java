/*
 * Reports one view of a banner. banneraddPageViewtHttp posts only the banner id to the page-view
 * URL, and the reply is read into a plain BaseModel.
 */
package com.iflytek.commonlibrary.utils.newbanner.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

public class BanneraddPageViewtHttp extends BaseHttp {
    public BanneraddPageViewtHttp() {
        this.mUrl = UrlFactory.getBannerPageViewUrl();
    }

    /**
     * 增加浏览量接口
     *
     * @param id
     * @param listener
     */
    public void banneraddPageViewtHttp(String id, HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // Replacing the map on each call keeps fields from an earlier request out of this one.
        mBodyParams = new HashMap<>();
        mBodyParams.put("id",id);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, BaseModel.class);
    }
}
