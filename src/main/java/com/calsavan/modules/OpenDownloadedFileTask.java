/*
 * DownloadCallback posts this Runnable to the UI thread. It opens the saved file with the
 * callback's activity, and DeleteFileCallback removes the file once the reader closes.
 */
package com.calsavan.modules;

import com.tencent.smtt.sdk.QbSdk;

class OpenDownloadedFileTask implements Runnable {
    final DownloadCallback downloadCallback;
    final String filePath;

    OpenDownloadedFileTask(DownloadCallback downloadCallback, String filePath) {
        this.downloadCallback = downloadCallback;
        this.filePath = filePath;
    }

    @Override
    public void run() {
        QbSdk.openFileReader(this.downloadCallback.activity, this.filePath, null, new DeleteFileCallback(this));
    }
}
