/*
 * Interface for fetching play addresses: loadUrl delivers its result through a LoadUrlCallback,
 * while loadVideo is handed an OttVideoInfo along with the PlaybackInfo.
 */
package com.yunos.tv.player.media.ad;

import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;

/**
 * 地址加载器
 */
public interface UrlLoader {
    /**
     * URL 加载
     */
    public void loadUrl(PlaybackInfo param, LoadUrlCallback callback);


    void loadVideo(PlaybackInfo param, OttVideoInfo ottVideo);
}
