package com.yunos.tv.playvideo.rate;

/**
 * Counts the stops of the current video's plays, ads and content apart, since its play began.
 */
public class PlayRateTracker {

    private int adStops;
    private int videoStops;

    public void reset() {
        adStops = 0;
        videoStops = 0;
    }

    public void onStop(boolean isAd) {
        if (isAd) {
            adStops++;
        } else {
            videoStops++;
        }
    }
}
