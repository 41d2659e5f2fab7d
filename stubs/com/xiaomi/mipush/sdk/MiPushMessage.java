// Stand-in for the Xiaomi push SDK's MiPushMessage: a push message's extra map.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private Map<String, String> extra = new HashMap<String, String>();

    public MiPushMessage(Map<String, String> extra) {
        setExtra(extra);
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra != null ? extra : new HashMap<String, String>();
    }

    @Override
    public String toString() {
        return "MiPushMessage{extra=" + extra + "}";
    }
}
