/*
 * Fetches labels for one label type by adding it to the tags URL and parsing the reply into a
 * GetLabelCommentModel.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.schoolcontact.model.GetLabelCommentModel;

public class GetLabelCommentHttp extends BaseHttp {
    public void getGetLabelComment(int labelType,HttpRequestListener listener) {
        // The URL is set only here, on each call; for example, labelType 2 gives base?labelType=2.
        mUrl = UrlFactory.getTagsUrl();
        mUrl = mUrl + "?labelType=" + labelType;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, GetLabelCommentModel.class);
    }
}
