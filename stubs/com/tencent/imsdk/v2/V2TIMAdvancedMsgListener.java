// Stand-in for the Tencent IM SDK's V2TIMAdvancedMsgListener: new messages for the user who is
// logged in now. The method is empty so that subclasses override only what they need.
package com.tencent.imsdk.v2;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
