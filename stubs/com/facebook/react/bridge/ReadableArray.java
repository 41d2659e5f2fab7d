// Stand-in for React Native's ReadableArray: a JavaScript array passed to Java.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {

    int size();

    /** A new ArrayList; nested maps come back as HashMap, arrays as ArrayList. */
    ArrayList<Object> toArrayList();
}
