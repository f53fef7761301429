package com.youku.tv.carouse.manager;

import com.youku.tv.carouse.entity.ECarouselChannel;
import com.yunos.tv.common.log.Logger2;

/**
 * The carousel's play state, as its players tell it: whether a channel shows its video. A change
 * of it is logged with the channel and whether the player is the full-screen one.
 */
public class CarouselPlayStateManager {
    private static final String TAG = "CarouselPlayState";

    private static final CarouselPlayStateManager instance = new CarouselPlayStateManager();

    private boolean showing;

    public static CarouselPlayStateManager getInstance() {
        return instance;
    }

    public synchronized void onPlayStateChanged(boolean isSuccessShow, boolean isFullScreen, ECarouselChannel channel) {
        if (showing != isSuccessShow) {
            showing = isSuccessShow;
            Logger2.d(TAG, "onPlayStateChanged: showing = " + isSuccessShow + ", fullScreen = " + isFullScreen
                    + ", channel = " + (channel != null ? channel.id : null));
        }
    }
}
