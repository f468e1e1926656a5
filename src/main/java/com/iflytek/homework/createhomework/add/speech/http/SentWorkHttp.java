/*
 * Loads homework that has already been sent, given its work id and user id, and parses the reply
 * into an EnHomeworkDetailModel, the model DraftWorkHttp also uses.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.add.speech.model.EnHomeworkDetailModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class SentWorkHttp extends BaseHttp {
    public SentWorkHttp() {
        mUrl = UrlFactoryEx.getSendedWorkJson();
    }

    public void getSendedWorkJson(String workid, String userid,
                                 HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        // A new map on each call means only this call's work id and user id are sent.
        mBodyParams = new HashMap<>();
        mBodyParams.put("workid", workid);
        mBodyParams.put("userid", userid);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String str) {

        return gson.fromJson(str, EnHomeworkDetailModel.class);
    }
}
