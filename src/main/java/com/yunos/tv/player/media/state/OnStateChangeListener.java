package com.yunos.tv.player.media.state;


public interface OnStateChangeListener {
    void onStateChange(int p0);
}
