package com.yunos.tv.playvideo.listener;

/**
 * Told when the play reaches the video's end (its whole duration).
 */
public interface DurationListener {
    void onDurationReached();
}
