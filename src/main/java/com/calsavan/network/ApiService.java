package com.calsavan.network;

import java.util.Map;

import k.p.d_2;
import k.p.l_2;

import okhttp3.ResponseBody;

public interface ApiService {
    @d_2
    @l_2("/api/get-mobile")
    k.b<ResponseBody> getMobile(@k.p.c_2 Map<String, String> params);
}
