/*
 * Exposes RNTXCloudVideoView to React Native under the same name. Setting the url prop on an
 * instance both points the view at that address and starts playback.
 */
package com.calsavan.manager;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.calsavan.view.RNTXCloudVideoView;

public class RnTxCloudVideoViewManager extends SimpleViewManager<RNTXCloudVideoView> {

    public static final String REACT_CLASS = "RNTXCloudVideoView";
    ReactApplicationContext mCallerContext;

    public RnTxCloudVideoViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }


    @ReactProp(name = "url")
    public void setUrl(RNTXCloudVideoView videoView, String url) {
        // The url must be set before startPlay. Every change of the prop restarts playback with
        // the new value, including a null url, which is passed through as is.
        videoView.setUrl(url);
        videoView.startPlay();
    }

    @Override
    protected @NonNull
    RNTXCloudVideoView createViewInstance(@NonNull ThemedReactContext reactContext) {
        return new RNTXCloudVideoView(reactContext);
    }



    @Override
    public @NonNull
    String getName() {
        return REACT_CLASS;
    }
}
