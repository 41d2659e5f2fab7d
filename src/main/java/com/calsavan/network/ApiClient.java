package com.calsavan.network;

import android.util.Log;

import java.util.Map;

import k.m;

import okhttp3.ResponseBody;

public class ApiClient {

    /**
     * 请求mobile
     */
    public k.b<ResponseBody> requestMobile(String provider, String token, String signature, String contact_id) {
        Map params = ApiParams.getInstance().buildMobileParams(provider, token, signature, contact_id);
        // 只打印参数名，不打印参数值
        Log.e("logger", "params=" + params.keySet());

        k.b<ResponseBody> observable = this.createService().getMobile(params);

        return observable;
    }

    public ApiService createService() {
        m.b builder = new m.b();
        builder.a("http://dev.server.example/");
        return builder.c().d(ApiService.class);
    }
}
