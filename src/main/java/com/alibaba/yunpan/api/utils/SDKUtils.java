/*
 * Reads a JSON string; isNull covers both absent keys and JSON null, so neither comes back as the
 * text "null".
 */
package com.alibaba.yunpan.api.utils;

import org.json.JSONObject;

/**
 * SDK工具类
 */
public class SDKUtils {

    /**
     * 取json中的字符串值，键不存在或为null时返回null
     */
    public static String getJsonString(JSONObject json, String key) {
        return json.isNull(key) ? null : json.optString(key);
    }
}
