// Stand-in for the Xiaomi push SDK's MiPushClient: registerPush answers as Xiaomi's service does,
// with a register result sent to the app's package (action com.xiaomi.mipush.RECEIVE_MESSAGE,
// command "register", a regId derived from the device, result code 0); no Xiaomi service is
// reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class MiPushClient {
    private static final String TAG = "MiPushClient";

    public static void registerPush(Context context, String appId, String appKey) {
        Log.d(TAG, "registerPush " + appId + " " + appKey);
        context.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE")
                .setPackage(context.getPackageName())
                .putExtra("command", "register")
                .putExtra("commandArguments", new String[]{deviceId(context, "mi")})
                .putExtra("resultCode", 0L));
    }

    private static String deviceId(Context context, String prefix) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return prefix + "_" + Integer.toHexString((context.getPackageName() + "|" + androidId + "|" + Build.FINGERPRINT).hashCode());
    }
}
