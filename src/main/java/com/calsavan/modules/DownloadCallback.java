/*
 * Turns an okhttp response for a remote document into a local file and passes it to the file
 * reader. onResponse keeps the whole body in memory, writes it to a file named by timestamp, and
 * posts OpenDownloadedFileTask. That task's DeleteFileCallback removes the file once the reader
 * closes.
 */
package com.calsavan.modules;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.calsavan.common.DownloadUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * okhttp callback for openDocument type "2". It runs on an okhttp worker thread; a failed request
 * or any status but 200 rejects. It saves the body under <external storage>/download/liuyaX5/ and
 * opens it on the UI thread.
 */
class DownloadCallback implements Callback {
    final Activity activity;
    final Promise promise;

    /**
     * The module argument is not kept. OpenDownloadedFileTask later reads the activity field of
     * this object to open the saved file.
     */
    DownloadCallback(LiuyaRNModule module, Promise promise, Activity activity) {
        this.promise = promise;
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        this.promise.reject("400", "error");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.code() == 200) {
            String contentType = response.headers().get("content-type");
            // The file extension comes from the Content-Type header. An empty result rejects and
            // nothing is written.
            String mimeExt = DownloadUtils.getExtensionForMime(contentType);
            if (TextUtils.isEmpty(mimeExt)) {
                this.promise.reject("400", "error");
                response.close();
                return;
            }
            if (response.body() != null) {
                InputStream is = response.body().byteStream();
                // Reads the body one byte per call into memory. With a one-byte buffer, read
                // returns 1 until end of stream, where it returns -1 and ends the loop, so the
                // file is written only after the whole body is in.
                byte[] oneByte = new byte[1];
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(os);
                for (int count = is.read(oneByte); count > 0; count = is.read(oneByte)) {
                    bos.write(oneByte);
                }
                bos.close();
                is.close();
                String rootDir = Environment.getExternalStorageDirectory() + "/download/liuyaX5/";
                File dirs = new File(rootDir);
                if (!dirs.exists()) {
                    dirs.mkdirs();
                }
                // The name is the current time in milliseconds plus the extension. For example,
                // 123456 and ".pdf" give 123456.pdf inside rootDir.
                String fileName = rootDir + System.currentTimeMillis() + mimeExt;
                File file = new File(fileName);
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    outputStream.write(os.toByteArray());
                } finally {
                    outputStream.close();
                }
                // The full path goes to the task so that DeleteFileCallback can later remove
                // exactly this file.
                this.activity.runOnUiThread(new OpenDownloadedFileTask(this, fileName));
            }
        } else {
            response.close();
            this.promise.reject("400", "error");
        }
    }
}
