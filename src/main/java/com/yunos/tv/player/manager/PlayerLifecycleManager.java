package com.yunos.tv.player.manager;


public class PlayerLifecycleManager {
    private boolean busy;
    public static PlayerLifecycleManager getInstance() { return null; }
    public void register() { }
    public static void setBusy(boolean p0) { this.busy = p0; }
    public void unregister() { }
}
