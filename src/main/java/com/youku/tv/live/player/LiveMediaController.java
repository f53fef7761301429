package com.youku.tv.live.player;

import android.content.Context;

import com.yunos.tv.media.view.MediaController;
import com.yunos.tv.media.view.TVBoxVideoView;

/**
 * The live window's media controller: the common controller driven by the live video view itself
 * (a live room has no video manager).
 */
public class LiveMediaController extends MediaController {
    private TVBoxVideoView videoView;

    public LiveMediaController(Context context) {
        super(context);
    }

    public void setVideoView(TVBoxVideoView videoView) {
        this.videoView = videoView;
        setMediaPlayer(videoView);
    }

    @Override
    public TVBoxVideoView getVideoView() {
        return videoView;
    }
}
