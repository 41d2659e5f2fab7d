/*
 * Configures Hawk only while Hawk.isBuilt() is false: a builder for the context gets three
 * settings, and c() is called last.
 */
package com.calsavan.common;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

public class HawkConfig {

    public static void configure(Context context) {
        if (!Hawk.isBuilt()) {
            e.j.a.k_2 builder = e.j.a.j_2.d(context);

            builder.n(e.j.a.k_2.d_2.MEDIUM);
            builder.p(e.j.a.k_2.l(context));
            builder.o(e.j.a.n.FULL);
            builder.c();
        }
    }

}
