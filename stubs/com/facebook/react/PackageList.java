// Stand-in for the PackageList that React Native's CLI generates with the autolinked packages.
// No package is autolinked here, so the list starts empty.
package com.facebook.react;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PackageList {
    private static final String TAG = "PackageList";

    private final ReactNativeHost reactNativeHost;

    public PackageList(ReactNativeHost reactNativeHost) {
        this.reactNativeHost = reactNativeHost;
    }

    /** Returns a new mutable list, empty: the caller adds its own packages to it. */
    public List<ReactPackage> getPackages() {
        Log.d(TAG, "getPackages (no autolinked packages)");
        return new ArrayList<ReactPackage>();
    }
}
