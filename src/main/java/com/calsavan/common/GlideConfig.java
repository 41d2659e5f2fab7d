package com.calsavan.common;

import android.content.Context;

public class GlideConfig {

    public static void configure(Context context) {
        if (!e.j.a.j_2.e()) {
            e.j.a.k_2 build = e.j.a.j_2.d(context);

            build.n(e.j.a.k_2.d_2.MEDIUM);
            build.p(e.j.a.k_2.l(context));
            build.o(e.j.a.n.FULL);
            build.c();
        }
    }

}
