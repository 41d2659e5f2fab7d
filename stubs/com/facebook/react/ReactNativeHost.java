// Stand-in for React Native's ReactNativeHost: holds the app's settings for React Native and
// makes the ReactInstanceManager from them, once.
package com.facebook.react;

import android.app.Application;
import android.util.Log;

import com.facebook.react.bridge.JSIModulePackage;

import java.util.List;

public abstract class ReactNativeHost {
    private static final String TAG = "ReactNativeHost";

    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    protected final Application getApplication() {
        return application;
    }

    /** Makes the manager on the first call and returns the same one afterwards. */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            String bundleFile = getJSBundleFile();
            if (bundleFile == null) {
                bundleFile = ReactInstanceManager.DEFAULT_JS_BUNDLE;
            }
            Log.d(TAG, "getReactInstanceManager: creating (bundle " + bundleFile + ")");
            reactInstanceManager = new ReactInstanceManager(application, bundleFile,
                    getJSMainModuleName(), getUseDeveloperSupport(), getJSIModulePackage(), getPackages());
        }
        return reactInstanceManager;
    }

    /** Path of the JS bundle to load; null means the bundle in the app's assets. */
    protected String getJSBundleFile() {
        return null;
    }

    protected String getJSMainModuleName() {
        return "index";
    }

    public boolean getUseDeveloperSupport() {
        return false;
    }

    protected JSIModulePackage getJSIModulePackage() {
        return null;
    }

    protected abstract List<ReactPackage> getPackages();
}
