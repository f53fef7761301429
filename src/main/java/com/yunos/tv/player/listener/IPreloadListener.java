/*
 * Single callback that hands the prepared MediaPlayerCore to a preload listener.
 */
package com.yunos.tv.player.listener;

import com.yunos.tv.player.media.MediaPlayerCore;

/**
 * Pre-load listener
 */
public interface IPreloadListener {
    void onPreloadPrepared(MediaPlayerCore mediaPlayer);
}
