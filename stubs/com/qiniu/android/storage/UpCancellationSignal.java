// Stand-in for the Qiniu upload SDK's UpCancellationSignal: asked while copying; true stops it.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
