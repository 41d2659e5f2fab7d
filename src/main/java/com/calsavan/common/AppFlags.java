/*
 * Static device checks that pick push channels and features by phone maker. Each maker test
 * compares Build.MANUFACTURER ignoring case, so "xiaomi" and "XIAOMI" both match. getPhoneBrand
 * returns Build.BRAND unchanged, and isHuaweiRom asks EmuiUtil instead.
 */
package com.calsavan.common;

import android.os.Build;
import android.text.TextUtils;

/**
 * Phone brand and push channel checks, read from Build and the EMUI version.
 */
public class AppFlags {

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True wherever EmuiUtil reports a non-empty EMUI version, even when the manufacturer is not
     * Huawei; a null or empty version gives false.
     */
    public static boolean isHuaweiRom() {
        return !TextUtils.isEmpty(EmuiUtil.getEmuiVersion());
    }

    // IM offline push business ids, in the order ImModule.registerPush registers the brands
    public static boolean isRomForBusiness20329() {
        return isXiaomi();
    }

    public static boolean isRomForBusiness20399() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isRomForBusiness20400() {
        return isVivo();
    }

    /**
     * Any of the three makers matches, so a realme phone returns true here and false for every
     * other business check.
     */
    public static boolean isRomForBusiness20401() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER) || "realme".equalsIgnoreCase(Build.MANUFACTURER)
                || "OnePlus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isPrimaryPushChannel() {
        return isHuawei();
    }

    public static boolean isSecondaryPushChannel() {
        return isVivo();
    }

    /**
     * Huawei or vivo: the union of the primary and secondary push channel checks.
     */
    public static boolean isNotificationEnabled() {
        return isHuawei() || isVivo();
    }

    public static boolean isOfflineCacheEnabled() {
        return isHuawei();
    }
}
