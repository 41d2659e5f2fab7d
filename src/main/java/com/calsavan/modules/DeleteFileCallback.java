/*
 * Deletes the downloaded copy that OpenDownloadedFileTask opened, once the file reader reports
 * "fileReaderClosed". Any other status leaves the file on disk.
 */
package com.calsavan.modules;

import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

class DeleteFileCallback implements ValueCallback<String> {
    final OpenDownloadedFileTask task;

    DeleteFileCallback(OpenDownloadedFileTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveValue(String status) {
        if (status.equals("fileReaderClosed")) {
            File file = new File(this.task.filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
