/*
 * Handles Xiaomi push. After a successful register command, the returned regId is stored and
 * submitted through PushTokenManager. A notification click opens MainActivity with the message's
 * ext extra. Arrived and pass-through messages are ignored.
 */
package com.calsavan.thirdpush;

import android.content.Context;
import android.text.TextUtils;

import com.calsavan.MainActivity;
import com.calsavan.common.Constants;
import com.calsavan.common.ImModule;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class XiaomiMsgReceiver extends PushMessageReceiver {

    private static final String TAG = Constants.logTag;
    /**
     * Instance field, so a regId set by an earlier successful register on this same object stays
     * for later results.
     */
    private String regId;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first command argument carries the ID for a register command; it stays null when
        // there are no arguments.
        String cmdArg1 = null;
        if (arguments != null && arguments.size() > 0){
            cmdArg1 = arguments.get(0);
        }

        if ("register".equals(command)) {
            // Only result code 0 updates regId; any other code keeps its earlier value.
            if (message.getResultCode() == 0L) {
                regId = cmdArg1;
            }
        }

        // This check is outside the register branch, so any command result resubmits a regId that
        // is already set.
        if (!TextUtils.isEmpty(regId) && regId != null) {
            PushTokenManager.getInstance().setToken(regId);
            PushTokenManager.getInstance().registerOfflinePush();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // The ext value is looked up in the extra map; a missing or empty value returns without
        // opening anything.
        String ext = message.getExtra().get("ext");

        if(TextUtils.isEmpty(ext)){
            return;
        }

        ImModule.startMainActivityWithExtra(ext, context, MainActivity.class);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
    }

}
