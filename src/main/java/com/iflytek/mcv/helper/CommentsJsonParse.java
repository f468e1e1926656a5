/*
 * Turns a JSON response string into a ReturnType or a ReturnTypePraiseCollect object with Gson,
 * creating a new Gson for each call.
 */
package com.iflytek.mcv.helper;

import com.google.gson.Gson;
import com.iflytek.mcv.model.ReturnType;
import com.iflytek.mcv.model.ReturnTypePraiseCollect;

public class CommentsJsonParse {
	
	public static ReturnType getJsonParse(String result){
		Gson gson = new Gson();
		return gson.fromJson(result,ReturnType.class);
	}


	public static ReturnTypePraiseCollect getJsonParsePraiseCollect(String result) {
		Gson gson = new Gson();
		return gson.fromJson(result,ReturnTypePraiseCollect.class);
	}
}
