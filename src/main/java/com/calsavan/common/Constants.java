package com.calsavan.common;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {
    public static int documentPickerRequestCode = 10;
    // log
    public static String logTag = "TEST_LOG";

    public static IWXAPI wxApi;

    // servers the app calls; runs and tests point them at local ones
    public static String versionServer = "https://app.example";
    public static String bundleUpdateServer = "https://app.server.example";
    public static String fileServer = "https://files.example";
}
