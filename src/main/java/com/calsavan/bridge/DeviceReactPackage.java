/*
 * Gives React Native two native modules, PreGetPhoneNumberModule and QuickFetchPhoneNumberModule,
 * both built on the given application context, and no view managers.
 */
package com.calsavan.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.calsavan.modules.PreGetPhoneNumberModule;
import com.calsavan.modules.QuickFetchPhoneNumberModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceReactPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // Fresh module instances on every call, so a recreated React context never shares modules
        // with an earlier one.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new PreGetPhoneNumberModule(reactContext));
        modules.add(new QuickFetchPhoneNumberModule(reactContext));
        return modules;
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // An immutable empty list; nothing may be added to it.
        return Collections.emptyList();
    }
}
