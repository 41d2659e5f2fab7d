// Stand-in for Fresco's Fresco entry point: only hands out the controller builder ReactImageView takes.
package com.facebook.drawee.backends.pipeline;

import android.util.Log;

public class Fresco {
    private static final String TAG = "Fresco";

    private Fresco() {
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        Log.d(TAG, "newDraweeControllerBuilder");
        return new PipelineDraweeControllerBuilder();
    }
}
