/*
 * Sends a POST carrying the paper id to a paper-questions address and wraps the reply in a
 * GetPaperQuestionsModel. The address is fixed once in the constructor, so getPaperQuestions only
 * sets the method and body before starting the request. handleResponse reads only code and msg and
 * keeps the whole reply text for later parsing.
 */
package com.iflytek.homework.createhomework.volumelibrary.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.volumelibrary.model.GetPaperQuestionsModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取全部题目的HTTP请求
 */
public class GetPaperQuestionsHttp extends BaseHttp{
    public GetPaperQuestionsHttp() {
        mUrl = UrlFactoryEx.getPaperQuestions();
    }

    public void getPaperQuestions(String paperId, HttpRequestListener callback) {
        mRequestMethod = HttpMethodType.POST;

        mBodyParams = new HashMap<>();
        mBodyParams.put("paperid", paperId);
        startHttpRequest(callback);
    }

    @Override
    public BaseModel handleResponse(String response) {
        GetPaperQuestionsModel model = new GetPaperQuestionsModel();
        // 处理返回结果
        int code = 0;
        String msg=null;

        JSONObject json;
        try {
            // If the reply is not valid JSON, the catch leaves code at 0 and msg null, but the raw
            // text is still stored below.
            json = new JSONObject(response);
            code = json.optInt("code",0);
            msg=json.optString("msg",null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.setCode(code);
        model.setMsg(msg);
        model.setOriResponse(response);

        return model;
    }
}
