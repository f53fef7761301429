package com.yunos.tv.player.manager;

import android.content.Context;

public class AliPlayerConfig {

    private com.youku.aliplayer.g.b.a listener;

    private static class InstanceHolder {
        private static final AliPlayerConfig instance = new AliPlayerConfig();
    }

    public static final AliPlayerConfig getInstance() {
        return InstanceHolder.instance;
    }

    private AliPlayerConfig() {
    }

    /**
     * context is not kept. Only the listener is stored, and a later init replaces it.
     */
    public void init(Context context, com.youku.aliplayer.g.b.a listener) {
        this.listener = listener;
    }

    /**
     * Null until init has been called.
     */
    public com.youku.aliplayer.g.b.a getListener() {
        return listener;
    }


}
