/*
 * Shares an image or a web page through the Tencent QQ SDK and reports the result to JavaScript.
 * Each share method stores the React context in a static field, builds a Bundle from the options
 * and sends it through one cached Tencent instance with shareListener. The listener's callbacks
 * map the outcome to a status code and emit EventQQShareComplete on that stored context, so only
 * the context from the most recent share call receives events.
 */
package com.calsavan.common;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.HashMap;

public class QqShare {
    private static Tencent tencent;
    private static ReactApplicationContext reactContext;
    /**
     * Status codes sent to JavaScript are -1 for cancelled, 0 for completed and -3 for an error;
     * for a warning, the SDK's own code is passed on unchanged.
     */
    public static IUiListener shareListener = new DefaultUiListener() {
        /**
         * 取消分享
         */
        @Override
        public void onCancel() {
            sendShareStatus(-1);
        }

        /**
         * 分享成功
         */
        @Override
        public void onComplete(Object response) {
            sendShareStatus(0);
        }

        /**
         * 分享失败
         */
        @Override
        public void onError(UiError e) {
            sendShareStatus(-3);
        }

        /**
         * 警告操作
         */
        @Override
        public void onWarning(int code) {
            sendShareStatus(code);
        }
    };

    public static void shareImage(Activity activity, ReadableMap options, ReactApplicationContext reactApplicationContext) {
        if(options == null) return;
        reactContext = reactApplicationContext;
        HashMap<String, Object> map = ImModule.readableMapToHashMap(options);
        if (!map.containsKey("imageUrl")) return;
        String imageUrl = String.valueOf(map.get("imageUrl"));
        if (TextUtils.isEmpty(imageUrl)) return;
        // 开始分享
        final Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageUrl);
        params.putString("appName", "示例应用");
        params.putInt("req_type", 5);
        params.putInt("cflag", 2);
        getTencent(activity).shareToQQ(activity, params, shareListener);
    }

    /**
     * 分享网页
     */
    public static void shareWebpage(Activity activity, ReadableMap options, ReactApplicationContext reactApplicationContext) {
        if(options == null) return;
        reactContext = reactApplicationContext;
        HashMap<String, Object> map = ImModule.readableMapToHashMap(options);
        // All four text fields must be non-empty strings; if any is missing or empty, the share is
        // skipped silently and no status event is sent.
        String webpageUrl = (String) map.get("webpageUrl");
        String title = (String) map.get("title");
        String description = (String) map.get("description");
        String thumbImageUrl = (String) map.get("thumbImageUrl");
        String scene = String.valueOf(map.get("scene"));
        if (TextUtils.isEmpty(webpageUrl) || TextUtils.isEmpty(title) || TextUtils.isEmpty(description) || TextUtils.isEmpty(thumbImageUrl)) {
            return;
        }
        // 开始分享
        final Bundle params = new Bundle();
        // Only a scene whose string form is exactly "1.0", such as the double 1.0, goes to Qzone;
        // any other value, including a missing scene that becomes "null", shares to a QQ chat.
        if (scene.equals("1.0")) {
            // 分享到QQ空间
            ArrayList<String> imageUrls = new ArrayList<String>();
            imageUrls.add(thumbImageUrl);
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", description);
            params.putString("targetUrl", webpageUrl);
            // Qzone takes images as a list, here holding just the thumbnail, whereas the QQ branch
            // below puts the same URL as a single string.
            params.putStringArrayList("imageUrl", imageUrls);
            getTencent(activity).shareToQzone(activity, params, shareListener);
            return;
        }
        // 分享到QQ
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", description);
        params.putString("targetUrl", webpageUrl);
        params.putString("imageUrl", thumbImageUrl);
        params.putString("appName", "示例应用");
        params.putInt("cflag", 2);
        getTencent(activity).shareToQQ(activity, params, shareListener);
    }

    public static Tencent getTencent(Activity activity) {
        // Created once and cached in the static field; the activity passed on the first call is
        // the one kept, and later activities are only used for the share calls themselves.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity, "com.calsavan.fileprovider");
        }
        return tencent;
    }

    private static void sendShareStatus(int status) {
        // Without a stored context, meaning no share method has run yet, the result is dropped.
        if (reactContext != null) {
            WritableMap eventData = Arguments.createMap();
            eventData.putInt("status", status);
            EventEmitter.sendEvent(reactContext, "EventQQShareComplete", eventData);
        }
    }
}
