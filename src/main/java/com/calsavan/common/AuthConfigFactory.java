package com.calsavan.common;

import com.facebook.react.bridge.ReactApplicationContext;

import e.e.a.AuthPageConfig;

/**
 * The one-key login page's config, titled with the app's label.
 */
public class AuthConfigFactory {
    public static AuthPageConfig buildConfig(ReactApplicationContext context) {
        String label = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        return new AuthPageConfig().setNavText(label);
    }
}
