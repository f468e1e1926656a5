/*
 * Requests one page of a teacher's homework list. It posts the teacher id, page number, page size
 * and a title filter as form fields to the new homework list URL, then parses the JSON response
 * into a HomeWorkModel with Gson.
 */
package com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.checkhomework.homeworklist.newhomeworklist.model.HomeWorkModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class HomeWorkListHttp extends BaseHttp {
    public HomeWorkListHttp() {
        mUrl = UrlFactoryEx.getHomeworkListNewUrl();
    }


    /**
     * The method and body fields are filled before startHttpRequest is called. Page and page size
     * are sent as decimal strings; for example, page 2 with size 20 sends "2" and "20".
     */
    public void homeWorkListHttp(String teacherSyId,int mPage,int mPageSize,String condition,HttpRequestListener httpRequestListener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("userid", teacherSyId);
        mBodyParams.put("page", mPage+"");
        mBodyParams.put("pagesize", mPageSize+"");
        mBodyParams.put("title", condition);
        startHttpRequest(httpRequestListener);
    }


    @Override
    public BaseModel handleResponse(String s) {
        // A new Gson instance parses the whole body into HomeWorkModel for each response.
        return new Gson().fromJson(s, HomeWorkModel.class);
    }


}
