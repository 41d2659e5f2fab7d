// Stand-in for react-native-orientation-locker's OrientationActivityLifecycle: an activity
// lifecycle callback that here only logs the activities it sees.
package org.wonday.orientation;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class OrientationActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "OrientationActivityLifecycle";

    private static OrientationActivityLifecycle instance;

    public static synchronized OrientationActivityLifecycle getInstance() {
        if (instance == null) {
            instance = new OrientationActivityLifecycle();
        }
        return instance;
    }

    private OrientationActivityLifecycle() {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    /**
     * In this stub, resume, pause and destroy are only logged and no listener is kept or told of
     * them, unlike the library's version, which passes these events on to registered listeners.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed " + activity.getClass().getSimpleName());
    }
}
