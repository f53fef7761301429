package com.yunos.tv.player.manager;

import com.yunos.tv.player.log.SLog;

/**
 * Whether the player's life is managed (with async stop, each new play registers) and whether a
 * player is still being opened: a registered play is busy until its open has settled.
 */
public class PlayerLifecycleManager {
    private static final String TAG = "PlayerLifecycleManager";
    private static final PlayerLifecycleManager instance = new PlayerLifecycleManager();
    private static volatile boolean busy;
    private volatile boolean registered;

    public static PlayerLifecycleManager getInstance() {
        return instance;
    }

    public void register() {
        registered = true;
        busy = true;
        if (SLog.isEnable()) {
            SLog.d(TAG, "register");
        }
    }

    public void unregister() {
        registered = false;
        busy = false;
    }

    public static void setBusy(boolean isBusy) {
        busy = isBusy;
    }
}
