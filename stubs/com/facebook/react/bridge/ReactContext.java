// Stand-in for React Native's ReactContext: the Context native modules live in. It keeps the
// registered native modules and view managers, the current activity, and the event emitter that
// stands for JavaScript's side (DeviceEventManagerModule.EventLog).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private static final String TAG = "ReactContext";

    private final DeviceEventManagerModule.EventLog eventEmitter = new DeviceEventManagerModule.EventLog();
    private final List<NativeModule> nativeModules = new CopyOnWriteArrayList<NativeModule>();
    private final List<ViewManager> viewManagers = new CopyOnWriteArrayList<ViewManager>();
    private volatile Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** Returns the context's event emitter for DeviceEventManagerModule.RCTDeviceEventEmitter. */
    public <T> T getJSModule(Class<T> jsInterface) {
        if (jsInterface.isInstance(eventEmitter)) {
            return jsInterface.cast(eventEmitter);
        }
        throw new IllegalArgumentException("No JS module " + jsInterface.getName() + " in this stand-in");
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The registered module of that class, or null. */
    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }

    /** Stand-in extra: the registered native modules, in registration order. */
    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<NativeModule>(nativeModules);
    }

    /** Stand-in extra: the registered view managers, in registration order. */
    public List<ViewManager> getViewManagers() {
        return new ArrayList<ViewManager>(viewManagers);
    }

    /** Stand-in extra, used by ReactInstanceManager. */
    public void registerNativeModule(NativeModule module) {
        Log.d(TAG, "registerNativeModule " + module.getName());
        nativeModules.add(module);
    }

    /** Stand-in extra, used by ReactInstanceManager. */
    public void registerViewManager(ViewManager viewManager) {
        Log.d(TAG, "registerViewManager " + viewManager.getName());
        viewManagers.add(viewManager);
    }

    /** Stand-in extra, used by ReactInstanceManager's onHostResume/onHostDestroy. */
    public void setCurrentActivity(Activity activity) {
        Log.d(TAG, "setCurrentActivity " + activity);
        currentActivity = activity;
    }
}
