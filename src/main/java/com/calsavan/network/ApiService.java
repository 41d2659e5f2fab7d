/*
 * getMobile posts the given map as form-encoded fields to /api/get-mobile and returns the raw
 * response body.
 */
package com.calsavan.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import okhttp3.ResponseBody;

public interface ApiService {
    @FormUrlEncoded
    @POST("/api/get-mobile")
    Call<ResponseBody> getMobile(@FieldMap Map<String, String> params);
}
