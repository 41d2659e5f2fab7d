// Stand-in for the Qiniu upload SDK's UploadOptions: extra params, mime type, crc flag and the
// progress and cancellation hooks of one upload (any may be null).
package com.qiniu.android.storage;

import java.util.Map;

public class UploadOptions {
    public final Map<String, String> params;
    public final String mimeType;
    public final boolean checkCrc;
    public final UpProgressHandler progressHandler;
    public final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }

    @Override
    public String toString() {
        return "UploadOptions{params=" + params + ", mimeType=" + mimeType + ", checkCrc=" + checkCrc
                + ", progressHandler=" + progressHandler + ", cancellationSignal=" + cancellationSignal + "}";
    }
}
