// Stand-in for React Native's ReadableNativeMap: a ReadableMap over a plain map. Values keep
// JavaScript's types: numbers are Doubles, objects ReadableNativeMaps, arrays ReadableNativeArrays.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReadableNativeMap extends NativeValues implements ReadableMap {

    /** Insertion-ordered, so printed maps read in the order they were filled. */
    protected final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    protected ReadableNativeMap() {
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) values.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) values.get(name)).intValue();
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) values.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) values.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            result.put(entry.getKey(), Arguments.toJava(entry.getValue()));
        }
        return result;
    }

    @Override
    Object values() {
        return values;
    }
}
