// Stand-in for the Tencent IM SDK's V2TIMSendCallback: a value callback that also hears the
// progress (0-100) of a message being sent.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
