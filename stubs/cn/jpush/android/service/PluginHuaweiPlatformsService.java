// Stand-in for the JPush SDK's Huawei plugin service: takes the HMS callbacks the app hands on,
// logs them and keeps the last token.
package cn.jpush.android.service;

import android.util.Log;

import com.huawei.hms.push.RemoteMessage;

public class PluginHuaweiPlatformsService {
    private static final String TAG = "PluginHuaweiPlatformsService";

    private static String lastToken;

    public void onDeletedMessages() {
        Log.d(TAG, "onDeletedMessages");
    }

    public void onMessageReceived(RemoteMessage message) {
        Log.d(TAG, "onMessageReceived " + message);
    }

    public void onMessageSent(String msgId) {
        Log.d(TAG, "onMessageSent " + msgId);
    }

    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken " + token);
        lastToken = token;
    }

    public void onSendError(String msgId, Exception exception) {
        Log.d(TAG, "onSendError " + msgId + " " + exception);
    }

    public static String getLastToken() {
        return lastToken;
    }
}
