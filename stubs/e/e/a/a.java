// Stand-in for the one-key phone login SDK's manager (obfuscated e.e.a.a). No carrier service
// is reachable here, so it only checks the device's SIM state: a ready SIM answers the success
// codes (1022 pre-fetch, 1000 login page opened), anything else answers an error code
// (1023 pre-fetch, 1001 login page) with a JSON message {"code","msg","innerDesc"}.
// Listeners are answered synchronously on the caller's thread. The login page itself is not
// shown: opening it is logged and remembered (getLoginPageOpenCount).
package e.e.a;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import e.e.a.f.b;
import e.e.a.f.d_2;
import e.e.a.f.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class a {
    private static final String TAG = "a";

    public static final int CODE_PRE_FETCH_OK = 1022;
    public static final int CODE_PRE_FETCH_FAILED = 1023;
    public static final int CODE_LOGIN_PAGE_OPENED = 1000;
    public static final int CODE_LOGIN_PAGE_FAILED = 1001;

    private static a instance;
    private static int loginPageOpenCount;

    private AuthPageConfig config;
    private AuthPageConfig landscapeConfig;

    private a() {
    }

    public static synchronized a a() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Pre-fetches the phone number: 1022 with a ready SIM, else 1023. */
    public void b(b listener) {
        Log.d(TAG, "preGetPhoneNumber listener=" + listener);
        String reason = simNotReadyReason();
        if (reason == null) {
            answer(listener, null, CODE_PRE_FETCH_OK, "pre-fetch succeeded", "");
        } else {
            answer(listener, null, CODE_PRE_FETCH_FAILED, "pre-fetch failed", reason);
        }
    }

    /** Opens the login page: 1000 with a ready SIM, else 1001 with the reason in innerDesc. */
    public void c(boolean autoFinish, e_2 listener, d_2 clickListener) {
        Log.d(TAG, "openLoginPage autoFinish=" + autoFinish + " config=" + config
                + " landscapeConfig=" + landscapeConfig);
        String reason = simNotReadyReason();
        if (reason == null) {
            synchronized (a.class) {
                loginPageOpenCount++;
            }
            Log.d(TAG, "login page opened (not shown by the stand-in)");
            answer(null, listener, CODE_LOGIN_PAGE_OPENED, "login page opened", "");
        } else {
            answer(null, listener, CODE_LOGIN_PAGE_FAILED, "login page failed", reason);
        }
    }

    /** Keeps the login page config (portrait and landscape; either may be null). */
    public void d(AuthPageConfig config, AuthPageConfig landscapeConfig) {
        Log.d(TAG, "setAuthConfig config=" + config + " landscapeConfig=" + landscapeConfig);
        this.config = config;
        this.landscapeConfig = landscapeConfig;
    }

    public static synchronized int getLoginPageOpenCount() {
        return loginPageOpenCount;
    }

    /** Returns null when the SIM is ready, else why not. */
    private static String simNotReadyReason() {
        Context context = currentApplication();
        if (context == null) {
            return "no application context";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "no telephony service";
        }
        int state = tm.getSimState();
        if (state == TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        if (state == TelephonyManager.SIM_STATE_ABSENT) {
            return "SIM card absent";
        }
        return "SIM card not ready (state " + state + ")";
    }

    private static Context currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception ex) {
            Log.d(TAG, "no current application: " + ex);
            return null;
        }
    }

    private static void answer(b preListener, e_2 pageListener, int code, String msg, String innerDesc) {
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            json.put("innerDesc", innerDesc);
            result = json.toString();
        } catch (JSONException ex) {
            result = "{}";
        }
        Log.d(TAG, "answer " + code + " " + result);
        if (preListener != null) {
            preListener.a(code, result);
        }
        if (pageListener != null) {
            pageListener.a(code, result);
        }
    }
}
