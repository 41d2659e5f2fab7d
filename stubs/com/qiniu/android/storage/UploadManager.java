// Stand-in for the Qiniu upload SDK's UploadManager. The real upload goes over HTTPS to the
// vendor's hosts, which can't be reached here, so put(...) stores the file in a local folder
// instead: <app files dir>/qiniu-store when an Application is running (found through
// ActivityThread.currentApplication()), else <java.io.tmpdir>/qiniu-store (see getStoreDir()).
// It runs on a worker thread and calls the progress and completion handlers there.
// An empty token or a missing file completes with a ResponseInfo that is not OK and says why;
// otherwise the file is copied under key (or, for a null or empty key, the SHA-1 hex of its
// content), the progress handler is told the fraction copied (0..1) after each chunk, and the
// upload completes OK with {"key", "hash" (SHA-1 hex), "fsize" (bytes), "mimeType"}, where
// mimeType is the options' one or "application/octet-stream" when that is empty.
package com.qiniu.android.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class UploadManager {
    private static final String TAG = "UploadManager";
    private static final String DEFAULT_MIME_TYPE = "application/octet-stream";
    private static final int CHUNK = 64 * 1024;

    private final Configuration config;
    private final ExecutorService executor;

    public UploadManager(Configuration config) {
        Log.d(TAG, "new UploadManager " + config);
        this.config = config;
        int threads = config == null ? 1 : Math.max(1, config.concurrentTaskCount);
        this.executor = Executors.newFixedThreadPool(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "qiniu-upload");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, final UploadOptions options) {
        Log.d(TAG, "put filePath=" + filePath + " key=" + key + " token=" + token + " options=" + options);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(filePath, key, token, completionHandler, options);
            }
        });
    }

    /** The folder uploads are stored in. */
    public static File getStoreDir() {
        File base = null;
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                base = ((Context) app).getFilesDir();
            }
        } catch (Exception ex) {
            Log.d(TAG, "no current application: " + ex);
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(base, "qiniu-store");
    }

    private void upload(String filePath, String key, String token,
                        UpCompletionHandler completionHandler, UploadOptions options) {
        if (TextUtils.isEmpty(token)) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.INVALID_TOKEN, "invalid token: empty", key), null);
            return;
        }
        File source = filePath == null ? null : new File(filePath);
        if (source == null || !source.isFile()) {
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.INVALID_ARGUMENT, "file not found: " + filePath, key), null);
            return;
        }
        UpProgressHandler progressHandler = options == null ? null : options.progressHandler;
        String mimeType = options == null || TextUtils.isEmpty(options.mimeType) ? DEFAULT_MIME_TYPE : options.mimeType;

        File storeDir = getStoreDir();
        File temp = new File(storeDir, ".upload-" + UUID.randomUUID() + ".tmp");
        String hash;
        long size = 0;
        long total = source.length();
        try {
            if (!storeDir.isDirectory() && !storeDir.mkdirs()) {
                throw new IOException("cannot create " + storeDir);
            }
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[CHUNK];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    sha1.update(buffer, 0, n);
                    size += n;
                    if (progressHandler != null) {
                        progressHandler.progress(key, total > 0 ? Math.min(1.0, (double) size / total) : 1.0);
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (size == 0 && progressHandler != null) {
                progressHandler.progress(key, 1.0);
            }
            hash = toHex(sha1.digest());
        } catch (Exception ex) {
            temp.delete();
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.FILE_ERROR, "cannot read " + filePath + ": " + ex, key), null);
            return;
        }

        String finalKey = TextUtils.isEmpty(key) ? hash : key;
        JSONObject response = new JSONObject();
        try {
            File target = new File(storeDir, finalKey);
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move upload to " + target);
            }
            Log.d(TAG, "stored " + filePath + " as " + target + " (" + size + " bytes)");
            response.put("key", finalKey);
            response.put("hash", hash);
            response.put("fsize", size);
            response.put("mimeType", mimeType);
        } catch (Exception ex) {
            temp.delete();
            complete(completionHandler, key, new ResponseInfo(ResponseInfo.FILE_ERROR, "cannot store " + filePath + ": " + ex, key), null);
            return;
        }
        complete(completionHandler, finalKey, new ResponseInfo(200, null, finalKey), response);
    }

    private static void complete(UpCompletionHandler handler, String key, ResponseInfo info, JSONObject response) {
        Log.d(TAG, "complete key=" + key + " info=" + info + " response=" + response);
        if (handler != null) {
            handler.complete(key, info, response);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
