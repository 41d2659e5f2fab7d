// Stand-in for the X5 SDK's QbSdk: there is no X5 core here, so init reports the view as not
// ready and files open in the system viewer (ACTION_VIEW).
package com.tencent.smtt.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class QbSdk {
    private static final String TAG = "QbSdk";

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void setDownloadWithoutWifi(boolean enabled) {
        Log.d(TAG, "setDownloadWithoutWifi " + enabled);
    }

    /**
     * Both callbacks run at once here, and the view result is always false, while the X5 SDK first
     * loads its core and can report true.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
        Log.d(TAG, "initX5Environment " + context);
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }

    public static int openFileReader(Context context, String path, HashMap<String, String> params,
            ValueCallback<String> callback) {
        Log.d(TAG, "openFileReader " + path + " " + params);
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), guessMimeType(file.getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return 0;
    }

    private static String guessMimeType(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return null;
        }
        String ext = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
