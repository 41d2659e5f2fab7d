// Stand-in for React Native's ReactInstanceManager. No JavaScript runs: building the context
// means making a ReactApplicationContext on the main thread, registering every package's native
// modules and view managers in it, and telling the listeners.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds a single ReactApplicationContext from the packages and settings that ReactNativeHost
 * hands over, and tracks the resumed activity for that context. In React Native the manager is
 * made through its builder, not through a public constructor.
 */
public class ReactInstanceManager {
    private static final String TAG = "ReactInstanceManager";

    /** The bundle loaded when the host names none: the one packaged in the app's assets. */
    public static final String DEFAULT_JS_BUNDLE = "assets://index.android.bundle";

    public interface ReactInstanceEventListener {
        void onReactContextInitialized(ReactContext context);
    }

    private final Context applicationContext;
    private final String jsBundleFile;
    private final String jsMainModuleName;
    private final boolean useDeveloperSupport;
    private final JSIModulePackage jsiModulePackage;
    private final List<ReactPackage> packages;
    private final List<ReactInstanceEventListener> listeners = new CopyOnWriteArrayList<ReactInstanceEventListener>();

    private boolean creationStarted;
    private volatile ReactApplicationContext currentReactContext;
    private volatile Activity currentActivity;

    public ReactInstanceManager(Context applicationContext, String jsBundleFile, String jsMainModuleName,
                                boolean useDeveloperSupport, JSIModulePackage jsiModulePackage,
                                List<ReactPackage> packages) {
        this.applicationContext = applicationContext;
        this.jsBundleFile = jsBundleFile != null ? jsBundleFile : DEFAULT_JS_BUNDLE;
        this.jsMainModuleName = jsMainModuleName;
        this.useDeveloperSupport = useDeveloperSupport;
        this.jsiModulePackage = jsiModulePackage;
        this.packages = packages != null ? new ArrayList<ReactPackage>(packages) : new ArrayList<ReactPackage>();
    }

    /** Builds the context once, on the main thread; later calls do nothing. */
    public void createReactContextInBackground() {
        synchronized (this) {
            // A second call returns here, but React Native's manager fails an assertion on it and
            // requires recreateReactContextInBackground for a reload.
            if (creationStarted) {
                Log.d(TAG, "createReactContextInBackground: already started");
                return;
            }
            creationStarted = true;
        }
        Log.d(TAG, "createReactContextInBackground");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setupReactContext();
            }
        });
    }

    private void setupReactContext() {
        // Only logs the path; no bundle file is opened or read.
        Log.i(TAG, "Loading JS bundle: " + jsBundleFile);
        ReactApplicationContext context = new ReactApplicationContext(applicationContext);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                Log.d(TAG, "native module " + module.getName() + " from " + reactPackage.getClass().getName());
                context.registerNativeModule(module);
            }
            for (ViewManager viewManager : reactPackage.createViewManagers(context)) {
                Log.d(TAG, "view manager " + viewManager.getName() + " from " + reactPackage.getClass().getName());
                context.registerViewManager(viewManager);
            }
        }
        context.setCurrentActivity(currentActivity);
        currentReactContext = context;
        for (ReactInstanceEventListener listener : listeners) {
            listener.onReactContextInitialized(context);
        }
    }

    /** Null until the context has been built. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
        Log.d(TAG, "addReactInstanceEventListener " + listener);
        listeners.add(listener);
    }

    public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
        Log.d(TAG, "removeReactInstanceEventListener " + listener);
        listeners.remove(listener);
    }

    public void onHostResume(Activity activity) {
        Log.d(TAG, "onHostResume " + activity);
        currentActivity = activity;
        ReactApplicationContext context = currentReactContext;
        if (context != null) {
            context.setCurrentActivity(activity);
        }
    }

    /**
     * Only logs, while React Native's manager moves its lifecycle state to paused and passes the
     * pause on to the context's lifecycle listeners.
     */
    public void onHostPause(Activity activity) {
        Log.d(TAG, "onHostPause " + activity);
    }

    /** Clears the current activity only if it is the one being destroyed. */
    public void onHostDestroy(Activity activity) {
        Log.d(TAG, "onHostDestroy " + activity);
        if (currentActivity == activity) {
            currentActivity = null;
            ReactApplicationContext context = currentReactContext;
            if (context != null) {
                context.setCurrentActivity(null);
            }
        }
    }

    /** The bundle loaded (or to be loaded): the host's file, or DEFAULT_JS_BUNDLE. */
    public String getJSBundleFile() {
        return jsBundleFile;
    }

    public String getJSMainModuleName() {
        return jsMainModuleName;
    }

    public boolean getUseDeveloperSupport() {
        return useDeveloperSupport;
    }

    public JSIModulePackage getJSIModulePackage() {
        return jsiModulePackage;
    }

    public List<ReactPackage> getPackages() {
        return Collections.unmodifiableList(packages);
    }
}
