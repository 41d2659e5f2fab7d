// Stand-in for the OPPO push SDK's HeytapPushManager: register answers at once with a
// registration id derived from the device (no OPPO service is reached).
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;


public class HeytapPushManager {
    private static final String TAG = "HeytapPushManager";

    private static String registerId;

    public static void init(Context context, boolean debugMode) {
        Log.d(TAG, "init " + context + " " + debugMode);
    }

    public static boolean isSupportPush() {
        boolean supported = isOppoBrand(Build.BRAND) || isOppoBrand(Build.MANUFACTURER);
        Log.d(TAG, "isSupportPush " + supported);
        return supported;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        Log.d(TAG, "register " + appKey + " " + appSecret);
        // The id is derived locally and the callback runs at once, while the real SDK registers
        // with OPPO's service and answers later.
        registerId = deviceId(context, "oppo");
        if (callback != null) {
            callback.onRegister(0, registerId);
        }
    }

    public static String getRegisterId() {
        return registerId;
    }

    private static boolean isOppoBrand(String brand) {
        return "oppo".equalsIgnoreCase(brand) || "realme".equalsIgnoreCase(brand) || "oneplus".equalsIgnoreCase(brand);
    }

    private static String deviceId(Context context, String prefix) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return prefix + "_" + Integer.toHexString((context.getPackageName() + "|" + androidId + "|" + Build.FINGERPRINT).hashCode());
    }
}
