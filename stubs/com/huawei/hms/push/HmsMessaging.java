// Stand-in for the Huawei push SDK's HmsMessaging: turning push on succeeds at once.
package com.huawei.hms.push;

import android.content.Context;
import android.util.Log;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static final String TAG = "HmsMessaging";

    private static boolean pushOn;

    private HmsMessaging() {
    }

    public static HmsMessaging getInstance(Context context) {
        Log.d(TAG, "getInstance " + context);
        return new HmsMessaging();
    }

    public Task<Void> turnOnPush() {
        Log.d(TAG, "turnOnPush");
        pushOn = true;
        return Task.completed(null);
    }

    public static boolean isPushOn() {
        return pushOn;
    }
}
