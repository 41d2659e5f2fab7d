package com.calsavan.common;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.LinkedList;
import java.util.List;

/**
 * 将 JSON 字符串解析为 WritableMap
 */
public class WritableMapUtil {

    /**
     * 将json格式的字符串解析成WriteableMap对象
     * @param jsonString json 字符串，如： {"body_user": "xxx", "title_text":"xxx"}
     */
    public static WritableMap parseToWritableMap(String jsonString) {
        List<String> list = new LinkedList<String>();
        jsonString = jsonString.replace("{","").replace("}","").replace("\"","");
        String[] entryList = jsonString.split(",");
        WritableMap dataMap = Arguments.createMap();
        if (entryList != null && entryList.length > 0) {
            for (String entry : entryList) {
                String[] vals = entry.split(":");
                // Pairs with an empty key or an empty value are dropped, and all values are stored
                // as strings.
                if (vals != null && vals.length > 1 && !TextUtils.isEmpty(vals[0])&& !TextUtils.isEmpty(vals[1])) {
                    dataMap.putString(vals[0], vals[1]);
                }
            }
        }
        return dataMap;
    }
}
