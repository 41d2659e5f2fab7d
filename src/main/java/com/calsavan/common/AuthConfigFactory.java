/*
 * Returns a new AuthPageConfig with its constructor defaults on each call.
 */
package com.calsavan.common;

import com.facebook.react.bridge.ReactApplicationContext;

import e.e.a.AuthPageConfig;

/**
 * The one-key login page's config.
 */
public class AuthConfigFactory {
    public static AuthPageConfig buildConfig(ReactApplicationContext context) {
        return new AuthPageConfig();
    }
}
