/*
 * Close listener for local files opened by FileReaderTask. Unlike DeleteFileCallback, it leaves
 * the file in place when it sees the "fileReaderClosed" status.
 */
package com.calsavan.modules;

import android.text.TextUtils;

import com.tencent.smtt.sdk.ValueCallback;

class FileReaderCloseCallback implements ValueCallback<String> {
    final FileReaderTask task;

    FileReaderCloseCallback(FileReaderTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveValue(String status) {
        if (status.equals("fileReaderClosed")) {
            TextUtils.isEmpty(this.task.fileName);
        }
    }
}
