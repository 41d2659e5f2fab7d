package com.calsavan.alipay;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.calsavan.common.EventEmitter;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

public class AlipayHelper {
  public static JSONObject buildParams(HashMap<String, Object> params) {
    // String.valueOf turns a missing or null entry into the text "null", so all three keys are
    // always present.
    String bizCode = String.valueOf(params.get("bizCode"));
    String url = String.valueOf(params.get("url"));
    String certifyId = String.valueOf(params.get("certifyId"));

    JSONObject result = new JSONObject();
    result.put("bizCode", bizCode);
    result.put("url", url);
    result.put("certifyId", certifyId);
    return result;
  }

  public static void handleAlipayIntent(Intent intent, ReactContext context) {
    Uri uri = intent.getData();

    if (uri != null && uri.getQuery() != null) {
      String scheme = uri.getScheme();
      String host = uri.getHost();
      String paramString = uri.getQuery();
      // Removes every "token=" from the whole query: "token=abc" gives "abc", while
      // "a=1&token=abc" gives "a=1&abc".
      String token = paramString.replace("token=", "");

      // The event is sent only for the calsavan scheme, the alipayapi host and a non-null React
      // context; other URIs are ignored.
      if (scheme.equals("calsavan") && host.equals("alipayapi") && context != null) {
        WritableMap map = Arguments.createMap();
        map.putString("token", token);
        EventEmitter.sendEvent(context, "EventAlipayVerifySuccess", map);
      }
    }
  }
}
