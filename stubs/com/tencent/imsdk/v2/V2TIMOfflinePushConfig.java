// Stand-in for the Tencent IM SDK's V2TIMOfflinePushConfig: a push vendor's business ID and the
// device token it gave the app.
package com.tencent.imsdk.v2;

import android.util.Log;

public class V2TIMOfflinePushConfig {
    private static final String TAG = "V2TIMOfflinePushConfig";
    private final long businessID;
    private final String token;

    public V2TIMOfflinePushConfig(long businessID, String token) {
        Log.d(TAG, "new businessID=" + businessID + " token=" + token);
        this.businessID = businessID;
        this.token = token;
    }

    public long getBusinessID() {
        return businessID;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "V2TIMOfflinePushConfig{businessID=" + businessID + ", token='" + token + "'}";
    }
}
