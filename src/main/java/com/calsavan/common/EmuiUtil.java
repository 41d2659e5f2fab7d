/*
 * Reads the ro.build.version.emui system property by reflectively calling
 * android.os.SystemProperties.get(String), returning null when the lookup throws, for example
 * where that class is absent.
 */
package com.calsavan.common;

import java.lang.reflect.Method;

public class EmuiUtil {

    public static String getEmuiVersion() {
        String emuiVersion = null;
        try {
            String emuiCur = "ro.build.version.emui";
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class);
            emuiVersion = (String) getMethod.invoke(classType, new Object[]{emuiCur});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return emuiVersion;
    }
}
