package com.yunos.tv.player.media;

/** Told when loading takes too long, and when the player retries. */
public interface LoadingTimeoutListener {
    void onLoadingTimeout();
    void onLoadingRetry();
}
