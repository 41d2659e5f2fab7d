// Stand-in for the Huawei SDK's HmsInstanceId: getToken gives a token derived from the app id
// and the device (no Huawei service is reached).
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.common.ApiException;


public class HmsInstanceId {
    private static final String TAG = "HmsInstanceId";

    public static final int ERROR_NO_APP_ID = 907135000;

    private static String lastToken;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        Log.d(TAG, "getInstance " + context);
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        Log.d(TAG, "getToken " + appId + " " + scope);
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException(ERROR_NO_APP_ID, "app id is empty");
        }
        // The token is built locally from the app id and device, while the real SDK fetches it
        // from Huawei's push service.
        String token = deviceId(context, "hms_" + appId);
        lastToken = token;
        return token;
    }

    public static String getLastToken() {
        return lastToken;
    }

    private static String deviceId(Context context, String prefix) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return prefix + "_" + Integer.toHexString((context.getPackageName() + "|" + androidId + "|" + Build.FINGERPRINT).hashCode());
    }
}
