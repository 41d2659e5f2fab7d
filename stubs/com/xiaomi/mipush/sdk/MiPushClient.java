// Stand-in for the Xiaomi push SDK's MiPushClient: registerPush logs and remembers the app id
// and key (no Xiaomi service is reached).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    private static String registeredAppId;
    private static String registeredAppKey;

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d(TAG, "registerPush " + appId + " " + appKey);
        registeredAppId = appId;
        registeredAppKey = appKey;
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }

    public static String getRegisteredAppKey() {
        return registeredAppKey;
    }
}
