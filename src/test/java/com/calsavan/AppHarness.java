/*
 * Boots the real app under Robolectric for tests. Each start clears Hawk and the IM manager, takes
 * MainActivity through its lifecycle, drains the main looper and then reads the React context from
 * MainApplication's host, so modules and the event log belong to this run. Helpers build bridge
 * maps, filter emitted events by name, pump the main looper and wait on TestPromise, which keeps
 * the first answer and counts every answer.
 */
package com.calsavan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.orhanobut.hawk.Hawk;
import com.tencent.imsdk.v2.V2TIMManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does (MainApplication from the manifest, then MainActivity) and plays JavaScript's part. */
public class AppHarness {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactApplicationContext context;

    private AppHarness(Intent intent) {
        // Destroying Hawk makes a Hawk.isBuilt() check during start-up see false again, as in a
        // fresh process; the IM manager is reset for the same reason.
        if (Hawk.isBuilt()) {
            Hawk.destroy();
        }
        V2TIMManager.reset();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Runs the work that start-up posted to the main looper before the React context is read.
        idle();
        context = (ReactApplicationContext) app().getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    public static AppHarness start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public static AppHarness start(Intent intent) {
        return new AppHarness(intent);
    }

    public static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    public <T extends NativeModule> T module(Class<T> moduleClass) {
        return context.getNativeModule(moduleClass);
    }

    public DeviceEventManagerModule.EventLog events() {
        // The emitter JavaScript module is read as an EventLog, which records every event emitted
        // through it.
        return (DeviceEventManagerModule.EventLog) context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    /** Payloads of the events emitted under this name, in order. */
    public List<Object> events(String name) {
        List<Object> found = new ArrayList<>();
        for (DeviceEventManagerModule.EventLog.Event event : events().getEvents()) {
            if (event.name.equals(name)) {
                found.add(event.data);
            }
        }
        return found;
    }

    /** A map as JavaScript hands it over: pairs of key and value, numbers as JavaScript numbers. */
    public static WritableMap map(Object... pairs) {
        // Pairs must come in an even count with String keys: an odd count throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps its last value. For example,
        // map("a", "1", "b", 2.0) gives {a: "1", b: 2.0}.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return Arguments.makeNativeMap(map);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (worker threads go on meanwhile), 10 s at most. */
    public static boolean await(BooleanSupplier condition) {
        // Polls every 20 ms and pumps the main looper on each pass. Past 10 s it returns one last
        // check, and an interrupt returns false at once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** What a JavaScript caller gets back: the first answer counts, as on the bridge. */
    public static class TestPromise implements Promise {
        /**
         * These fields are volatile, so a waiting test thread sees values written by module
         * threads.
         */
        public volatile boolean settled;
        public volatile Object value;
        public volatile String code;
        public volatile String message;
        /** How many times the module answered; a second answer is a fault. */
        public volatile int answers;

        @Override
        public synchronized void resolve(Object value) {
            answers++;
            if (!settled) {
                this.value = value;
                settled = true;
            }
        }

        @Override
        public void reject(String code, String message) {
            reject(code, message, null);
        }

        @Override
        public synchronized void reject(String code, String message, Throwable e) {
            answers++;
            if (!settled) {
                this.code = code;
                this.message = message;
                settled = true;
            }
        }

        @Override
        public void reject(String code, Throwable e) {
            // Uses the throwable's message as the message, so e must not be null.
            reject(code, e.getMessage(), e);
        }

        public TestPromise await() {
            // Returns after 10 s even when unsettled; callers check settled or answers themselves.
            AppHarness.await(() -> settled);
            return this;
        }

        public boolean resolved() {
            return settled && code == null;
        }
    }
}
