package com.yunos.tv.player.media;


public interface PlayItemChangedListener {
    void onPlayItemChanged(int p0);
}
