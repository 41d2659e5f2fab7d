// Stand-in for the JPush SDK's JPushMessageReceiver: a BroadcastReceiver whose callbacks the
// app's receiver overrides. A delivery with a "registrationId" extra is the registration id; any
// other is an opened notification whose extras (JSON) are the "notificationExtras" extra.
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
        String registrationId = intent.getStringExtra("registrationId");
        if (registrationId != null) {
            onRegister(context, registrationId);
            return;
        }
        NotificationMessage message = new NotificationMessage();
        message.notificationExtras = intent.getStringExtra("notificationExtras");
        onNotifyMessageOpened(context, message);
    }

    public void onRegister(Context context, String regId) {
        Log.d(TAG, "onRegister " + regId);
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Log.d(TAG, "onNotifyMessageOpened " + message);
    }
}
