// Stand-in for the Meizu push SDK's MzSystemUtils: tells a Meizu device by its brand or maker.
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

public class MzSystemUtils {
    private static final String TAG = "MzSystemUtils";

    public static boolean isBrandMeizu(Context context) {
        boolean meizu = "meizu".equalsIgnoreCase(Build.BRAND) || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
        Log.d(TAG, "isBrandMeizu " + meizu);
        return meizu;
    }
}
