// Stand-in for the Tencent IM SDK's V2TIMMessage: a text or image message of a C2C conversation.
// The in-memory service keeps one copy per side: the sender's copy is the object that was sent,
// the receiver gets its own copy (with its own read flag).
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    // Filled in by V2TIMManager when the message is sent.
    String msgID;
    long timestamp;
    String sender;
    String nickName;
    String faceUrl;
    String userID;
    long seq;
    long random;
    volatile boolean read;
    volatile boolean peerRead;
    volatile int status;
    final int elemType;
    final V2TIMTextElem textElem;
    final V2TIMImageElem imageElem;

    V2TIMMessage(V2TIMTextElem textElem, V2TIMImageElem imageElem) {
        this.textElem = textElem;
        this.imageElem = imageElem;
        this.elemType = textElem != null ? V2TIM_ELEM_TYPE_TEXT : V2TIM_ELEM_TYPE_IMAGE;
    }

    /** The receiver's copy of a sent message: same id, content and sender, not yet read. */
    V2TIMMessage copyForReceiver() {
        V2TIMMessage copy = new V2TIMMessage(textElem, imageElem);
        copy.msgID = msgID;
        copy.timestamp = timestamp;
        copy.sender = sender;
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.userID = sender;
        copy.seq = seq;
        copy.random = random;
        copy.status = status;
        return copy;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds since the epoch. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    /** The other user of the conversation: the receiver on the sender's copy, else the sender. */
    public String getUserID() {
        return userID;
    }

    public long getSeq() {
        return seq;
    }

    public long getRandom() {
        return random;
    }

    /** Whether the sender is the user who is logged in now. */
    public boolean isSelf() {
        return sender != null && sender.equals(V2TIMManager.getInstance().getLoginUser());
    }

    public boolean isRead() {
        return read;
    }

    /** On the sender's copy: whether the receiver has marked the conversation read. */
    public boolean isPeerRead() {
        return peerRead;
    }

    public int getStatus() {
        return status;
    }

    public int getElemType() {
        return elemType;
    }

    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    public V2TIMImageElem getImageElem() {
        return imageElem;
    }

    @Override
    public String toString() {
        return "V2TIMMessage{msgID='" + msgID + "', sender='" + sender + "', userID='" + userID + "', elemType=" + elemType
                + (textElem != null ? ", text='" + textElem.getText() + "'" : "")
                + (imageElem != null ? ", path='" + imageElem.getPath() + "'" : "") + "}";
    }
}
