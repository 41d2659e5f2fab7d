/*
 * Receives Heytap push SDK results and acts only on registration: the register ID is stored in
 * PushTokenManager and submitted for offline push, whatever the responseCode is. All other status
 * callbacks do nothing. A helper creates a notification channel with default importance on Android
 * O and later.
 */
package com.calsavan.thirdpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

public class HeytapCallbackReceiver implements ICallBackResultService {

    public void createNotificationChannel(Context context){
        // NotificationChannel exists only from API 26, so older versions skip channel creation
        // entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "liuya_im";
            String CHANNEL_ONE_NAME = "demoapp_IM";
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("this is demoapp");
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public void onRegister(int responseCode, String registerId) {
        // registerOfflinePush returns early on a null or empty token, so an empty registerId is
        // stored but nothing is submitted.
        PushTokenManager.getInstance().setToken(registerId);
        PushTokenManager.getInstance().registerOfflinePush();

    }

    @Override
    public void onUnRegister(int i) {

    }

    @Override
    public void onSetPushTime(int i, String s) {

    }

    @Override
    public void onGetPushStatus(int i, int i1) {

    }

    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }

}
