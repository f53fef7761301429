package com.yunos.tv.player.proxy;

/** The player's play-quality log as VpmLogProxy hands it on: one entry, a command and its value. */
public interface IVpmLogProxy {
    Object commonApi(int cmd, Object param);
}
