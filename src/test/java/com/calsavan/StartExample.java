/*
 * Prints, instead of asserting, what a started app exposes: the launched activity, its JS
 * component and bundle file, every native module and view manager, then the results of three
 * LiuyaRN calls and the events they sent. Only a null React context makes it fail.
 */
package com.calsavan;

import static org.junit.Assert.assertNotNull;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.calsavan.modules.LiuyaRNModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: Android launches MainApplication and MainActivity from the manifest, the React
 * context comes up with every package of MainApplication.getPackages(), and this plays the
 * JavaScript side: it calls LiuyaRN and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        AppHarness app = AppHarness.start();
        assertNotNull(app.context);
        System.out.println("Started " + app.activity.getClass().getName() + ", component "
                + app.activity.getReactRootView().getJSModuleName()
                + ", bundle " + AppHarness.app().getReactNativeHost().getReactInstanceManager().getJSBundleFile());
        for (NativeModule module : app.context.getNativeModules()) {
            System.out.println("Native module:  " + module.getName());
        }
        for (ViewManager manager : app.context.getViewManagers()) {
            System.out.println("View manager:   " + manager.getName());
        }

        LiuyaRNModule liuya = app.module(LiuyaRNModule.class);
        // The promise's value field is read right after the call, so the printed line shows
        // whatever it holds at that point.
        AppHarness.TestPromise version = new AppHarness.TestPromise();
        liuya.getClientVersion(version);
        System.out.println("LiuyaRN.getClientVersion() -> " + version.value);
        AppHarness.TestPromise brand = new AppHarness.TestPromise();
        liuya.phoneBrand(brand);
        System.out.println("LiuyaRN.phoneBrand() -> " + brand.value);
        // Integers here, where JavaScript would send doubles; the printed events show how the map
        // is passed on.
        liuya.transferData(AppHarness.map("a", 1, "b", "x"));
        System.out.println("LiuyaRN.transferData({a: 1, b: \"x\"})");
        // Lists every event sent to JavaScript so far, including the one from transferData.
        for (Object event : app.events().getEvents()) {
            System.out.println("Event to JavaScript: " + event);
        }
    }
}
