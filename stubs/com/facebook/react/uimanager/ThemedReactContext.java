// Stand-in for React Native's ThemedReactContext: the context views are made with. It wraps a
// themed Context (usually the activity) and shares the ReactApplicationContext's modules, emitter
// and current activity.
package com.facebook.react.uimanager;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.Collection;
import java.util.List;

public class ThemedReactContext extends ReactContext {

    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactContext, Context base) {
        super(base);
        this.reactApplicationContext = reactContext;
    }

    public ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }

    @Override
    public <T> T getJSModule(Class<T> jsInterface) {
        return reactApplicationContext.getJSModule(jsInterface);
    }

    @Override
    public Activity getCurrentActivity() {
        return reactApplicationContext.getCurrentActivity();
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        return reactApplicationContext.getNativeModule(moduleClass);
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return reactApplicationContext.getNativeModules();
    }

    @Override
    public List<ViewManager> getViewManagers() {
        return reactApplicationContext.getViewManagers();
    }
}
