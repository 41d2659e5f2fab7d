// Stand-in for the JPush SDK's JPushMessageReceiver: a BroadcastReceiver whose callbacks the
// app's receiver overrides; a run calls them directly.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent);
    }

    public void onRegister(Context context, String regId) {
        Log.d(TAG, "onRegister " + regId);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.d(TAG, "onNotifyMessageOpened " + message);
    }
}
