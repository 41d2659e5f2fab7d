// Stand-in for the Tencent IM SDK's V2TIMSDKConfig: settings handed to initSDK (only the log
// level is used here, and only for logging).
package com.tencent.imsdk.v2;

import android.util.Log;

public class V2TIMSDKConfig {
    private static final String TAG = "V2TIMSDKConfig";
    private int logLevel;

    public void setLogLevel(int logLevel) {
        Log.d(TAG, "setLogLevel " + logLevel);
        this.logLevel = logLevel;
    }

    public int getLogLevel() {
        return logLevel;
    }
}
