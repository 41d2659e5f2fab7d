// Stand-in for the JPush SDK's JPushInterface: init assigns a registration id derived from the
// device (no push service is reached).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;


/**
 * getRegistrationID returns the id as soon as init has run, whereas in the JPush SDK it stays an
 * empty string until registration with its server completes.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        registrationId = deviceId(context, "jpush");
        Log.d(TAG, "init " + context + " registrationId " + registrationId);
    }

    public static String getRegistrationID(Context context) {
        Log.d(TAG, "getRegistrationID " + registrationId);
        return registrationId;
    }

    private static String deviceId(Context context, String prefix) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return prefix + "_" + Integer.toHexString((context.getPackageName() + "|" + androidId + "|" + Build.FINGERPRINT).hashCode());
    }
}
