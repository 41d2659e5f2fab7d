// Stand-in for the Tencent IM SDK's V2TIMMessageManager: creates text and image messages and hands
// sending, history and read marks to the in-memory service in V2TIMManager; keeps the
// process-wide advanced message listeners.
package com.tencent.imsdk.v2;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessageManager {
    private static final String TAG = "V2TIMMessageManager";
    private final List<V2TIMAdvancedMsgListener> listeners = new ArrayList<V2TIMAdvancedMsgListener>();

    V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        Log.d(TAG, "addAdvancedMsgListener " + listener);
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** Removing null or a listener that was never added does nothing. */
    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        Log.d(TAG, "removeAdvancedMsgListener " + listener);
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public V2TIMMessage createTextMessage(String text) {
        Log.d(TAG, "createTextMessage " + text);
        return new V2TIMMessage(new V2TIMTextElem(text), null);
    }

    /** The image's size, width and height are read from the file at path now. */
    public V2TIMMessage createImageMessage(String imagePath) {
        Log.d(TAG, "createImageMessage " + imagePath);
        return new V2TIMMessage(null, new V2TIMImageElem(imagePath));
    }

    /** groupID, priority and onlineUserOnly are logged only: every message is a C2C message. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        Log.d(TAG, "sendMessage receiver=" + receiver + " groupID=" + groupID + " priority=" + priority
                + " onlineUserOnly=" + onlineUserOnly);
        V2TIMManager.getInstance().sendMessage(message, receiver, offlinePushInfo, callback);
        return message == null ? null : message.getMsgID();
    }

    public void getHistoryMessageList(V2TIMMessageListGetOption option, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        Log.d(TAG, "getHistoryMessageList userID=" + (option == null ? null : option.getUserID())
                + " count=" + (option == null ? null : option.getCount())
                + " lastMsg=" + (option == null || option.getLastMsg() == null ? null : option.getLastMsg().getMsgID()));
        V2TIMManager.getInstance().getHistoryMessageList(option, callback);
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        Log.d(TAG, "markC2CMessageAsRead " + userID);
        V2TIMManager.getInstance().markC2CMessageAsRead(userID, callback);
    }

    /** A copy, so that a listener may add or remove listeners while being called. */
    List<V2TIMAdvancedMsgListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<V2TIMAdvancedMsgListener>(listeners);
        }
    }

    void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
