package com.youku.tv.carouse.player;

import android.content.Context;

import com.yunos.tv.playvideo.widget.BaseMediaController;

/**
 * The media controller of a carousel channel's play: the player's controls, hidden as a whole
 * when the channel's overlays take the screen.
 */
public class CarouselMediaController extends BaseMediaController {

    public CarouselMediaController(Context context) {
        super(context);
    }

    public void hideAll() {
        hide(false, true);
    }

    public void destroy() {
        hideAll();
        setVideoManager(null);
    }
}
