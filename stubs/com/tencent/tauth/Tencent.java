// Stand-in for the QQ SDK's Tencent entry point: shares by handing the params to the QQ app
// (com.tencent.mobileqq) for result, and reports an error when that app isn't installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_SHARE = 10103;
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    public static final String EXTRA_SHARE_TARGET = "share_target";

    private final String appId;

    /**
     * The context and authority arguments are ignored here, while the QQ SDK keeps them for its
     * own use, such as the authority for shared files.
     */
    private Tencent(String appId, Context context, String authority) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        Log.d(TAG, "createInstance " + appId + " " + authority);
        return new Tencent(appId, context, authority);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.d(TAG, "shareToQQ " + params);
        share(activity, params, listener, "qq");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.d(TAG, "shareToQzone " + params);
        share(activity, params, listener, "qzone");
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String target) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "QQ app not installed, share to " + target + " fails");
            if (listener != null) {
                listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", QQ_PACKAGE));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appId", appId);
        intent.putExtra(EXTRA_SHARE_TARGET, target);
        if (params != null) {
            intent.putExtras(params);
        }
        Log.d(TAG, "startActivityForResult " + REQUEST_SHARE + " " + intent);
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Log.d(TAG, "onActivityResultData " + requestCode + " " + resultCode + " " + data);
        if (requestCode != REQUEST_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            if (listener != null) {
                // onComplete gets the result Intent itself, or a bare Object when there is none,
                // unlike the QQ SDK, which passes the parsed JSON response.
                listener.onComplete(data != null ? data : new Object());
            }
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            if (listener != null) {
                listener.onCancel();
            }
            return true;
        }
        return false;
    }
}
