package com.yunos.tv.player.listener;


public interface IPlayPlugin {
    void stopPlugin(Object p0);
    boolean isSupport();
    void requestPermission(Object p0);
    void startPlugin(Object p0);
}
