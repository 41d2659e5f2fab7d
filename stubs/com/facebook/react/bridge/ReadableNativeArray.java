// Stand-in for React Native's ReadableNativeArray: a ReadableArray over a plain list, with
// JavaScript's types (numbers are Doubles).
package com.facebook.react.bridge;

import java.util.ArrayList;

public class ReadableNativeArray extends NativeValues implements ReadableArray {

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
    Object values() {
        return values;
    }
}
