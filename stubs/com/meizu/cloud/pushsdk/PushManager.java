// Stand-in for the Meizu push SDK's PushManager: register logs and remembers the app id and key
// (no Meizu service is reached).
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
    private static final String TAG = "PushManager";

    private static String registeredAppId;

    public static void register(Context context, String appId, String appKey) {
        Log.d(TAG, "register " + appId + " " + appKey);
        registeredAppId = appId;
    }

    public static String getRegisteredAppId() {
        return registeredAppId;
    }
}
