/*
 * Builds a POST request that carries the work, option, index and class identifiers to the
 * auto-blank endpoint, and turns the JSON reply into a GetBlankScoreRateModel.
 */
package com.iflytek.homework.auto_alter.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.auto_alter.model.GetBlankScoreRateModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class GetBlankScoreRateHttp extends BaseHttp
{
    public void getGetBlankScoreRate(String workId, String optionId, String index, String classId, BaseHttp.HttpRequestListener listener)
    {
        // The inherited method, URL and body fields must all be set before startHttpRequest, which
        // sends them and reports back through the listener.
        mRequestMethod = BaseHttp.HttpMethodType.POST;
        mUrl = UrlFactoryEx.getAutoBlank();
        mBodyParams = new HashMap<>();
        mBodyParams.put("workId", workId);
        mBodyParams.put("optionId", optionId);
        mBodyParams.put("index", index);
        mBodyParams.put("classId", classId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response)
    {
        return new Gson().fromJson(response, GetBlankScoreRateModel.class);
    }
}
