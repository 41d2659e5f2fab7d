// Stand-in for the Tencent IM SDK's V2TIMMessageListGetOption: which C2C conversation's history
// to read, how many messages, and the message to read back from (exclusive).
package com.tencent.imsdk.v2;

import android.util.Log;

public class V2TIMMessageListGetOption {
    private static final String TAG = "V2TIMMessageListGetOption";
    private String userID;
    private int count;
    private V2TIMMessage lastMsg;

    public void setUserID(String userID) {
        Log.d(TAG, "setUserID " + userID);
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }

    public void setCount(int count) {
        Log.d(TAG, "setCount " + count);
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /** Only logged: the in-memory history always reads backwards (newest first). */
    public void setGetType(int getType) {
        Log.d(TAG, "setGetType " + getType);
    }

    public void setLastMsg(V2TIMMessage lastMsg) {
        Log.d(TAG, "setLastMsg " + (lastMsg == null ? null : lastMsg.getMsgID()));
        this.lastMsg = lastMsg;
    }

    public V2TIMMessage getLastMsg() {
        return lastMsg;
    }
}
