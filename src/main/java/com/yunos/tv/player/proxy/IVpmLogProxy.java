package com.yunos.tv.player.proxy;


public interface IVpmLogProxy {
    Object commonApi(int p0, Object p1);
}
