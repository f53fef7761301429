/*
 * Manages MediaPlayer instances keyed by an id the page chooses. load first releases any player
 * with that id, then builds a new one, starts asynchronous preparation and answers the callback at
 * once; "loaded" arrives later as a stateChange event. play, pause, seek and setVolume act on the
 * stored players, while stop and onActivityDestroy release them. Every JS method is declared with
 * uiThread = false.
 */
package com.yunos.tv.weexsdk.module.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The "audio" module: sounds a page loads by id ({"id": 1, "src": url}) and then plays, pauses,
 * seeks and stops. Each state change goes to the page's "stateChange" listeners.
 */
public class WXAudioModule extends WXModule {

    private static final String TAG = "WXAudioModule";
    /**
     * Keyed by the page's id. The map is concurrent because the JS methods are declared to run off
     * the UI thread.
     */
    private final Map<Long, MediaPlayer> mPlayers = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Shared by all players and kept in 0..1. Players that load creates later also start at this
     * volume.
     */
    private float mVolume = 1f;

    @JSMethod(uiThread = false)
    public void load(Map<String, Object> options, final JSCallback callback) {
        final long id = WXUtils.getLong(options == null ? null : options.get("id"));
        String src = WXUtils.getString(options == null ? null : options.get("src"), null);
        // Releasing first means reloading an id never keeps the old player. No "stopped" event is
        // sent for the old one.
        release(id);
        final Map<String, Object> result = new HashMap<>();
        result.put("id", id);
        MediaPlayer player = null;
        try {
            player = new MediaPlayer();
            player.setDataSource(src);
            player.setVolume(mVolume, mVolume);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    notifyState(id, "loaded");
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    notifyState(id, "ended");
                }
            });
            // prepareAsync returns at once, so "success" below means the setup steps passed.
            // "loaded" or "ended" arrive later as events.
            player.prepareAsync();
            // The player is stored only after every setup step succeeded. On an exception it is
            // released and not stored.
            mPlayers.put(id, player);
            result.put("result", "success");
        } catch (Exception e) {
            Log.w(TAG, "load " + src, e);
            if (player != null) {
                player.release();
            }
            result.put("result", "failed");
            result.put("message", String.valueOf(e.getMessage()));
        }
        if (callback != null) {
            callback.invoke(result);
        }
    }

    @JSMethod(uiThread = false)
    public void play(long id) {
        MediaPlayer player = mPlayers.get(id);
        if (player != null) {
            // "playing" is sent as soon as start returns, without waiting for the player to report
            // anything.
            player.start();
            notifyState(id, "playing");
        }
    }

    @JSMethod(uiThread = false)
    public void pause(long id) {
        MediaPlayer player = mPlayers.get(id);
        // Only a playing player pauses, so two pauses in a row send a single "paused" event.
        if (player != null && player.isPlaying()) {
            player.pause();
            notifyState(id, "paused");
        }
    }

    @JSMethod(uiThread = false)
    public void stop(long id) {
        // "stopped" is sent only if a player existed. The player is removed and released, so
        // playing it again needs a new load.
        if (release(id)) {
            notifyState(id, "stopped");
        }
    }

    @JSMethod(uiThread = false)
    public void seek(long id, int position) {
        MediaPlayer player = mPlayers.get(id);
        if (player != null) {
            // The position is in milliseconds, as MediaPlayer.seekTo takes it.
            player.seekTo(position);
        }
    }

    @JSMethod(uiThread = false)
    public void setVolume(float volume) {
        // Example: 1.5 becomes 1 and -0.2 becomes 0.
        mVolume = Math.max(0f, Math.min(1f, volume));
        for (MediaPlayer player : mPlayers.values()) {
            player.setVolume(mVolume, mVolume);
        }
    }

    /** "maybe" for the audio types the platform player takes, else "". */
    @JSMethod(uiThread = false)
    public String canPlayType(String type) {
        // A prefix match, so a type such as "audio/mp4; codecs=..." also gives "maybe". Null gives
        // "".
        return type != null && (type.startsWith("audio/mpeg") || type.startsWith("audio/mp4")
                || type.startsWith("audio/aac") || type.startsWith("audio/ogg") || type.startsWith("audio/wav"))
                ? "maybe" : "";
    }

    private boolean release(long id) {
        // Returns true only if a player with this id was stored.
        MediaPlayer player = mPlayers.remove(id);
        if (player == null) {
            return false;
        }
        player.release();
        return true;
    }

    private void notifyState(long id, String state) {
        // Without an SDK instance, state changes are dropped silently.
        if (mWXSDKInstance != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("id", id);
            params.put("state", state);
            mWXSDKInstance.fireModuleEvent("stateChange", this, params);
        }
    }

    @Override
    public void onActivityDestroy() {
        // The ids are copied first because release removes entries from the map during the loop.
        for (long id : new java.util.ArrayList<>(mPlayers.keySet())) {
            release(id);
        }
    }
}
