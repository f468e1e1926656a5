/*
 * Posts a homework id to the endpoint that checks whether a student has finished that homework,
 * and parses the reply into a completion-status model. The constructor fixes the URL, so each
 * instance serves only this one request.
 */
package com.iflytek.commonlibrary.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

/**
 *	检查学生上次作业是否做完网络请求类
 * shwId作业id
 */
public class CheckStuHomeWorkIsOverHttp extends BaseHttp {

	public CheckStuHomeWorkIsOverHttp () {
		mUrl = UrlFactory.checkStuHomeWorkIsOver();
	}

	public void checkStuHomeWorkIsOverHttp(String shwId, HttpRequestListener listener) {

		mRequestMethod = HttpMethodType.POST;
		mBodyParams = new HashMap<>();
		mBodyParams.put("shwId", shwId);
		startHttpRequest(listener);
	}

	@Override
	public BaseModel handleResponse(String responseStr) {
		return gson.fromJson(responseStr, CheckStuHomeWorkIsOverModel.class);
	}
}
