/*
 * Reads the app's channel from manifest meta-data, checks whether the installed version name
 * matches the one the server reports for that channel, and requests runtime permissions when one
 * is missing.
 */
package com.calsavan.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class AppUtils {
    /**
     * Maps the UMENG_CHANNEL meta-data string to a number from 1 to 8 by exact, case-sensitive
     * match; an empty or unrecognised value, or a package lookup failure, gives 0.
     */
    public static int getUmengChannelId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");

            int channelId = 0;
            if (!TextUtils.isEmpty(channel))
                switch (channel) {
                    case "Tencent":
                        channelId = 1;
                        break;
                    case "BAIDU":
                        channelId = 2;
                        break;
                    case "Xiaomi":
                        channelId = 3;
                        break;
                    case "HUAWEI":
                        channelId = 4;
                        break;
                    case "OPPO":
                        channelId = 5;
                        break;
                    case "VIVO":
                        channelId = 6;
                        break;
                    case "Qihu360":
                        channelId = 7;
                        break;
                    case "QQ":
                        channelId = 8;
                        break;
                }
            return channelId;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isUpToDate(Context context) {
        int channelId = getUmengChannelId(context);
        // The channel number forms the market key, so channel 3 queries "market_3";
        // fetchVersionInfo blocks on network I/O, so this must run off the main thread.
        String remoteVersion = DownloadUtils.fetchVersionInfo("market_" + channelId);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Up to date only when the two names match exactly; an empty or null remote version
            // gives false, and any exception, such as a null versionName, also gives false.
            return packageInfo.versionName.equals(remoteVersion);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only the single permission is checked, but the whole array is requested when it is not
     * granted; the answer arrives in the activity's permission result callback under code.
     */
    public static void requestPermissionIfNeeded(String permission, String[] permissions, int code, Activity activity) {
        int permissionState = ContextCompat.checkSelfPermission(activity, permission);
        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, permissions, code);
        }
    }
}
