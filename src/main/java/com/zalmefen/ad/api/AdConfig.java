package com.zalmefen.ad.api;

import com.zalmefen.ad.listener.AdPlayerListener;

/**
 * The player as the ad code sees it: its state, the ad request params ("de") of an ad type, and
 * the listener through which the player reports its events to the ads.
 */
public interface AdConfig {

    void setPlayerListener(AdPlayerListener listener);

    boolean isFullScreen();

    boolean isFloatScreen();

    int getCurrentPosition();

    boolean isPlaying();

    int getVideoQuality();

    String getDE(int adType);
}
