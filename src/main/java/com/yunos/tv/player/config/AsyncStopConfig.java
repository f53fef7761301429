package com.yunos.tv.player.config;

import android.os.SystemClock;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stopping and releasing a player off the main thread ("async stop"): the host's switch and wait
 * (OTTPlayerConfig), the waits of the cloud config, and whether a release is still under way,
 * during which a new player's init waits (up to sInitPlayMaxWait milliseconds, retrying every
 * 100).
 */
public class AsyncStopConfig {
    private static final String TAG = "AsyncStopConfig";

    /** Whether a player is released on the stop thread instead of the caller's (the host's config). */
    public static boolean sEnableAsyncStop = config() != null && config().enableAsyncStop;
    /** How long an init waits for a release still under way, in milliseconds (the host's config). */
    public static int sInitPlayMaxWait = config() == null ? 0 : config().asyncStopRetryTime;
    /** How long an init waits for the private player's libraries to load, in milliseconds. */
    public static int sSoLoadMaxWait = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_so_load_max_wait", 3000);
    /** Whether a new preload keeps the earlier preloads instead of clearing them. */
    public static boolean keepMultiPreload = CloudPlayerConfig.getInstance().isEnableIntValue("ottsdk_keep_multi_preload", 0);

    private static OTTPlayerConfig config() {
        return OTTPlayer.getInstance().getPlayerConfig();
    }

    private static final ExecutorService stopThread = Executors.newSingleThreadExecutor();
    private static volatile boolean stopping;
    private static volatile long stopBeginTime;

    /** Runs a release on the stop thread. */
    public static void execute(Runnable task) {
        stopThread.execute(task);
    }

    public static void setStopping(boolean isStopping) {
        stopping = isStopping;
    }

    /** Whether a release is still under way, so a new init should wait. */
    public static boolean isAsyncStopping() {
        return stopping;
    }

    /** The wait for a release ran out (or the release is given up): inits no longer wait. */
    public static void reset() {
        stopping = false;
    }

    public static void onStopBegin() {
        stopBeginTime = SystemClock.elapsedRealtime();
    }

    public static void onStopEnd() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "player released in " + (SystemClock.elapsedRealtime() - stopBeginTime) + " ms");
        }
    }

    /** An init goes ahead; a release still running now runs beside it. */
    public static void onInitPlay() {
        if (stopping && SLog.isEnable()) {
            SLog.d(TAG, "init while a release runs since " + (SystemClock.elapsedRealtime() - stopBeginTime) + " ms");
        }
    }
}
