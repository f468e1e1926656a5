/*
 * Loads a saved homework draft by its id and parses the reply into an EnHomeworkDetailModel, the
 * same model SentWorkHttp uses for homework already sent.
 */
package com.iflytek.homework.createhomework.add.speech.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.createhomework.add.speech.model.EnHomeworkDetailModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class DraftWorkHttp extends BaseHttp {
    public DraftWorkHttp() {
        mUrl = UrlFactoryEx.getDraftWorkJson();
    }

    public void getDraftWorkJson(String id,
                               HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // The id argument travels under the key "draftid".
        mBodyParams.put("draftid", id);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String str) {
        return gson.fromJson(str, EnHomeworkDetailModel.class);
    }
}
