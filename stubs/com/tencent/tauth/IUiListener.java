// Stand-in for the QQ SDK's IUiListener: the callbacks a QQ share answers with.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
