/*
 * Receives JPush callbacks. A new registration id goes to JavaScript as
 * EventRegistrationIdNotification through the static reactContext, which other code must set
 * first. A notification tap reopens MainActivity with the notification's extras.
 */
package com.calsavan.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.calsavan.MainActivity;
import com.calsavan.common.EventEmitter;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * JPush's registration id and notification clicks.
 */
public class PushMessageReceiver extends JPushMessageReceiver {
    public static ReactApplicationContext reactContext;

    @Override
    public void onRegister(Context context, String registrationId) {
        // With no React context yet, or with a null or empty id, nothing is sent, and the id is
        // not kept for later.
        if (reactContext != null && !TextUtils.isEmpty(registrationId)) {
            WritableMap map = Arguments.createMap();
            map.putString("registrationID", registrationId);
            EventEmitter.sendEvent(reactContext, "EventRegistrationIdNotification", map);
        }
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        Intent intent = new Intent(context, MainActivity.class);
        // MainActivity.handlePushIntent reads {"label": path} from this extra
        intent.putExtra("cn.jpush.android.EXTRA", message.notificationExtras);
        // NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP finishes
        // any activities above an existing MainActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
