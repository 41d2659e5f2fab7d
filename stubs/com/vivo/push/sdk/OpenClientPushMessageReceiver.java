// Stand-in for the Vivo push SDK's OpenClientPushMessageReceiver: a BroadcastReceiver whose
// callbacks the app's receiver overrides. A delivery with a "regId" extra is the registration id;
// any other is a notification click whose params hold the intent's String extras.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "OpenClientPushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent);
        String regId = intent.getStringExtra("regId");
        if (regId != null) {
            onReceiveRegId(context, regId);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof String) {
                params.put(key, extras.getString(key));
            }
        }
        onNotificationMessageClicked(context, new UPSNotificationMessage(params));
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Log.d(TAG, "onNotificationMessageClicked " + msg);
    }

    public void onReceiveRegId(Context context, String regId) {
        Log.d(TAG, "onReceiveRegId " + regId);
    }
}
