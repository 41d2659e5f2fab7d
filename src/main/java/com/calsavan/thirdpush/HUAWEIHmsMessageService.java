/*
 * Receives Huawei HMS push callbacks and forwards deleted messages, received messages, sent
 * messages, send errors and new tokens to a push-library plugin object held in a field. Before a
 * new token is forwarded, it is stored in the PushTokenManager singleton and submitted to the IM
 * SDK's offline push configuration. Token errors and delivery reports are ignored. A static helper
 * sets the launcher badge count, but only on Huawei ROMs.
 */
package com.calsavan.thirdpush;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.calsavan.common.AppFlags;
import com.calsavan.common.Constants;

public class HUAWEIHmsMessageService extends HmsMessageService {
    private static final String TAG = Constants.logTag;
    /**
     * One plugin object is created per service instance, and every forwarded callback goes to it.
     */
    final PluginHuaweiPlatformsService pushService = new PluginHuaweiPlatformsService();

    /**
     * 设置华为桌面角标数字
     */
    public static void setBadgeNumber(Context context, int number) {
        // The content provider called below belongs to the Huawei launcher, so other ROMs return
        // without doing anything.
        if (!AppFlags.isHuaweiRom()) {
            return;
        }
        try {
            Bundle localBundle = new Bundle();
            localBundle.putString("package", "com.calsavan");
            localBundle.putString("class", "com.calsavan.MainActivity");
            localBundle.putInt("badgenumber", number);
            // Calls the launcher provider's change_badge method with this app's package, activity
            // class and count; any exception thrown in the try block is swallowed.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"), "change_badge", null, localBundle);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        pushService.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // A null message returns before either the superclass or the plugin sees it.
        if (message == null) {
            return;
        }
        super.onMessageReceived(message);

        pushService.onMessageReceived(message);
    }

    @Override
    public void onMessageSent(String msgId) {
        pushService.onMessageSent(msgId);
    }

    @Override
    public void onTokenError(Exception e) {
    }

    @Override
    public void onMessageDelivered(String s, Exception exception) {

    }

    @Override
    public void onNewToken(String token) {
        // The token must be set first, because registerOfflinePush reads it back from the
        // singleton.
        PushTokenManager.getInstance().setToken(token);
        PushTokenManager.getInstance().registerOfflinePush();

        pushService.onNewToken(token);
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        pushService.onSendError(msgId, exception);
    }
}
