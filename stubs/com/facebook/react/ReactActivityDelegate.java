// Stand-in for React Native's ReactActivityDelegate: names the component a ReactActivity loads
// and supplies its launch options (initial props).
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;

public class ReactActivityDelegate {

    private final String mainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        this.mainComponentName = mainComponentName;
    }

    public String getMainComponentName() {
        return mainComponentName;
    }

    /** Initial props of the root component; none by default. */
    protected Bundle getLaunchOptions() {
        return null;
    }
}
