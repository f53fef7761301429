package com.yunos.tv.playvideo.listener;

/**
 * Told when the video (not its ad) has played to the end.
 */
public interface PlayEndListener {
    void onPlayEnd();
}
