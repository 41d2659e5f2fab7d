// Stand-in for the Xiaomi push SDK's PushMessageReceiver: a BroadcastReceiver whose callbacks
// the app's receiver overrides. A delivery with a "command" extra is a command's result (its
// "commandArguments" and "resultCode" extras); any other is a notification click whose extra map
// holds the intent's String extras.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent);
        String command = intent.getStringExtra("command");
        if (command != null) {
            String[] arguments = intent.getStringArrayExtra("commandArguments");
            onReceiveRegisterResult(context, new MiPushCommandMessage(command,
                    arguments == null ? null : Arrays.asList(arguments), intent.getLongExtra("resultCode", -1L)));
            return;
        }
        Map<String, String> extra = new HashMap<String, String>();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        for (String key : extras.keySet()) {
            if (extras.get(key) instanceof String) {
                extra.put(key, extras.getString(key));
            }
        }
        onNotificationMessageClicked(context, new MiPushMessage(extra));
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onReceiveRegisterResult " + message);
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageArrived " + message);
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.d(TAG, "onNotificationMessageClicked " + message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.d(TAG, "onReceivePassThroughMessage " + message);
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d(TAG, "onCommandResult " + message);
    }
}
