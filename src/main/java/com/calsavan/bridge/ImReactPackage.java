/*
 * The counterpart of DeviceReactPackage: it supplies no native modules and two view managers,
 * ReactImageManager and RnTxCloudVideoViewManager, each built on the given context.
 */
package com.calsavan.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.calsavan.manager.ReactImageManager;
import com.calsavan.manager.RnTxCloudVideoViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImReactPackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // New manager objects on every call, so each React context gets its own, registered in
        // this order.
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new ReactImageManager(reactContext));
        managers.add(new RnTxCloudVideoViewManager(reactContext));
        return managers;
    }
}
