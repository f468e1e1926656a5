/*
 * Flattens the top level of a JSON object into a map of strings, with optString turning non-string
 * values into their text form.
 */
package com.iflytek.elpmobile.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON工具
 */
public class JSONUtils {

	/**
	 * 把JSON对象的第一层键值转为字符串表；内容不是JSON对象时返回空表
	 */
	public static Map<String, String> ParseJson(String content) {
		Map<String, String> map = new HashMap<String, String>();
		if (StringUtils.isEmpty(content)) {
			return map;
		}
		try {
			// Malformed or non-object content throws here, so the map is returned empty.
			JSONObject obj = new JSONObject(content);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
