/*
 * One shared instance builds a new HashMap on every call, holding the four mobile form fields
 * under fixed keys. Null arguments are stored as null values, and callers may change the returned
 * map freely.
 */
package com.calsavan.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Form fields of the mobile request.
 */
public class ApiParams {
    private static final ApiParams instance = new ApiParams();

    public static ApiParams getInstance() {
        return instance;
    }

    public Map<String, String> buildMobileParams(String provider, String token, String signature, String contact_id) {
        Map<String, String> params = new HashMap<>();
        params.put("provider", provider);
        params.put("token", token);
        params.put("signature", signature);
        params.put("contact_id", contact_id);
        return params;
    }
}
