package com.yunos.tv.player.ad;

/** Told the state changes of a play, by number. */
public interface INotifyListener {
    void notifyState(int state);
}
