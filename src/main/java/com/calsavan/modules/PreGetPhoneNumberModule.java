/*
 * Native module registered as preGetPhoneNumberModule that starts an asynchronous SDK call and
 * settles the promise from its callback. The callback records the elapsed time in the shared
 * TimeHolder.lastTime, then resolves if the code is 1022 and otherwise rejects with the SDK's
 * message.
 */
package com.calsavan.modules;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.calsavan.common.TimeHolder;

import e.e.a.f.b;

public class PreGetPhoneNumberModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;
    private static final String E_PRE_PHONE_ERROR = "pre_phone_error";

    public PreGetPhoneNumberModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @ReactMethod
    public void preGetPhoneNumber(final Promise promise) {
        // Taken before the SDK call, so the recorded duration spans the whole wait until the
        // callback.
        final long startTime = System.currentTimeMillis();
        e.e.a.a.a().b(new b() {
            @Override
            public void a(int code, String message) {
                // 取耗时
                TimeHolder.lastTime = System.currentTimeMillis() - startTime;
                // Any code other than 1022 rejects, passing the SDK's message through unchanged.
                if(code == 1022){
                    promise.resolve("预取号成功");
                }else{
                    promise.reject(E_PRE_PHONE_ERROR, message);
                }
            }
        });
    }

    @Override
    public @NonNull
    String getName() {
        return "preGetPhoneNumberModule";
    }
}
