/*
 * Builds three kinds of request through BaseHttp's shared fields: a GET of any given URL, a POST
 * for homework detail, and a POST for either the collect or the share detail. Each entry point
 * overwrites mUrl and the request method, and each POST also gets a fresh body map, before
 * startHttpRequest is called. handleResponse later chooses how to read the reply by comparing the
 * stored mUrl against the three detail URLs, so the last request started on this object decides
 * which parser runs.
 */
package com.iflytek.commonlibrary.volumedetaillook.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkDetailParser;
import com.iflytek.commonlibrary.volumedetaillook.model.HtmlContentModel;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.HashMap;

public class VolumeDetailLookHttp extends BaseHttp {

    /**
     * The reply comes back as raw text in an HtmlContentModel, unless url equals one of the three
     * detail URLs.
     */
    public void getHtmlContentByUrl (String url, HttpRequestListener listener) {
        mUrl = url;
        mRequestMethod = HttpMethodType.GET;
        startHttpRequest(listener);
    }

    public void httpHomeworkDetail(String shwid, String userid, HttpRequestListener listener){
        mUrl = UrlFactory.getHomeworkDetailInfo();
        mRequestMethod = HttpMethodType.POST;

        mBodyParams = new HashMap<>();
        mBodyParams.put("shwid",shwid);
        mBodyParams.put("userid",userid);

        startHttpRequest(listener);
    }

    /**
     * iscollect picks both the endpoint and whether mainid is sent; for the share URL only shwid
     * goes out, so mainid is ignored.
     */
    public void httpGoodCollectHomeworkDetail(boolean iscollect, String shwid, String mainid, HttpRequestListener listener){
        if (iscollect)
            mUrl = UrlFactory.getCollectDetailInfo();
        else
            mUrl = UrlFactory.getShareDetailInfo();
        mRequestMethod = HttpMethodType.POST;

        mBodyParams = new HashMap<>();
        mBodyParams.put("shwid",shwid);
        if (iscollect)
            mBodyParams.put("mainid",mainid);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        BaseModel model;
        // Matching is by URL string, so a GET whose url equals a detail URL is parsed as homework
        // detail too.
        if (StringUtils.isEqual(mUrl, UrlFactory.getCollectDetailInfo())
                || StringUtils.isEqual(mUrl, UrlFactory.getShareDetailInfo())
                || StringUtils.isEqual(mUrl, UrlFactory.getHomeworkDetailInfo())) {
            HomeworkDetailParser parser = new HomeworkDetailParser();
            // Parsing depends on the logged-in user from GlobalVariables, passing whether that
            // user is a student.
            model = parser.parseGoodCollectModel(response, GlobalVariables.getCurrentUserInfo().isStudent());
            model.setCode(model.getOkCode());
        }
        else {
            model = new HtmlContentModel();
            model.setCode(model.getOkCode());
            ((HtmlContentModel)model).setContent(response);
        }
        return model;
    }

}
