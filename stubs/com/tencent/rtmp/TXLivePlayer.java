// Stand-in for the live player SDK's TXLivePlayer: keeps the view, render mode and url it is
// given; no stream is played here.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    private static final String TAG = "TXLivePlayer";

    private static TXLivePlayer lastCreated;

    private TXCloudVideoView playerView;
    private int renderMode;
    private String playUrl;
    private int playType;
    private boolean playing;

    public TXLivePlayer(Context context) {
        Log.d(TAG, "new TXLivePlayer " + context);
        lastCreated = this;
    }

    public void setPlayerView(TXCloudVideoView view) {
        Log.d(TAG, "setPlayerView " + view);
        this.playerView = view;
    }

    public void setRenderMode(int mode) {
        Log.d(TAG, "setRenderMode " + mode);
        this.renderMode = mode;
    }

    public int startPlay(String url, int type) {
        Log.d(TAG, "startPlay " + url + " " + type);
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.playUrl = url;
        this.playType = type;
        this.playing = true;
        return 0;
    }

    public int stopPlay(boolean isNeedClearLastImg) {
        Log.d(TAG, "stopPlay " + isNeedClearLastImg);
        this.playing = false;
        return 0;
    }

    /** The player made most recently, so a run can look at what the app set on it. */
    public static TXLivePlayer getLastCreated() {
        return lastCreated;
    }

    public TXCloudVideoView getPlayerView() {
        return playerView;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public boolean isPlaying() {
        return playing;
    }
}
