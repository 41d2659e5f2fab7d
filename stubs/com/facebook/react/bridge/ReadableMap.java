// Stand-in for React Native's ReadableMap: a JavaScript object passed to Java.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {

    boolean hasKey(String name);

    String getString(String name);

    double getDouble(String name);

    int getInt(String name);

    boolean getBoolean(String name);

    ReadableMap getMap(String name);

    /** A new HashMap; nested maps come back as HashMap, arrays as ArrayList. */
    HashMap<String, Object> toHashMap();
}
