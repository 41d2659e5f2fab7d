// Stand-in for React Native's WritableNativeArray. Every number is stored as a Double.
package com.facebook.react.bridge;

public class WritableNativeArray extends ReadableNativeArray implements WritableArray {

    public WritableNativeArray() {
    }

    /** Adds a Java value converted to the bridge's types (used by Arguments). */
    void pushJava(Object value) {
        values.add(Arguments.fromJava(value));
    }
}
