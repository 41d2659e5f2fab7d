/*
 * Starts the JPush, QbSdk X5, ImModule and JAnalytics setup for an activity when the channel
 * allows it, then asks for external storage permission whether or not that setup ran. Any
 * exception, including the one thrown when the channel meta-data is missing, is printed and ends
 * the method early, which skips the permission request as well.
 */
package com.calsavan.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.tencent.smtt.sdk.QbSdk;

public class SdkInitHelper {
    /**
     * Requested together, under request code 1, when write permission is not yet granted.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void init(Activity activity, ReactApplicationContext reactContext) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            boolean shouldInit = true;

            // Huawei channel builds skip the SDK setup on EMUI versions below 10
            if (channel.equals("HUAWEI")) {
                // The "EmotionUI_" prefix is stripped and the part before the first dot is parsed,
                // so "EmotionUI_9.1.0" gives 9 and skips the setup; an empty version leaves
                // shouldInit true, and a non-numeric major part throws and skips everything.
                String emuiVersion = EmuiUtil.getEmuiVersion().replace("EmotionUI_", "");
                if (!TextUtils.isEmpty(emuiVersion)) {
                    String[] versionParts = emuiVersion.split("\\.");
                    if (!TextUtils.isEmpty(versionParts[0])) {
                        if (Integer.parseInt(versionParts[0]) < 10) shouldInit = false;
                    }
                }
            }

            if (shouldInit) {
                JPushInterface.setDebugMode(false);
                JPushInterface.init(activity);

                // Lets QbSdk fetch its core over a non-Wi-Fi connection.
                QbSdk.setDownloadWithoutWifi(true);
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onCoreInitFinished() {
                    }

                    @Override
                    public void onViewInitFinished(boolean b) {
                    }
                };

                // initX5Environment runs on a new thread so the calling thread is not held while
                // it works; both callback methods do nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QbSdk.initX5Environment(activity, cb);
                    }
                }).start();

                String registrationID = JPushInterface.getRegistrationID(activity);

                // An empty registration id sends no event; otherwise the id goes out under the
                // "registrationID" key with the "EventRegistrationIdNotification" name.
                if (!TextUtils.isEmpty(registrationID)) {
                    WritableMap map = Arguments.createMap();
                    map.putString("registrationID", registrationID);
                    EventEmitter.sendEvent(reactContext, "EventRegistrationIdNotification", map);
                }

                ImModule.initImSdk(activity);
                JAnalyticsInterface.init(activity);
            }
            AppUtils.requestPermissionIfNeeded(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, 1, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
