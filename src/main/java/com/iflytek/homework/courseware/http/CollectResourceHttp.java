/*
 * Posts a resource's source type, document id, teacher id and category id to the URL from
 * UrlFactoryEx.getCollectResourceUrl and parses the reply into a BaseModel.
 */
package com.iflytek.homework.courseware.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.homework.director.UrlFactoryEx;

import java.util.HashMap;

public class CollectResourceHttp extends BaseHttp{

	public void collectResource(int sourceType, String docId, String teacherId,
			String categoryId, HttpRequestListener listenter) {
		mUrl = UrlFactoryEx.getCollectResourceUrl();
		mRequestMethod = HttpMethodType.POST;
		// Replaced on every call, so no key from an earlier request carries over; sourceType goes
		// out as decimal text, with 3 sent as "3".
		mBodyParams = new HashMap<>();
		mBodyParams.put("sourcetype", String.valueOf(sourceType));
		mBodyParams.put("docid", docId);
		mBodyParams.put("teacherid", teacherId);
		mBodyParams.put("categoryid", categoryId);
		startHttpRequest(listenter);
	}

	@Override
	public BaseModel handleResponse(String response) {
		
		return gson.fromJson(response, BaseModel.class);
	}

}
