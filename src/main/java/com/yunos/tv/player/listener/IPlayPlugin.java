package com.yunos.tv.player.listener;

/** A play plug-in (e.g. 3D) that the video view starts and stops around a play. */
public interface IPlayPlugin {
    boolean isSupport();
    void requestPermission(Object params);
    void startPlugin(Object params);
    void stopPlugin(Object params);
}
