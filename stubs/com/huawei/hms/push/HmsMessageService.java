// Stand-in for the Huawei push SDK's HmsMessageService: a Service whose push callbacks the app
// overrides; here they only log. A start with a "token" extra is a new token; any other start is
// a message made of the intent's extras.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class HmsMessageService extends Service {
    private static final String TAG = "HmsMessageService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand " + intent);
        String token = intent.getStringExtra("token");
        if (token != null) {
            onNewToken(token);
        } else {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind " + intent);
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived " + message);
    }

    public void onDeletedMessages() {
        Log.d(TAG, "onDeletedMessages");
    }

    public void onMessageSent(String msgId) {
        Log.d(TAG, "onMessageSent " + msgId);
    }

    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken " + token);
    }

    public void onSendError(String msgId, Exception exception) {
        Log.d(TAG, "onSendError " + msgId + " " + exception);
    }

    public void onTokenError(Exception exception) {
        Log.d(TAG, "onTokenError " + exception);
    }

    public void onMessageDelivered(String msgId, Exception exception) {
        Log.d(TAG, "onMessageDelivered " + msgId + " " + exception);
    }
}
