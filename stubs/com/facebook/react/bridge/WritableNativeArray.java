// Stand-in for React Native's WritableNativeArray. Every number is stored as a Double.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    public WritableNativeArray() {
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(Double.valueOf(value));
    }

    @Override
    public void pushDouble(double value) {
        values.add(Double.valueOf(value));
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(Boolean.valueOf(value));
    }

    @Override
    public void pushMap(ReadableMap value) {
        values.add(value);
    }

    @Override
    public void pushArray(ReadableArray value) {
        values.add(value);
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    /** Adds a Java value converted to the bridge's types (used by Arguments). */
    void pushJava(Object value) {
        values.add(Arguments.fromJava(value));
    }
}
