package com.yunos.tv.player.callback;

/** A callback of one business module (e.g. live) that takes an event and its data. */
public interface ICommonBizCallback {
    Object commonBizCallback(int type, Object data);
}
