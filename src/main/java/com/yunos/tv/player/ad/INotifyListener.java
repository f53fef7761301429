package com.yunos.tv.player.ad;


public interface INotifyListener {
    void notifyState(int p0);
}
