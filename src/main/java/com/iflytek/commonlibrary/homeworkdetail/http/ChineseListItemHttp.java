/*
 * Requests the main info of a Chinese reading work by POSTing shwid and mainid to the URL from
 * UrlFactory, and turns the JSON reply into a ChineseExcellentWorkInfo with the inherited Gson
 * instance.
 */
package com.iflytek.commonlibrary.homeworkdetail.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.ChineseExcellentWorkInfo;

import java.util.HashMap;

/**
 * 语文阅读详情主题数据
 */

public class ChineseListItemHttp extends BaseHttp {
    public void getReadWorkMainInfo(String shwid, String mainid, HttpRequestListener listener){
        mUrl = UrlFactory.getReadWorkMainInfo();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("shwid", shwid);
        mBodyParams.put("mainid", mainid);
        startHttpRequest(listener);
    }
    @Override
    public BaseModel handleResponse(String response) {
        // Gson maps JSON keys onto ChineseExcellentWorkInfo fields and ignores keys with no
        // matching field.
        return gson.fromJson(response, ChineseExcellentWorkInfo.class);
    }
}
