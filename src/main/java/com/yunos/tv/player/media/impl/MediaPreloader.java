/*
 * Keeps a pair of pre-built AliPlayerWrapper instances, a current one and a spare, so a playback
 * can start on a player that already exists. Depending on which core the caller passes, takePlayer
 * hands out the current wrapper by reusing it, promoting the spare or rebuilding both;
 * updateNextPlayer then links the spare to it. Whether a spare is built depends on
 * isMultiPlayerEnabled, which combines the core type, a static preload counter, the API level,
 * cloud config and a debug override. The release methods stop, reset, release and recycle
 * wrappers, catching and logging any throwable.
 */
package com.yunos.tv.player.media.impl;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.util.regex.Pattern;

public class MediaPreloader {

    /**
     * Read once when the class loads; selects the stack-trace logging branch in createPlayer.
     */
    private static final boolean isDebug = OTTPlayer.getInstance().isDebug();

    // 预装配播放器
    AliPlayerWrapper firstPlayer = null;
    /**
     * Spare wrapper. It exists only when isMultiPlayerEnabled was true at build time, and
     * takePlayer promotes it when the caller's core matches it.
     */
    AliPlayerWrapper nextPlayer = null;
    /**
     * Only stored and returned by its accessors; releasePlayers and takePlayer leave it alone.
     */
    AliPlayerWrapper cachedPlayer = null;
    /**
     * When non-null, this overrides both AbilityManager's type and the type argument of preload;
     * PlayerFactory sets it right before takePlayer.
     */
    private AliPlayerType playerType;

    /**
     * Static, so shared by every instance; multi-player stays off once it reaches maxPreloadCount.
     */
    public static int preloadCount = 0;
    public static int maxPreloadCount = 10;

    public String userAgent;
    public String referer;
    public String videoId;
    public String quality;
    public String sourceType;
    public String showId;
    public String cookie;
    public String videoUrl;

    /**
     * Builds the current wrapper around aliPlayer (or around a new core when it is null), plus a
     * spare with its own new core if multi-player is on. The earlier wrappers are overwritten, not
     * released, which is why resetPreload releases them first.
     */
    public void preload(Context context, AliPlayer aliPlayer) {
        firstPlayer = createPlayer(context, aliPlayer, playerType != null ? playerType : AbilityManager.getInstance().getAliPlayerType());
        if (isMultiPlayerEnabled()) {
            nextPlayer = createPlayer(context, null, playerType != null ? playerType : AbilityManager.getInstance().getAliPlayerType());
        }
    }

    /**
     * Same as above, but the stored playerType still takes precedence over the argument.
     */
    public void preload(Context context, AliPlayer aliPlayer, AliPlayerType playerType) {
        firstPlayer = createPlayer(context, aliPlayer, this.playerType != null ? this.playerType : playerType);
        if (isMultiPlayerEnabled()) {
            nextPlayer = createPlayer(context, null, this.playerType != null ? this.playerType : playerType);
        }
    }
    
    /**
     * Example: Android core type, preloadCount 0 (below 10), SDK 21 against the default minimum of
     * 16, debug value unset and cloud flag on gives true. A debug value of "false" forces false,
     * and "true" turns it on even with the cloud flag off. Any other core type gives false.
     */
    public boolean isMultiPlayerEnabled() {
        // 如果系统指定私有核，不开多播放器
        boolean result = false;
        if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
            if (preloadCount < maxPreloadCount) {
                int MinLiteApi = CloudPlayerConfig.getInstance().getConfigIntValue("sys.player.multi.api", 16);
                if (Build.VERSION.SDK_INT >= MinLiteApi) {
                    String debug = DebugConfig.getDebugValue("debug.player.multi");
                    boolean configEnabled = CloudPlayerConfig.getInstance().isEnableIntValue("sys.player.multi", 0);
                    if (!"false".equals(debug)) {
                        if (configEnabled || "true".equals(debug)) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * A given core is only wrapped. A null core is created with the requested type, and a failed
     * Core-type creation is retried once with the Android type.
     */
    private AliPlayerWrapper createPlayer(Context context, AliPlayer aliPlayer, AliPlayerType type) {
        if (aliPlayer == null) {
            AbilityManager.getInstance().setUserPlayerType(type);
            if (isDebug) {
                // The debug build logs a stack trace from a fresh Exception to show which caller
                // requested the core.
                if (SLog.isEnable() && OTTPlayer.getInstance().isYingshiConfig()) {
                    SLog.d("MediaPreload", "createAliPlayer type=" + type + " loadSo=" + SoLoadManager.getInstance().aliDnaEnabled
                    		+ " path = " + SLog.getStackTraceString(new Exception()));
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.d("MediaPreload", "createAliPlayer type=" + type + " loadSo=" + SoLoadManager.getInstance().aliDnaEnabled);
                }
            }
            aliPlayer = createAliPlayer(context, type);
            if (type == AliPlayerType.AliPlayerType_Core) {
                if (aliPlayer == null) {
                    if (SLog.isEnable()) {
                        SLog.i("MediaPreload", " create private player failed");
                    }
                    aliPlayer = createAliPlayer(context, AliPlayerType.AliPlayerType_Android);
                }
            }
        }
        return new AliPlayerWrapper(aliPlayer);
    }

    private AliPlayer createAliPlayer(Context context, AliPlayerType type) {
        // The callback reads firstPlayer and nextPlayer when onP2PInfo fires, not when the core is
        // built, so it reports whatever pair the preloader holds at that moment. When multi-player
        // is on and a spare exists, the spare's p2p error code overwrites the first player's in
        // VpmLogManager.
        return AliPlayerFactory.createAliPlayer(context, type, new AliPlayerCallback(){
            @Override
            public void onP2PInfo(String p2pVersion, String cdnUrl, boolean ispcdn) {
                int p2pCode = 0;
                UtPublicInfo.getInstance().isPcdn = ispcdn;
                UtPublicInfo.getInstance().p2pVersion = p2pVersion;
                if(ispcdn){
                    VpmLogManager.getInstance().putVideoParam("isCDN", "7");
                }
                if(firstPlayer != null && firstPlayer.getAliPlayer() != null){
                    p2pCode = firstPlayer.getAliPlayer().getP2pErrorCode();
                    VpmLogManager.getInstance().p2pCode = p2pCode;
                }
                SLog.d("MediaPreload", "mFirstPlayer onP2PInfo:p2pVersion=" + p2pVersion + " cdnUrl=" + cdnUrl + " ispcdn=" + ispcdn
                                        + " ,p2pCode:" + p2pCode
                                        + " ,AliPlayer: " + (firstPlayer != null ? firstPlayer.getAliPlayer() : " null"));
                if(isMultiPlayerEnabled()){
                    if(nextPlayer != null && nextPlayer.getAliPlayer() != null){
                        int p2pErrorCode = nextPlayer.getAliPlayer().getP2pErrorCode();
                        VpmLogManager.getInstance().p2pCode = p2pErrorCode;
                        SLog.d("MediaPreload", "mNextPlayer onP2PInfo:p2pVersion=" + p2pVersion + " cdnUrl=" + cdnUrl + " ispcdn=" + ispcdn
                                    + " ,p2pCode:" + p2pErrorCode
                                    + " ,mNextPlayer: " + (nextPlayer != null ? nextPlayer.getAliPlayer() : " null."));
                    }
                }
            }
        }, SoLoadManager.getInstance().aliDnaEnabled);
    }

    /**
     * Releases and recycles both wrappers and clears the fields; cachedPlayer is not touched.
     */
    public void releasePlayers() {
        releasePlayer(firstPlayer);
        firstPlayer = null;
        releasePlayer(nextPlayer);
        nextPlayer = null;
    }

    /**
     * Tears down the current wrapper: it is stopped and reset only if active, then released with
     * release(false) and unlinked from its next player. An exception skips the remaining steps and
     * is only logged.
     */
    public void releaseFirst(boolean runOnNewThread) {
        if(firstPlayer != null) {
            try {
                if(firstPlayer.isActive()) {
                    if (SLog.isEnable()) {
                        SLog.d("MediaPreload", "player.isInPlaybackState()");
                    }
                    firstPlayer.stop();
                    firstPlayer.reset();
                }
                firstPlayer.release(false);
                // Recycling, and clearing the field below, happen only when runOnNewThread is
                // true; otherwise firstPlayer stays referenced after release.
                if (runOnNewThread) {
                    firstPlayer.recycle();
                }
                firstPlayer.setNextPlayer(null); // remove reference first
                if (SLog.isEnable()) {
                    SLog.d("MediaPreload", "release player success core ： " + firstPlayer.getAliPlayer());
                }
            } catch (Throwable e) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPreload", "release player error");
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.d("MediaPreload", "release player is null");
            }
        }
        if (runOnNewThread) {
            firstPlayer = null;
        }
    }

    /**
     * Static teardown that always recycles. It cannot clear the caller's field, so callers set it
     * to null themselves, as releasePlayers and takePlayer do.
     */
    public static void releasePlayer(AliPlayerWrapper aliPlayerWrapper) {
        AliPlayerWrapper player = aliPlayerWrapper;
        if(player != null) {
            try {
                if(player.isActive()) {
                    if (SLog.isEnable()) {
                        SLog.d("MediaPreload", "player.isInPlaybackState()");
                    }
                    player.stop();
                    player.reset();
                }
                player.release(false);
                player.recycle();
                player.setNextPlayer(null); // remove reference first
                if (SLog.isEnable()) {
                    SLog.d("MediaPreload", "release player success core ： " + player.getAliPlayer());
                }
            } catch (Throwable e) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPreload", "release player error");
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.d("MediaPreload", "release player is null");
            }
        }
    }

    /**
     * Full rebuild: both old wrappers are released before preload overwrites the fields.
     */
    private void resetPreload(Context context, AliPlayer aliPlayer) {
        releasePlayers();
        preload(context, aliPlayer);
    }

    /**
     * Example: with firstPlayer wrapping core A and nextPlayer wrapping B, passing A reattaches
     * listeners and returns A's wrapper. Passing B releases A's wrapper, promotes B's and builds a
     * new spare. Passing null or an unknown core C releases both and returns a fresh wrapper
     * around a new core or around C.
     */
    public AliPlayerWrapper takePlayer(Context context, AliPlayer aliPlayer) {
        AliPlayerWrapper player;
        if (aliPlayer == null) {
            resetPreload(context, aliPlayer);
            player = firstPlayer;
        } else if (firstPlayer != null && firstPlayer.getAliPlayer() == aliPlayer) {
            // reuse firstPlayer
            firstPlayer.attachListeners();
            // A reused current player gets a spare built if none exists and multi-player is on.
            if (nextPlayer != null) {
                nextPlayer.attachListeners();
            } else {
                if (isMultiPlayerEnabled()) {
                    nextPlayer = createPlayer(context, null, playerType != null ? playerType : AbilityManager.getInstance().getAliPlayerType());
                }
            }
            player = firstPlayer;
        } else if (nextPlayer != null && nextPlayer.getAliPlayer() == aliPlayer) {
            // reuse nextPlayer
            AliPlayerWrapper temp = nextPlayer;
            // The old current wrapper is torn down before the spare takes its place.
            if (firstPlayer != null) {
                releasePlayer(firstPlayer);
                firstPlayer = null;
            }
            firstPlayer = temp;
            nextPlayer = null;
            firstPlayer.attachListeners();

            if (isMultiPlayerEnabled()) {
                nextPlayer = createPlayer(context, null, playerType != null ? playerType : AbilityManager.getInstance().getAliPlayerType());
            }
            player = firstPlayer;
        } else {
            resetPreload(context, aliPlayer);
            player = firstPlayer;
        }
        
        return player;
    }

    /**
     * Expects firstPlayer to be set, as it is after takePlayer. Links the spare to it and removes
     * the spare's info listener, or clears the link when there is no spare.
     */
    public void updateNextPlayer() {
        if (nextPlayer != null) {
            Log.d("MediaPreload", "updateNextPlayer() called"
                    + " mFirstPlayer = " + firstPlayer
                    + " next = " + nextPlayer
            );
            firstPlayer.setNextPlayer(nextPlayer);
            nextPlayer.setOnInfoListener(null);
        } else {
            firstPlayer.setNextPlayer(null);
        }
    }

    /**
     * Returns false during the first configured milliseconds after boot; otherwise returns the
     * cloud flag, which a debug flag may override in debug builds. Example: a threshold of 60000
     * with 30000 ms since boot gives false, while the default of -1 never blocks because elapsed
     * time is never negative. An exception leaves the result true.
     */
    public boolean isPreloadEnabled() {
        boolean result = true;
        try {
            long start = SystemClock.elapsedRealtime();
            if (start < getPreloadConfig("player.preload.cpu.time", -1)) {
                result = false;
            } else {
                result = CloudPlayerConfig.getInstance().isStringConfigEnabled("player.preload.video", "true");
                if (isDebug) {
                    result = DebugConfig.getDebugFlag("debug.player.preload.video", result);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a long from cloud config. When the device name fully matches the regex stored under
     * name plus "_blacklist", the value is replaced with Long.MAX_VALUE, so the uptime check in
     * isPreloadEnabled always fails.
     */
    private long getPreloadConfig(String name, long defValue) {
        String model = SystemProUtils.getDeviceName();
        long configValue = CloudPlayerConfig.getInstance().getConfigLongValue(name, defValue);
        if (SLog.isEnable()) {
            SLog.d("MediaPreload", "isPreloadEnable configValue=" + configValue);
        }
        String black_list  = CloudPlayerConfig.getInstance().getConfigValue(name + "_blacklist", "");
        if (model != null && model.length() > 0 &&
                black_list != null && black_list.length() > 0) {
            // A malformed regex throws here and is ignored, keeping the configured value.
            try {
                boolean matched = Pattern.matches(black_list, model);
                if (matched) {
                    configValue = Long.MAX_VALUE;
                    if (SLog.isEnable()) {
                        SLog.d("MediaPreload", "isTsProxyEnable=false, model='" + model + "', black='" + black_list + "'");
                    }
                }
            } catch (Throwable e) {
                //ignore
            }
        }
        return configValue;
    }

    public AliPlayerWrapper getFirstPlayer() {
        return firstPlayer;
    }

    public AliPlayerWrapper getCachedPlayer() {
        return cachedPlayer;
    }

    public void setCachedPlayer(AliPlayerWrapper cachedPlayer) {
        this.cachedPlayer = cachedPlayer;
    }

    public void setPlayerType(AliPlayerType playerType) {
        this.playerType = playerType;
    }
}
