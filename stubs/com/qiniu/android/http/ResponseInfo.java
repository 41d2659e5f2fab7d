// Stand-in for the Qiniu upload SDK's ResponseInfo: the outcome of an upload.
// statusCode 200 is OK; the stand-in's failures: -3 local file error, -4 invalid argument
// (missing file), -5 invalid token.
package com.qiniu.android.http;

public class ResponseInfo {
    public static final int FILE_ERROR = -3;
    public static final int INVALID_ARGUMENT = -4;
    public static final int INVALID_TOKEN = -5;

    public final int statusCode;
    public final String error;
    public final String key;

    public ResponseInfo(int statusCode, String error, String key) {
        this.statusCode = statusCode;
        this.error = error;
        this.key = key;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + ", key=" + key + "}";
    }
}
