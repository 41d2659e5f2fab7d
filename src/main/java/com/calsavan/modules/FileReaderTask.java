/*
 * openDocument posts this Runnable to the UI thread for a local path. It opens that path in the
 * QbSdk file reader with no extra settings, and FileReaderCloseCallback receives its status.
 */
package com.calsavan.modules;

import android.app.Activity;

import com.tencent.smtt.sdk.QbSdk;

class FileReaderTask implements Runnable {
    final Activity activity;
    final String fileName;
    final String filePath;

    FileReaderTask(LiuyaRNModule module, Activity activity, String filePath, String fileName) {
        this.activity = activity;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        QbSdk.openFileReader(this.activity, this.filePath, null, new FileReaderCloseCallback(this));
    }
}
