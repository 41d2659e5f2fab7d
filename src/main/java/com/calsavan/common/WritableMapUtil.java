/*
 * Flattens a JSON object string into a React Native WritableMap of strings, keeping only pairs
 * with a non-empty key and a non-empty value.
 */
package com.calsavan.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * 将 JSON 字符串解析为 WritableMap
 */
public class WritableMapUtil {

    /**
     * 将json格式的字符串解析成WriteableMap对象
     * @param jsonString json 字符串，如： {"body_user": "xxx", "title_text":"xxx"}
     */
    public static WritableMap parseToWritableMap(String jsonString) {
        JSONObject json = JSON.parseObject(jsonString);
        WritableMap dataMap = Arguments.createMap();
        if (json != null && json.size() > 0) {
            // getString turns non-string values into text, so {"n":1,"o":{"a":2}} gives n as "1"
            // and o as the text {"a":2}, while null values are dropped.
            for (String key : json.keySet()) {
                String value = json.getString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    dataMap.putString(key, value);
                }
            }
        }
        return dataMap;
    }
}
