/*
 * Builds a Retrofit client for a fixed base URL and sends the mobile lookup as a form POST with
 * the parameters built by ApiParams.
 */
package com.calsavan.network;

import android.util.Log;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

import okhttp3.ResponseBody;

public class ApiClient {

    /**
     * 请求mobile
     */
    public Call<ResponseBody> requestMobile(String provider, String token, String signature, String contact_id) {
        Map params = ApiParams.getInstance().buildMobileParams(provider, token, signature, contact_id);
        // 只打印参数名，不打印参数值
        Log.e("logger", "params=" + params.keySet());

        return this.createService().getMobile(params);
    }

    /**
     * A new Retrofit instance and service proxy are built on every call; nothing is cached between
     * requests.
     */
    public ApiService createService() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("https://dev.server.example/");
        return builder.build().create(ApiService.class);
    }
}
