// Stand-in for the Tencent IM SDK's V2TIMConversationListener: conversation events of the user
// who is logged in now. The methods are empty so that subclasses override only what they need.
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }

    public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
    }
}
