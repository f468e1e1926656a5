/*
 * Builds the check-update request by appending the client type as the type query parameter to the
 * update URL, then starts the base request; the response body is parsed from JSON into a
 * CheckUpdateModel.
 */
package com.iflytek.commonlibrary.module.update.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;

/**
 * <p>Description:  拉取版本号查看是否需要升级的网络请求</p>
 */

public class CheckUpdateHttp extends BaseHttp {
    public void getCheckUpdate(int type, HttpRequestListener httpRequestListener) {
        mUrl = UrlFactory.getApkUpdateUrl();
        mUrl = mUrl + "?type=" + type;
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, CheckUpdateModel.class);
    }
}
