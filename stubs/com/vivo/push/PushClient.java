// Stand-in for the Vivo push SDK's PushClient: turning push on succeeds at once and the
// registration id is derived from the device (no Vivo service is reached).
package com.vivo.push;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;


public class PushClient {
    private static final String TAG = "PushClient";

    private static boolean initialized;
    private static boolean pushOn;

    private final Context context;

    private PushClient(Context context) {
        this.context = context;
    }

    public static PushClient getInstance(Context context) {
        Log.d(TAG, "getInstance " + context);
        // Each call makes a new client here, while the Vivo SDK returns one shared instance; the
        // static flags are still shared by all clients.
        return new PushClient(context);
    }

    public void initialize() {
        Log.d(TAG, "initialize");
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        Log.d(TAG, "turnOnPush " + listener);
        pushOn = true;
        if (listener != null) {
            listener.onStateChanged(0);
        }
    }

    public String getRegId() {
        String regId = deviceId(context, "vivo");
        Log.d(TAG, "getRegId " + regId);
        return regId;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isPushOn() {
        return pushOn;
    }

    private static String deviceId(Context context, String prefix) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return prefix + "_" + Integer.toHexString((context.getPackageName() + "|" + androidId + "|" + Build.FINGERPRINT).hashCode());
    }
}
