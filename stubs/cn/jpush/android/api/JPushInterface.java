// Stand-in for the JPush SDK's JPushInterface: init assigns a registration id derived from the
// device (no push service is reached).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static String registrationId = "";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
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
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        String seed = context.getPackageName() + "|" + Build.FINGERPRINT + "|" + Build.SERIAL + "|" + androidId;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(prefix).append('_');
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%02x", hash[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return prefix + "_" + Integer.toHexString(seed.hashCode());
        }
    }
}
