// Stand-in for the Huawei push SDK's RemoteMessage: a plain holder of a push message's data.
package com.huawei.hms.push;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    @Override
    public String toString() {
        return "RemoteMessage" + bundle;
    }
}
