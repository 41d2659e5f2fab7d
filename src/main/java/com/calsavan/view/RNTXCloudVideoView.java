/*
 * FrameLayout that wraps a Tencent TXLivePlayer rendering into an inflated TXCloudVideoView. Every
 * constructor inflates the layout and builds the player. Callers set the URL and then call
 * startPlay. Window attach and detach restart and stop playback.
 */
package com.calsavan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsavan.R;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class RNTXCloudVideoView extends FrameLayout {

    private TXLivePlayer player;
    private String url;


    public RNTXCloudVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RNTXCloudVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RNTXCloudVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this view, so findViewById below finds the inflated child.
        inflate(getContext(), R.layout.rn_tx_cloud_video_view, this);
        TXCloudVideoView videoView = findViewById(R.id.tx_cloud_video_view);
        player = new TXLivePlayer(context);

        player.setPlayerView(videoView);
        player.setRenderMode(1);
    }

    public void startPlay() {
        if(player != null) {
            // Plays whatever url is stored at call time, so setUrl has to come first.
            player.startPlay(url, 1);
        }
    }

    public void setUrl(String url) {
        // Only stores the URL; playback starts on the next startPlay call or window attach.
        this.url = url;
    }

    /**
     * Back on screen: a stream stopped when the view left it plays again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (player != null && url != null && !player.isPlaying()) {
            startPlay();
        }
    }

    /**
     * Removed from the screen, or its host destroyed: the stream stops.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (player != null) {
            player.stopPlay(true);
        }
    }
}
