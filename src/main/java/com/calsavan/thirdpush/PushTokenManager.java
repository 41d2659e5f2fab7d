/*
 * Holds the latest vendor push token for the whole process and passes it to the Tencent IM SDK's
 * offline push configuration. Vendor callbacks call setToken and then registerOfflinePush, which
 * reads the token back, picks a business ID from ROM checks and submits the config. The singleton
 * is created lazily through a holder class.
 */
package com.calsavan.thirdpush;

import android.text.TextUtils;

import com.calsavan.common.AppFlags;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

/**
 * @Description Token的单例类
 */
public class PushTokenManager {
    /**
     * Holds the token from whichever vendor callback ran last; it is null until one sets it.
     */
    private String token;

    /**
     * Loaded on the first getInstance call, and JVM class initialization creates the instance
     * once.
     */
    private static class Holder {
        private static final PushTokenManager instance = new PushTokenManager();
    }

    public static PushTokenManager getInstance() {
        return PushTokenManager.Holder.instance;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void registerOfflinePush() {
        // Reads through the singleton, not this object's own field.
        String token = PushTokenManager.getInstance().getToken();
        // A null or empty token means nothing is registered.
        if (TextUtils.isEmpty(token)) {
            return;
        }

        V2TIMOfflinePushConfig config;
        // ROM checks run in this order and the first match wins; a ROM that matches none returns
        // without registering.
        if (AppFlags.isRomForBusiness20329()) {
            config = new V2TIMOfflinePushConfig(20329 /*businessID*/, token /*token*/);
        } else if (AppFlags.isHuaweiRom()){
            config = new V2TIMOfflinePushConfig(20398 /*businessID*/, token /*token*/);
        }else if (AppFlags.isRomForBusiness20401()){
            config = new V2TIMOfflinePushConfig(20401 /*businessID*/, token /*token*/);
        }else if (AppFlags.isRomForBusiness20399()){
            config = new V2TIMOfflinePushConfig(20399 /*businessID*/, token /*token*/);
        }else if (AppFlags.isRomForBusiness20400()){
            config = new V2TIMOfflinePushConfig(20400 /*businessID*/, token /*token*/);
        }else {
            return;
        }

        // Both callbacks are empty, so a failed registration is neither retried nor reported.
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
            }
        });
    }
}
