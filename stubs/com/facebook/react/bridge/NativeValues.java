// Stand-in part of React Native's ReadableNativeMap and ReadableNativeArray: their equality, hash
// and text, from the values they hold.
package com.facebook.react.bridge;

abstract class NativeValues {

    abstract Object values();

    @Override
    public boolean equals(Object o) {
        return o instanceof NativeValues && values().equals(((NativeValues) o).values());
    }

    @Override
    public int hashCode() {
        return values().hashCode();
    }

    @Override
    public String toString() {
        return values().toString();
    }
}
