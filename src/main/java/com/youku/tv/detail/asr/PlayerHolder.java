/*
 * Keeps the VideoManager passed at construction; exposes no methods.
 */
package com.youku.tv.detail.asr;

import com.yunos.tv.playvideo.VideoManager;

public class PlayerHolder {

    private VideoManager player;

    public PlayerHolder(VideoManager player) {
        this.player = player;
    }
}
