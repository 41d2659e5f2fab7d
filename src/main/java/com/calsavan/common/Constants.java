package com.calsavan.common;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class Constants {
    public static int maxRetries = 10;
    // log
    public static String logTag = "TEST_LOG";

    public static IWXAPI wxApi;
}
