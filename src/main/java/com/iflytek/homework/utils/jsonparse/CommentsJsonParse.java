/*
 * Three static helpers map a JSON string onto a model class with Gson: a comment model, a generic
 * return type and a praise/collect return type. Only parseComments first parses the text with
 * org.json, and it returns null when that step throws JSONException. The other two pass Gson's
 * exceptions on to the caller.
 */
package com.iflytek.homework.utils.jsonparse;

import com.google.gson.Gson;
import com.iflytek.homework.mcv.models.CommentModel;
import com.iflytek.mcv.model.ReturnType;
import com.iflytek.homework.model.ReturnTypePraiseCollect;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsJsonParse {

	public static CommentModel parseComments(String result) {
		CommentModel oneComments = null;
		try {
			JSONObject obj = new JSONObject(result);
			String data = obj.optString("data");
			Gson gson = new Gson();
			oneComments = gson.fromJson(result, CommentModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oneComments;
	}

	public static ReturnType getJsonParse(String rsString) {
		Gson gson = new Gson();
		ReturnType returnType = gson.fromJson(rsString, ReturnType.class);

		return returnType;
	}

	public static ReturnTypePraiseCollect getJsonParsePraiseCollect(String result) {
		Gson gson = new Gson();
		return gson.fromJson(result, ReturnTypePraiseCollect.class);
	}

}
