// Stand-in for the Alipay identity check SDK's service (obfuscated e.c.d.a.a.b.d_2). The check
// itself runs in the Alipay app, which returns to the app through calsavan://alipayapi, so this
// only tells whether Alipay is installed and opens the check's url with ACTION_VIEW.
// Biz codes from a(context): "FACE_ALIPAY_SDK" when the Alipay app is installed, else "FACE_SDK".
// b(...) answers the callback only when it cannot open the url:
// {"code": "4000", "reason": why}.
package e.c.d.a.a.b;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class d_2 {
    private static final String TAG = "d_2";

    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    public static final String BIZ_CODE_ALIPAY = "FACE_ALIPAY_SDK";
    public static final String BIZ_CODE_NO_ALIPAY = "FACE_SDK";

    private static d_2 instance;

    private d_2() {
    }

    public static synchronized d_2 a() {
        if (instance == null) {
            instance = new d_2();
        }
        return instance;
    }

    /** Returns the biz code: whether the Alipay app is installed. */
    public String a(Context context) {
        String code = isAlipayInstalled(context) ? BIZ_CODE_ALIPAY : BIZ_CODE_NO_ALIPAY;
        Log.d(TAG, "getBizCode " + context + " -> " + code);
        return code;
    }

    /** Opens params' "url" with ACTION_VIEW; the result comes back through the app's scheme. */
    public void b(Activity activity, JSONObject params, e.c.d.a.a.b.l.a callback) {
        Log.d(TAG, "verify activity=" + activity + " params=" + params);
        String url = params == null ? null : params.getString("url");
        if (activity == null) {
            fail(callback, "no activity");
            return;
        }
        if (TextUtils.isEmpty(url) || "null".equals(url)) {
            fail(callback, "no url in params");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            Log.d(TAG, "verify opened " + url);
        } catch (ActivityNotFoundException ex) {
            fail(callback, "nothing can open " + url);
        }
    }

    private static boolean isAlipayInstalled(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    private static void fail(e.c.d.a.a.b.l.a callback, String reason) {
        Log.d(TAG, "verify failed: " + reason);
        if (callback != null) {
            Map<String, String> result = new HashMap<>();
            result.put("code", "4000");
            result.put("reason", reason);
            callback.a(result);
        }
    }
}
