/*
 * Holds one process-wide static long, lastTime, which is 0 until assigned.
 */
package com.calsavan.common;

public class TimeHolder {

    public static long lastTime;
}
