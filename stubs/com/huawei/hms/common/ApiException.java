// Stand-in for the Huawei SDK's ApiException: a checked failure with a status code.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(message);
    }
}
