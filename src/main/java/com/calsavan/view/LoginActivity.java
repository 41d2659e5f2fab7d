/*
 * Hosts the React Native "login" component and records itself in ActivityStack when it is created.
 */
package com.calsavan.view;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.calsavan.common.ActivityStack;

/**
 * <p>登录页; closeLogin closes it with the pages opened from it.
 */
public class LoginActivity extends ReactActivity {
    @Override
    protected String getMainComponentName() {
        return "login";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, so ActivityStack only ever holds an activity whose
        // creation has begun.
        ActivityStack.addActivity(this);
    }
}
