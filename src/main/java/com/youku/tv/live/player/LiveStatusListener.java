package com.youku.tv.live.player;

/** Told of a live's status: 0 not started, 1 on air, 2 ended. */
public interface LiveStatusListener {
    void onLiveStatusChanged(int status);
}
