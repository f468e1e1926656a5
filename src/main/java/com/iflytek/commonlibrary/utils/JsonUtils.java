package com.iflytek.commonlibrary.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * 处理JSON原始类型空值
     * <p>
     * 如果parse没加参数，遇到空值时返回的是Object类型的"null"，
     * 该方法对属性为空值的进行过滤，返回真正的null，
     * 避免后续业务逻辑中进行各种空值判断。
     * </p>
     * @param jsonObject 待处理的json
     * @param key jsonObject key
     * @return 空值返回null，或对应key的值
     */
    public static String optString(JSONObject jsonObject, String key) {
        // isNull is true both for a missing key and for an explicit JSON null, so neither reaches
        // optString.
        if (jsonObject.isNull(key)) {
            return null;
        }

        return jsonObject.optString(key, null);
    }
}
