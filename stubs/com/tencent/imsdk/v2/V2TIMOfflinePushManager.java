// Stand-in for the Tencent IM SDK's V2TIMOfflinePushManager: there is no push service here, so it
// succeeds, logs what it got and remembers it (getters below) so a run can see what reached it.
package com.tencent.imsdk.v2;

import android.util.Log;

public class V2TIMOfflinePushManager {
    private static final String TAG = "V2TIMOfflinePushManager";
    private V2TIMOfflinePushConfig config;
    private boolean foreground;

    V2TIMOfflinePushManager() {
    }

    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        Log.d(TAG, "setOfflinePushConfig " + config);
        synchronized (this) {
            this.config = config;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void doForeground(V2TIMCallback callback) {
        Log.d(TAG, "doForeground");
        synchronized (this) {
            foreground = true;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        Log.d(TAG, "doBackground unreadCount=" + unreadCount);
        synchronized (this) {
            foreground = false;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Stand-in extra: the last config given to setOfflinePushConfig, or null. */
    public synchronized V2TIMOfflinePushConfig getOfflinePushConfig() {
        return config;
    }

    /** Stand-in extra: true after doForeground, false after doBackground (and at first). */
    public synchronized boolean isForeground() {
        return foreground;
    }

    synchronized void clear() {
        config = null;
        foreground = false;
    }
}
