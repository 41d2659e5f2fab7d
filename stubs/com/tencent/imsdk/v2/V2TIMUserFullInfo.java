// Stand-in for the Tencent IM SDK's V2TIMUserFullInfo: a user's profile (id, nickname, avatar).
package com.tencent.imsdk.v2;

import android.util.Log;

public class V2TIMUserFullInfo {
    private static final String TAG = "V2TIMUserFullInfo";
    String userID;
    String nickName;
    String faceUrl;

    public String getUserID() {
        return userID;
    }

    public void setNickname(String nickName) {
        Log.d(TAG, "setNickname " + nickName);
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setFaceUrl(String faceUrl) {
        Log.d(TAG, "setFaceUrl " + faceUrl);
        this.faceUrl = faceUrl;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    V2TIMUserFullInfo copy() {
        V2TIMUserFullInfo info = new V2TIMUserFullInfo();
        info.userID = userID;
        info.nickName = nickName;
        info.faceUrl = faceUrl;
        return info;
    }

    @Override
    public String toString() {
        return "V2TIMUserFullInfo{userID='" + userID + "', nickName='" + nickName + "', faceUrl='" + faceUrl + "'}";
    }
}
