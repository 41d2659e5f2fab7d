// Stand-in for React Native's ReadableNativeArray: a ReadableArray over a plain list, with
// JavaScript's types (numbers are Doubles).
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableNativeArray implements ReadableArray {

    protected final ArrayList<Object> values = new ArrayList<Object>();

    protected ReadableNativeArray() {
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> result = new ArrayList<Object>();
        for (Object value : values) {
            result.add(Arguments.toJava(value));
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ReadableNativeArray && values.equals(((ReadableNativeArray) o).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
