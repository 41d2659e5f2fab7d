// Stand-in for SoLoader, which loads React Native's native libraries: there are none, so it logs.
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {
    private static final String TAG = "SoLoader";

    private SoLoader() {
    }

    public static void init(Context context, boolean nativeExopackage) {
        Log.d(TAG, "init " + context + " nativeExopackage " + nativeExopackage);
    }
}
