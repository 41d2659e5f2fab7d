// Stand-in for React Native's WritableNativeMap. Every number is stored as a Double, as the
// bridge hands it to JavaScript (putInt(k, 3) stores 3.0).
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    public WritableNativeMap() {
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, Double.valueOf(value));
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, Double.valueOf(value));
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, Boolean.valueOf(value));
    }
}
