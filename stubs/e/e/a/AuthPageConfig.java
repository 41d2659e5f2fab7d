// Stand-in for the one-key phone login SDK's login-page config: holds only the page title
// (the navigation bar text) that the app sets; kept by e.e.a.a.d(config, landscapeConfig).
package e.e.a;

import android.util.Log;

public class AuthPageConfig {
    private static final String TAG = "AuthPageConfig";

    private String navText;

    public AuthPageConfig() {
    }

    public AuthPageConfig setNavText(String navText) {
        Log.d(TAG, "setNavText " + navText);
        this.navText = navText;
        return this;
    }

    public String getNavText() {
        return navText;
    }

    @Override
    public String toString() {
        return "AuthPageConfig{navText=" + navText + "}";
    }
}
