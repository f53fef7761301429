package com.yunos.tv.player.manager;

import android.content.Context;

import com.yunos.tv.player.log.SLog;

public class AliPlayerConfig {

    /** Told whether the player can play again (false while the play service is being retried). */
    public interface LoadingListener {
        void notifyResult(boolean ready);
    }

    /** Until the host sets its own listener, the notice only goes to the log. */
    private LoadingListener listener = new LoadingListener() {
        @Override
        public void notifyResult(boolean ready) {
            SLog.i("AliPlayerConfig", "player ready=" + ready);
        }
    };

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
    public void init(Context context, LoadingListener listener) {
        this.listener = listener;
    }

    public LoadingListener getListener() {
        return listener;
    }


}
