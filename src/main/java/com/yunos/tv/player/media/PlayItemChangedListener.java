package com.yunos.tv.player.media;

/** Told the index of the item that a play list moves to. */
public interface PlayItemChangedListener {
    void onPlayItemChanged(int index);
}
