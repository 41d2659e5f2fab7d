// Stand-in for the X5 SDK's ValueCallback: receives one value from the file reader.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
