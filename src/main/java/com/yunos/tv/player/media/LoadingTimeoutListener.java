package com.yunos.tv.player.media;


public interface LoadingTimeoutListener {
    void onLoadingRetry();
    void onLoadingTimeout();
}
