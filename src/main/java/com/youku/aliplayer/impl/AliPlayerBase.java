/*
 * Each listener setter wraps the caller's listener in a core listener, keeps the wrapper in a
 * field and registers it on playerCore. playerCore is never assigned here, so a subclass must set
 * it before any setter or setVolume is called, or those calls throw NullPointerException.
 * currentState starts at STATE_IDLE, and in this class only the completion wrapper changes it.
 */
package com.youku.aliplayer.impl;

import android.content.Context;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.util.PlayerLog;
import com.youku.aliplayercore.AliPlayer2;
import com.youku.aliplayercore.exception.AliPlayerCoreException;

/**
 * Holds the core player, the state and the core listeners, and hands the core's events to the
 * AliPlayer listeners the caller sets, each with this player as its first argument.
 */
public abstract class AliPlayerBase implements AliPlayer {

    protected final Context appContext;
    /**
     * Assigned by subclasses; every setter and setVolume depends on it.
     */
    protected AliPlayer2 playerCore;
    protected int currentState = STATE_IDLE;
    protected Object AppRuntime;

    protected AliPlayer2.OnVideoSizeListener onVideoSizeListener;
    protected AliPlayer2.OnCompletionListener onCompletionListener;
    protected AliPlayer2.OnNativeEventListener onNativeEventListener;
    protected AliPlayer2.OnInfoListener onInfoListener;
    protected AliPlayer2.OnMediaInfoListener onMediaInfoListener;
    protected AliPlayer2.OnBufferingUpdateListener onBufferingUpdateListener;
    protected AliPlayer2.OnSeekCompleteListener onSeekCompleteListener;
    /**
     * Each field holds the last wrapper its setter made; a later call replaces it and registers
     * the new wrapper.
     */
    protected AliPlayer2.OnPreparedListener onPreparedListener;

    protected AliPlayerBase(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener still registers a wrapper, which then does nothing when the core calls
        // it.
        onPreparedListener = new AliPlayer2.OnPreparedListener() {
            @Override
            public void onPrepared(AliPlayer2 mp) {
                if (listener != null) {
                    listener.onPrepared(AliPlayerBase.this);
                }
            }
        };
        playerCore.setOnPreparedListener(onPreparedListener);
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        onCompletionListener = new AliPlayer2.OnCompletionListener() {
            @Override
            public void onCompletion(AliPlayer2 mp) {
                // The state moves to STATE_COMPLETION even when no listener is set, and before the
                // listener runs, so the listener already sees the new state.
                currentState = STATE_COMPLETION;
                if (listener != null) {
                    listener.onCompletion(AliPlayerBase.this);
                }
            }
        };
        playerCore.setOnCompletionListener(onCompletionListener);
    }

    @Override
    public void setOnInfoListener(final OnInfoListener listener) {
        onInfoListener = new AliPlayer2.OnInfoListener() {
            @Override
            public boolean onInfo(AliPlayer2 mp, int what, int extra, Object obj) {
                // Without a listener this returns false. The core's obj argument is not passed on.
                return listener != null && listener.onInfo(AliPlayerBase.this, what, extra);
            }
        };
        playerCore.setOnInfoListener(onInfoListener);
    }

    @Override
    public void setOnVideoSizeChangedListener(final OnVideoSizeChangedListener listener) {
        onVideoSizeListener = new AliPlayer2.OnVideoSizeListener() {
            @Override
            public void onVideoSize(AliPlayer2 mp, int width, int height) {
                if (listener != null) {
                    listener.onVideoSizeChanged(AliPlayerBase.this, width, height);
                }
            }
        };
        playerCore.setOnVideoSizeListener(onVideoSizeListener);
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        onSeekCompleteListener = new AliPlayer2.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(AliPlayer2 mp) {
                if (listener != null) {
                    listener.onSeekComplete(AliPlayerBase.this);
                }
            }
        };
        playerCore.setOnSeekCompleteListener(onSeekCompleteListener);
    }

    @Override
    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = new AliPlayer2.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(AliPlayer2 mp, int percent) {
                if (listener != null) {
                    listener.onBufferingUpdate(AliPlayerBase.this, percent);
                }
            }
        };
        playerCore.setOnBufferingUpdateListener(onBufferingUpdateListener);
    }

    /**
     * The core gives no timed text; the listener is kept for a core that does.
     */
    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
        // Only logs the listener; nothing is stored or registered on the core.
        PlayerLog.info("Ap_Api_AliPlayerBase", "setOnTimedTextListener: " + listener);
    }

    @Override
    public void setVolume(float volume) {
        // Tries the one-value form first. If the core throws AliPlayerCoreException, it sets both
        // channels to the same value, for example 0.5 becomes (0.5, 0.5).
        try {
            playerCore.setVolume(volume);
        } catch (AliPlayerCoreException e) {
            playerCore.setVolume(volume, volume);
        }
    }
}
