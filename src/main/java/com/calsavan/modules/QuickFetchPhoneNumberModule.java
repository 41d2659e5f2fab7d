/*
 * Native module registered as quickFetchPhoneNumberModule. quickFetchPhoneNumber hands the SDK a
 * configuration built by AuthConfigFactory, then calls openLoginActivity with the promise. In
 * openLoginActivity the promise is rejected whenever the SDK callback reports a code other than
 * 1000; for code 1000 this class does not settle it. getPhone is a separate route that posts four
 * values through ApiClient and settles the promise from the JSON reply.
 */
package com.calsavan.modules;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.calsavan.common.AuthConfigFactory;
import com.calsavan.network.ApiClient;

import e.e.a.f.e_2;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickFetchPhoneNumberModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;
    private static final String E_QUICK_FETCH_ERROR = "quick_fetch_error";

    public QuickFetchPhoneNumberModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Sends the four values through ApiClient.requestMobile and resolves with the raw response
     * text when its retCode is 0; any other retCode rejects with retMsg.
     */
    private void getPhone(String provider, String token, String signature, String contactId, Promise promise){
        ApiClient apiClient = new ApiClient();
        apiClient.requestMobile(provider, token, signature, contactId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                promise.reject(E_QUICK_FETCH_ERROR, t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body bytes are decoded with the platform default charset. A null body
                    // throws here, and the catch rejects.
                    String result = new String(response.body().bytes());
                    JSONObject resultJson = new JSONObject(result);
                    // optInt yields 0 when retCode is missing or not numeric, so such a reply also
                    // takes the success branch.
                    int retCode = resultJson.optInt("retCode");
                    if(retCode == 0){
                        promise.resolve(result);
                        JSONObject data = resultJson.getJSONObject("data");
                    }else{
                        String retMsg = resultJson.optString("retMsg");
                        promise.reject(E_QUICK_FETCH_ERROR, retMsg);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    promise.reject(E_QUICK_FETCH_ERROR, e.toString());
                }
            }
        });

    }

    private void openLoginActivity(Activity context, Promise promise){
        e.e.a.a.a().c(true, new e_2() {
                    @Override
                    public void a(int code, String result) {
                        // Code 1000 falls through without settling the promise; every other code
                        // rejects with the SDK's result text.
                        if (code != 1000) {
                            try{
                                promise.reject(E_QUICK_FETCH_ERROR, result);
                            }catch (Exception e){
                                promise.reject(E_QUICK_FETCH_ERROR, e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                },
                new e.e.a.f.d_2() {
                }
        );
    }

    @ReactMethod
    public void quickFetchPhoneNumber(final Promise promise){
        // The configuration must be applied before openLoginActivity runs, because that call
        // starts the SDK flow the configuration governs.
        e.e.a.a.a().d(AuthConfigFactory.buildConfig(reactContext), null);
        openLoginActivity(null, promise);
    }

    @Override
    public @NonNull
    String getName() {
        return "quickFetchPhoneNumberModule";
    }
}
