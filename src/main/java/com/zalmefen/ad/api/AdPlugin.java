package com.zalmefen.ad.api;

import android.view.ViewGroup;

import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.model.MidPoint;

import java.util.List;

/**
 * One kind of player ad (pre-roll 7, mid-roll 8): it hears the player's events through its
 * listener and draws into the player's ad container.
 */
public abstract class AdPlugin {
    protected AdConfig adConfig;
    protected ViewGroup container;
    protected AdListener listener;

    public AdPlugin(AdConfig adConfig, ViewGroup container, AdListener listener) {
        this.adConfig = adConfig;
        this.container = container;
        this.listener = listener;
    }

    public abstract AdPlayerListener getListener();

    public abstract int getAdType();

    public abstract boolean isShowing();

    public abstract void finishAd();

    public abstract void destroy();

    protected abstract void createAdContainer();

    /** Mid points of the video; only mid-roll uses them. */
    public void loadMidPoints(List<MidPoint> points) {
    }

    /** The overlay follows the screen mode on its next countdown update. */
    public void switchToFullScreen() {
    }

    public void switchToSmallScreen() {
    }
}
