// Stand-in for the Tencent IM SDK's V2TIMOfflinePushInfo: the title and extra bytes a sender
// attaches for the receiver's offline push. The in-memory service only logs them.
package com.tencent.imsdk.v2;

import android.util.Log;

public class V2TIMOfflinePushInfo {
    private static final String TAG = "V2TIMOfflinePushInfo";
    private String title;
    private byte[] ext;

    public void setTitle(String title) {
        Log.d(TAG, "setTitle " + title);
        this.title = title;
    }

    public void setExt(byte[] ext) {
        Log.d(TAG, "setExt " + (ext == null ? null : new String(ext)));
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "V2TIMOfflinePushInfo{title='" + title + "', ext='" + (ext == null ? null : new String(ext)) + "'}";
    }
}
