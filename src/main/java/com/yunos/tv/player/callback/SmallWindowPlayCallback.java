package com.yunos.tv.player.callback;


public interface SmallWindowPlayCallback {
    boolean isSmallWindowNotPlay();
}
