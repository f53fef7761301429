package com.yunos.tv.player.callback;

/** Tells whether the small window must not play. */
public interface SmallWindowPlayCallback {
    boolean isSmallWindowNotPlay();
}
