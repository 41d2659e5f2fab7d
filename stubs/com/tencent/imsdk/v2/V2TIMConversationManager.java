// Stand-in for the Tencent IM SDK's V2TIMConversationManager: reads the current user's
// conversations from the in-memory service in V2TIMManager; keeps the process-wide conversation
// listeners.
package com.tencent.imsdk.v2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversationManager {
    private static final String TAG = "V2TIMConversationManager";
    private final List<V2TIMConversationListener> listeners = new ArrayList<V2TIMConversationListener>();

    V2TIMConversationManager() {
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        Log.d(TAG, "addConversationListener " + listener);
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Removing null or a listener that was never added does nothing. */
    public void removeConversationListener(V2TIMConversationListener listener) {
        Log.d(TAG, "removeConversationListener " + listener);
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Newest conversation first; nextSeq is the index to start from (0 for the first page). */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        Log.d(TAG, "getConversationList nextSeq=" + nextSeq + " count=" + count);
        V2TIMManager.getInstance().getConversationList(nextSeq, count, callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        Log.d(TAG, "getTotalUnreadMessageCount");
        V2TIMManager.getInstance().getTotalUnreadMessageCount(callback);
    }

    /** A copy, so that a listener may add or remove listeners while being called. */
    List<V2TIMConversationListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<V2TIMConversationListener>(listeners);
        }
    }

    void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
