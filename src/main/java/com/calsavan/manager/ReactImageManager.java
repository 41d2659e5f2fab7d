/*
 * Exposes an image view to React Native under the name AlbumImageView. Each instance is a
 * Fresco-backed ReactImageView, and the imageId prop loads a local file path into it with Glide
 * through the stored application context.
 */
package com.calsavan.manager;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ReactImageView;

import java.io.File;

public class ReactImageManager extends SimpleViewManager<ImageView> {


    public static final String REACT_CLASS = "AlbumImageView";
    ReactApplicationContext mCallerContext;

    public ReactImageManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }


    @ReactProp(name = "imageId")
    public void setImageId(ImageView imageView, @Nullable String imagePath) {
        // A null or empty path is ignored, so the view keeps whatever it last showed.
        if(!TextUtils.isEmpty(imagePath) && imagePath != null){
            File file = new File(imagePath);
            // Glide is bound to the application context rather than an activity, so the load
            // follows the app's lifecycle.
            Glide.with(mCallerContext).load(file).into(imageView);
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ReactImageView createViewInstance(ThemedReactContext reactContext) {
        return new ReactImageView(reactContext, Fresco.newDraweeControllerBuilder(), null, mCallerContext);
    }
}
