// Stand-in for the Qiniu upload SDK's UpCancellationSignal (the app passes none).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
