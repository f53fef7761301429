/*
 * Static entry point for the player library: it builds players, merge-url processors, loaders and
 * ability objects, and keeps process-wide state that later calls share. That state is one vod and
 * one live peer-to-peer helper, a lazily built ability singleton, a config callback, and a map of
 * video decoder capabilities that is filled in the background. Native and cache setup run through
 * preInitAliPlayer and initMergeUrlModule. The HulkCache start, stop and release methods then
 * drive the cache, and recycle shuts the shared thread pool down before releasing that cache.
 * Player and ability creation log failures and return null, while the peer-to-peer, ups and
 * merge-url methods let AliPlayerException propagate.
 */
package com.youku.aliplayer;

import android.content.Context;
import android.media.MediaFormat;

import com.youku.aliplayer.ability.AliPlayerAbility;
import com.youku.aliplayer.ability.impl.AliPlayerAbilityImpl;
import com.youku.aliplayer.impl.AliPlayerImpl;
import com.youku.aliplayer.util.DeviceInfo;
import com.youku.aliplayer.util.PlayerLog;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.AliPlayerP2p.VideoType;
import com.youku.aliplayer.p2p.impl.AliPlayerP2pImpl;
import com.youku.aliplayer.p2p.model.AliPlayerP2pParam;
import com.youku.aliplayer.ups.AliPlayerUps;
import com.youku.aliplayer.ups.config.AliPlayerUpsConfig;
import com.youku.aliplayer.ups.impl.AliPlayerUpsImpl;
import com.youku.aliplayer.mergeurl.MergeUrlProcessor;
import com.youku.aliplayer.mergeurl.impl.AndroidMergeUrl;
import com.youku.aliplayer.mergeurl.impl.DefaultMergeUrl;
import com.youku.aliplayer.mergeurl.config.MergeUrlConfig;
import com.youku.aliplayer.loader.AliPlayerLoader;
import com.youku.aliplayer.loader.impl.AliPlayerLoaderImpl;
import com.youku.aliplayercommon.utils.LogUtils;
import com.youku.aliplayercommon.utils.ThreadPoolManager;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.CodecCapability;
import com.youku.aliplayercore.codec.CodecCapability.CodecInfo;
import com.youku.aliplayercore.hulkcache.HulkCache;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.AntiTheftChainManager;

import java.util.HashMap;

public class AliPlayerFactory {

    private static final String TAG = "Ap_Api_AliPlayerFactory";

    /**
     * Built once by createAliPlayerAbility under the class lock; it stays null if construction
     * failed.
     */
    private static AliPlayerAbility aliPlayerAbility = null;
    // vod type
    private static AliPlayerP2p aliPlayerP2pVod = null;
    // live type
    private static AliPlayerP2p aliPlayerP2pLive = null;
    /**
     * Only stored and handed back by getAliPlayerConfigCallback; each setAliPlayerConfigCallback
     * call overwrites it, including with null.
     */
    private static AliPlayerConfigCallback aliPlayerConfigCallback = null;
    /**
     * Keyed by MediaFormat MIME type, holding at most the AVC and HEVC entries; a background task
     * in preInitAliPlayer fills it, so it may be empty or partial when read soon after that call.
     */
    private static HashMap<String, CodecInfo> mDecoderInfos = new HashMap<String, CodecInfo>();

    /**
     * Set by the first preInitAliPlayer(Context, String, String) call whatever its outcome, so
     * native and cache init run at most once per process.
     */
    private static boolean sPreInitDone = false;

    public static String getVersion() {
        return "1.10.1.20";
    }

    /**
     * Initializes the native core with cacheDir, then HulkCache with firekylinCachePath, and
     * returns true only when both succeed on this call. HulkCache.init is skipped if native init
     * fails, and every later call returns false even after a successful first call, so callers
     * should keep the first result.
     */
    public static boolean preInitAliPlayer(Context context, String cacheDir, String firekylinCachePath) {
        PlayerLog.info(TAG, "preInitAliPlayer");
        boolean state = false;
        if(!sPreInitDone) {
            boolean nativeInitialized = AliPlayerCoreFactory.initNative(context, cacheDir);
            if(nativeInitialized && HulkCache.init(firekylinCachePath)) {
                state = true;
            }
            sPreInitDone = true;
        }

        return state;
    }

    public static void preInitAliPlayer(final Context context) {
        PlayerLog.info(TAG, "preInitAliPlayer");
        if (mDecoderInfos == null) {
            mDecoderInfos = new HashMap<String, CodecInfo>();
        }
        // Codec probing runs on the shared pool, so this method returns before any decoder info is
        // stored.
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                CodecInfo decoderInfo = null;
                // A null result means no decoder was found for that MIME type and no entry is
                // added, so readers of getDecoderInfos must handle a missing key.
                decoderInfo = CodecCapability.findDecoderInfo(MediaFormat.MIMETYPE_VIDEO_AVC);
                if (decoderInfo != null) {
                    mDecoderInfos.put(MediaFormat.MIMETYPE_VIDEO_AVC, decoderInfo);
                    PlayerLog.info(TAG, "preInitAliPlayer h264 decoder info: " + decoderInfo.toString());
                }
                decoderInfo = CodecCapability.findDecoderInfo(MediaFormat.MIMETYPE_VIDEO_HEVC);
                if (decoderInfo != null) {
                    mDecoderInfos.put(MediaFormat.MIMETYPE_VIDEO_HEVC, decoderInfo);
                    PlayerLog.info(TAG, "preInitAliPlayer h265 decoder info: " + decoderInfo.toString());
                }
                CodecCapability.setCodecInfos(CodecCapability.getCodecInfos());
            }
        });
    }

    /**
     * Returns the field itself, so writes made later by the background task show through it.
     */
    public static HashMap<String, CodecInfo> getDecoderInfos() {
        return mDecoderInfos;
    }

    /**
     * Returns null instead of throwing when the AliPlayerImpl constructor raises
     * AliPlayerException; the error is only logged.
     */
    public static AliPlayer createAliPlayer(Context context, AliPlayerType playerType, AliPlayerCallback internalCallback) {
        PlayerLog.debug(TAG, "createAliPlayer: " + playerType);

        AliPlayerImpl player = null;
        try {
            player = new AliPlayerImpl(playerType, internalCallback, context);
        }catch (AliPlayerException e) {
            PlayerLog.error(TAG, "createAliPlayer e: " + e);
        }
        return player;
    }

    /**
     * Same as the three-argument form, but loadOwnSo is forwarded to the constructor; it still
     * returns null on AliPlayerException.
     */
    public static AliPlayer createAliPlayer(Context context, AliPlayerType playerType, AliPlayerCallback internalCallback, boolean loadOwnSo) {
        PlayerLog.debug(TAG, "createAliPlayer: " + playerType + ", loadSo: " + loadOwnSo);
        AliPlayerImpl player = null;
        try {
            player = new AliPlayerImpl(playerType, internalCallback, context, loadOwnSo);
        }catch (AliPlayerException e) {
            PlayerLog.error(TAG, "createAliPlayer e: " + e);
        }
        return player;
    }

    /**
     * Starts each of the vod and live helpers at most once and reuses the caller's params object
     * for both. Its video type is set to VOD before the vod start and to LIVE before the live
     * start, so the params end with LIVE whenever a live helper was created here. A field is
     * assigned only after start2 returns, so an exception leaves it null and a later call tries
     * again. The vod helper is returned whenever it exists: with both already running, a call
     * starts nothing and returns the vod instance.
     */
    public static AliPlayerP2p startAliPlayerP2p(Context context, AliPlayerP2pParam params)
            throws AliPlayerException {
        PlayerLog.info(TAG, "[AliPlayerPcdn]startAliPlayerP2p, param type: " + params.getVideoType());
        if (aliPlayerP2pVod == null) {
            PlayerLog.info(TAG, "new aliPlayerP2pVod");
            AliPlayerP2p vod = new AliPlayerP2pImpl();
            params.setVideoType(VideoType.VOD);
            vod.start2(context, params);
            aliPlayerP2pVod = vod;
        }
        if (aliPlayerP2pLive == null) {
            PlayerLog.info(TAG, "new aliPlayerP2pLive");
            AliPlayerP2p live = new AliPlayerP2pImpl();
            params.setVideoType(VideoType.LIVE);
            live.start2(context, params);
            aliPlayerP2pLive = live;
        }
        if (aliPlayerP2pVod != null) {
            return aliPlayerP2pVod;
        } else if (aliPlayerP2pLive != null) {
            return aliPlayerP2pLive;
        }
        PlayerLog.error(TAG, "Can not startAliPlayerP2p, please check!!!");
        return null;
    }

    /**
     * Stops the vod helper first; if its stop2 throws, neither field is cleared and the live
     * helper is not stopped.
     */
    public static void stopAliPlayerP2p() throws AliPlayerException {
        PlayerLog.info(TAG, "[AliPlayerPcdn]stopAliPlayerP2p");
        if (aliPlayerP2pVod != null) {
            aliPlayerP2pVod.stop2();
            aliPlayerP2pVod = null;
        }
        if (aliPlayerP2pLive != null) {
            aliPlayerP2pLive.stop2();
            aliPlayerP2pLive = null;
        }
    }

    /**
     * DOWNLOAD maps to the same helper as VOD, so stopping either type stops that one instance;
     * any other type, including null, does nothing.
     */
    public static void stopAliPlayerP2p(VideoType type) throws AliPlayerException {
        PlayerLog.info(TAG, "[AliPlayerPcdn]stopAliPlayerP2p");
        if (type == VideoType.VOD || type == VideoType.DOWNLOAD) {
            if (aliPlayerP2pVod != null) {
                aliPlayerP2pVod.stop2();
                aliPlayerP2pVod = null;
            }
        } else if (type == VideoType.LIVE) {
            if (aliPlayerP2pLive != null) {
                aliPlayerP2pLive.stop2();
                aliPlayerP2pLive = null;
            }
        }
    }

    /**
     * Null until startAliPlayerP2p has created the helper, and null again after it is stopped.
     */
    public static AliPlayerP2p getAliPlayerP2pVod() {
        return aliPlayerP2pVod;
    }

    public static AliPlayerP2p getAliPlayerP2pLive() {
        return aliPlayerP2pLive;
    }

    /**
     * A new AliPlayerUpsImpl is built on each call; nothing is cached here.
     */
    public static AliPlayerUps createAliPlayerUps(Context context, AliPlayerUpsConfig config) throws AliPlayerException {
        return new AliPlayerUpsImpl(context, config);
    }

    /**
     * Lazy singleton guarded by the class lock, so concurrent first calls build one instance. An
     * exception during construction is logged and null is returned, so the next call tries again.
     */
    public static AliPlayerAbility createAliPlayerAbility(Context context) {
        synchronized (AliPlayerFactory.class) {
            if (aliPlayerAbility == null) {
                try {
                    aliPlayerAbility = new AliPlayerAbilityImpl(context);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PlayerLog.error(TAG, "create AliPlayerAbilityImpl fail");
                }
            }
            return aliPlayerAbility;
        }
    }

    /**
     * Runs HulkCache.init with a null path before choosing the processor. AliPlayerType_Android
     * gets AndroidMergeUrl, and every other type, including null, gets DefaultMergeUrl; context is
     * not used.
     */
    public static MergeUrlProcessor createAliPlayerMergeUrl(Context context, MergeUrlProcessor.MergeUrlParam params, AliPlayerType aliPlayerType)
                        throws AliPlayerException {
        HulkCache.init(null);
        if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            return new AndroidMergeUrl(params);
        } else {
            return new DefaultMergeUrl(params);
        }
    }

    /**
     * Behaves exactly like createAliPlayerMergeUrl.
     */
    public static MergeUrlProcessor createAliPlayerMergeUrlByType(Context context, MergeUrlProcessor.MergeUrlParam params,
            AliPlayerType aliPlayerType) throws AliPlayerException {

        HulkCache.init(null);
        if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
            return new AndroidMergeUrl(params);
        } else {
            return new DefaultMergeUrl(params);
        }
    }

    public static AliPlayerLoader createAliPlayerLoader() {

        AliPlayerLoaderImpl aliPlayerLoader = new AliPlayerLoaderImpl();

        return aliPlayerLoader;
    }

    /**
     * Checks its arguments synchronously and throws AliPlayerMergeUrl_Param_Error when context or
     * config is null. The config is then applied and the cache started on the shared pool, so the
     * cache may not have started yet when this method returns.
     */
    public static void initMergeUrlModule(final Context context, final MergeUrlConfig config) throws AliPlayerException {
        if (context == null || config == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayerMergeUrl_Param_Error, "");
        }
        HulkCache.init(null);
        ThreadPoolManager.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                // Non-positive sizes, timeouts and thread counts are skipped, leaving HulkCache's
                // existing values in place.
                if (config.getMaxCacheSize() > 0) {
                    HulkCache.getInstance().setMaxCacheSize(config.getMaxCacheSize());
                }
                String cachePath = config.getCachePath();
                // replace the default sdcard path with the device's disk cache dir when available
                if ("/sdcard/firekylin-cache".equalsIgnoreCase(cachePath)) {
                    // A null disk cache dir keeps the configured path unchanged.
                    String sdCardCach = DeviceInfo.getDiskCacheDir(context);
                    if (sdCardCach != null) {
                        cachePath = sdCardCach;
                    }
                }
                PlayerLog.infoArgs(TAG,"use cache path:", cachePath);
                // The app key, cache path, timeout and thread count are each passed under their
                // own option id, and all of them are set before start() runs at the end of the
                // task.
                HulkCache.getInstance().setOption(1, config.getAppKey());
                HulkCache.getInstance().setOption(2, cachePath);
                if (config.getTimeout() > 0) {
                    HulkCache.getInstance().setOption(3, config.getTimeout());
                }
                if (config.getThreadCount() > 0) {
                    HulkCache.getInstance().setOption(5, config.getThreadCount());
                }
                HulkCache.getInstance().start();
            }
        });
    }

    public static void startMergeUrlModule() {
        HulkCache.getInstance().start();
    }

    public static void stopMergeUrlModule() {
        HulkCache.getInstance().stop();
    }

    /**
     * Stops the cache before releasing it; a Throwable from release is printed and swallowed, but
     * one thrown by stop propagates.
     */
    public static void releaseMergeUrlModule() {
        stopMergeUrlModule();
        try {
            HulkCache.getInstance().release();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    public static void initAntiTheftChain(Context context, AntiTheftChainClientType clientType, String licenseDir) {
        AntiTheftChainManager.init(context, clientType, licenseDir);
    }

    /**
     * True selects verbose logging and false limits output to errors; no other level can be picked
     * here.
     */
    public static void openDebugLog(boolean openDebugLog) {
        if (openDebugLog) {
            LogUtils.setLogLevel(LogUtils.LogLevel.verbose);
        } else {
            LogUtils.setLogLevel(LogUtils.LogLevel.error);
        }
    }

    public static String getPlayerNativeVersion() {
        return AliPlayerCoreFactory.getNativeVersion();
    }

    public static String getHulkCacheVersion() {
        return HulkCache.getInstance().getVersion();
    }

    /**
     * Tears down both shared resources this class uses: first the thread pool that runs the
     * background init tasks, then the merge-url cache through releaseMergeUrlModule.
     */
    public static void recycle() {
        ThreadPoolManager.shutdown();
        releaseMergeUrlModule();
    }

    public static void setAliPlayerConfigCallback(AliPlayerConfigCallback cfgCallback) {
        PlayerLog.info(TAG, "setAliPlayerConfigCallback");
        aliPlayerConfigCallback = cfgCallback;
    }

    public static AliPlayerConfigCallback getAliPlayerConfigCallback() {
        return aliPlayerConfigCallback;
    }

    public static long getLastDownloadSpeed() {
        return AliPlayerCoreFactory.getLastDownloadSpeed();
    }

    public static boolean setWatchHimPreload(String sdkLogPath, int[] sdkPreloadedBitrates, int[] sdkPreloadedDurations) {
        PlayerLog.info(TAG, "setWatchHimPreload, url: " + sdkLogPath + ", start: " + sdkPreloadedBitrates + ", duration: " + sdkPreloadedDurations);
        return true;
    }
}
