package com.yunos.tv.player.callback;

import com.yunos.tv.player.entity.OttVideoInfo;

/** The answer of a URL provider: the video info with its play URLs, or the failure. */
public interface LoadUrlCallback {
    boolean isPreload();

    void onLoadUrlSuccess(OttVideoInfo info);

    void onLoadUrlFail(int code, String message);
}
