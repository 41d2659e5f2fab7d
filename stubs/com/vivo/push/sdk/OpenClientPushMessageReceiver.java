// Stand-in for the Vivo push SDK's OpenClientPushMessageReceiver: a BroadcastReceiver whose
// callbacks the app's receiver overrides; a run calls them directly.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "OpenClientPushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent);
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked " + msg);
    }

    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId " + regId);
    }
}
