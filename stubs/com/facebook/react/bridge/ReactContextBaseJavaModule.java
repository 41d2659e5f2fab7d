// Stand-in for React Native's ReactContextBaseJavaModule: a native module bound to its
// ReactApplicationContext.
package com.facebook.react.bridge;

import android.app.Activity;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    private final ReactApplicationContext reactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
    }

    /** The context's current (resumed) activity, or null. */
    public Activity getCurrentActivity() {
        return reactApplicationContext != null ? reactApplicationContext.getCurrentActivity() : null;
    }
}
