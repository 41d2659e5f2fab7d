/*
 * Hosts the React Native component registered as "agreement" with stock ReactActivity behaviour.
 */
package com.calsavan.view;

import com.facebook.react.ReactActivity;

/**
 * <p>协议展示页
 */
public class AgreementActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "agreement";
    }
}
