/*
 * Handles vivo push. Clicking a notification reads its ext parameter and opens MainActivity with
 * it through ImModule. Registration IDs are ignored here.
 */
package com.calsavan.thirdpush;

import android.content.Context;

import com.calsavan.MainActivity;
import com.calsavan.common.Constants;
import com.calsavan.common.ImModule;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VIVOPushMessageReceiverImpl extends OpenClientPushMessageReceiver {
    private static final String TAG = Constants.logTag;

    /**
     * Static, so the last clicked ext value outlives the receiver instance.
     */
    private static String pendingData = "";
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        Map<String, String> extras = msg.getParams();
        // A missing ext key yields null, which is passed on as is.
        pendingData = extras.get("ext");
        ImModule.startMainActivityWithExtra(pendingData, context, MainActivity.class);
    }

    @Override
    public void onReceiveRegId(Context context, String s) {
    }

}
