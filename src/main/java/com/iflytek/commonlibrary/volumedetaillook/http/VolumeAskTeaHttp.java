/*
 * Sends a student's ask-the-teacher request for one homework item as a POST to
 * UrlFactory.addStuHomeworkAsk(), then wraps the raw response text, unparsed, in an
 * HtmlContentModel marked with its OK code. askTeacher fills the URL, method and body fields
 * inherited from BaseHttp before calling startHttpRequest.
 */
package com.iflytek.commonlibrary.volumedetaillook.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.volumedetaillook.model.HtmlContentModel;

import java.util.HashMap;

public class VolumeAskTeaHttp  extends BaseHttp {

    public void askTeacher(String shwId, String mainId, String optionId, boolean isask, HttpRequestListener listener) {
        mUrl = UrlFactory.addStuHomeworkAsk();
        mRequestMethod = HttpMethodType.POST;

        mBodyParams = new HashMap<>();
        mBodyParams.put("stuworkId",shwId);
        mBodyParams.put("mainId",mainId);
        // isask only picks the key: optionId goes out as "optionId" when asking and as "noNeedId"
        // otherwise.
        if (isask)
            mBodyParams.put("optionId",optionId);
        else
            mBodyParams.put("noNeedId",optionId);

        startHttpRequest(listener);
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public BaseModel handleResponse(String response) {
        HtmlContentModel model = new HtmlContentModel();
        // The code is set to OK whatever the response says, since the text is not inspected.
        model.setCode(model.getOkCode());
        model.setContent(response);
        return model;
    }

}
