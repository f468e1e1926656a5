/*
 * POSTs the type, class id and current user's id to the new homework-count URL, then parses the
 * JSON reply into WorkCountByTypeNewModel.
 */
package com.iflytek.homework.resultanalysis.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.resultanalysis.WorkCountByTypeNewModel;

import java.util.HashMap;

/**
 *
 * 按类型获取作业数量
 * 
 */
public class GetWorkCountByTypeHttp extends BaseHttp {
    public void getWorkCountByTypeHttp(int type,String classid, HttpRequestListener httpRequestListener) {
        mUrl = UrlFactoryEx.getNewHWCount();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // The type travels as its decimal string, so 3 becomes "3".
        mBodyParams.put("type",""+type);
        // This needs a logged-in user, because getUserId is called directly on the result of
        // getCurrentUserInfo.
        mBodyParams.put("teacherId",GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put("classId",classid);
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return this.gson.fromJson(json, WorkCountByTypeNewModel.class);
    }
}
