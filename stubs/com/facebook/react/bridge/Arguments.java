// Stand-in for React Native's Arguments: makes bridge maps and arrays, converting Java values to
// JavaScript's types (numbers to Double, maps to WritableNativeMap, lists and arrays to
// WritableNativeArray).
package com.facebook.react.bridge;


import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Arguments {

    private Arguments() {
    }

    public static WritableNativeMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableNativeArray createArray() {
        return new WritableNativeArray();
    }

    /** A null map gives an empty one. */
    public static WritableNativeMap makeNativeMap(Map<String, ?> map) {
        WritableNativeMap result = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) map).entrySet()) {
                result.values.put(String.valueOf(entry.getKey()), fromJava(entry.getValue()));
            }
        }
        return result;
    }

    /** Accepts a List (any Collection) or an array; null gives an empty array. */
    public static WritableNativeArray makeNativeArray(Object objects) {
        WritableNativeArray result = new WritableNativeArray();
        if (objects == null) {
            return result;
        }
        if (objects instanceof Collection) {
            for (Object value : (Collection<?>) objects) {
                result.pushJava(value);
            }
        } else if (objects.getClass().isArray()) {
            int length = Array.getLength(objects);
            for (int i = 0; i < length; i++) {
                result.pushJava(Array.get(objects, i));
            }
        } else {
            throw new IllegalArgumentException("Not a list or an array: " + objects.getClass().getName());
        }
        return result;
    }

    /** Java value to the bridge's types. */
    @SuppressWarnings("unchecked")
    static Object fromJava(Object value) {
        if (value == null || value instanceof Double || value instanceof ReadableMap
                || value instanceof ReadableArray) {
            return value;
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof Map) {
            return makeNativeMap((Map<String, ?>) value);
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            return makeNativeArray(value);
        }
        return value;
    }

    /** Bridge value back to plain Java: maps to HashMap, arrays to ArrayList. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
