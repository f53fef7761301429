package com.yunos.tv.player.listener;


public interface InitListener {
    void onInitComplete(boolean p0);
}
