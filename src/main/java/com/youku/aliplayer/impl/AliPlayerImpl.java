/*
 * Adapts a lower-level player core to the public player interface, forwarding playback calls and
 * turning core exceptions into AliPlayerException. Before a source is set or preloaded,
 * applyConfigHeaders merges config-center values, system debug properties and decoder capabilities
 * into the data-source map, and records the detection, render and monitoring settings that start()
 * and setDataSource later push to the core. getP2pAddress and the static getP2pAddressMap ask the
 * live or VOD P2P SDK to rewrite the playback URL and each http line of a master playlist, falling
 * back to the original URL with an error code when a call fails. Static fields carry P2P state
 * across instances: the last video type, the SDK version, the last rewritten playlist for reuse
 * and a cached source/result URL pair. An info listener keeps a local PCDN proxy in step with the
 * playing playlist through P2pManager commands and heartbeats.
 */
package com.youku.aliplayer.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.pelronex.pcdn.PcdnHelper;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.AliPlayerCallback;
import com.youku.aliplayer.AliPlayerConfigCallback;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.config.PattayaConfigUtils;
import com.youku.aliplayer.config.PcdnConfigUtils;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayer.p2p.P2pErrorCode;
import com.youku.aliplayer.p2p.model.PCDNDownloadInfo;
import com.youku.aliplayer.p2p.sdk.P2pManager;
import com.youku.aliplayer.util.DeviceInfo;
import com.youku.aliplayer.util.PlayerLog;
import com.youku.aliplayercommon.utils.SystemPropGetter;
import com.youku.aliplayercore.AliPlayer2;
import com.youku.aliplayercore.AliPlayerCoreFactory;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.codec.CodecCapability;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.ut.model.ApcContext;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds one core player, created by initPlayer for the requested type, plus per-instance settings
 * gathered by applyConfigHeaders. currentState is set here on each lifecycle call before the core
 * is called, so it reflects the last request rather than a core report, except that any native
 * event sets it to STATE_ERROR.
 */
public class AliPlayerImpl extends AliPlayerBase {
    /**
     * Last P2P branch taken by resolveP2pUrl or resolveP2pAddressMap, LIVE or VOD; being static it
     * is shared by every instance, so getPcdnFlowData follows whichever branch ran most recently
     * in the process.
     */
    private static AliPlayerP2p.VideoType p2pVideoType = null;
    /**
     * SDK version filled by initPlayer from the VOD SDK when present, else from the live SDK, and
     * handed to onP2PInfo and ApcContext; it stays empty when neither SDK is registered.
     */
    private static String p2pVersion = "";
    /**
     * Together with p2pResultUrl, a one-entry cache written only by the VOD branch of
     * resolveP2pAddressMap for non-fake data; a later call with the same origin URL returns the
     * cached result without asking the SDK, as long as that result is a local PCDN proxy URL.
     */
    private static String p2pSourceUrl;
    private static String p2pResultUrl;
    /**
     * Master playlist text from the last preLoadDataSource call that carried one; compared with
     * the current playlist to decide whether reusableMasterM3u8 can be reused instead of rewriting
     * each line again.
     */
    private static String preloadMasterM3u8 = "";
    /**
     * Master playlist of the source passed to getP2pAddress, saved just before resolveP2pUrl runs
     * so the reuse test there can compare it with preloadMasterM3u8.
     */
    private static String lastMasterM3u8 = "";
    /**
     * Last master playlist whose http lines were all rewritten successfully; it is put into the
     * config when the current playlist matches the preloaded one.
     */
    private static String reusableMasterM3u8 = "";
    /**
     * Captured once when the class is initialized, so a callback registered with the factory later
     * is not seen here, while applyConfigHeaders reads the factory again on each call. When it is
     * null, the methods using it skip their lookups and keep their local defaults or do nothing.
     */
    private static AliPlayerConfigCallback configCallback = AliPlayerFactory.getAliPlayerConfigCallback();
    private String preLoadUrl;
    private AliPlayerType playerType;
    private AliPlayerCallback playerCallback;
    /**
     * Image-detect value and interval parsed from "a|b" text by applyConfigHeaders; -1 in either
     * field means off, and start() packs both into core parameter 2017.
     */
    private int imageDetect = 0;
    private int imageDetectInterval = 0;
    /**
     * Background-detect threshold and interval, parsed and packed the same way for core parameter
     * 2020.
     */
    private int bgDetectThreshold = 0;
    private int bgDetectInterval = 0;
    /**
     * Open-render mode chosen by applyConfigHeaders, 0 or 1 from the config or the debug property;
     * start() and stop() change the OSD size only when this and openGlRenderRequested are both 1.
     */
    private int renderMode = 0;
    /**
     * Set to 1 by applyConfigHeaders for missing or large dimensions, VR mode 2, h265_4k or
     * user-forced 4K, and never set back to 0 in this class, so once set it stays 1 for later
     * sources on this instance, reset() included.
     */
    private int openGlRenderRequested = 0;
    /**
     * Monitor config and pattaya parameter from applyConfigHeaders; setDataSource hands them to
     * the core after the source is set, as keys 2109 and 3505, and preLoadDataSource puts them
     * into the preload config as map entries instead.
     */
    private String monitorConfig = "";
    private String pattayaParam = "";
    /**
     * PCDN config text from PcdnConfigUtils, sent as core parameter 9010 before the data source is
     * set; unlike monitorConfig it is not cleared by reset().
     */
    private String pcdnConfigs = "";
    /**
     * Remote switches refreshed by loadPcdnSwitch; "1" allows P2P for the core and soft types and
     * for the Android type respectively, any other value leaves it off.
     */
    private String pcdnSwitch = "0";
    private String pcdnSystemPlayerEnable = "0";
    /**
     * Last P2P result code reported through notifyP2pError; it is read and written only inside
     * synchronized (this) blocks.
     */
    private int p2pErrorCode;
    /**
     * Playlist URL last reported by the info listener for event 304/402; kept so the PCDN proxy
     * can be told to stop loading the old playlist when a different one is reported.
     */
    private String currentM3u8;

    /**
     * Same as the four-argument form with initNative true, so native libraries are loaded before a
     * core or soft player is created.
     */
    public AliPlayerImpl(AliPlayerType playerType, AliPlayerCallback callback, Context context) throws AliPlayerException {
        super(context.getApplicationContext());
        this.p2pErrorCode = P2pErrorCode.P2P_ERROR_NONE.getCode();
        this.currentM3u8 = "";
        this.initPlayer(playerType, callback, context, true);
    }

    /**
     * With initNative false the core and soft types skip AliPlayerCoreFactory.initNative, so the
     * native libraries must already be loaded; the Android type ignores the flag.
     */
    public AliPlayerImpl(AliPlayerType playerType, AliPlayerCallback callback, Context context, boolean initNative) throws AliPlayerException {
        super(context.getApplicationContext());
        this.p2pErrorCode = P2pErrorCode.P2P_ERROR_NONE.getCode();
        this.currentM3u8 = "";
        this.initPlayer(playerType, callback, context, initNative);
    }

    /**
     * Creates playerCore for the requested type, stores the callback and records the P2P SDK
     * version. The core type builds a native player with the factory flag false and the soft type
     * with it true; the Android type builds the platform player and loads no native code.
     */
    private void initPlayer(AliPlayerType playerType, AliPlayerCallback callback, Context context, boolean initNative) throws AliPlayerException {
        PlayerLog.infoArgs("Ap_Api_AliPlayerImpl", "AliPlayer version ", "1.10.1.20", " debug ", String.valueOf(false));
        this.playerType = playerType;
        if (playerType == AliPlayerType.AliPlayerType_Core) {
            if (initNative) {
                String nativeLibPath = null;
                AliPlayerCoreFactory.initNative(context, nativeLibPath);
            }
            playerCore = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), false);
        } else if (playerType == AliPlayerType.AliPlayerType_Soft) {
            if (initNative) {
                String nativeLibPath = null;
                AliPlayerCoreFactory.initNative(context, nativeLibPath);
            }
            playerCore = AliPlayerCoreFactory.createAliPlayerCore(context.getApplicationContext(), true);
        } else if (playerType == AliPlayerType.AliPlayerType_Android) {
            this.playerCore = AliPlayerCoreFactory.createAndroidPlayer();
        }

        // A null playerCore at this point aborts construction with AliPlayer_Load_Library_Error
        // before the callback or the P2P version is stored.
        if (this.playerCore == null) {
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayer_Load_Library_Error, "");
        } else {
            this.playerCallback = callback;
            // The VOD SDK's version wins when both SDKs are registered.
            if (AliPlayerFactory.getAliPlayerP2pVod() != null) {
                p2pVersion = AliPlayerFactory.getAliPlayerP2pVod().getVersion();
            } else if (AliPlayerFactory.getAliPlayerP2pLive() != null) {
                p2pVersion = AliPlayerFactory.getAliPlayerP2pLive().getVersion();
            }

            PlayerLog.infoArgs("Ap_Api_AliPlayerImpl", "mP2pVersion ", p2pVersion);
        }
    }

    /**
     * Sets the playback source after merging its config through applyConfigHeaders. The order
     * matters: applyConfigHeaders refreshes pcdnConfigs, monitorConfig and pattayaParam, the PCDN
     * configs reach the core before the source, and the monitor and pattaya values after it. Core
     * exceptions become AliPlayer_SetDataSource_State_Error.
     */
    @Override
    public void setDataSource(Context applicationContext, Uri url, Map<String, String> config) throws IOException, AliPlayerException {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "setDataSource: url: " + url.toString() + " mPreLoadUrl: " + this.preLoadUrl);
        String value = SystemPropGetter.get("debug.aliplayer.not_pcdn_shuttle");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "SYSTEM_PROP_KEY_NOT_PCDN_SHUTTLE property: " + value);
        if (!TextUtils.isEmpty(value) && value.equals("1") && !url.toString().startsWith("http://127.0.0.1")) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", "Not pcdn/feisuo url: " + url.toString());
            throw new AliPlayerException(AliPlayerException.ErrorCode.AliPlayer_SetDataSource_Error, "Not pcdn/feisuo url: " + url.toString());
        } else {
            // A non-null map is changed in place and returned, and a null one is replaced by a new
            // map, so the rest of the method must use the returned map.
            config = this.applyConfigHeaders(config);
            if (!TextUtils.isEmpty(this.pcdnConfigs)) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "[ott_pcdn2]set mPcdnConfigs: " + this.pcdnConfigs);
                // PCDN configs
                this.setParameter(9010, this.pcdnConfigs);
            }

            // Playing exactly the local PCDN URL that was preloaded, so the proxy is told to drop
            // its separate preload task for it.
            if (url.toString().equals(this.preLoadUrl) && !TextUtils.isEmpty(this.preLoadUrl) && this.preLoadUrl.startsWith("http://127.0.0.1") && this.preLoadUrl.contains("pcdn")) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "[ott_pcdn2]setDataSource, set the same url with preloadDataSource, cancel-preload");
                P2pManager.getInstance().set("vod", "cancel-preload", this.preLoadUrl);
            }

            // A debug.aliplayer.url property starting with http or file replaces the requested URL
            // entirely; any other value is ignored.
            value = SystemPropGetter.get("debug.aliplayer.url");
            if (value != null && (value.startsWith("http") || value.startsWith("file"))) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "debug.aliplayer.url: " + value);

                try {
                    this.playerCore.setDataSource(applicationContext.getApplicationContext(), Uri.parse(value), config);
                } catch (AliPlayerCoreException e) {
                    throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_SetDataSource_State_Error, "");
                }
            } else {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "setDataSource uri: " + url.toString());

                try {
                    this.playerCore.setDataSource(applicationContext.getApplicationContext(), url, config);
                } catch (AliPlayerCoreException e) {
                    throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_SetDataSource_State_Error, "");
                }
            }

            // Empty values are skipped, so a source without these settings leaves the core's
            // values as they were.
            if (!TextUtils.isEmpty(this.monitorConfig)) {
                // monitor config
                this.setParameter(2109, this.monitorConfig);
            }

            if (!TextUtils.isEmpty(this.pattayaParam)) {
                // pattaya param
                this.setParameter(3505, this.pattayaParam);
            }

        }
    }

    /**
     * Hands a source to the core for preloading unless the audio or video checks say the Android
     * player should play it, in which case it only logs. The monitor and pattaya settings travel
     * inside the preload config rather than through setParameter.
     */
    @Override
    public void preLoadDataSource(Context applicationContext, Uri url, Map<String, String> config) throws IOException, AliPlayerException {
        // Recorded before the checks, so the cancel-preload logic elsewhere sees this URL even
        // when the preload is skipped.
        this.preLoadUrl = url.toString();
        PlayerLog.info("Ap_Api_AliPlayerImpl", "preLoadDataSource: mPreLoadUrl: " + this.preLoadUrl);
        // These checks read audio_type and video_type before applyConfigHeaders removes video_type
        // from the same map; in the other order the video check would always be false.
        if (!this.shouldUseAndroidForAudio(this.playerType, config) && !this.shouldUseAndroidForVideo(this.playerType, config)) {
            Map<String, String> checkedConfig = this.applyConfigHeaders(config);
            if (!TextUtils.isEmpty(this.pattayaParam)) {
                checkedConfig.put("parameter_pattaya_param_ott", this.pattayaParam);
            }

            if (!TextUtils.isEmpty(this.monitorConfig)) {
                checkedConfig.put("parameter_player_monitor_ctl", this.monitorConfig);
            }

            // Remembered so a later getP2pAddress for the same playlist can reuse the rewrite
            // instead of asking the SDK for every line again.
            if (checkedConfig.containsKey("datasource_ups_master_m3u8_proto")) {
                preloadMasterM3u8 = checkedConfig.get("datasource_ups_master_m3u8_proto");
            }

            try {
                this.playerCore.setPreloadDataSource(applicationContext.getApplicationContext(), url, checkedConfig);
                // The proxy hears about the preload only after the core accepted it; a core
                // exception skips this and is rethrown as AliPlayer_PreLoadDateSource_State_Error.
                if (!TextUtils.isEmpty(this.preLoadUrl) && this.preLoadUrl.startsWith("http://127.0.0.1") && this.preLoadUrl.contains("pcdn")) {
                    P2pManager.getInstance().set("vod", "set-preload", this.preLoadUrl);
                    PlayerLog.info("Ap_Api_AliPlayerImpl", "[ott_pcdn2]pcdn set-preload: " + this.preLoadUrl);
                }
            } catch (AliPlayerCoreException e) {
                throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_PreLoadDateSource_State_Error, "");
            }
        } else {
            PlayerLog.wtf("Ap_Api_AliPlayerImpl", "preLoadDataSource direct return");
        }

    }

    /**
     * Clears the core surface and, for a local PCDN preload URL, tells the proxy to cancel;
     * preLoadUrl itself is kept, so recycle or a matching setDataSource can send cancel-preload
     * again.
     */
    @Override
    public void cancelPreLoadDataSource() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "cancelPreLoadDataSource");
        this.playerCore.clearSurface();
        if (!TextUtils.isEmpty(this.preLoadUrl) && this.preLoadUrl.startsWith("http://127.0.0.1") && this.preLoadUrl.contains("pcdn")) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[ott_pcdn2]cancelPreLoadDataSource, cancel-preload");
            P2pManager.getInstance().set("vod", "cancel-preload", this.preLoadUrl);
        }

    }

    /**
     * Sets STATE_PREPARING and calls the core's prepare; an IOException is only logged, which
     * leaves the state at STATE_PREPARING.
     */
    @Override
    public void prepareAsync() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "prepareAsync");
        this.currentState = AliPlayer.STATE_PREPARING;
        try {
            this.playerCore.prepare();
        } catch (IOException e) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
        }
    }

    /**
     * Same as prepareAsync, but an IOException reaches the caller.
     */
    @Override
    public void prepare() throws IOException {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "prepare");
        this.currentState = AliPlayer.STATE_PREPARING;
        this.playerCore.prepare();
    }

    @Override
    public void pause() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "pause");
        // Pause is ignored while preparing, released, idle or in error; in any other state,
        // stopped included, the state becomes STATE_PAUSED before the core pauses.
        if (this.currentState != AliPlayer.STATE_PREPARING && this.currentState != AliPlayer.STATE_RELEASED && this.currentState != AliPlayer.STATE_IDLE && this.currentState != AliPlayer.STATE_ERROR) {
            this.currentState = AliPlayer.STATE_PAUSED;
            this.playerCore.pause();
        } else {
            PlayerLog.infoArgs("pause in wrong state, mCurrentState=" + this.currentState);
        }

    }

    /**
     * Sends a product string to the core, enlarges the OSD when open render applies, then starts
     * playback and re-applies the image and background detection settings. Any failure while
     * sending the product string is logged and does not keep playback from starting.
     */
    @Override
    public void start() {
        PlayerLog.wtf("Ap_Api_AliPlayerImpl", "start aliPlayerCore:" + this.playerCore);

        try {
            // Model, package name and app version joined by semicolons, e.g. model X, package a.b
            // and version 2.0 give "X;a.b;2.0".
            String product = DeviceInfo.getDeviceModel() + ";" + DeviceInfo.getAppPackageName(this.appContext) + ";" + DeviceInfo.getAppVersionName(this.appContext);
            PlayerLog.info("Ap_Api_AliPlayerImpl", "userAgent: " + product);
            this.playerCore.setDataSource(product);
        } catch (IllegalArgumentException e) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
        } catch (SecurityException e) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
        } catch (IllegalStateException e) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
        } catch (IOException e) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
        } catch (AliPlayerCoreException e) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
        } catch (Exception e) {
            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
        }

        // Both flags must be 1; openGlRenderRequested explains how they are set.
        if (this.renderMode == 1 && this.openGlRenderRequested == 1) {
            this.beginOpenGLRender();
        }

        this.currentState = AliPlayer.STATE_PLAYING;
        this.playerCore.start();
        // Detection settings are sent after start(); values of -1, as left by reset() or a failed
        // parse, make these calls log and send nothing.
        this.setDetectParams(this.imageDetect, this.imageDetectInterval);
        this.setDetectBGParam(this.bgDetectThreshold, this.bgDetectInterval);
    }

    /**
     * Marks STATE_STOPPED, stops the core, then restores the OSD size under the same two flags
     * start() checked before enlarging it.
     */
    @Override
    public void stop() {
        PlayerLog.wtf("Ap_Api_AliPlayerImpl", "stop aliPlayerCore:" + this.playerCore);
        this.currentState = AliPlayer.STATE_STOPPED;
        this.playerCore.stop();
        if (this.renderMode == 1 && this.openGlRenderRequested == 1) {
            this.endOpenGLRender();
        }

    }

    /**
     * Releases the core and clears the ApcContext singleton, which every instance reaches through
     * getInstance().
     */
    @Override
    public void release() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "release");
        this.currentState = AliPlayer.STATE_RELEASED;
        this.playerCore.release();
        ApcContext.getInstance().clear();
    }

    /**
     * Resets the core and clears the values applyConfigHeaders left for start() and setDataSource,
     * so nothing stale is re-applied; pcdnConfigs, renderMode and openGlRenderRequested are kept.
     */
    @Override
    public void reset() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "reset");
        this.playerCore.reset();
        this.imageDetect = -1;
        this.imageDetectInterval = -1;
        this.bgDetectThreshold = -1;
        this.bgDetectInterval = -1;
        this.monitorConfig = "";
        this.pattayaParam = "";
    }

    /**
     * Core exceptions from startAsync become AliPlayer_UnSupport_Operation_Error; cancelHold maps
     * pauseAsync failures the same way.
     */
    @Override
    public void hold() throws AliPlayerException {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "hold");

        try {
            this.playerCore.startAsync();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void cancelHold() throws AliPlayerException {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "cancelHold");

        try {
            this.playerCore.pauseAsync();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    /**
     * Prepares the instance for reuse: cancels a local PCDN preload, drops the listener references
     * below and clears the core cache, without releasing the core.
     */
    @Override
    public void recycle() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "recycle");
        if (!TextUtils.isEmpty(this.preLoadUrl) && this.preLoadUrl.startsWith("http://127.0.0.1") && this.preLoadUrl.contains("pcdn")) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[ott_pcdn2]recycle, call cancel-preload");
            P2pManager.getInstance().set("vod", "cancel-preload", this.preLoadUrl);
        }

        this.AppRuntime = null;
        this.onVideoSizeListener = null;
        this.onCompletionListener = null;
        this.onNativeEventListener = null;
        this.onInfoListener = null;
        this.onMediaInfoListener = null;
        this.onBufferingUpdateListener = null;
        this.onSeekCompleteListener = null;
        this.onPreparedListener = null;
        if (this.playerCore != null) {
            this.playerCore.clearCache();
        }

    }

    /**
     * The core's unsupported-operation code maps to AliPlayer_UnSupport_Operation_Error; every
     * other core error maps to AliPlayer_Resume_State_Error.
     */
    @Override
    public void resume() throws AliPlayerException {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "resume");

        try {
            this.playerCore.resumeAsync();
        } catch (AliPlayerCoreException e) {
            if (e.getExceptionErrorCode() == AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation) {
                throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
            } else {
                throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_Resume_State_Error, "");
            }
        }
    }

    @Override
    public boolean isEnableHold() {
        return this.playerCore.isLooping();
    }

    @Override
    public boolean isSupprotChangeDataSource() {
        return this.playerCore.isBuffering();
    }

    /**
     * Passes the new source straight to the core without applyConfigHeaders, so none of the
     * config-center keys or render settings are added for it.
     */
    @Override
    public void changeDataSource(Context appContext, Uri uri, Map<String, String> config) throws IOException, AliPlayerException {
        PlayerLog.wtf("Ap_Api_AliPlayerImpl", "changeDataSource");

        try {
            this.playerCore.setDataSourceWithHeaders(appContext.getApplicationContext(), uri, config);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_ChangeDateSource_State_Error, "");
        }
    }

    @Override
    public void seekTo(int time) {
        this.playerCore.seekTo(time);
    }

    @Override
    public int getCurrentPosition() {
        return this.playerCore.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return this.playerCore.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return this.playerCore.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return this.playerCore.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return this.playerCore.isPlaying();
    }

    @Override
    public void setAudioStreamType(int audioType) {
        this.playerCore.setCacheDuration(audioType);
    }

    @Override
    public void setSurface(Surface surface) {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "setSurface");
        this.playerCore.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "setDisplay");
        this.playerCore.setDisplay(holder);
    }

    /**
     * The key goes to the core unchanged; core failures become
     * AliPlayer_Get_Parcel_Parameter_Error.
     */
    @Override
    public OutputParameterParcel getParameter(int key) throws AliPlayerException {
        try {
            return this.playerCore.getMediaParameter(key);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_Get_Parcel_Parameter_Error, "");
        }
    }

    /**
     * Used internally for keys 9010, 2109 and 3505; a core exception becomes
     * AliPlayer_Set_Parameter_Error, which ends setDataSource midway when it happens there.
     */
    @Override
    public boolean setParameter(int key, String value) throws AliPlayerException {
        try {
            return this.playerCore.setParameter(key, value);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_Set_Parameter_Error, "");
        }
    }

    @Override
    public boolean getFirstFrameState() {
        return this.playerCore.isLive();
    }

    @Override
    public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerException {
        try {
            return this.playerCore.getAbnormalSummary();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public String getOnePlayHLSInfo() throws AliPlayerException {
        try {
            return this.playerCore.getCurrentUrl();
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    /**
     * Returns flow data from the live SDK when the last resolved type was LIVE and that SDK
     * exists, otherwise from the VOD SDK, or null when the VOD SDK is absent. Because p2pVideoType
     * is static, the choice follows the most recent resolution in the process, not necessarily
     * this player's.
     */
    @Override
    public String getPcdnFlowData() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]getPcdnFlowData");
        String data = null;
        if (p2pVideoType == AliPlayerP2p.VideoType.LIVE && AliPlayerFactory.getAliPlayerP2pLive() != null) {
            data = AliPlayerFactory.getAliPlayerP2pLive().getPcdnFlowData2("live");
        } else {
            if (AliPlayerFactory.getAliPlayerP2pVod() == null) {
                PlayerLog.debug("Ap_Api_AliPlayerImpl", "pcdn has not been started, return null");
                return data;
            }

            data = AliPlayerFactory.getAliPlayerP2pVod().getPcdnFlowData2("vod");
        }

        return data;
    }

    /**
     * Parses the core's string parameter 7 into CDN and P2P download sizes. Example:
     * "cdn=1024;p2p=2048;curl=0;cronet_quic=0;cronet_http=0" gives 1024.0 and 2048.0; the curl and
     * cronet parts must be present for a match but are not used. Returns null when the parameter
     * is null or does not match.
     */
    @Override
    public PCDNDownloadInfo getPCDNDownloadInfo() {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]getPCDNDownloadInfo");
        String cIndex = "cdn=(\\d+);p2p=(\\d+);curl=(\\d+);cronet_quic=(\\d+);cronet_http=(\\d+)";
        PCDNDownloadInfo downloadInfo = null;
        String value = this.playerCore.getParameterString(7);
        PlayerLog.info("Ap_Api_AliPlayerImpl", "getPlayerInfoByKey[UPLAYER_INFO_KEY_CLASSIFIED_DOWNLOAD_SIZE] " + value);
        if (value != null) {
            Pattern pattern = Pattern.compile(cIndex);
            Matcher matcher = pattern.matcher(value);
            // find() accepts the pattern anywhere in the string, so text before or after it is
            // tolerated.
            if (matcher.find()) {
                double cdnDownloadSize = (double) Double.parseDouble(matcher.group(1));
                double pcdnDownloadSize = (double) Double.parseDouble(matcher.group(2));
                PlayerLog.info("Ap_Api_AliPlayerImpl", "cdnDownloadSize: " + cdnDownloadSize + ", pcdnDownloadSize: " + pcdnDownloadSize);
                downloadInfo = new PCDNDownloadInfo();
                downloadInfo.setCdnDownloadSize(cdnDownloadSize);
                downloadInfo.setPcdnDownloadSize(pcdnDownloadSize);
            } else {
                PlayerLog.error("Ap_Api_AliPlayerImpl", "matcher does not find cdn=(\\d+);p2p=(\\d+)");
            }
        }

        return downloadInfo;
    }

    @Override
    public void setHttpUserAgent(String userAgent) throws AliPlayerException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        try {
            this.playerCore.setDataSource(userAgent);
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean hold) {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "setScreenOnWhilePlaying " + hold);
    }

    @Override
    public void setLooping(boolean looping) {
        this.playerCore.setLooping(looping);
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return this.playerCore.isSeeking();
    }

    @Override
    public void setPlaySpeed(float speed) throws AliPlayerException {
        try {
            this.playerCore.setVolume(speed);
        } catch (AliPlayerCoreException e) {
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_UnSupport_Operation_Error, "");
        }
    }

    @Override
    public int getCurrentState() {
        return this.currentState;
    }

    @Override
    public AliPlayerType getAliPlayerType() {
        return this.playerType;
    }

    /**
     * Unlike setDataSource, no config merging happens here and the context is passed to the core
     * as given, not its application context.
     */
    @Override
    public void switchDataSource(Context appContext, Uri uri, Map<String, String> config) throws AliPlayerException {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "switchDataSource");

        try {
            this.playerCore.setSecondaryDataSource(appContext, uri, config);
        } catch (AliPlayerCoreException e) {
            e.printStackTrace();
            throw new AliPlayerException(e, AliPlayerException.ErrorCode.AliPlayer_ChangeDateSource_State_Error, "");
        }

    }

    /**
     * True only for non-Android types whose config has audio_type dts or dolby, in any letter
     * case; a null map or a missing key gives false.
     */
    private boolean shouldUseAndroidForAudio(AliPlayerType playerType, Map<String, String> url) {
        if (playerType == AliPlayerType.AliPlayerType_Android) {
            return false;
        } else {
            String type = "";
            if (url != null) {
                type = url.get("audio_type");
            }

            if (!"dts".equalsIgnoreCase(type) && !"dolby".equalsIgnoreCase(type)) {
                return false;
            } else {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "Special AudioType, Use Android Player");
                return true;
            }
        }
    }

    /**
     * True only for non-Android types with video_type h265_4k when no HEVC decoder reports a max
     * height above 1920; a missing decoder entry counts as unable, so maxHeight 1080 or no HEVC
     * decoder at all sends the source to the Android player.
     */
    private boolean shouldUseAndroidForVideo(AliPlayerType playerType, Map<String, String> url) {
        if (playerType == AliPlayerType.AliPlayerType_Android) {
            return false;
        } else {
            String videoType = "";
            if (url != null) {
                videoType = url.get("video_type");
            }

            if (!"h265_4k".equalsIgnoreCase(videoType)) {
                return false;
            } else {
                CodecCapability.CodecInfo maxHeight = CodecCapability.getCodecInfo("video/hevc");
                if (maxHeight != null && maxHeight.maxHeight > 1920) {
                    return false;
                } else {
                    PlayerLog.info("Ap_Api_AliPlayerImpl", "Special VideoType, Use Android Player");
                    return true;
                }
            }
        }
    }

    /**
     * Every native event first sets STATE_ERROR, then what and arg1 go to the listener; with a
     * null listener the error state is still set and false is returned.
     */
    @Override
    public void setOnErrorListener(final AliPlayer.OnErrorListener listener) {
        this.onNativeEventListener = new AliPlayer2.OnNativeEventListener() {
            @Override
            public boolean onNativeEvent(AliPlayer2 aliPlayer, int what, int arg1) {
                AliPlayerImpl.this.currentState = AliPlayer.STATE_ERROR;
                if (listener == null) {
                    PlayerLog.info("Ap_Api_AliPlayerImpl", "onErrorListener is null");
                    return false;
                } else {
                    return listener.onError(AliPlayerImpl.this, what, arg1);
                }
            }
        };
        this.playerCore.setOnNativeEventListener(this.onNativeEventListener);
    }

    /**
     * Intercepts event 304 with arg1 402 to keep the local PCDN proxy in step with the playlist
     * the core is loading, then forwards every event to the listener unchanged. With a null
     * listener nothing is intercepted and false is returned.
     */
    @Override
    public void setOnInfoExtendListener(final AliPlayer.OnInfoExtendListener listener) {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "setOnInfoExtendListener: " + listener);
        this.onInfoListener = new AliPlayer2.OnInfoListener() {
            @Override
            public boolean onInfo(AliPlayer2 aliPlayer, int what, int arg1, Object extra) {
                if (listener == null) {
                    PlayerLog.info("Ap_Api_AliPlayerImpl", "onInfoExtendListener is null");
                    return false;
                } else {
                    if (what == 304) {
                        switch (arg1) {
                            case 402:
                                // The cast relies on the core sending an InfoExtend as extra for
                                // this event.
                                InfoExtend infoExtend = (InfoExtend) extra;
                                // When the previous playlist was a local PCDN URL and a different
                                // one is reported, the proxy stops the old load and starts the new
                                // one; the first report, while currentM3u8 is still empty, sends
                                // neither command.
                                if (!TextUtils.isEmpty(AliPlayerImpl.this.currentM3u8) && AliPlayerImpl.this.currentM3u8.startsWith("http://127.0.0.1") && AliPlayerImpl.this.currentM3u8.contains("pcdn")
                                        && !AliPlayerImpl.this.currentM3u8.equals(infoExtend.getCurM3u8())) {
                                    P2pManager.getInstance().set("vod", "stop-cur-load", AliPlayerImpl.this.currentM3u8);
                                    P2pManager.getInstance().set("vod", "start-cur-load", infoExtend.getCurM3u8());
                                }

                                AliPlayerImpl.this.currentM3u8 = infoExtend.getCurM3u8();
                                // Heartbeats go only for local PCDN playlists; speed, buffer size
                                // and the pre-ad count are fixed at "0", and only bitrate,
                                // estimated buffer, download id and pause state vary. Example:
                                // bitrate 2000, buffer 15000, id 7 while playing gives
                                // speed=0&bit=2000&bf-sz=0&bf-du=15000&did=7&left-pre-ad-num=0&pause=0.
                                if (!TextUtils.isEmpty(AliPlayerImpl.this.currentM3u8) && AliPlayerImpl.this.currentM3u8.startsWith("http://127.0.0.1") && AliPlayerImpl.this.currentM3u8.contains("pcdn")) {
                                    String downSpeed = "0";
                                    int curBitrate = infoExtend.getCurBitrate();
                                    String bufferSize = "0";
                                    long bfDu = infoExtend.getEstimatedBuffer();
                                    PlayerLog.info("Ap_Api_AliPlayerImpl", "[ott_pcdn2]m3u8: " + AliPlayerImpl.this.currentM3u8);
                                    String downId = P2pManager.getInstance().get("vod", "down-id", "-1", AliPlayerImpl.this.currentM3u8);
                                    String leftPreAdNum = "0";
                                    String pause = AliPlayerImpl.this.getCurrentState() == AliPlayer.STATE_PAUSED ? "1" : "0";
                                    StringBuilder heartParams = new StringBuilder();
                                    heartParams.append("speed=").append(downSpeed).append("&bit=").append(curBitrate).append("&bf-sz=").append(bufferSize).append("&bf-du=").append(bfDu).append("&did=").append(downId).append("&left-pre-ad-num=").append(leftPreAdNum).append("&pause=").append(pause);
                                    String hbParams = heartParams.toString();
                                    PlayerLog.info("Ap_Api_AliPlayerImpl", "[ott_pcdn2]heartbeat: " + hbParams);
                                    P2pManager.getInstance().set("vod", "beat", hbParams);
                                }
                        }
                    }

                    return listener.onInfoExtend(AliPlayerImpl.this, what, arg1, extra);
                }
            }
        };
        this.playerCore.setOnInfoListener(this.onInfoListener);
    }

    /**
     * Returns a P2P URL from the live or VOD SDK and rewrites each http line of the config's
     * master playlist in place. Any SDK error returns the original url after notifyP2pError and
     * leaves the playlist untouched; a disabled or missing SDK reports P2p_ERROR_PCDN_NOT_STARTED.
     * Callers detect success by comparing the result with url.
     */
    private String resolveP2pUrl(String url, Map<String, String> config, String clientInfo) {
        List<String> multiUrls = new ArrayList<>();
        String master_m3u8 = "";
        // Collects every playlist line starting with http, in order, as the URLs to rewrite.
        if (config != null && config.containsKey("datasource_ups_master_m3u8_proto")) {
            master_m3u8 = config.get("datasource_ups_master_m3u8_proto");
            BufferedReader reader = new BufferedReader(new StringReader(master_m3u8));

            String line;
            try {
                while ((line = reader.readLine()) != null) {
                    if (line.length() >= 0 && line.startsWith("http")) {
                        multiUrls.add(line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Both switches default to enabled; a value that is not an integer is logged and leaves
        // the default 1, and any value other than 1, such as 0 or 2, disables that SDK.
        int vodEnable = 1;
        int liveEnable = 1;
        if (configCallback != null) {
            String vodConfig = configCallback.getConfig(1, "ott_aliplayer_p2p_enable_vod", "1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "ott_aliplayer_p2p_enable_vod: " + vodConfig);
            if (!TextUtils.isEmpty(vodConfig)) {
                try {
                    vodEnable = Integer.valueOf(vodConfig);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            String liveConfig = configCallback.getConfig(1, "ott_aliplayer_p2p_enable_live", "1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "ott_aliplayer_p2p_enable_live: " + liveConfig);
            if (!TextUtils.isEmpty(liveConfig)) {
                try {
                    liveEnable = Integer.valueOf(liveConfig);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        // Single-element array the SDK fills with its status; "000" means success, and the same
        // array is used for the main URL and every playlist line.
        String[] errorCode = new String[]{"000"};
        if (config != null) {
            String srcType = config.get("datasource_src_type");
            String playType = config.get("play_type");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn] srcType: " + srcType + ", play_type: " + playType);
            // Live is chosen when either datasource_src_type or play_type "2" says so, and a live
            // source never falls through to the VOD SDK, even when live P2P is off.
            if (AliPlayerP2p.VideoType.LIVE.getValue().equals(srcType) || "2".equals(playType)) {
                if (AliPlayerFactory.getAliPlayerP2pLive() != null && liveEnable == 1) {
                    p2pVideoType = AliPlayerP2p.VideoType.LIVE;
                    PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] get live p2p url");
                    String p2pUrl = AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(url, errorCode, clientInfo);
                    if (errorCode != null && !errorCode[0].equals("000")) {
                        // the reported error code is "14" followed by the sdk's code
                        try {
                            // Example: SDK code "003" becomes 14003; a non-numeric code logs the
                            // NumberFormatException and skips notifyP2pError, but the original url
                            // is still returned.
                            int code = Integer.valueOf("14" + errorCode[0]);
                            PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + code);
                            this.notifyP2pError(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, code);
                        } catch (NumberFormatException e) {
                            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                        }
                        return url;
                    }

                    // The playlist is handled only after the main URL succeeded, and a failure on
                    // any line abandons the whole rewrite.
                    if (multiUrls.size() > 0) {
                        // Reuse path: the playlist saved by getP2pAddress matches the preloaded
                        // one, so the stored rewrite replaces the config value without further SDK
                        // calls.
                        if (!TextUtils.isEmpty(preloadMasterM3u8) && preloadMasterM3u8.equals(lastMasterM3u8)) {
                            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl, reuse master_m3u8: " + reusableMasterM3u8);
                            config.put("datasource_ups_master_m3u8_proto", reusableMasterM3u8);
                        } else if (multiUrls.size() > 0) {
                            for (String segUrl : multiUrls) {
                                String replacedSegUrl = AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(segUrl, errorCode, clientInfo);
                                if (errorCode != null && !errorCode[0].equals("000")) {
                                    try {
                                        int code = Integer.valueOf("14" + errorCode[0]);
                                        PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + code);
                                        this.notifyP2pError(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, code);
                                    } catch (NumberFormatException e) {
                                        PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                                    }

                                    PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] master_m3u8 has failed for 1 time, just fall back to normal url");
                                    return url;
                                }

                                if (!TextUtils.isEmpty(master_m3u8)) {
                                    // String.replace swaps every occurrence of the line, so a URL
                                    // repeated in the playlist is rewritten everywhere, with one
                                    // SDK call per collected line.
                                    master_m3u8 = master_m3u8.replace(segUrl, replacedSegUrl);
                                }
                            }

                            // The config gets the rewritten playlist only after all lines succeed,
                            // and it becomes the reusable copy for the next matching preload.
                            if (!TextUtils.isEmpty(master_m3u8)) {
                                PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl all succeed, master_m3u8: " + master_m3u8);
                                config.put("datasource_ups_master_m3u8_proto", master_m3u8);
                                reusableMasterM3u8 = master_m3u8;
                            }
                        }
                    }

                    return p2pUrl;
                }

                int code = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
                PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]live getP2pUrl failed, errorCode: " + code);
                this.notifyP2pError(url.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, code);
                return url;
            }

            // VOD path, taken whenever the source is not marked live; its reuse test is the
            // negation of the live one, so it rewrites unless the saved and preloaded playlists
            // match.
            if (AliPlayerFactory.getAliPlayerP2pVod() != null && vodEnable == 1) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]get vod p2p url");
                p2pVideoType = AliPlayerP2p.VideoType.VOD;
                String p2pUrl = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(url, errorCode, clientInfo);
                if (errorCode != null && !errorCode[0].equals("000")) {
                    try {
                        int code = Integer.valueOf("14" + errorCode[0]);
                        PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + code);
                        this.notifyP2pError(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, code);
                    } catch (NumberFormatException e) {
                        PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                    }
                    return url;
                }

                if (multiUrls.size() > 0) {
                    if (TextUtils.isEmpty(preloadMasterM3u8) || !preloadMasterM3u8.equals(lastMasterM3u8)) {
                        for (String segUrl : multiUrls) {
                            String replacedSegUrl = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(segUrl, errorCode, clientInfo);
                            if (errorCode != null && !errorCode[0].equals("000")) {
                                try {
                                    int code = Integer.valueOf("14" + errorCode[0]);
                                    PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]getP2pUrl failed, errorCode: " + code);
                                    this.notifyP2pError(p2pUrl.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, code);
                                } catch (NumberFormatException e) {
                                    PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                                }

                                PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:vod] master_m3u8 has failed for 1 time, just fall back to normal url");
                                return url;
                            }

                            if (!TextUtils.isEmpty(master_m3u8)) {
                                master_m3u8 = master_m3u8.replace(segUrl, replacedSegUrl);
                            }
                        }

                        if (!TextUtils.isEmpty(master_m3u8)) {
                            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:vod] getP2pUrl all succeed, master_m3u8: " + master_m3u8);
                            config.put("datasource_ups_master_m3u8_proto", master_m3u8);
                            reusableMasterM3u8 = master_m3u8;
                        }
                    } else {
                        PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:vod] getP2pUrl, reuse master_m3u8: " + reusableMasterM3u8);
                        config.put("datasource_ups_master_m3u8_proto", reusableMasterM3u8);
                    }
                }

                return p2pUrl;
            }
        }

        // Reached for a null config or when the VOD SDK is missing or disabled.
        int code = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
        PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + code);
        this.notifyP2pError(url.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, code);
        return url;
    }

    /**
     * Decides whether P2P may be tried. Ads, player_ads "1", turn it off without a report; the
     * Android type needs pcdn_system_player_enable "1" and other types ott_pcdn_switch "1", and
     * each of those refusals reports its own code through notifyP2pError.
     */
    private boolean checkPcdnSwitch(String url, Map<String, String> config) {
        boolean pcdnSwitchOn = false;
        if (config != null && config.containsKey("player_ads") && config.get("player_ads").equals("1")) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]we are playing ads, set pcdnSwitch to false");
        } else if (this.playerType == AliPlayerType.AliPlayerType_Android) {
            if (this.pcdnSystemPlayerEnable.equals("1")) {
                PlayerLog.infoArgs("[AliPlayerPcdn] system player pcdn_system_player_enable is on");
                pcdnSwitchOn = true;
            } else {
                int errorCode = P2pErrorCode.P2p_ERROR_SYSTEM_PLAYER.getCode();
                PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]checkPcdnSwitch failed, errorCode: " + errorCode);
                this.notifyP2pError(url.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
            }
        } else if (this.pcdnSwitch != null && this.pcdnSwitch.equals("1")) {
            pcdnSwitchOn = true;
        } else {
            int errorCode = P2pErrorCode.P2P_ERROR_PCDN_OFF.getCode();
            PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]checkPcdnSwitch failed, errorCode: " + errorCode);
            this.notifyP2pError(url.toString(), ApcContext.P2PStatus.P2PStatus_Not_Work, false, errorCode);
        }

        PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]checkPcdnSwitch: " + pcdnSwitchOn);
        return pcdnSwitchOn;
    }

    /**
     * Fills the data-source config with decoder and buffering values from the config center,
     * stores per-instance monitor, pattaya, PCDN, detection and render settings, and removes the
     * helper keys width, height, vr-mode, video_type and user_set_4k after reading them. Without a
     * config callback only the render and codec parts run.
     */
    private Map<String, String> applyConfigHeaders(Map<String, String> config) {
        String render_mode_openrender_from_config_center = "";
        PlayerLog.debug("Ap_Api_AliPlayerImpl", "checkConfigWithHeaders: " + config);
        if (config == null) {
            config = new HashMap<String, String>();
        }

        // Read from the factory on each call rather than from the static configCallback.
        AliPlayerConfigCallback configCallback = AliPlayerFactory.getAliPlayerConfigCallback();
        if (configCallback != null) {
            String imagedetect;
            // Each value is written even when it equals the default, overwriting whatever the
            // caller put under the same key.
            imagedetect = configCallback.getConfig(1, "datasource_265_wh_align", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "datasource_265_wh_align: " + imagedetect);
            config.put("datasource_265_wh_align", imagedetect);

            imagedetect = configCallback.getConfig(1, "decoder_enable_format_change_reconfig", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "decoder_enable_format_change_reconfig: " + imagedetect);
            config.put("decoder_enable_format_change_reconfig", imagedetect);

            imagedetect = configCallback.getConfig(1, "decoder_enable_precreate_omx", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "decoder_enable_precreate_omx: " + imagedetect);
            config.put("decoder_enable_precreate_omx", imagedetect);

            imagedetect = configCallback.getConfig(1, "source_module_type", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "source_module_type: " + imagedetect);
            config.put("source_module_type", imagedetect);

            imagedetect = configCallback.getConfig(1, "decoder_dequeue_timeout_param", "250,75");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "decoder_dequeue_timeout_param: " + imagedetect);
            config.put("decoder_dequeue_timeout_param", imagedetect);

            imagedetect = configCallback.getConfig(1, "datasource_hal_buffer_full_duration_ms", "30000");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "datasource_hal_buffer_full_duration_ms: " + imagedetect);
            config.put("datasource_hal_buffer_full_duration_ms", imagedetect);

            imagedetect = configCallback.getConfig(1, "datasource_hal_buffer_full_bytes", "15728640");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "datasource_hal_buffer_full_bytes: " + imagedetect);
            config.put("datasource_hal_buffer_full_bytes", imagedetect);

            imagedetect = configCallback.getConfig(1, "source_adaptive_type", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "source_adaptive_type: " + imagedetect);
            config.put("source_adaptive_type", imagedetect);

            imagedetect = configCallback.getConfig(1, "chiengmai_audio_recovery", "1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "chiengmai_audio_recovery: " + imagedetect);
            config.put("chiengmai_audio_recovery", imagedetect);

            imagedetect = configCallback.getConfig(1, "decoder_recovery_config", "2,2,1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "decoder_recovery_config: " + imagedetect);
            config.put("decoder_recovery_config", imagedetect);

            imagedetect = configCallback.getConfig(1, "decoder_enable_split_side", "1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "decoder_enable_split_side: " + imagedetect);
            config.put("decoder_enable_split_side", imagedetect);

            imagedetect = configCallback.getConfig(1, "datasource_alix_support_changesource", "1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "datasource_alix_support_changesource: " + imagedetect);
            config.put("datasource_alix_support_changesource", imagedetect);

            imagedetect = configCallback.getConfig(2, "aliplayer_enable_omx_reinit", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "aliplayer_enable_omx_reinit: " + imagedetect);
            config.put("aliplayer_enable_omx_reinit", imagedetect);

            imagedetect = configCallback.getConfig(2, "aliplayer_audio_render_type", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "aliplayer_audio_render_type: " + imagedetect);
            config.put("aliplayer_audio_render_type", imagedetect);

            imagedetect = configCallback.getConfig(2, "aliplayer_use_ndkcodec", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "aliplayer_use_ndkcodec: " + imagedetect);
            config.put("aliplayer_use_ndkcodec", imagedetect);

            // Unlike the keys above, the monitor config goes into a field, not the map;
            // setDataSource and preLoadDataSource deliver it separately.
            imagedetect = configCallback.getConfig(2, "aliplayer_monitor_config", "");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "aliplayer_monitor_config: " + imagedetect);
            this.monitorConfig = imagedetect;

            // Cleared first, so a source without a master playlist never carries over the previous
            // source's pattaya parameter.
            this.pattayaParam = "";
            String upsProto = "";
            if (config.containsKey("datasource_ups_master_m3u8_proto")) {
                upsProto = config.get("datasource_ups_master_m3u8_proto");
                if (!TextUtils.isEmpty(upsProto)) {
                    PlayerLog.info("Ap_Api_AliPlayerImpl", "OTT_pattaya datasource_ups_master_m3u8_proto: " + upsProto);
                    this.pattayaParam = PattayaConfigUtils.getPattayaParam(configCallback);
                }
            }

            this.pcdnConfigs = PcdnConfigUtils.getPcdnConfigs(configCallback, config);
            PlayerLog.info("Ap_Api_AliPlayerImpl", "OTT_Pcdn mPcdnConfigs: " + this.pcdnConfigs);
            imagedetect = configCallback.getConfig(2, "aliplayer_detect_image", "-1|-1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "from config center, aliplayer_detect_image: " + imagedetect);
            // A debug.aliplayer.imagedetect property containing | overrides the config value.
            String propertyAliplayerDetectImage = SystemPropGetter.get("debug.aliplayer.imagedetect");
            if (propertyAliplayerDetectImage != null && propertyAliplayerDetectImage.length() > 0 && propertyAliplayerDetectImage.contains("|")) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "from property, aliplayer_detect_image: " + propertyAliplayerDetectImage);
                imagedetect = propertyAliplayerDetectImage;
            }

            // Text "a|b" sets imageDetect to a and imageDetectInterval to b, e.g. "3|5" gives 3
            // and 5; text without | or with non-numeric parts throws inside the try and sets both
            // to -1, which turns detection off.
            try {
                String[] ex = imagedetect.split("\\|");
                if (ex != null && ex.length > 0) {
                    this.imageDetect = Integer.valueOf(ex[0]);
                    this.imageDetectInterval = Integer.valueOf(ex[1]);
                    PlayerLog.error("Ap_Api_AliPlayerImpl", "setImageDetect: " + this.imageDetect + ", " + this.imageDetectInterval);
                }
            } catch (Exception e) {
                this.imageDetect = -1;
                this.imageDetectInterval = -1;
                PlayerLog.error("Ap_Api_AliPlayerImpl", "setImageDetect e: " + e);
            }

            // Background detection follows the same pattern, with debug.aliplayer.bg_detect as the
            // override.
            String bg_detect_from_config_center = configCallback.getConfig(2, "aliplayer_detect_bg_params", "-1|-1");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "from config center, aliplayer_detect_bg_params: " + bg_detect_from_config_center);
            String bg_detect_from_property = SystemPropGetter.get("debug.aliplayer.bg_detect");
            if (bg_detect_from_property != null && bg_detect_from_property.length() > 0 && bg_detect_from_property.contains("|")) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "from property, aliplayer_detect_bg_params: " + bg_detect_from_property);
                bg_detect_from_config_center = bg_detect_from_property;
            }

            try {
                String[] ex = bg_detect_from_config_center.split("\\|");
                if (ex != null && ex.length > 0) {
                    this.bgDetectThreshold = Integer.valueOf(ex[0]);
                    this.bgDetectInterval = Integer.valueOf(ex[1]);
                    PlayerLog.error("Ap_Api_AliPlayerImpl", "SetDetectBGParam: " + this.bgDetectThreshold + ", " + this.bgDetectInterval);
                }
            } catch (Exception e) {
                this.bgDetectThreshold = -1;
                this.bgDetectInterval = -1;
                PlayerLog.error("Ap_Api_AliPlayerImpl", "SetDetectBGParam e: " + e);
            }

            // Starting value for the render mode; the content checks below can force it to "0" and
            // the debug property decides last.
            render_mode_openrender_from_config_center = configCallback.getConfig(2, "render_mode_openrender", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]from config center, render_mode_openrender: " + render_mode_openrender_from_config_center);
        }

        // large, VR, 4K or user-forced 4K content disables the open render mode
        String videoWidth = config.get("width");
        String videoHeight = config.get("height");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]PLAYER_VIDEO_HEIGHT videoWidth: " + videoWidth + ", videoHeight" + videoHeight);
        // Integer.valueOf runs only for non-empty values, so a missing width or height takes this
        // branch on its own, while a non-numeric one throws NumberFormatException out of this
        // method. Example: 3840 by 2160 requests OpenGL render and forces mode "0", while 1920 by
        // 1080 changes nothing.
        if (TextUtils.isEmpty(videoWidth) || TextUtils.isEmpty(videoHeight) || !TextUtils.isEmpty(videoWidth) && Integer.valueOf(videoWidth).intValue() > 1920 || !TextUtils.isEmpty(videoHeight) && Integer.valueOf(videoHeight).intValue() > 1080) {
            this.openGlRenderRequested = 1;
            render_mode_openrender_from_config_center = "0";
        }

        // Helper keys are removed after use so they are not passed on with the data-source config.
        if (config.containsKey("width")) {
            config.remove("width");
        }

        if (config.containsKey("height")) {
            config.remove("height");
        }

        String vrMode = config.get("vr-mode");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]PLAYER_VR_MODE vr-mode: " + vrMode);
        // vr-mode 2 counts as VR content; a non-numeric value throws out of this method.
        if (!TextUtils.isEmpty(vrMode) && Integer.valueOf(vrMode).intValue() == 2) {
            this.openGlRenderRequested = 1;
            render_mode_openrender_from_config_center = "0";
        }

        if (config.containsKey("vr-mode")) {
            config.remove("vr-mode");
        }

        String videoType = config.get("video_type");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]PLAYER_VIDEO_TYPE videoType: " + videoType);
        if (!TextUtils.isEmpty(videoType) && "h265_4k".equalsIgnoreCase(videoType)) {
            this.openGlRenderRequested = 1;
            render_mode_openrender_from_config_center = "0";
        }

        if (config.containsKey("video_type")) {
            config.remove("video_type");
        }

        String userSet4k = config.get("user_set_4k");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]PLAYER_USER_SET_4K user_set_4k: " + userSet4k);
        if (!TextUtils.isEmpty(userSet4k) && Integer.valueOf(userSet4k).intValue() == 1) {
            this.openGlRenderRequested = 1;
            render_mode_openrender_from_config_center = "0";
        }

        if (config.containsKey("user_set_4k")) {
            config.remove("user_set_4k");
        }

        // A DRM type of 8 forces mode "0" without requesting OpenGL render; a non-numeric DRM type
        // is only printed.
        String drmType = config.get("source drm Type");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]TAG_SOURCE_DRM_TYPE drmType: " + drmType);
        if (!TextUtils.isEmpty(drmType)) {
            try {
                int ex = Integer.valueOf(drmType).intValue();
                if (ex == 8) {
                    render_mode_openrender_from_config_center = "0";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        //debug.aliplayer.rendermode
        String property_render_mode = SystemPropGetter.get("debug.aliplayer.rendermode");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]SYSTEM_PROP_KEY_RENDER_MODE property: " + property_render_mode);
        // The debug property overrides every content check, but only when it is exactly "0" or
        // "1"; with "1" and openGlRenderRequested set, start() enlarges the OSD.
        if (!TextUtils.isEmpty(property_render_mode) && (property_render_mode.equals("0") || property_render_mode.equals("1"))) {
            render_mode_openrender_from_config_center = property_render_mode;
        }

        PlayerLog.info("Ap_Api_AliPlayerImpl", "[render_mode_openrender]finally, render_mode_openrender: " + render_mode_openrender_from_config_center);
        // An empty result, possible without a config callback when no check fired, leaves
        // renderMode at its previous value while an empty string still goes into the map.
        if (!TextUtils.isEmpty(render_mode_openrender_from_config_center)) {
            this.renderMode = Integer.valueOf(render_mode_openrender_from_config_center);
        }

        config.put("render_mode_openrender", render_mode_openrender_from_config_center);
        int avcFlag = 0;
        int hevcFlag = 0;
        // Adaptive-playback support per codec from the factory's decoder table; a missing table or
        // entry counts as unsupported. Example: AVC supports it and HEVC does not, giving
        // video/avc=1,video/hevc=0.
        HashMap CODEC_CAPABILITIES_KEY = AliPlayerFactory.getDecoderInfos();
        if (CODEC_CAPABILITIES_KEY != null) {
            CodecCapability.CodecInfo CODEC_CAPABILITIES_VALUE_TIMEOUT = (CodecCapability.CodecInfo) CODEC_CAPABILITIES_KEY.get("video/avc");
            if (CODEC_CAPABILITIES_VALUE_TIMEOUT != null) {
                if (CODEC_CAPABILITIES_VALUE_TIMEOUT.adaptivePlayback) {
                    avcFlag = 1;
                }
            }

            CODEC_CAPABILITIES_VALUE_TIMEOUT = (CodecCapability.CodecInfo) CODEC_CAPABILITIES_KEY.get("video/hevc");
            if (CODEC_CAPABILITIES_VALUE_TIMEOUT != null && CODEC_CAPABILITIES_VALUE_TIMEOUT.adaptivePlayback) {
                hevcFlag = 1;
            }
        }

        String adaptivePlayback = "video/avc=" + avcFlag + ",video/hevc=" + hevcFlag;
        PlayerLog.info("Ap_Api_AliPlayerImpl", "codec_capabilities_adaptive_playback: " + adaptivePlayback);
        config.put("codec_capabilities_adaptive_playback", adaptivePlayback);
        return config;
    }

    /**
     * Refreshes pcdnSwitch and pcdnSystemPlayerEnable from the static callback; when the callback
     * is null both keep their previous values, initially "0", so checkPcdnSwitch does not allow
     * P2P.
     */
    private String loadPcdnSwitch() {
        String from_config_center;
        if (configCallback != null) {
            from_config_center = configCallback.getConfig(0, "ott_pcdn_switch", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]ott_pcdn_switch: " + from_config_center);
            this.pcdnSwitch = from_config_center;
            from_config_center = configCallback.getConfig(1, "pcdn_system_player_enable", "0");
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]pcdn_system_player_enable: " + from_config_center);
            this.pcdnSystemPlayerEnable = from_config_center;
        }

        return null;
    }

    /**
     * Packs the interval into the upper bits and the detect value into the low four bits of core
     * parameter 2017, so the detect value must stay within 0 to 15 to keep the fields apart.
     * Example: detect 3 and interval 5 give 5 << 4 | 3 = 83. A -1 in either sends nothing, and a
     * core exception is only printed.
     */
    public void setDetectParams(int imageDetect, int imageDetectInterval) {
        if (imageDetect != -1 && imageDetectInterval != -1) {
            int values = imageDetectInterval << 4 | imageDetect;

            try {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "setDetectParams, key: 2017, values: " + values);
                this.playerCore.setParameter(2017, values);
            } catch (AliPlayerCoreException e) {
                e.printStackTrace();
            }
        } else {
            PlayerLog.infoArgs("setDetectParams imageDetect == -1 or imageDetectInterval == -1");
        }

    }

    /**
     * Same packing for background parameter 2020: threshold 10 and interval 2 give 2 << 4 | 10 =
     * 42.
     */
    public void setDetectBGParam(int bgDetectThreshold, int bgDetectInterval) {
        if (bgDetectThreshold != -1 && bgDetectInterval != -1) {
            int values = bgDetectInterval << 4 | bgDetectThreshold;

            try {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "setDetectBGParam, key: 2020, values: " + values);
                this.playerCore.setParameter(2020, values);
            } catch (AliPlayerCoreException e) {
                e.printStackTrace();
            }
        } else {
            PlayerLog.infoArgs("setDetectBGParam threshold == -1 or bgInterval == -1");
        }

    }

    /**
     * Raises the OSD maximum to 4096 by 2048 on devices whose model is listed in
     * DeviceInfo.magicBoxModels or whose build product equals the literal below; other devices are
     * left as they are.
     */
    private void beginOpenGLRender() {
        String deviceName = DeviceInfo.getSystemProperty("ro.product.model");
        List modelList = Arrays.asList(DeviceInfo.magicBoxModels);
        if (modelList.contains(deviceName)) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "BeginOpenGLRender, change osd size to 4096x2048.");
            DeviceInfo.setSystemProperty("media.omx.osd_maxwidth", "4096");
            DeviceInfo.setSystemProperty("media.omx.osd_maxheight", "2048");
        }

        String productName = DeviceInfo.getSystemProperty("ro.build.product");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "BeginOpenGLRender, deviceName2: " + productName);
        if (productName.equals("AmlogicGX")) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "BeginOpenGLRender, change osd size to 4096x2048.");
            DeviceInfo.setSystemProperty("media.omx.osd_maxwidth", "4096");
            DeviceInfo.setSystemProperty("media.omx.osd_maxheight", "2048");
        }

    }

    /**
     * Undoes beginOpenGLRender: listed models go back to 1920 by 1080 and the matching build
     * product to 1920 by 1088, so the two device groups end at different heights.
     */
    private void endOpenGLRender() {
        String deviceName = DeviceInfo.getSystemProperty("ro.product.model");
        List modelList = Arrays.asList(DeviceInfo.magicBoxModels);
        if (modelList.contains(deviceName)) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "EndOpenGLRender, reset osd size to 1920x1080.");
            DeviceInfo.setSystemProperty("media.omx.osd_maxwidth", "1920");
            DeviceInfo.setSystemProperty("media.omx.osd_maxheight", "1080");
        }

        String productName = DeviceInfo.getSystemProperty("ro.build.product");
        PlayerLog.info("Ap_Api_AliPlayerImpl", "EndOpenGLRender, deviceName2: " + productName);
        if (productName.equals("AmlogicGX")) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "EndOpenGLRender, reset osd size to 1920x1088.");
            DeviceInfo.setSystemProperty("media.omx.osd_maxwidth", "1920");
            DeviceInfo.setSystemProperty("media.omx.osd_maxheight", "1088");
        }

    }

    /**
     * Records the code, sets the global P2P status and informs the player callback; it also
     * reports success, when getP2pAddress passes P2P_SUCCESS with P2PStatus_Work and p2pEnable
     * true.
     */
    private void notifyP2pError(String originUrl, ApcContext.P2PStatus p2PStatus, boolean p2pEnable, int errorCode) {
        PlayerLog.info("Ap_Api_AliPlayerImpl", "[P2pError] " + this + " p2pCallbackAndsetErrorCode: " + errorCode);
        synchronized (this) {
            this.p2pErrorCode = errorCode;
        }

        ApcContext.getInstance().setP2PStatus(p2PStatus);
        // The callback gets the SDK version, the original URL and whether P2P is in use, not the
        // code, which callers read back through getP2pErrorCode.
        this.playerCallback.onP2PInfo(p2pVersion, originUrl, p2pEnable);
    }

    @Override
    public int getP2pErrorCode() {
        synchronized (this) {
            synchronized (this) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "[P2pError] " + this + " getP2pErrorCode: " + this.p2pErrorCode);
                return this.p2pErrorCode;
            }
        }
    }

    /**
     * Same as the three-argument form with an empty client info string.
     */
    @Override
    public String getP2pAddress(Uri originUrl, Map<String, String> config) {
        return this.getP2pAddress(originUrl, config, "");
    }

    /**
     * Refreshes the PCDN switches and, when P2P is allowed, saves the master playlist for the
     * reuse test, resolves the P2P URL and reports success when the URL changed. Failures are
     * reported inside checkPcdnSwitch or resolveP2pUrl, and the config's master playlist may be
     * replaced in place.
     */
    @Override
    public String getP2pAddress(Uri originUrl, Map<String, String> config, String clientInfo) {
        String p2pUrl = originUrl.toString();
        this.loadPcdnSwitch();
        if (this.checkPcdnSwitch(originUrl.toString(), config)) {
            PlayerLog.wtf("Ap_Api_AliPlayerImpl", "setDataSource start getP2pUrl");
            // Must be stored before resolveP2pUrl, whose reuse test compares lastMasterM3u8 with
            // preloadMasterM3u8.
            if (config != null && config.containsKey("datasource_ups_master_m3u8_proto")) {
                lastMasterM3u8 = config.get("datasource_ups_master_m3u8_proto");
            }

            p2pUrl = this.resolveP2pUrl(originUrl.toString(), config, clientInfo);
            PlayerLog.info("Ap_Api_AliPlayerImpl", "p2pUrl: " + p2pUrl);
            ApcContext.getInstance().setP2PVersion(p2pVersion);
            // An unchanged URL means resolveP2pUrl fell back or the SDK returned the same URL, so
            // no success is reported.
            if (this.playerCallback != null && !originUrl.toString().equals(p2pUrl)) {
                int successCode = P2pErrorCode.P2P_SUCCESS.getCode();
                PlayerLog.info("Ap_Api_AliPlayerImpl", "getP2pUrl succeed:  " + successCode);
                this.notifyP2pError(originUrl.toString(), ApcContext.P2PStatus.P2PStatus_Work, true, successCode);
            }

            PlayerLog.wtf("Ap_Api_AliPlayerImpl", "setDataSource finish getP2pUrl");
        } else {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "setDataSource: p2p is off or Android system player");
        }

        return p2pUrl;
    }

    /**
     * Forwards to the SDK of the given type, which must be registered because the factory's result
     * is used without a null check; any other type logs and returns null.
     */
    @Override
    public String getParams(AliPlayerP2p.VideoType videoType, String key, String cdnUrl) {
        String params = null;
        if (videoType == AliPlayerP2p.VideoType.VOD) {
            params = AliPlayerFactory.getAliPlayerP2pVod().getParams(videoType, key, cdnUrl);
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]vod getParams: " + params);
        } else if (videoType == AliPlayerP2p.VideoType.LIVE) {
            params = AliPlayerFactory.getAliPlayerP2pLive().getParams(videoType, key, cdnUrl);
            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]live getParams: " + params);
        } else {
            PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]does not support such videotype: " + videoType);
        }

        return params;
    }

    public static String buildPcdnUrlParams(String originUrl, String fileKeyPass, String taskId, String roomId) {
        return PcdnHelper.buildPcdnUrlParams(originUrl, fileKeyPass, taskId, roomId);
    }

    /**
     * Same dispatch as getParams; returns -1 for an unsupported type.
     */
    @Override
    public int setParams(AliPlayerP2p.VideoType videoType, String params) {
        int ret = -1;
        if (videoType == AliPlayerP2p.VideoType.VOD) {
            ret = AliPlayerFactory.getAliPlayerP2pVod().setParams(videoType, params);
        } else if (videoType == AliPlayerP2p.VideoType.LIVE) {
            ret = AliPlayerFactory.getAliPlayerP2pLive().setParams(videoType, params);
        } else {
            PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]does not support such videotype: " + videoType);
        }

        return ret;
    }

    @Override
    public long getLastDownloadSpeed() {
        return this.playerCore.getBufferedBytes();
    }

    public static int queryPcdnStatus(String url, String originUrl, String url2) {
        return PcdnHelper.queryPcdnStatus(url, originUrl, url2);
    }

    /**
     * Static counterpart of getP2pAddress that needs no player instance and does no switch check
     * or callback; the map holds p2pUrl and, on failure, errorCode. Returns null for a null
     * originUrl.
     */
    public static Map<String, String> getP2pAddressMap(Uri originUrl, Map<String, String> dataSourceConfig, String cdnInfo) {
        Map p2pMap = null;
        if (originUrl != null) {
            PlayerLog.wtf("Ap_Api_AliPlayerImpl", "getP2pAddress2 start getP2pUrl");
            p2pMap = resolveP2pAddressMap(originUrl.toString(), dataSourceConfig, cdnInfo);
            ApcContext.getInstance().setP2PVersion(p2pVersion);
            PlayerLog.wtf("Ap_Api_AliPlayerImpl", "getP2pAddress2 finish getP2pUrl");
        }

        return p2pMap;
    }

    /**
     * Same resolution as resolveP2pUrl but reporting through the map instead of notifyP2pError;
     * the VOD branch also caches its result and may queue a netcache preload. Its reuse test
     * compares preloadMasterM3u8 with the current playlist directly rather than with
     * lastMasterM3u8.
     */
    private static HashMap<String, String> resolveP2pAddressMap(String originUrl, Map<String, String> dataSourceConfig, String cdnInfo) {
        HashMap<String, String> resultMap = new HashMap<>();
        // Cache hit: the same origin URL was resolved before to a local PCDN URL, so that result
        // is returned alone, with no errorCode and no playlist change.
        if (!TextUtils.isEmpty(p2pSourceUrl) && !TextUtils.isEmpty(originUrl) && p2pSourceUrl.equals(originUrl) && !TextUtils.isEmpty(p2pResultUrl) && p2pResultUrl.startsWith("http://127.0.0.1") && p2pResultUrl.contains("pcdn")) {
            resultMap.put("p2pUrl", p2pResultUrl);
        } else {
            List<String> multiUrls = new ArrayList<>();
            String master_m3u8 = "";
            if (dataSourceConfig != null && dataSourceConfig.containsKey("datasource_ups_master_m3u8_proto")) {
                master_m3u8 = dataSourceConfig.get("datasource_ups_master_m3u8_proto");
                BufferedReader reader = new BufferedReader(new StringReader(master_m3u8));

                String line;
                try {
                    while ((line = reader.readLine()) != null) {
                        if (line.length() >= 0 && line.startsWith("http")) {
                            multiUrls.add(line);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            int smallPlayUseP2P = 1;
            int liveUseP2P = 1;
            if (configCallback != null) {
                String from_config_center = configCallback.getConfig(1, "ott_aliplayer_p2p_enable_vod", "1");
                PlayerLog.info("Ap_Api_AliPlayerImpl", "ott_aliplayer_p2p_enable_vod: " + from_config_center);
                if (!TextUtils.isEmpty(from_config_center)) {
                    try {
                        smallPlayUseP2P = Integer.valueOf(from_config_center);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                from_config_center = configCallback.getConfig(1, "ott_aliplayer_p2p_enable_live", "1");
                PlayerLog.info("Ap_Api_AliPlayerImpl", "ott_aliplayer_p2p_enable_live: " + from_config_center);
                if (!TextUtils.isEmpty(from_config_center)) {
                    try {
                        liveUseP2P = Integer.valueOf(from_config_center);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            String[] errorCode = new String[]{"000"};
            if (dataSourceConfig != null) {
                // fake_data "true", in any letter case, keeps the result out of the cache and
                // skips the preload.
                boolean fakeData = "true".equalsIgnoreCase(dataSourceConfig.get("fake_data"));
                String srcType = dataSourceConfig.get("datasource_src_type");
                String playType = dataSourceConfig.get("play_type");
                PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn] srcType: " + srcType + ", play_type: " + playType);
                if (AliPlayerP2p.VideoType.LIVE.getValue().equals(srcType) || "2".equals(playType)) {
                    if (AliPlayerFactory.getAliPlayerP2pLive() != null && liveUseP2P == 1) {
                        p2pVideoType = AliPlayerP2p.VideoType.LIVE;
                        PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] get live p2p url");
                        // The SDK's URL is stored first and replaced by originUrl on an SDK error;
                        // a non-numeric error code leaves the SDK's URL in the map with no
                        // errorCode.
                        resultMap.put("p2pUrl", AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(originUrl, errorCode, cdnInfo));
                        if (errorCode != null && !errorCode[0].equals("000")) {
                            try {
                                int code = Integer.valueOf("14" + errorCode[0]);
                                PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + code);
                                resultMap.put("errorCode", "" + code);
                                resultMap.put("p2pUrl", originUrl);
                            } catch (NumberFormatException e) {
                                PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                            }

                            return resultMap;
                        }

                        if (multiUrls.size() > 0) {
                            if (!TextUtils.isEmpty(preloadMasterM3u8) && preloadMasterM3u8.equals(master_m3u8)) {
                                PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl, reuse master_m3u8: " + reusableMasterM3u8);
                                dataSourceConfig.put("datasource_ups_master_m3u8_proto", reusableMasterM3u8);
                            } else if (multiUrls.size() > 0) {
                                for (String segUrl : multiUrls) {
                                    String url = AliPlayerFactory.getAliPlayerP2pLive().getP2pUrl(segUrl, errorCode, cdnInfo);
                                    if (errorCode != null && !errorCode[0].equals("000")) {
                                        try {
                                            int code = Integer.valueOf("14" + errorCode[0]);
                                            PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl failed, errorCode: " + code);
                                            resultMap.put("errorCode", "" + code);
                                            resultMap.put("p2pUrl", originUrl);
                                        } catch (NumberFormatException e) {
                                            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                                        }

                                        PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] master_m3u8 has failed for 1 time, just fall back to normal url");
                                        return resultMap;
                                    }

                                    if (!TextUtils.isEmpty(master_m3u8)) {
                                        master_m3u8 = master_m3u8.replace(segUrl, url);
                                    }
                                }

                                if (!TextUtils.isEmpty(master_m3u8)) {
                                    PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:live] getP2pUrl all succeed, master_m3u8: " + master_m3u8);
                                    dataSourceConfig.put("datasource_ups_master_m3u8_proto", master_m3u8);
                                    reusableMasterM3u8 = master_m3u8;
                                }

                                // The live branch returns here or just below without caching
                                // p2pSourceUrl or queuing a preload; those happen only for VOD.
                                return resultMap;
                            }
                        }

                        return resultMap;
                    }

                    // Live requested but its SDK is missing or disabled: the map gets the original
                    // URL and P2p_ERROR_PCDN_NOT_STARTED, and VOD is not tried.
                    int code = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
                    PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]live getP2pUrl failed, errorCode: " + code);
                    resultMap.put("p2pUrl", originUrl);
                    resultMap.put("errorCode", "" + code);
                    return resultMap;
                }

                if (AliPlayerFactory.getAliPlayerP2pVod() != null && smallPlayUseP2P == 1) {
                    PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]get vod p2p url");
                    p2pVideoType = AliPlayerP2p.VideoType.VOD;
                    String p2pUrl = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(originUrl, errorCode, cdnInfo);
                    resultMap.put("p2pUrl", p2pUrl);
                    if (errorCode != null && !errorCode[0].equals("000")) {
                        try {
                            int code = Integer.valueOf("14" + errorCode[0]);
                            PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + code);
                            resultMap.put("errorCode", "" + code);
                            resultMap.put("p2pUrl", originUrl);
                        } catch (NumberFormatException e) {
                            PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                        }

                        return resultMap;
                    }

                    if (multiUrls.size() > 0) {
                        // Rewrites unless the current playlist equals the preloaded one, in which
                        // case the saved rewrite is reused.
                        if (TextUtils.isEmpty(preloadMasterM3u8) || !preloadMasterM3u8.equals(master_m3u8)) {
                            for (String segUrl : multiUrls) {
                                String url = AliPlayerFactory.getAliPlayerP2pVod().getP2pUrl(segUrl, errorCode, cdnInfo);
                                if (errorCode != null && !errorCode[0].equals("000")) {
                                    try {
                                        int code = Integer.valueOf("14" + errorCode[0]);
                                        PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn]getP2pUrl failed, errorCode: " + code);
                                        resultMap.put("errorCode", "" + code);
                                        resultMap.put("p2pUrl", originUrl);
                                    } catch (NumberFormatException e) {
                                        PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                                    }

                                    PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:vod] master_m3u8 has failed for 1 time, just fall back to normal url");
                                    return resultMap;
                                }

                                if (!TextUtils.isEmpty(master_m3u8)) {
                                    master_m3u8 = master_m3u8.replace(segUrl, url);
                                }
                            }

                            if (!TextUtils.isEmpty(master_m3u8)) {
                                PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:vod] getP2pUrl all succeed, master_m3u8: " + master_m3u8);
                                dataSourceConfig.put("datasource_ups_master_m3u8_proto", master_m3u8);
                                reusableMasterM3u8 = master_m3u8;
                            }
                        } else {
                            PlayerLog.info("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn:vod] getP2pUrl, reuse master_m3u8: " + reusableMasterM3u8);
                            dataSourceConfig.put("datasource_ups_master_m3u8_proto", reusableMasterM3u8);
                        }
                    }

                    // remember the result and start preloading, unless this is fake data
                    if (!fakeData) {
                        // Cached and preloaded even when there was no playlist; SDK errors
                        // returned earlier, so only successful VOD results reach this point.
                        p2pSourceUrl = originUrl;
                        p2pResultUrl = p2pUrl;
                        // The preload goes to the P2P URL when netcache P2P preload is enabled,
                        // otherwise to the original URL.
                        if (isNetcachePreloadP2pEnabled()) {
                            enablePcdnPreload(dataSourceConfig, p2pUrl);
                        } else {
                            enablePcdnPreload(dataSourceConfig, originUrl);
                        }
                    }

                    return resultMap;
                }
            }

            // Reached for a null config or a missing or disabled VOD SDK.
            int code = P2pErrorCode.P2p_ERROR_PCDN_NOT_STARTED.getCode();
            PlayerLog.error("Ap_Api_AliPlayerImpl", "[AliPlayerPcdn] getP2pUrl failed, errorCode: " + code);
            resultMap.put("errorCode", "" + code);
            resultMap.put("p2pUrl", originUrl);
        }

        return resultMap;
    }

    /**
     * Queues a netcache preload with preload_size 819200 (800 * 1024) from the source's start time
     * when ott_pcdn_enable_preload, overridden by debug.aliplayer.pcdn.preload only when that is
     * exactly "0" or "1", ends up "1". Nothing happens without the static config callback, even if
     * the property is set.
     */
    private static void enablePcdnPreload(Map<String, String> dataSourceConfig, String p2pUrl) {
        if (configCallback != null) {
            String from_config_center = configCallback.getConfig(1, "ott_pcdn_enable_preload", "0");
            String from_property = SystemPropGetter.get("debug.aliplayer.pcdn.preload");
            if (from_property != null && from_property.length() > 0 && (from_property.equals("0") || from_property.equals("1"))) {
                PlayerLog.info("Ap_Api_AliPlayerImpl", "from property, debug.aliplayer.pcdn.preload: " + from_property);
                from_config_center = from_property;
            }

            PlayerLog.info("Ap_Api_AliPlayerImpl", "enablePreload: " + from_config_center);
            if (!TextUtils.isEmpty(from_config_center) && from_config_center.equals("1")) {
                int curStartTime = 0;
                int quicSize = 0;
                if (dataSourceConfig.containsKey("datasource_start_time_ms")) {
                    try {
                        String preloadSize = dataSourceConfig.get("datasource_start_time_ms");
                        // Milliseconds become whole seconds by integer division, e.g. "65500"
                        // gives 65; a non-numeric value is logged and leaves 0.
                        curStartTime = Integer.valueOf(preloadSize).intValue() / 1000;
                    } catch (NumberFormatException e) {
                        PlayerLog.error("Ap_Api_AliPlayerImpl", e.toString());
                    }
                }

                quicSize = 800 * 1024;
                StringBuilder preloadParams = new StringBuilder();
                preloadParams.append("preload_size=").append(quicSize).append("&start_time=").append(curStartTime);
                String params = preloadParams.toString();
                PlayerLog.info("Ap_Api_AliPlayerImpl", "[PCDN]preload params: " + params);
                AliPlayerCoreFactory.addNetcachePreloadTask(p2pUrl, params);
            }
        }

    }

    /**
     * Chooses which URL enablePcdnPreload receives from resolveP2pAddressMap; true sends the P2P
     * URL, false the original one.
     */
    private static boolean isNetcachePreloadP2pEnabled() {
        String enableTypeOff = "0";
        String from_orange = configCallback != null ? configCallback.getConfig(1, "netcache_enable_preload_p2p", enableTypeOff) : enableTypeOff;
        PlayerLog.info("Ap_Api_AliPlayerImpl", "from orange, netcache_enable_preload_p2p: " + from_orange);
        String from_property = SystemPropGetter.get("debug.aliplayer.preload.p2p");
        // Any non-empty property value overrides the config value here, not only "0" or "1"; only
        // "1" enables. Without the static configCallback the config value is "0".
        if (from_property != null && from_property.length() > 0) {
            PlayerLog.info("Ap_Api_AliPlayerImpl", "from property, netcache_enable_preload_p2p: " + from_property);
        } else {
            from_property = from_orange;
        }

        return "1".equals(from_property);
    }
}
