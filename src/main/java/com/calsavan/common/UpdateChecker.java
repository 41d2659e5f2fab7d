/*
 * Checks the server for a newer JavaScript bundle, downloads it and hands it to BundleUpdater for
 * unpacking. The outcome reaches JavaScript as EventNoNewRNVersion from here, or as
 * EventNewRNVersionReady from the forced shortcut here or from BundleUpdater. checkUpdate does its
 * work on the caller's thread only up to queuing the version request; the version query and the
 * bundle download continue in enqueueDownload callbacks, and checkUpdate always returns an empty
 * string. The static fields are state shared with BundleUpdater: it stores latestVersion as the
 * recorded version and sets updateState to 2, forceFlag is raised there and cleared here, and
 * pendingFlag is raised here and cleared there.
 */
package com.calsavan.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.calsavan.update.BundleUpdater;
import com.calsavan.update.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static com.calsavan.common.DownloadUtils.enqueueDownload;
import static com.calsavan.common.DownloadUtils.uniqueFileName;
import static com.calsavan.common.EventEmitter.sendEvent;
import static com.calsavan.common.ImModule.readableMapToHashMap;
import static com.calsavan.common.SharedPrefsUtil.getPrefFromFile;
import static com.calsavan.common.SharedPrefsUtil.putPrefToFile;
import static com.calsavan.update.BundleUpdater.reactContext;
import static com.calsavan.update.FileUtils.cleanDownloads;

public class UpdateChecker {

    /**
     * Set from data.version of every 200 response, even when no download follows; BundleUpdater
     * records it only when it is not null.
     */
    public static String latestVersion;

    // 0-未更新 1-下载中 2-已同步
    public static int updateState = 0;
    // 0-未有强制更新需求 1-有强制更新需求
    public static int forceFlag = 0;
    // 1-本地未记录版本号
    public static int pendingFlag = 0;

    /**
     * Every event goes through BundleUpdater.reactContext, so it must be set before this runs.
     * isForceUpdate is compared against both "1" and "1.0" because String.valueOf of a numeric 1
     * held as a double yields "1.0".
     */
    public static String checkUpdate(final Activity activity, ReadableMap arg) {
        // 没有存储权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 发送消息给JS
            WritableMap params = Arguments.createMap();
            sendEvent(reactContext, "EventNoNewRNVersion", params);
            return "";
        }
        HashMap<String, Object> settings = readableMapToHashMap(arg);
        final String forceUpdateVal = String.valueOf(settings.get("isForceUpdate"));

        // 更新过但没同步
        if (forceFlag == 1 && (forceUpdateVal.equals("1") || forceUpdateVal.equals("1.0"))) {
            WritableMap params = Arguments.createMap();
            params.putBoolean("isForce", true);

            sendEvent(reactContext, "EventNewRNVersionReady", params);
            forceFlag = 0;
            return "";
        }

        // 用户版本号
        String version = (String) getPrefFromFile(activity, "apk_version", "", "apk_version");
        PackageManager manager = activity.getPackageManager();

        // 本地无记录时使用的版本
        String base = "2.0.168";

        // 客户端版本号
        String clientVersion = null;
        try {
            PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
            clientVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }

        // With no recorded version the query uses the base version, and pendingFlag=1 tells
        // BundleUpdater to report the resulting bundle as forced.
        if (TextUtils.isEmpty(version)) {
            pendingFlag = 1;
            version = base;
        } else {
            pendingFlag = 0;
        }
        // The query carries the bundle version and the app's versionName; with nothing recorded
        // and versionName 3.1.0 it sends version=2.0.168&client_version=3.1.0.
        enqueueDownload(Constants.bundleUpdateServer + "/api/1.0/package/diff-version?platform=1&version=" + version
                + "&client_version=" + clientVersion, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                WritableMap params = Arguments.createMap();
                sendEvent(reactContext, "EventNoNewRNVersion", params);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Any status other than 200 ends in EventNoNewRNVersion, the same as a network
                // failure.
                if (response.code() == 200) {
                    String normalForceVal = "0";

                    // Gson parses the body into a HashMap whose nested objects are LinkedTreeMap;
                    // requireNonNull makes a missing body or data object throw instead of
                    // continuing.
                    String result = Objects.requireNonNull(response.body()).string();
                    HashMap<String, Object> hashMap = new HashMap<String, Object>();
                    hashMap = new Gson().fromJson(result, hashMap.getClass());
                    LinkedTreeMap dataMap = (LinkedTreeMap) Objects.requireNonNull(hashMap.get("data"));
                    // 最新的bundle版本
                    String downloadUrl = (String) dataMap.get("download_url");
                    final String newVersion = (String) dataMap.get("version");

                    // In an untyped map Gson reads JSON numbers as Double, so 1 becomes "1.0" and
                    // splitting on the dot keeps "1"; a missing field gives "null", which is kept
                    // as it is.
                    String forceUpdateTag = String.valueOf(dataMap.get("force_update"));
                    String[] forceUpdateArr = forceUpdateTag.split("\\.");
                    if (!TextUtils.isEmpty(forceUpdateArr[0])) {
                        normalForceVal = forceUpdateArr[0];
                    }
                    // 记录最新bundle版本
                    latestVersion = newVersion;

                    // A forced request from JavaScript overrides the server's value, so the stored
                    // force_update is "1" in that case.
                    if (forceUpdateVal.equals("1") || forceUpdateVal.equals("1.0")) {
                        normalForceVal = "1";
                    }
                    if (normalForceVal != null) {
                        // BundleUpdater reads force_update back after unpacking to decide whether
                        // the ready event is forced.
                        putPrefToFile(activity, "force_update", normalForceVal, "force_update");
                    }

                    // A download_url means there is a bundle to fetch: old archives and the future
                    // folder are removed and future_update is reset to -1 before the download is
                    // queued.
                    if (downloadUrl != null) {
                        cleanDownloads();
                        FileUtils.deleteRecursively("/storage/emulated/0/Android/data/com.calsavan/files/Download//future");
                        putPrefToFile(activity, "future_update", "-1", "future_update");
                        downloadBundle(downloadUrl, activity);
                    } else {
                        WritableMap params = Arguments.createMap();
                        sendEvent(reactContext, "EventNoNewRNVersion", params);
                    }
                } else {
                    response.close();
                    WritableMap params = Arguments.createMap();
                    sendEvent(reactContext, "EventNoNewRNVersion", params);
                }
            }
        });
        return "";
    }

    /**
     * Streams the archive body into the Download folder under a name from uniqueFileName plus
     * .zip, then calls applyUpdate. markFirstUpdate runs before anything is written, so the
     * firstUpdate flag reflects whether a dist folder existed before this update.
     */
    private static void downloadBundle(String url, final Activity activity) {
        enqueueDownload(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                WritableMap params = Arguments.createMap();
                sendEvent(reactContext, "EventNoNewRNVersion", params);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    BundleUpdater.markFirstUpdate(activity, "/storage/emulated/0/Android/data/com.calsavan/files/Download//dist");
                    // updateState=1 marks a download in progress; it goes back to 0 if writing
                    // fails and is set to 2 once BundleUpdater finishes unpacking.
                    updateState = 1;
                    String fileName = uniqueFileName("dist", Environment.DIRECTORY_DOWNLOADS, ".zip");
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    FileOutputStream fos = null;
                    // A 200 response without a body writes nothing and sends no event.
                    if (response.body() != null) {
                        File fileDownload = new File("/storage/emulated/0/Android/data/com.calsavan/files/Download/");
                        if (!fileDownload.exists()) {
                            fileDownload.mkdir();
                        }
                        String destPath = "/storage/emulated/0/Android/data/com.calsavan/files/Download/" + fileName + ".zip";
                        try {
                            is = response.body().byteStream();
                            File file = new File(destPath);
                            fos = new FileOutputStream(file);
                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                            // applyUpdate only starts a thread, so an exception caught here comes
                            // from reading or writing the archive; that resets updateState and
                            // reports no new version.
                            BundleUpdater.applyUpdate(activity);
                        } catch (Exception e) {
                            updateState = 0;
                            WritableMap params = Arguments.createMap();
                            sendEvent(reactContext, "EventNoNewRNVersion", params);
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                }
                            }
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }
                } else {
                    response.close();
                    WritableMap params = Arguments.createMap();
                    sendEvent(reactContext, "EventNoNewRNVersion", params);
                }
            }
        });
    }

}
