/*
 * Unpacks a downloaded JavaScript bundle and tells JavaScript it is ready. UpdateChecker calls
 * markFirstUpdate before saving the archive and applyUpdate after it; the firstUpdate value stored
 * in DiskCache between those calls decides whether the archive is unpacked under dist or under
 * future. resetFutureUpdate then moves a staged future folder into the place of dist.
 * future_update is "1" after unpacking into future and "-1" after unpacking under dist or after
 * resetFutureUpdate. applyUpdate sends no event while the static reactContext is null.
 */
package com.calsavan.update;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.calsavan.MainApplication;
import com.calsavan.common.DownloadUtils;
import com.calsavan.common.UpdateChecker;
import com.calsavan.constant.Paths;

import java.io.File;

import static com.calsavan.common.EventEmitter.sendEvent;
import static com.calsavan.common.SharedPrefsUtil.getPrefFromFile;
import static com.calsavan.common.SharedPrefsUtil.putPrefToFile;
import static com.calsavan.common.UpdateChecker.latestVersion;
import static com.calsavan.common.UpdateChecker.updateState;
import static com.calsavan.update.FileUtils.deleteFile;
import static com.calsavan.update.FileUtils.unzip;

public class BundleUpdater {

    public static ReactContext reactContext = null;

    // 标记是否首次更新
    public static void markFirstUpdate(final Context context, String prev) {
        // firstUpdate is true only when the prev folder does not exist yet.
        File prevFile = new File(prev);
        if (prevFile.exists()) {
            DiskCache.fromContext(context).putObject("firstUpdate", false);
        } else {
            DiskCache.fromContext(context).putObject("firstUpdate", true);
        }
    }

    public static void applyUpdate(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cast and unboxing rely on markFirstUpdate having stored the flag first; a
                // missing key makes them fail.
                boolean firstUpdate = (boolean) DiskCache.fromContext(context).getObject("firstUpdate");
                if (firstUpdate) {
                    unzip("/storage/emulated/0/Android/data/com.calsavan/files/Download/dist/");
                    putPrefToFile(context, "future_update", "-1", "future_update");
                } else {
                    unzip("/storage/emulated/0/Android/data/com.calsavan/files/Download//future");
                    putPrefToFile(context, "future_update", "1", "future_update");
                }
                // The archive at Paths.ZIP_PATH is deleted after either branch, because unzip
                // reads from that path.
                deleteFile(Paths.ZIP_PATH);
                // Storing latestVersion as apk_version makes the next checkUpdate ask the server
                // for changes since this version.
                if (latestVersion != null) {
                    putPrefToFile(context, "apk_version", latestVersion, "apk_version");
                }

                updateState = 2;

                if (reactContext != null) {
                    String forceUpdate = (String) getPrefFromFile(context, "force_update", "", "force_update");
                    // isForce starts true only when the stored force_update is exactly "1".
                    boolean isForce = !TextUtils.isEmpty(forceUpdate) && forceUpdate.equals("1");
                    String recordVer = (String) getPrefFromFile(MainApplication.getInstance(), "apk_version", "", "apk_version");
                    // When compareVersion of 2.0.168 against the recorded version returns anything
                    // other than -1, the update is not forced.
                    if (!TextUtils.isEmpty(recordVer) && recordVer != null && DownloadUtils.compareVersion("2.0.168", recordVer) != -1) {
                        isForce = false;
                    }
                    // When the update is not forced, forceFlag=1 lets the next forced checkUpdate
                    // report this bundle straight away.
                    if (!isForce) {
                        UpdateChecker.forceFlag = 1;
                    }
                    // pendingFlag overrides everything to forced and is consumed here; because
                    // forceFlag was settled first, having no earlier recorded version with
                    // force_update "0" leaves forceFlag=1 and still sends isForce=true.
                    if (UpdateChecker.pendingFlag == 1) {
                        UpdateChecker.pendingFlag = 0;
                        isForce = true;
                    }
                    WritableMap params = Arguments.createMap();
                    params.putBoolean("isForce", isForce);
                    sendEvent(reactContext, "EventNewRNVersionReady", params);
                }
            }
        }).start();
    }

    /**
     * If a future folder exists, dist is deleted and future is renamed to dist; future_update is
     * reset to -1 whether or not a move happened.
     */
    public static void resetFutureUpdate(Context context) {
        File future = new File("/storage/emulated/0/Android/data/com.calsavan/files/Download//future");
        File dist = new File("/storage/emulated/0/Android/data/com.calsavan/files/Download//dist");
        if (future.exists()) {
            FileUtils.deleteRecursively("/storage/emulated/0/Android/data/com.calsavan/files/Download//dist");
            future.renameTo(dist);
        }
        putPrefToFile(context, "future_update", "-1", "future_update");
    }

}
