// Stand-in for React Native's ReactImageView (a Fresco view there): a plain ImageView.
package com.facebook.react.views.image;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;

public class ReactImageView extends ImageView {
    private static final String TAG = "ReactImageView";

    public ReactImageView(Context context, PipelineDraweeControllerBuilder draweeControllerBuilder,
                          Object globalImageLoadListener, Object callerContext) {
        // Ignores the builder and callerContext; React Native's view loads images through them.
        super(context);
        Log.d(TAG, "new ReactImageView builder " + draweeControllerBuilder + " callerContext " + callerContext);
    }
}
