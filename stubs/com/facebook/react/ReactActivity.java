// Stand-in for React Native's ReactActivity: an AppCompatActivity that loads its component into a
// ReactRootView, starts the ReactInstanceManager and reports its lifecycle to it.
package com.facebook.react;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

public class ReactActivity extends AppCompatActivity {
    private static final String TAG = "ReactActivity";

    private final ReactActivityDelegate delegate;
    private ReactRootView reactRootView;

    public ReactActivity() {
        delegate = createReactActivityDelegate();
    }

    /** The component to load; subclasses name it. */
    protected String getMainComponentName() {
        return null;
    }

    /** Called once, from the constructor. */
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    /** The root view made in onCreate (stand-in extra; null before onCreate). */
    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate " + getClass().getName() + " component " + delegate.getMainComponentName());
        reactRootView = new ReactRootView(this);
        reactRootView.startReactApplication(getReactInstanceManager(), delegate.getMainComponentName(),
                delegate.getLaunchOptions());
        setContentView(reactRootView);
        getReactInstanceManager().createReactContextInBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume " + getClass().getName());
        getReactInstanceManager().onHostResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause " + getClass().getName());
        getReactInstanceManager().onHostPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy " + getClass().getName());
        getReactInstanceManager().onHostDestroy(this);
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }
}
