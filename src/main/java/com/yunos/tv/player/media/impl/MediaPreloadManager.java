/*
 * Keeps video and ad players prepared ahead of time and hands them to the playing view once its
 * surface exists. preload() checks config and DRM input, routes the URL through a shuttle URI, a
 * PCDN rewrite or the local TS proxy (applyTsProxy), then runs a task on sLooper that builds a
 * MediaPreloader, prepares its first player and files it in preloadMap by program id and key. The
 * player's prepared callback and onSurfaceCreate each raise a flag, and the later of the two fires
 * mLastOnPreparedListener, which binds the surface and starts playback. Header builders feed
 * startPreloadByUrl, which ends in preload() or, with pre-play off, a proxy-only prefetch.
 */
package com.yunos.tv.player.media.impl;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.model.ad.AdUrlItem;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.ups.UpsResponse;
import com.youku.ups.data.ExtraInfo;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.utils.LooperThread;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.callback.SmallWindowPlayCallback;
import com.yunos.tv.player.config.AsyncStopConfig;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.AdDataParams;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.ShuttleEvent;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.UpsRepositoryData;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.TokenInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.entity.YoukuVideoInfo;
import com.yunos.tv.player.error.ErrorCodeUtil;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.OnCommonEventListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.media.MediaDrmWrapper;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.ad.UrlLoader;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.listener.MediaPlayerWrapper;
import com.yunos.tv.player.media.presenter.AdPresenterImpl;
import com.yunos.tv.player.media.presenter.CarouseUpsCacheImpl;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.p2p.P2pUrlHelper;
import com.yunos.tv.player.proxy.IMediaPreload;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.top.AdInfoSource;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.top.AdPlayTypeUtil;
import com.yunos.tv.player.top.YkAdTopParams;
import com.yunos.tv.player.helper.PlayTimeLog;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.HttpNetTool;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton behind IMediaPreload. The map and registration methods are synchronized
 * on the instance, but the surface callbacks and the prepared listeners read and write
 * mOnPrePared, isSurfaceCreate and mLastOnPreparedListener without that lock, so these fields are
 * touched from sLooper, the main thread and player callback threads.
 */
public class MediaPreloadManager implements IMediaPreload {

    /**
     * volatile so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile MediaPreloadManager sInstance;

    private static final String TAG = "MediaPreloadManager";

    /**
     * Params key whose value, when set, replaces the uri as the preload key. buildPreloadHeaders
     * sets it to the definition URL and preloadAdWithUri sets it to the joined ad resource ids, so
     * identical content maps to the same cache entry.
     */
    public static final String MEDIA_PRELOAD_KEY = "media_preload_key";
    /**
     * When this param is "true", the deferred onPrepared step returns before binding a surface, so
     * the player stays prepared but silent. The same key is read from incoming Bundles and copied
     * into the header maps.
     */
    public static final String KEY_SMALL_WINDOW_NOT_PLAY = "smallWindowNotPlay";
    /**
     * Written into the play params as "true" or "false" by the preload task: "true" means an
     * existing preloader found under the local brand-video key was reused rather than a new one
     * built.
     */
    public static final String MEDIA_SWITCH_DATA_SOURCE = "switch_data_source";

    /**
     * When this param is "true" the task forces AliPlayerType_Soft and suspends the first player;
     * otherwise it strips "video_sw_decoder" from the caller's params.
     */
    public static final String MEDIA_BRAND_VIDEO = "media_brand_video";
    /**
     * Local brand-video URL. Its generated key is used to look up a preloader that was registered
     * earlier, so local playback can reuse it instead of the current player.
     */
    public static final String MEDIA_BRAND_VIDEO_URL = "media_brand_video_url";

    /**
     * Key of the preloader last registered by the preload task; used together with mCurrentPreload
     * when a new preload evicts the old one.
     */
    private String mCurrentPreloadKey;
    /**
     * Preloader last registered by the preload task. removeMediaPreload sets it back to null when
     * that exact object is removed, and getPreloadPlayer and onSurfaceCreate read its cached
     * player.
     */
    private MediaPreloader mCurrentPreload;
    /**
     * Weak so the manager does not keep the view's wrapper alive. Set by onSurfaceCreate and
     * dropped by resetWrapper; every callback re-reads it and treats a cleared reference as no
     * wrapper.
     */
    private WeakReference<MediaPlayerWrapper> mWrapperWeekRef;
    /**
     * Reset to zero in onSurfaceDestroy and exposed through getSurfaceX and getSurfaceY.
     */
    private int mSurfaceX, mSurfaceY;
    /**
     * One-shot step that binds the surface and starts the prepared player. It is set to null after
     * it fires and by resetWrapper, so each preload can start playback at most once through it.
     */
    private MediaPlayerCore.PreparedListener mLastOnPreparedListener;
    /**
     * Optional callback asked in onPrepared and isSmallWindowNotPlay whether the small window
     * should stay silent; cleared in onSurfaceDestroy.
     */
    private SmallWindowPlayCallback mSmallWindowListener;

    /**
     * Counts 100 ms retries while AsyncStopConfig reports an async stop. A retry is allowed while
     * mInitPlayRetry * 100 <= sInitPlayMaxWait; with a max wait of 500 the counts 0 to 5 pass,
     * giving six retries, and at count 6 the check (600 > 500) gives up.
     */
    private int mInitPlayRetry = 0;

    /**
     * Dedicated thread created only when the debug.play.async property is "true"; otherwise no
     * extra thread exists.
     */
    private static LooperThread sLooperThread;
    /**
     * Looper that runs preload tasks and retries; either the LooperThread's looper or the main
     * looper. Assigned in the static block, which runs before any instance field initializer reads
     * it.
     */
    public static Looper sLooper;
    /**
     * Set true once the static block has chosen sLooper, in either branch.
     */
    public static boolean sLooperReady;

    /**
     * Bound to sLooper, which the static block has already set by the time this initializer runs.
     * All delayed retries and posted preload tasks go through this handler, which is what
     * cancelPendingTasks clears.
     */
    private Handler mRetryHandler = new Handler(sLooper);

    /**
     * Created lazily by preloadVideoInfo and then reused for every later video-info request.
     */
    private UrlLoader mVideoInfoCache;

    /**
     * Used to hop to the main thread for the preload listener and for changing the SurfaceView
     * background, both of which are only posted when the current thread is not the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Half of the two-flag rendezvous: true between onSurfaceCreate and onSurfaceDestroy.
     */
    private boolean isSurfaceCreate = false;
    /**
     * Other half of the rendezvous: reset to false before a new first player gets its prepared
     * listener, set true when that player reports prepared.
     */
    private boolean mOnPrePared = false;

    /**
     * Player type handed to every new MediaPreloader through setPlayerType; set from outside by
     * setPlayerType. The type used to choose preload paths comes from AbilityManager instead.
     */
    private AliPlayerType mAliPlayerType = null;

    /**
     * Read as one of the conditions for reusing an existing core player on low-level devices.
     */
    private boolean mInitPlay = true;

    /**
     * Set by setLowDevicesLevel; on true, the task may reuse or release the wrapper's old player
     * before preloading.
     */
    private boolean mIsLowDevicesLevel = false;

    /**
     * Filled by preloadVideoInfo; each successful load clears the map first, so it holds the most
     * recent file id and its playback info.
     */
    private ConcurrentHashMap<String, PlaybackInfo> playbackInfoMap = new ConcurrentHashMap<String, PlaybackInfo>();
    /**
     * Companion of playbackInfoMap with the same clear-then-put rule, keyed by the same file id
     * and holding the loaded video detail.
     */
    private ConcurrentHashMap<String, OttVideoInfo> videoInfoMap = new ConcurrentHashMap<String, OttVideoInfo>();

    static {
        // Chooses where preload work runs. With the debug.play.async system property set to "true"
        // a dedicated LooperThread is started at a priority chosen by debug.play.async.p;
        // otherwise the main looper is used and priority is not touched.
        int priority = 0;
        boolean fakeM3u8 = "true".equals(SystemProUtils.getSystemProperties("debug.play.async"));
        if (fakeM3u8) {
            Log.i(TAG, "fakeM3u8 async play true");
            int priorityOption = -1;
            try {
                // A missing or non-numeric property throws here and leaves priorityOption at -1,
                // which matches no branch below and keeps priority at 0.
                priorityOption = Integer.parseInt(SystemProUtils.getSystemProperties("debug.play.async.p"));
            } catch (Exception e) {

            }
            // Options 1 to 4 pick Process priority constants; option 0 copies the main thread's
            // Thread priority value. Any other option, including -1, leaves priority at 0.
            if (priorityOption == 0) {
                priority = Looper.getMainLooper().getThread().getPriority();
            } else if (priorityOption == 1) {
                priority = Process.THREAD_PRIORITY_URGENT_DISPLAY;
            } else if (priorityOption == 2) {
                priority = Process.THREAD_PRIORITY_DISPLAY;
            } else if (priorityOption == 3) {
                priority = Process.THREAD_PRIORITY_FOREGROUND;
            } else if (priorityOption == 4) {
                priority = Process.THREAD_PRIORITY_URGENT_AUDIO;
            }
            Log.i(TAG, "fakeM3u8 async play p:" + priorityOption);
            sLooperThread = new LooperThread("MediaPreloadManager", priority);
            sLooper = sLooperThread.getLooper();
        } else {
            Log.i(TAG, "fakeM3u8 async play false");
            sLooper = Looper.getMainLooper();
        }
        // Set after both branches, so it only reports that sLooper has been assigned.
        sLooperReady = true;
    }

    /**
     * Last answer read from mSmallWindowListener; kept when the listener is null so
     * isSmallWindowNotPlay returns the previous value.
     */
    private boolean mSmallWindowNotPlay = false;
    /**
     * Fallback URL stored by preloadWithKeys. Each call overwrites it, and the H.265 error handler
     * in preload retries with whatever value it holds at that moment.
     */
    private String h264Url = null;
    /**
     * Incremented on each H.265 to H.264 fallback; the fallback stops being attempted once it
     * reaches 3.
     */
    private int mH265RetryCount = 0;
    /**
     * Returned by getPreloadMode; starts at 1.
     */
    private int mPreloadMode = 1;

    /**
     * 运行端外部自己设置，如："en_us"
     */
    private String mLangCode = "";

    /**
     * Last URL sent to the proxy-only prefetch in startPreloadByUrl; the same URL twice in a row
     * does not call startPreload again.
     */
    String mLastProxyUrl;
    /**
     * Last URL returned by the local TS proxy in applyTsProxy; startProxyIfNeeded restarts the
     * proxy with it.
     */
    private String mLocalProxyUrl;

    /**
     * Double-checked locking: the unsynchronized null check keeps the common path lock-free and
     * the second check inside the lock stops two threads from each creating an instance.
     */
    public static MediaPreloadManager getInstance() {
        if (sInstance == null) {
            synchronized (MediaPreloadManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaPreloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Tolerates keys that differ only by trailing padding, raw "==" or URL-encoded "%3D%3D". For
     * key "abc" it tries "abc", "abc==" and "abc%3D%3D"; for "abc%3D%3D" it tries the full key,
     * then the key minus two characters, then minus six, which is "abc".
     */
    private boolean containsPreloadKey(HashMap<String, MediaPreloader> preload, String preloadKey) {
        // A null map or an empty key both give false, so callers can pass either without a
        // separate check.
        boolean hasPreload = preload == null ? false : true;
        if (hasPreload) {
            if (TextUtils.isEmpty(preloadKey)) {
                hasPreload = false;
            } else {
                if (preloadKey.endsWith("==") || preloadKey.endsWith("%3D%3D")) {
                    hasPreload = preload.containsKey(preloadKey);
                    if (!hasPreload)
                        hasPreload = preload.containsKey(preloadKey.substring(0,
                                preloadKey.length() - "==".length()));
                    if (!hasPreload)
                        hasPreload = preload.containsKey(preloadKey.substring(0,
                                preloadKey.length() - "%3D%3D".length()));
                } else {
                    hasPreload = preload.containsKey(preloadKey);
                    if (!hasPreload)
                        hasPreload = preload.containsKey(preloadKey + "==");
                    if (!hasPreload)
                        hasPreload = preload.containsKey(preloadKey + "%3D%3D");
                }
                if (SLog.isEnable()) {
                    SLog.i(TAG, "fakeM3u8Debug checkPreloadKey preloadKey=" + preloadKey + " ," + "hasPreload : " + hasPreload);
                }
            }
        }
        return hasPreload;
    }

    /**
     * Returns the first preloader found among the same candidate keys that containsPreloadKey
     * checks, in the same order. Both the map and the key must be non-null because both are
     * dereferenced at once.
     */
    private MediaPreloader getPreloadByKey(HashMap<String, MediaPreloader> preload, String preloadKey) {
        MediaPreloader result = preload.get(preloadKey);
        if (result == null && (preloadKey.endsWith("==") || preloadKey.endsWith("%3D%3D"))) {
            result = preload.get(preloadKey.substring(0, preloadKey.length() - "==".length()));
            if (result == null)
                result = preload.get(preloadKey.substring(0, preloadKey.length() - "%3D%3D".length()));
        } else if (result == null) {
            result = preload.get(preloadKey + "==");
            if (result == null)
                result = preload.get(preloadKey + "%3D%3D");
        }
        return result;
    }

    /**
     * 获取预加载对象
     *
     * @param programId
     *            节目id
     * @param preloadKey
     *            预加载key
     * @return 预加载对象
     */
    public synchronized MediaPreloader getMediaPreload(String programId, String preloadKey) {
        // Looks a preloader up without removing it. An empty programId scans every program bucket;
        // a known programId looks only in its own bucket; an unknown programId falls back to the
        // full scan. Each outcome writes a distinct state tag to VpmLogManager, for example "-2"
        // for a hit in the named bucket and "4" for a miss there.
        if (SLog.isEnable()) {
            SLog.i(TAG, "fakeM3u8Debug getMediaPreloadList programId=" + programId + " preloadKey=" + preloadKey);
        }
        MediaPreloader mediaPreload = null;
        if (TextUtils.isEmpty(programId)) { // 传入的programId为空的，则根据所有缓存
            try {
                // ConcurrentHashMap iteration order is unspecified, so when the same key sits in
                // two buckets, which one matches first is not fixed.
                Set<Map.Entry<String, HashMap<String, MediaPreloader>>> sets = preloadMap.entrySet();
                for (Map.Entry<String, HashMap<String, MediaPreloader>> entry : sets) {
                    if (entry == null) {
                        continue;
                    }
                    HashMap<String, MediaPreloader> value = entry.getValue();
                    boolean hasPreload = false;
                    if (value != null) {
                        // Exact match first, then the padding-tolerant check, so the usual case
                        // costs one lookup.
                        hasPreload = value.containsKey(preloadKey);
                        if (!hasPreload) {
                            hasPreload = containsPreloadKey(value, preloadKey);
                        }
                    }
                    if (hasPreload) {
                        mediaPreload = getPreloadByKey(value, preloadKey);
                        // On a scan hit the bucket key, which is the program id, is recorded in
                        // the preloader's videoUrl.
                        mediaPreload.videoUrl = entry.getKey();
                        VpmLogManager.getInstance().setStateTag("-1");
                        break;
                    } else {
                        VpmLogManager.getInstance().setStateTag("0");
                        if (SLog.isEnable()) {
                            SLog.i(TAG, "fakeM3u8Debug getMediaPreloadList cannot find preloadKey "
                                    + preloadKey);
                        }
                    }
                }
                VpmLogManager.getInstance().setStateTag("1");
            } catch (Exception e) {
                VpmLogManager.getInstance().setStateTag("2");
                e.printStackTrace();
            }
        } else {
            // Named program present: only this bucket is consulted, and the scan below is not used
            // even on a miss.
            if (preloadMap.containsKey(programId)) {
                HashMap<String, MediaPreloader> value = preloadMap.get(programId);
                boolean hasPreload = false;
                if (value != null) {
                    hasPreload = value.containsKey(preloadKey);
                    if (!hasPreload) {
                        hasPreload = containsPreloadKey(value, preloadKey);
                    }
                }
                if (hasPreload) {
                    mediaPreload = getPreloadByKey(value, preloadKey);
                    if (mediaPreload != null) {
                        VpmLogManager.getInstance().setStateTag("-2");
                    } else {
                        VpmLogManager.getInstance().setStateTag("3");
                    }
                } else {
                    VpmLogManager.getInstance().setStateTag("4");
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "fakeM3u8Debug getMediaPreloadList cannot find preloadKey "
                                + preloadKey);
                    }
                }
            } else {
                // Unknown program id: the same scan as the empty-id case, tagging "-3" on a hit,
                // "5" per missed bucket and "6" when the scan throws.
                try {
                    Set<Map.Entry<String, HashMap<String, MediaPreloader>>> sets = preloadMap.entrySet();
                    for (Map.Entry<String, HashMap<String, MediaPreloader>> entry : sets) {
                        if (entry == null) {
                            continue;
                        }
                        HashMap<String, MediaPreloader> value = entry.getValue();
                        boolean hasPreload = false;
                        if (value != null) {
                            hasPreload = value.containsKey(preloadKey);
                            if (!hasPreload) {
                                hasPreload = containsPreloadKey(value, preloadKey);
                            }
                        }
                        if (hasPreload) {
                            mediaPreload = getPreloadByKey(value, preloadKey);
                            mediaPreload.videoUrl = entry.getKey();
                            VpmLogManager.getInstance().setStateTag("-3");
                            break;
                        } else {
                            VpmLogManager.getInstance().setStateTag("5");
                            if (SLog.isEnable()) {
                                SLog.i(TAG, "fakeM3u8Debug getMediaPreloadList cannot find preloadKey " + preloadKey);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "fakeM3u8Debug getMediaPreloadList cannot find programId: "
                                + programId + " preloadKey=" + preloadKey);
                    }
                    VpmLogManager.getInstance().setStateTag("6");
                }

            }
        }
        return mediaPreload;
    }

    /**
     * 注入列表，根据节目id以及预加载key
     *
     * @param programId
     *            节目id
     * @param preloadKey
     *            预加载key
     * @param mediaPreload
     *            预加载对象
     */
    public synchronized void putMediaPreload(String programId, String preloadKey,
            MediaPreloader mediaPreload) {
        // Registers a preloader under program and key. An empty program id is stored under
        // "default_program_id"; an existing key in the bucket is overwritten without releasing the
        // old preloader; an empty key or null preloader is rejected with only a log line.
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.e(TAG, "fakeM3u8Debug putMediaPreload programId=" + programId + " preloadKey=" + preloadKey);
        }
        if (!TextUtils.isEmpty(preloadKey)&& mediaPreload != null) {
            // Same default bucket name that clear uses, so an empty id passed to both refers to
            // the same bucket.
            if(TextUtils.isEmpty(programId)) programId = "default_program_id";
            if (preloadMap.containsKey(programId)) {
                HashMap<String, MediaPreloader> value = preloadMap.get(programId);
                value.put(preloadKey, mediaPreload);
            } else {
                HashMap<String, MediaPreloader> hashMap = new HashMap<String, MediaPreloader>();
                hashMap.put(preloadKey, mediaPreload);
                preloadMap.put(programId, hashMap);
            }
        } else {
            SLog.e(TAG, "fakeM3u8Debug putMediaPreload preloadKey=" + preloadKey + " mediaPreload=" + mediaPreload);
        }
    }

    /**
     * 移除预加载
     *
     * @param programId
     *            节目id
     * @param preloadKey
     *            预加载key
     * @param mediaPreload
     *            预加载对象
     */
    public synchronized void removeMediaPreload(String programId, String preloadKey,
            MediaPreloader mediaPreload) {
        // Removes a preloader from the map but does not release its players; the callers in this
        // class call releasePlayers first. An empty key does nothing at all. mCurrentPreload is
        // dropped only when it is the very object passed in.
        if (!TextUtils.isEmpty(preloadKey)) {
            if (mediaPreload == mCurrentPreload) {
                mCurrentPreload = null;
            }
            if (OTTPlayer.getInstance().isDebug() && DebugConfig.isStackTraceEnabled()) {
                SLog.e(TAG, "<==========debugStackTrace========> removeMediaPreload programId=" + programId + " preloadKey=" + preloadKey, new Throwable());
            }

            // Empty program id: removes the key from the first bucket that holds it and stops, so
            // a copy in another bucket stays.
            if (TextUtils.isEmpty(programId)) {
                try {
                    Set<Map.Entry<String, HashMap<String, MediaPreloader>>> sets = preloadMap.entrySet();
                    for (Map.Entry<String, HashMap<String, MediaPreloader>> entry : sets) {
                        HashMap<String, MediaPreloader> value = entry.getValue();
                        if (TextUtils.isEmpty(preloadKey)) { // 正常情况，这里preloadKey都不会为空. 移除媒体对象
                            boolean remove = false;
                            Set<Map.Entry<String, MediaPreloader>> sets2 = value.entrySet();
                            for (Map.Entry<String, MediaPreloader> entry2 : sets2) {
                                if (entry2.getValue() == mediaPreload) {
                                    remove = true;
                                    value.remove(entry2.getKey());
                                    if(SLog.isEnable()) {
                                        SLog.i(TAG,"removeMediaPreload remove 1 preloadKey "+ entry2.getKey());
                                    }
                                    break;
                                }
                            }
                            if (remove) {
                                break;
                            }
                        } else {
                            if (value != null && value.containsKey(preloadKey)) {
                                value.remove(preloadKey);
                                if(SLog.isEnable()) {
                                    SLog.i(TAG,"removeMediaPreload remove 2 preloadKey "+ preloadKey);
                                }
                                break;
                            } else {
                                if(SLog.isEnable()) {
                                    SLog.i(TAG,"removeMediaPreload fail 1 ");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Named program: removes only from that bucket; an unknown program id or a missing
                // key just logs.
                if (preloadMap.containsKey(programId)) {
                    HashMap<String, MediaPreloader> value = preloadMap.get(programId);
                    if (value != null) {
                        if (value.containsKey(preloadKey)) {
                            value.remove(preloadKey);
                            if(SLog.isEnable()) {
                                SLog.i(TAG,"removeMediaPreload remove 3 preloadKey "+ preloadKey);
                            }
                        } else {
                            if(SLog.isEnable()) {
                                SLog.i(TAG,"removeMediaPreload fail 2 ");
                            }
                        }
                    }
                }
            }
        }
    }

    /** 节目id, 预加载key 以及的预加载对象 */
    private ConcurrentHashMap<String, HashMap<String, MediaPreloader>> preloadMap = new ConcurrentHashMap<String, HashMap<String, MediaPreloader>>();

    /**
     * Releases every preloader in one program's bucket and then empties it; the empty bucket
     * itself stays in preloadMap. An empty id targets "default_program_id", matching
     * putMediaPreload.
     */
    @Override
    public synchronized void clear(String programId) {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isStackTraceEnabled()) {
            SLog.e(TAG, "<==========debugStackTrace========> fakeM3u8Debug clear programId=" + programId, new Throwable());
        }
        if(TextUtils.isEmpty(programId)) programId = "default_program_id";
        if (preloadMap.containsKey(programId)) {
            HashMap<String, MediaPreloader> value = preloadMap.get(programId);

            Set<Map.Entry<String, MediaPreloader>> sets = value.entrySet();
            if (sets != null) {
                for (Map.Entry<String, MediaPreloader> entry : sets) {
                    if (entry == null) {
                        continue;
                    }
                    MediaPreloader mediaPreload = entry.getValue();
                    if (mediaPreload != null) {
                        mediaPreload.releasePlayers();
                    }
                }
            }
            if (value != null) {
                value.clear();
            }
        }

    }

    /**
     * Releases and removes only the entries whose preloader has a non-empty videoId, which the
     * preload task sets for fake (fast-play) preloads. Unlike clear, an empty program id does
     * nothing.
     */
    @Override
    public synchronized void clearFastMediaPreload(String programId) {

        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isStackTraceEnabled()) {
            SLog.e(TAG, "<==========debugStackTrace========> fakeM3u8Debug clearFastMediaPreload programId=" + programId,
                    new Throwable());
        }
        if (!TextUtils.isEmpty(programId) && preloadMap.containsKey(programId)) {
            HashMap<String, MediaPreloader> value = preloadMap.get(programId);

            Set<Map.Entry<String, MediaPreloader>> sets = value.entrySet();
            // Keys are collected first and removed after the loop, because removing from a HashMap
            // while iterating its entry set would throw ConcurrentModificationException.
            List<String> list = new ArrayList<String>();
            if (sets != null) {
                for (Map.Entry<String, MediaPreloader> entry : sets) {
                    if (entry == null) {
                        continue;
                    }
                    MediaPreloader mediaPreload = entry.getValue();
                    if (mediaPreload != null && !TextUtils.isEmpty(mediaPreload.videoId)) {
                        list.add(entry.getKey());
                        mediaPreload.releasePlayers();
                    }
                }
            }
            if (list.size() > 0) {
                for (int i=0;i<list.size();i++){
                    value.remove(list.get(i));
                }
            }
        }

    }


    /**
     * Releases every preloader in every bucket, empties each bucket and then the outer map.
     * preload calls this before each new preload unless AsyncStopConfig.keepMultiPreload is set.
     */
    @Override
    public synchronized void clearAll() {
        if (OTTPlayer.getInstance().isDebug() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.e(TAG, "<==========debugStackTrace========> fakeM3u8Debug clearAll", new Throwable());
        }
        Set<Map.Entry<String, HashMap<String, MediaPreloader>>> sets = preloadMap.entrySet();
        if (sets != null) {
            for (Map.Entry<String, HashMap<String, MediaPreloader>> entry : sets) {
                if (entry == null) {
                    continue;
                }
                HashMap<String, MediaPreloader> value = entry.getValue();
                if (value != null) {
                    Set<Map.Entry<String, MediaPreloader>> sets2 = value.entrySet();
                    if (sets2 != null) {
                        for (Map.Entry<String, MediaPreloader> entry2 : sets2) {
                            if (entry2 == null) {
                                continue;
                            }
                            MediaPreloader mediaPreload = entry2.getValue();
                            if (mediaPreload != null) {
                                mediaPreload.releasePlayers();
                            }
                        }
                    }
                    value.clear();
                }
            }
        }
        preloadMap.clear();
    }

    /**
     * 基于预加载的方式实现
     * @param h264Uri H265失败时重试使用的地址
     */
    public synchronized boolean  preloadWithKeys(String programId, String uri, String h264Uri, String drm_type, String drm_key, int position, Map<String, String> params) {
        // The fallback is kept in a field rather than passed on, because the H.265 error handler
        // inside preload needs it after this call has returned.
        h264Url = h264Uri;
        return preload(programId, uri, drm_type,drm_key,position,params);
    }


    /**
     * Returns true, which makes preload refuse, only when the "ott_player_auto_master_open" cloud
     * switch is off and the saved huazhi_index preference equals 5. Any exception while reading
     * counts as false.
     */
    private boolean isPlayFromAuto(){
        boolean playFromAuto = false;
        try {
            if (!CloudPlayerConfig.getInstance().getConfigBoolValue("ott_player_auto_master_open", true)) {
                int huaZhiIndex = OTTPlayer.getInstance().getAppContext().getSharedPreferences("MalvUtils", 0)
                        .getInt("huazhi_index", -1);
                if (5 == huaZhiIndex) {
                    playFromAuto = true;
                }
            }
        } catch (Exception e) {
            playFromAuto = false;
            e.printStackTrace();
        }
        return playFromAuto;
    }

    /**
     * Schedules one preload and returns whether it was scheduled, not whether the player prepared.
     * The player is prepared on sLooper, either inline when already on that thread or through
     * mRetryHandler.
     */
    @Override
    public synchronized boolean preload(String programId, String uri, String drm_type,
                                        String drm_key, int position, Map<String, String> params) {
        if (SLog.isEnable() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.d(TAG, "<==========debugStackTrace========> preload called", new Exception());
        }
        // Global pre-play switch; when off nothing is prepared and false is returned before any
        // params are inspected.
        if (!CloudPlayerConfig.getInstance().isPrePlayVideo()) {
            if (SLog.isEnable()) {
                SLog.i(TAG, "preload disabled");
            }
            return false;
        }
        if (isPlayFromAuto()) {
            SLog.i(TAG, "preload isPlayFromAuto true.");
            return false;
        }
        try {
            // For DRM type "2" the key must split on commas into at least three non-empty parts:
            // "a,b,c" passes while "a,b" or "a,,c" returns false. preloadFastPlay builds exactly
            // this shape. Throwables here are swallowed, so an unexpected failure does not block
            // the preload.
            if (!TextUtils.isEmpty(drm_type) && String.valueOf(2).equals(drm_type)) {
                if(TextUtils.isEmpty(drm_key)) return false;
                String[] drm_keys = drm_key.split(",");
                if ((drm_keys==null) || (drm_keys.length < 3) ||
                        TextUtils.isEmpty(drm_keys[0]) || TextUtils.isEmpty(drm_keys[1]) || TextUtils.isEmpty(drm_keys[2])) return false;
            }
        } catch(Throwable t) {
            t.printStackTrace();
        }
        // Later steps write into params, so a null map is replaced with an empty one.
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "preload called currentURI : " + uri + " ,mH264url : " + h264Url
                    + " ,params : " + params + " ,pos : " + position);
        }
        boolean isAd = false;
        String preloadKey = null;
        OttUtManager.getInstance().updateStreamType(uri);
        if (params != null) {
            // Ad preloads are marked by is_ad "1"; the preload key comes from MEDIA_PRELOAD_KEY
            // and falls back to the uri when absent.
            isAd = "1".equals(params.get("is_ad"));
            preloadKey = params.get(MEDIA_PRELOAD_KEY);
        }
        if (TextUtils.isEmpty(preloadKey)) {
            preloadKey = uri;
        }
        if(OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preload called preloadKey=" + preloadKey);
        }
        // Checked only after the key is chosen, so a caller-supplied key with an empty uri still
        // returns false.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // With the player-check-url switch on, the URL is normalized by SceneUtil before any
        // routing or parsing.
        final String checkedUri = CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)
                ? SceneUtil.UrlEncoderUtils.checkUrl(uri) : uri;

        // When the "preload_dependcies_soload" switch is on, preloading waits until the DNA native
        // library has loaded.
        if(CloudPlayerConfig.getInstance().isEnableIntValue("preload_dependcies_soload", 0)&& !SoLoadManager.getInstance().aliDnaEnabled){
            return false;
        }

        // These calls let AbilityManager choose players from params, so the getAliPlayerType
        // results read later reflect this request.
        AbilityManager.getInstance().selectPlayerForAudio(params);
        AbilityManager.getInstance().selectPlayerForVideo(params);
        String mLocalUrl = null;
        if (params != null) {
            mLocalUrl = params.get(MEDIA_BRAND_VIDEO_URL);
        }
        String localKey = "";
        // A local brand-video URL is turned into a key used by the task to find a preloader
        // registered earlier for it.
        if (!TextUtils.isEmpty(mLocalUrl)) {
            localKey = HttpNetTool.KeyGenerator.generate(mLocalUrl);
        }

        String tempFakeVid = null;
        boolean fake = "true".equalsIgnoreCase(params == null ? "" : params.get("fake_data"));
        // Fake data means a fast-play request from preloadFastPlay. Separate cloud switches can
        // veto fake preloads in general and fake DRM preloads in particular.
        if (fake) {
            if (CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_preload_feiben_video", 1) <= 0) {
                return false;
            }
            tempFakeVid = params.get("fake_vid");
            if (!TextUtils.isEmpty(drm_type)&&!TextUtils.isEmpty(drm_key)) {
                if (CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_preload_drm_video", 1) <= 0) {
                    return false;
                }
            }
            try {
                // Optionally starts a UPS request for the fake vid with the current stoken.
                // needPreload is false, so the result is not turned into a video preload or cached
                // in the maps.
                if (CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_preload_fake_ups", 1) > 0) {
                    String upsToken = OTTPlayer.getInstance().getStoken();
                    if (!TextUtils.isEmpty(tempFakeVid) && !TextUtils.isEmpty(upsToken)) {
                        PlaybackInfo play = new PlaybackInfo();
                        play.putString("filed_id", tempFakeVid);
                        play.putString("stoken", upsToken);
                        preloadVideoInfo(play,false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cache key is the fake vid when present, otherwise a key generated from preloadKey;
        // the plain preloadKey is kept only for comparing with the wrapper's key.
        if (TextUtils.isEmpty(tempFakeVid)) {
            tempFakeVid = HttpNetTool.KeyGenerator.generate(preloadKey);
        }
        Log.i(TAG, "fakeM3u8Debug preload key:" + tempFakeVid + " ,fake : " + fake);
        final MediaPreloader preload = getMediaPreload(programId, tempFakeVid);
        // A preloader already filed under this key is released and removed first, so the new one
        // never shares a key with a stale player.
        if (preload != null) {
            preload.releasePlayers();
            removeMediaPreload(programId, tempFakeVid, preload);
        }
        final Map<String, String> paramsFinal = params;
        // Unless multiple preloads are allowed, the current preloader and everything else in the
        // map are released, leaving at most the one this call builds.
        if (!AsyncStopConfig.keepMultiPreload) {
            if (mCurrentPreload != null) {
                mCurrentPreload.releasePlayers();
                removeMediaPreload(programId, mCurrentPreloadKey, mCurrentPreload);
            }
            clearAll();
        }
        Log.i(TAG, " start preload");
        // One-element arrays let the anonymous task hand objects back; wrappers[0] is set once the
        // first player exists and is released if the async-stop budget runs out.
        final AliPlayerWrapper[] wrappers = new AliPlayerWrapper[1];
        final MediaPreloader[] p = new MediaPreloader[1];
        Uri uriLocal = Uri.parse(checkedUri);
        // A copy, so the player-specific keys added below do not land in the caller's map;
        // applyTsProxy and the task then write into this copy.
        final Map<String, String> mPlayParams = new HashMap<String, String>();
        if (params != null) {
            mPlayParams.putAll(params);
        }
        AliPlayerType aliPlayerType = AbilityManager.getInstance().getAliPlayerType();
        boolean systemPlayer = aliPlayerType == AliPlayerType.AliPlayerType_Android;

        String dnaKey = isAd ? "dna.player.preload.ad" : "dna.player.preload.video";
        String sysKey = isAd ? "sys.player.preload.ad" : "sys.player.preload.video";
        // Each cloud key defaults to enabled for the matching player type: for a system player
        // preloading video, "sys.player.preload.video" defaults to "true" and the DNA key to
        // "false". The chosen value goes to the player as "preload_data_can".
        boolean dnaCan = CloudPlayerConfig.getInstance().isStringConfigEnabled(dnaKey, String.valueOf(!systemPlayer));
        boolean sysCan = CloudPlayerConfig.getInstance().isStringConfigEnabled(sysKey, String.valueOf(systemPlayer));
        boolean canPreload = (AbilityManager.getInstance().getAliPlayerType() != AliPlayerType.AliPlayerType_Android) ? dnaCan
                : sysCan;
        mPlayParams.put("preload_data_can", canPreload ? "true" : "false");
        mPlayParams.put("preload_type", isAd ? "ad" : "video");
        if (isAd) {
            mPlayParams.put("player_ads", "1");
        }
        // A missing DRM type becomes "1", and a missing key is removed so a key left over in the
        // caller's params is not forwarded.
        if (!TextUtils.isEmpty(drm_type)) {
            mPlayParams.put("source drm Type", drm_type);
        } else {
            mPlayParams.put("source drm Type", String.valueOf(1));
        }
        if(!TextUtils.isEmpty(drm_key)) {
            mPlayParams.put("source drm key", drm_key);
        } else {
            mPlayParams.remove("source drm key");
        }
        // Ads carry a start time only when it is above zero; videos carry it in every case,
        // including "0".
        if (isAd) {
            if (position > 0) {
                mPlayParams.put("datasource_start_time_ms", String.valueOf(position));
            } else {
                mPlayParams.remove("datasource_start_time_ms");
            }
        } else {
            mPlayParams.put("datasource_start_time_ms", String.valueOf(position));
        }
        boolean isLive = false;
        String playType = mPlayParams.get("play_type");
        // Anything that is not VOD is treated as live and marked as a live PCDN source.
        isLive = !VideoPlaybackInfo.isPlayVod(playType);
        if (isLive) {
            mPlayParams.put(PlayerHeaders.pcdn_source_type.getPlayerHeaderKey(), "live");
        }
        // Restarts the local proxy with the URL it last returned, if there is one.
        startProxyIfNeeded();
        PlayTimeLog.logEvent("startPreloadByShuttle");
        // The PCDN decision below depends on the current player type; get records that a P2P URL
        // was built so the task can abort if the type has changed by the time it runs.
        final AliPlayerType aliPlayerTypeBefore = AbilityManager.getInstance().getAliPlayerType();
        final AtomicBoolean get = new AtomicBoolean(false);
        String tempPlayUri = mPlayParams.get("shuttle_play_uri");
        // A precomputed shuttle_play_uri, as set by preloadWithAd, is used as is and skips all
        // routing below.
        if (!TextUtils.isEmpty(tempPlayUri)) {
            uriLocal = Uri.parse(tempPlayUri);
        } else {
            boolean pcdnOrangeOpen = CloudPlayerConfig.getInstance().isPcdnFake();
            boolean isAdPlaying = SceneUtil.isAdPlaying(mPlayParams);
            SLog.d(TAG, "FakeM3U8 getAliPlayerType() : " + aliPlayerTypeBefore + " ,pcdnOrangeFake : " + pcdnOrangeOpen);
            final boolean isUsePCDN = P2pUrlHelper.isUsePCDN(uriLocal, isAdPlaying, aliPlayerTypeBefore, isLive);
            if (isUsePCDN) {
                // Fake requests need the remote PCDN switch as well; without it only a stat is
                // reported and the URI is left unrouted, which then fails the loopback check
                // below.
                if (fake && !pcdnOrangeOpen) { // fake先控制pcdn开关
                    P2pUrlHelper.reportP2pUtStat(false, 18004, checkedUri);
                } else {
                    uriLocal = P2pUrlHelper.getP2pUrl(uriLocal, mPlayParams);
                    get.set(true);
                }
            } else {
                // Without PCDN the URL may be rewritten to the local TS proxy, depending on config
                // and DRM support.
                uriLocal = applyTsProxy(uriLocal, mPlayParams);
            }
        }
        SLog.i(TAG, " start preload 1 fake" + fake + " ,playUri : " + (uriLocal != null ? uriLocal.toString() : "playeruri null"));
        if (fake) {
            // A fake preload only makes sense through the local proxy, so any URI not starting
            // with the loopback address aborts with false.
            if (uriLocal == null || !uriLocal.toString().startsWith("http://127.0.0.1:")) {
                // 假视频的情况下，没有走到shuttle，此处直接return.
                Log.e(TAG, "FakeM3U8 no Shuttle, return!");
                return false;
            }
            mPlayParams.put("netcache_enable_force_use_p2p", "1");
        }
        final Uri uriLocalFinal = uriLocal;
        final String tempFakeVIdFinal = tempFakeVid;
        // Checked here and again inside the task, since back-play and need-to-play can change
        // between scheduling and running.
        if (isBackPlay()) {
            Log.e(TAG, "do not path 1");
            return false;
        }
        if (!isNeedToPlay()) {
            Log.e(TAG, "do not path 2");
            return false;
        }
        PlayTimeLog.logEvent("start runnableTask");
        if(OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preload called finalPreloadKey=" + preloadKey);
        }
        final String finalPF = preloadKey;
        final String locakKeyFinal = localKey;
        final String mLocalUrlFinal = mLocalUrl;

        final boolean isFake = fake;
        // Builds and prepares the player. Everything it captures is final, and it can run later on
        // mRetryHandler after a delay, so it re-checks back-play and need-to-play before and after
        // creating players.
        final Runnable runnableTask = new Runnable() {
            @Override
            public void run() {
                PlayTimeLog.logEvent("runnableTask exe");
                SLog.e(TAG, "MSG_FIRST_FRAME preload runnableTask need to play: " + readyToPlay + " systemTime:" + System.currentTimeMillis());
                SLog.e(TAG, "finalLocalKey " + locakKeyFinal);
                boolean mLocalPlay = false;
                // A brand video forces the soft player; other requests drop "video_sw_decoder"
                // from the caller's params map before the player type is read.
                final boolean isMax = "true".equals(paramsFinal != null ? paramsFinal.get(MEDIA_BRAND_VIDEO) : null);
                AliPlayerType finalAliPlayerType = isMax ? AliPlayerType.AliPlayerType_Soft : AbilityManager
                        .getInstance().getAliPlayerType();
                if (isMax) {
                    SLog.e(TAG, "AliPlayerType.AliPlayerType_Soft");
                } else {
                    if (paramsFinal != null) {
                        paramsFinal.remove("video_sw_decoder");
                    }
                    SLog.e(TAG, "AliPlayerType " + finalAliPlayerType);
                }
                // Aborts when a P2P URL was built for a player type that no longer matches the
                // current one.
                if (get.get() && aliPlayerTypeBefore != null && finalAliPlayerType != null
                        && aliPlayerTypeBefore.getType() != finalAliPlayerType.getType()) {
                    SLog.e(TAG, "AliPlayerType no match ");
                    return;
                }
                if (isBackPlay()) {
                    SLog.d(TAG, "isBackPlay() ");
                } else if (!isNeedToPlay()) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " do not reload ");
                    }
                } else {
                    MediaPreloader preload = null;
                    // With a local key, a preloader registered under it is taken out of the map
                    // and reused (mLocalPlay true); if none exists a new one is created with a
                    // fresh player.
                    if (!TextUtils.isEmpty(locakKeyFinal)) {
                        // 播放本地视频的情况下，本地播放需要独立于当前的播放器
                        preload = getMediaPreload(programId, locakKeyFinal);
                        SLog.e(TAG, "preload obj 1 is " + preload);
                        if (preload == null) {
                            mLocalPlay = false;
                            preload = new MediaPreloader();
                            preload.setPlayerType(mAliPlayerType);
                            preload.preload(OTTPlayer.getInstance().getAppContext(), null, finalAliPlayerType);
                        } else {
                            mLocalPlay = true;
                            removeMediaPreload(programId, locakKeyFinal, preload);
                        }
                    } else {
                        preload = new MediaPreloader();
                        // Fake preloads record the request identity in the preloader; videoId is
                        // what clearFastMediaPreload later uses to find them.
                        if (isFake) {
                            preload.videoId = checkedUri;
                            preload.showId = paramsFinal.get("fake_streamType");
                            preload.sourceType = drm_type;
                            preload.quality = paramsFinal.get("fake_def");
                            SLog.i(TAG, "fakeM3u8Debug setFake uri:" + checkedUri);
                            String userAgent = uriLocalFinal != null ? uriLocalFinal.toString() : "";
                            preload.userAgent = userAgent;
                        } else {
                            SLog.i(TAG, "fakeM3u8Debug mPreloadM3u8" + checkedUri);
                            preload.referer = checkedUri;
                            preload.cookie = uriLocalFinal != null ? uriLocalFinal.toString() : "";
                        }
                        preload.setPlayerType(mAliPlayerType);
                        MediaPlayerWrapper wrapper = mWrapperWeekRef == null ? null
                                : mWrapperWeekRef.get();
                        // When the wrapper already holds this preload key the task stops here,
                        // creating no player and registering nothing.
                        if (!TextUtils.isEmpty(finalPF) && wrapper != null && finalPF.equals(wrapper.getPreloadKey())) {
                            if (SLog.isEnable()) {
                                SLog.i(TAG,
                                        " current wrapper: " + wrapper + " finalPreloadKey: "
                                                + finalPF + " wrapper.getPreloadKey():  "
                                                + wrapper.getPreloadKey());
                            }
                            return;
                        }
                        // The wrapper's current preloader and its first player core are looked up
                        // so a low-level device can reuse the existing AliPlayer instead of
                        // creating another.
                        final MediaPreloader mEarilCachePreload = wrapper == null ? null : wrapper
                                .getMediaPreload();
                        MediaPlayerCore mediaPlayerCore = mEarilCachePreload == null ? null
                                : mEarilCachePreload.getFirstPlayer();
                        if (SLog.isEnable()) {
                            SLog.i(TAG,
                                    " current wrapper: " + wrapper + " week wrapper: "
                                            + mWrapperWeekRef + " old preload:  "
                                            + mEarilCachePreload + " old media: "
                                            + mEarilCachePreload);
                        }
                        Object mediaPlayer = mediaPlayerCore == null ? null : mediaPlayerCore.getPlayerCore();
                        AliPlayer aliPlayer = null;
                        if (mediaPlayer instanceof AliPlayer) {
                            aliPlayer = (AliPlayer) mediaPlayer;
                        }
                        if (!isNeedToPlay()) {
                            SLog.i(TAG, "isNeedToPlay()");
                            return;
                        }
                        // On low-level devices the old core player is reused only when the config
                        // allows it, mInitPlay is true and the core is AliPlayerType_Core; if
                        // reuse throws, a fresh player is created instead.
                        if ((wrapper != null && mIsLowDevicesLevel)) {
                            SLog.e(TAG, "preload obj 2 is " + mediaPlayer);
                            if (CloudPlayerConfig.getInstance().isUseOldPlayerPreload()
                                    && mInitPlay
                                    && aliPlayer != null && aliPlayer.getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                                try {
                                    if (wrapper != null) {
                                        wrapper.releaseOldMediaPreload(false);
                                    }
                                    SLog.e(TAG, "preload use old player");
                                    preload.preload(OTTPlayer.getInstance().getAppContext(), aliPlayer,
                                            finalAliPlayerType);
                                } catch (Throwable e) {
                                    preload.preload(OTTPlayer.getInstance().getAppContext(), null,
                                            finalAliPlayerType);
                                    e.printStackTrace();
                                }
                            } else {

                                SLog.e(TAG, "preload  player wrapper " + wrapper);
                                if (wrapper != null) {
                                    wrapper.releaseOldMediaPreload(true);
                                }
                                preload.preload(OTTPlayer.getInstance().getAppContext(), null,
                                        finalAliPlayerType);
                            }
                        } else {
                            SLog.e(TAG, "preload  player wrapper(2) " + wrapper);
                            if (wrapper != null) {
                                wrapper.releaseOldMediaPreload(true);
                            }
                            preload.preload(OTTPlayer.getInstance().getAppContext(), null,
                                    finalAliPlayerType);
                        }
                    }
                    // Player creation can take time, so both conditions are checked again before
                    // prepare starts.
                    if (isBackPlay()) {
                        return;
                    }
                    if (!isNeedToPlay()) {
                        if (SLog.isEnable()) {
                            SLog.i(TAG, " do not return");
                        }
                        return;
                    }
                    SLog.e(TAG, "mLocalPlay " + mLocalPlay + " mLocalUrl:" + mLocalUrlFinal);

                    try {
                        // Marks whether a local preloader was reused and strips the fast-play
                        // fields, which were only needed to choose the URL and key.
                        if (mPlayParams != null) {
                            mPlayParams.put(MEDIA_SWITCH_DATA_SOURCE, String.valueOf(mLocalPlay));
                            mPlayParams.remove("fake_m3u8");
                            mPlayParams.remove("fake_play_ts");
                            mPlayParams.remove("fake_first_ts");
                            mPlayParams.remove("fake_position");
                            mPlayParams.remove("fake_vid");
                            mPlayParams.remove("fake_history");
                            mPlayParams.remove("fake_4k_close");
                            mPlayParams.remove("fake_def");
                            mPlayParams.remove("fake_dolby_close");
                            mPlayParams.remove("fake_data");
                            mPlayParams.remove("fake_drmType");
                        }
                        // The first player is prepared with the routed URI and the cleaned params;
                        // a brand video is set suspended.
                        final AliPlayerWrapper firstPlayer = preload.getFirstPlayer();
                        if (firstPlayer != null) {
                            wrappers[0] = firstPlayer;
                            firstPlayer.setSuspended(isMax);
                            SLog.e(TAG,
                                    "MSG_FIRST_FRAME preload preparePlayer called systemTime:"
                                            + System.currentTimeMillis());
                            firstPlayer.preparePlayer(OTTPlayer.getInstance().getAppContext(), uriLocalFinal, mPlayParams);
                            final MediaPreloader preloadFinil = preload;
                            // On error the preloader is released and removed. For an H.265 error
                            // with a fallback URL and fewer than three prior fallbacks, preload
                            // runs again with h264Url and the error is reported as handled;
                            // otherwise false lets the error propagate.
                            firstPlayer.setOnErrorListener(new MediaPlayerCore.ErrorListener() {

                                @Override
                                public boolean onError(ErrorInfo errorInfo) {
                                    try {
                                        if (SLog.isEnable()) {
                                            SLog.i(TAG, " preload on error ");
                                        }
                                        if (preloadFinil != null) {
                                            preloadFinil.releasePlayers();
                                        }
                                        removeMediaPreload(programId, tempFakeVIdFinal, preloadFinil);
                                        MediaPreloader.releasePlayer(firstPlayer);
                                        if (errorInfo != null
                                                && ErrorCodeUtil.isH265Error(errorInfo.getCode(),
                                                        errorInfo.getExtra())
                                                && !TextUtils.isEmpty(h264Url) && mH265RetryCount < 3) {
                                            mH265RetryCount++;
                                            OttUtManager.getInstance().reportH265DecodeError(
                                                    String.valueOf(errorInfo.getExtra()));
                                            SLog.i(TAG, "preload, H265->H264");
                                            preload(programId, h264Url, drm_type, drm_key, position, paramsFinal);
                                            AbilityManager.getInstance().setH265Failed(true);
                                            return true;
                                        }
                                    } catch (Throwable t) {
                                        t.printStackTrace();
                                    }
                                    return false;
                                }
                            });
                            // Stored so getPreloadPlayer and onSurfaceCreate can reach this player
                            // later.
                            preload.setCachedPlayer(firstPlayer);
                        }
                        if (firstPlayer != null) {
                            // Extended info is forwarded to the wrapper's listener; with no
                            // wrapper it is reported as unhandled.
                            firstPlayer.setPreloadInfoExtendListener(new MediaPlayerCore.InfoExtendListener() {
                                @Override
                                public boolean onInfoExtend(Object who, int what, int info, Object extend) {
                                    if (SLog.isEnable()) {
                                        SLog.i(TAG, " preload onInfoExtend ");
                                    }
                                    MediaPlayerWrapper wrapper = mWrapperWeekRef != null ? mWrapperWeekRef.get() : null;
                                    boolean handle = wrapper != null ? wrapper.getInfoExtendListener().onInfoExtend(who, what, info,
                                            extend) : false;
                                    return handle;
                                }
                            });
                            final MediaPreloader preloadFinil = preload;
                            // Deferred start step, run by whichever of the prepared callback and
                            // onSurfaceCreate arrives second.
                            mLastOnPreparedListener = new MediaPlayerCore.PreparedListener() {
                                @Override
                                public void onPrepared(final Object mp) {
                                    if (SLog.isEnable()) {
                                        SLog.d(TAG, "preload onPrepared called");
                                    }
                                    // With no wrapper the step returns; the caller has already
                                    // cleared the listener, so this preload will not start on its
                                    // own afterwards.
                                    if (mWrapperWeekRef == null || mWrapperWeekRef.get() == null) {
                                        if (SLog.isEnable()) {
                                            SLog.d(TAG, "preload onPrepared wrapper empty");
                                        }
                                        return;
                                    }
                                    final MediaPlayerWrapper wrapper = mWrapperWeekRef.get();
                                    // During back-play the prepared player is released rather than
                                    // started.
                                    if (isBackPlay()) { // 带返回播放
                                        if (wrapper != null) {
                                            try {
                                                SLog.w(TAG, "preload onPrepared release");
                                                firstPlayer.release();
                                            } catch (Throwable t) {

                                            }
                                        }
                                        return;
                                    }
                                    if (!isNeedToPlay()) {
                                        if (SLog.isEnable()) {
                                            SLog.i(TAG, " preload onPrepared isNeedToPlay ");
                                        }
                                        return;
                                    }

                                    // Small-window checks come from the params first and then the
                                    // live callback; a throw here is swallowed and playback
                                    // continues.
                                    try {
                                        if (paramsFinal.containsKey(KEY_SMALL_WINDOW_NOT_PLAY)
                                                && "true".equalsIgnoreCase(paramsFinal.get(KEY_SMALL_WINDOW_NOT_PLAY))) {
                                            SLog.e(TAG, "onPrepared smallWindowNotPlay true");
                                            return;
                                        }
                                        SmallWindowPlayCallback callback = mSmallWindowListener;
                                        if (callback != null && callback.isSmallWindowNotPlay()) {
                                            SLog.e(TAG, "onPrepared smallWindowNotPlayListener : isNotPlayInConfig true");
                                            return;
                                        }
                                        SLog.e(TAG, "onPrepared smallWindowNotPlayListener : isNotPlayInConfig false " + callback);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                    // While an async stop is running, this step is retried every
                                    // 100 ms on mRetryHandler within the sInitPlayMaxWait budget.
                                    // Once the budget is spent, a system player with
                                    // "sysplayer_retry_error_to_soft" only resets and carries on;
                                    // otherwise everything is released and removed.
                                    if (AsyncStopConfig.isAsyncStopping()) {
                                        if (SLog.isEnable()) {
                                            SLog.d(TAG, "async_stop initPlay mInitPlayRetry=" + mInitPlayRetry);
                                        }
                                        if (mInitPlayRetry * 100 <= AsyncStopConfig.sInitPlayMaxWait) {
                                            mInitPlayRetry++;
                                            mRetryHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onPrepared(mp);
                                                }
                                            }, 100);
                                            return;
                                        } else {
                                            if (CloudPlayerConfig.getInstance().getConfigBoolValue("sysplayer_retry_error_to_soft",
                                                    false)
                                                    && AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                                                if (SLog.isEnable()) {
                                                    SLog.d(TAG,
                                                            "async_stop initPlay error! changePlayerToSoft=" + mInitPlayRetry);
                                                }
                                                cancelPendingTasks();
                                                mInitPlayRetry = 0;
                                                AsyncStopConfig.reset();
                                            } else {
                                                if (SLog.isEnable()) {
                                                    SLog.d(TAG, "async_stop initPlay error! mInitPlayRetry=" + mInitPlayRetry);
                                                }
                                                cancelPendingTasks();
                                                mInitPlayRetry = 0;
                                                AsyncStopConfig.reset();
                                                firstPlayer.release();

                                                if (preloadFinil != null) {
                                                    preloadFinil.releasePlayers();
                                                }
                                                removeMediaPreload(programId, tempFakeVIdFinal, preloadFinil);
                                                return;
                                            }
                                        }
                                    }
                                    // The preload listener is called on the main thread, directly
                                    // or through a post.
                                    if (wrapper != null) {
                                        if (wrapper.getPreloadListener() != null) {
                                            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                                                SLog.i(TAG, "onPrepared onPreloadPrepared main");
                                                wrapper.getPreloadListener().onPreloadPrepared(firstPlayer);
                                            } else {
                                                mMainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        SLog.i(TAG, "onPrepared onPreloadPrepared run");
                                                        wrapper.getPreloadListener().onPreloadPrepared(firstPlayer);
                                                    }
                                                });
                                            }
                                        } else {
                                            SLog.d(TAG, "onPreapred mWrapper.getOnPreloadListener==null");
                                        }
                                        // Playback starts only if the SurfaceView is attached and
                                        // its holder surface is valid. The player then gets the
                                        // surface, stream type 3 and start(), the view background
                                        // becomes transparent on the main thread, and the wrapper
                                        // state is set to 4.
                                        final SurfaceView surfaceView = wrapper.getSurfaceView();
                                        SLog.i(TAG, "onPrepared surfaceView : " + surfaceView);
                                        if (surfaceView != null && surfaceView.getParent() != null) {
                                            SLog.i(TAG, "onPrepared wrapper.mSurfaceHolder : "
                                                    + wrapper.mSurfaceHolder);
                                            if (wrapper.mSurfaceHolder != null) {
                                                Surface su = wrapper.mSurfaceHolder.getSurface();
                                                if (su.isValid()) {
                                                    SLog.i(TAG, "onPrepared surface.isValid() true ");
                                                    firstPlayer.setSurface(su);
                                                    firstPlayer.setAudioStreamType(3);
                                                    firstPlayer.start();
                                                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                                                        surfaceView.setBackgroundColor(0x00000000);
                                                    } else {
                                                        mMainHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                surfaceView.setBackgroundColor(0x00000000);
                                                            }
                                                        });
                                                    }
                                                    wrapper.setCurrentState(4);
                                                } else {
                                                    SLog.i(TAG, "onPrepared surface.isValid() false ");
                                                }
                                            }
                                        }
                                        if (SLog.isEnable()) {
                                            SLog.i(TAG, "onPrepared() called with: wrapper");
                                        }
                                    }
                                }
                            };
                            // Reset before the new player's listener is attached, so a prepared
                            // flag left over from an earlier player cannot fire this step early.
                            mOnPrePared = false;
                            firstPlayer.setOnPreparedListener(new MediaPlayerCore.PreparedListener() {

                                @Override
                                public void onPrepared(Object mp) {
                                    if (SLog.isEnable()) {
                                        SLog.i(TAG,
                                                "onPrepared setOnPreparedListener mOnPrePared :  "
                                                        + mOnPrePared + " ,isSurfaceCreate : "
                                                        + isSurfaceCreate + " ,lastOnpreparedListener : "
                                                        + mLastOnPreparedListener);
                                    }
                                    // If the surface already exists the deferred step fires now;
                                    // otherwise onSurfaceCreate fires it later.
                                    mOnPrePared = true;
                                    if (isSurfaceCreate && mOnPrePared && mLastOnPreparedListener != null) {
                                        mLastOnPreparedListener.onPrepared(firstPlayer);
                                        mLastOnPreparedListener = null;
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Registration follows the try block, so the preloader is filed even when an
                    // exception was caught while setting up the player.
                    mCurrentPreloadKey = tempFakeVIdFinal;
                    mCurrentPreload = preload;
                    putMediaPreload(programId, mCurrentPreloadKey, mCurrentPreload);
                }
            }
        };
        // The same async-stop budget as in onPrepared applies to the whole task: it is reposted
        // every 100 ms and true is returned at once.
        if (AsyncStopConfig.isAsyncStopping()) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "async_stop initPlay mInitPlayRetry=" + mInitPlayRetry);
            }
            if (mInitPlayRetry * 100 <= AsyncStopConfig.sInitPlayMaxWait) {
                mInitPlayRetry++;
                mRetryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runnableTask.run();
                    }
                }, 100);
                return true;
            } else {
                if (CloudPlayerConfig.getInstance().getConfigBoolValue("sysplayer_retry_error_to_soft", false)
                        && AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "async_stop initPlay error! changePlayerToSoft=" + mInitPlayRetry);
                    }
                    cancelPendingTasks();
                    mInitPlayRetry = 0;
                    AsyncStopConfig.reset();
                } else {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "async_stop initPlay error! mInitPlayRetry=" + mInitPlayRetry);
                    }
                    cancelPendingTasks();
                    mInitPlayRetry = 0;
                    AsyncStopConfig.reset();
                    MediaPreloader.releasePlayer(wrappers[0]);
                    if (p[0] != null) {
                        p[0].releasePlayers();
                        removeMediaPreload(programId, tempFakeVid, p[0]);
                    }
                    return true;
                }
            }
        } else if (Thread.currentThread() == sLooper.getThread()) {
            SLog.e(TAG, "do path 1");
            runnableTask.run();
        } else {
            SLog.e(TAG, "do path 2");
            mRetryHandler.post(runnableTask);
        }
        return true;
    }


    /**
     * Decides whether a URL goes through the local TS proxy and returns the proxied Uri, or the
     * input when not proxied. It writes into params: buffer timeouts always, and the merged proxy
     * flags when proxied.
     */
    public Uri applyTsProxy(Uri mPlayerUri, Map<String, String> params) {
        String localURL;
        String url = mPlayerUri != null ? mPlayerUri.toString() : null;
        if (TextUtils.isEmpty(url)) {
            return mPlayerUri;
        }
        if (params == null) {
            params = new HashMap<String, String>();
        }
        localURL = url;
        if (localURL != null) {
            boolean isAdPlaying = SceneUtil.isAdPlaying(params);
            // The video type comes from play_type, then video_type, and defaults to 1; a
            // non-numeric value is swallowed and keeps 1.
            int videoType = 1;
            try {
                if (params != null) {
                    String vt = params.get("play_type");
                    if (vt == null || vt.length() == 0) {
                        vt = params.get("video_type");
                    }

                    videoType = vt != null && vt.length() > 0 ? Integer.parseInt(vt)
                            : 1;
                }
            } catch (Throwable t) {
            }

            if (params != null) {
                // Timeouts in milliseconds from cloud config, 45000 for DNA and 300000 for the
                // system player by default.
                params.put("buffer_timeout", String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue("yingshi_bufferstart_timeout", 45000)));
                params.put("sys_buffer_timeout", String.valueOf(CloudPlayerConfig.getInstance().getConfigIntValue("yingshi_sysplayer_bufferstart_timeout", 300000)));
            }

            boolean dnaUseProxy;
            boolean sysUseProxy;
            // Ad and non-ad playback have separate proxy switches for each player family.
            if (isAdPlaying) {
                dnaUseProxy = CloudPlayerConfig.getInstance().isDnaPlayerAdTsProxy(videoType, 0);
                sysUseProxy = CloudPlayerConfig.getInstance().isSystemPlayerAdTsProxy(videoType, 0);
            } else {
                dnaUseProxy = CloudPlayerConfig.getInstance().isDnaPlayerTsProxy(videoType, 0);
                sysUseProxy = CloudPlayerConfig.getInstance().isSystemPlayerTsProxy(videoType, 0);
            }
            // An absent "video_from_use_ts_proxy" counts as true; when present only "true" enables
            // it, so "false" or "1" disables.
            boolean videoFromUseProxyPropKeyUsed = true;
            String videoFromUseProxyPropKeyValue = params == null ? null : params.get("video_from_use_ts_proxy");
            if (params != null) {
                videoFromUseProxyPropKeyUsed = "true".equals(videoFromUseProxyPropKeyValue);
            }

            if (videoFromUseProxyPropKeyValue == null) {
                videoFromUseProxyPropKeyUsed = true;
            }

            AliPlayerType aliPlayerType = AbilityManager.getInstance().getAliPlayerType();
            // DNA here means the Core or Soft type; the Android type is the system player.
            boolean dnaPlayer = aliPlayerType == AliPlayerType.AliPlayerType_Core
                    || aliPlayerType == AliPlayerType.AliPlayerType_Soft;
            boolean systemPlayer = AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android;
            boolean remoteCanUseProxy = SceneUtil.isRemoteCanUseShuttle(localURL);
            String drmType;

            MediaDrmWrapper.DrmSupport drmSupport = MediaDrmWrapper.resolveDrmSupport(params, systemPlayer, VideoPlaybackInfo.isPlayVod(params.get("play_type")));
            // Fake data may always use the proxy manifest; a DNA player that already has an inline
            // m3u8 proto in params does not; everything else may.
            boolean canUseGoldManifest = false;
            boolean fake = "true".equalsIgnoreCase(params == null ? "" : params.get("fake_data"));
            if (fake) {
                canUseGoldManifest = true;
            } else if (dnaPlayer && params != null
                    && ((params.containsKey("datasource_ups_master_m3u8_proto") && !TextUtils.isEmpty(params.get("datasource_ups_master_m3u8_proto")))
                    || (params.containsKey("datasource_m3u8_proto") && !TextUtils.isEmpty(params.get("datasource_m3u8_proto"))))) {
                canUseGoldManifest = false;
            } else {
                canUseGoldManifest = true;
            }
            SLog.e(TAG, "preparePlayer videoFromUsProxy : " + videoFromUseProxyPropKeyUsed
                    + " dnaUseProxy : " + dnaUseProxy + " dnaPlayer : " + dnaPlayer
                    + " systemPlayer : " + systemPlayer + " sysUseProxy : " + sysUseProxy
                    + " remoteStart : " + remoteCanUseProxy + " isDrm : " + ((drmSupport != null && drmSupport.needsDrm ? drmSupport.supported : false)) + " ,masterm3u8UseTsProxy : "
                    + canUseGoldManifest + " ,fake : " + fake);
            // Proxying happens when the URL flag, the matching player switch, remote shuttle
            // support and the manifest rule all allow it and no supported DRM is involved, or
            // independently whenever DRM is needed and supported.
            if ((videoFromUseProxyPropKeyUsed && ((dnaUseProxy && dnaPlayer) || (systemPlayer && sysUseProxy)) && remoteCanUseProxy && canUseGoldManifest && (drmSupport == null || !drmSupport.supported))
                    || (drmSupport != null && drmSupport.needsDrm && drmSupport.supported)) {
                // The proxy is started once, with the first URL that needs it.
                if (!TsProxyManager.isStartProxy()) {
                    TsProxyManager.setStartProxy(mPlayerUri != null ? mPlayerUri.toString() : "", true);
                }

                String seekTo = params != null ? params.get("datasource_start_time_ms") : "";
                if (!TextUtils.isEmpty(seekTo) && seekTo.equals("0")) {
                    params.remove("datasource_start_time_ms");
                }
                Log.e(TAG, "preparePlayer preLoadDataSource seekTo = " + seekTo);
                // playParams always carries datasource_start_time_ms, as an empty string when none
                // was given.
                Map<String, String> playParams = new ConcurrentHashMap<String, String>();
                if (params != null)
                    playParams.putAll(params);
                playParams.remove("datasource_start_time_ms");
                playParams.put("datasource_start_time_ms", TextUtils.isEmpty(seekTo) ? "" : seekTo);
                // DRM fields are normalized as in preload: type defaults to "1" and absent keys
                // are removed.
                drmType = params != null ? params.get("source drm Type") : null;
                if (!TextUtils.isEmpty(drmType)) {
                    playParams.put("source drm Type", drmType);
                } else {
                    playParams.put("source drm Type", String.valueOf(1));
                }
                String sourceDrmKey = params != null ? params.get("source drm key") : null;
                if(!TextUtils.isEmpty(sourceDrmKey)) {
                    playParams.put("source drm key", sourceDrmKey);
                } else {
                    playParams.remove("source drm key");
                }
                sourceDrmKey = params != null ? params.get("source widevine drm key") : null;
                if(!TextUtils.isEmpty(sourceDrmKey)) {
                    playParams.put("source widevine drm key", sourceDrmKey);
                } else {
                    playParams.remove("source widevine drm key");
                }
                // 增加优酷播单标识，支持优酷短视频
                String cardVideoType = params != null ? params.get("card_video_type") : "";
                // Short-clip fields are copied only for small video clip cards and only when
                // non-empty.
                if (params != null && ProxyConst.isSmallVideoClip(cardVideoType)) {
                    playParams.put("card_video_type", cardVideoType);
                    String clipId = params.get("clip_id");
                    if (!TextUtils.isEmpty(clipId)) {
                        playParams.put("clip_id", clipId);
                    }
                    String clipDefinition = params.get("clip_definition");
                    if (!TextUtils.isEmpty(clipDefinition)) {
                        playParams.put("clip_definition", clipDefinition);
                    }
                    String clipFrom = params.get("clip_from");
                    if (!TextUtils.isEmpty(clipFrom)) {
                        playParams.put("clip_from", clipFrom);
                    }
                }

                // DNA with its library loaded gets the DRM decrypt strategy and the loading cache
                // disabled; other players get both shuttle flags "false".
                if (dnaPlayer && SoLoadManager.getInstance().aliDnaEnabled) {
                    String key = "";
                    if (playParams != null) {
                        key = playParams.get("source drm Type");
                    }
                    understandDrmShuttleDisableDecryptStrategy(playParams, key, videoType);
                    playParams.put("shuttle_disable_loading_cache", "true");
                } else {
                    playParams.put("shuttle_disable_loading_cache", "false");
                    playParams.put("shuttle_disable_drm_decrypt", "false");
                }
                if (params != null) {
                    // Written back into params so the player sees the same flags as the proxy.
                    params.putAll(playParams);
                }
                // An empty proxy result leaves the original URI in place.
                String proxyUrl = PlayerProxyClient.getPlayerProxyClient().getLocalURL(localURL, true, playParams, isAdPlaying);
                Log.i(TAG, "fakeM3u8Debug startPreloadByShuttle getLocalURL:" + proxyUrl);
                if (!TextUtils.isEmpty(proxyUrl)) {
                    mLocalProxyUrl = proxyUrl;
                    mPlayerUri = Uri.parse(proxyUrl);
                }
            }
        }
        return mPlayerUri;
    }

    /**
     * Sets whether the proxy should skip DRM decryption. Type "4" uses the China DRM proxy config
     * and type "2" the private one, inverted: with the config true the flag is "false". Type "8"
     * or a DRM scheme name always gets "true", and other types leave the key unset.
     */
    private static void understandDrmShuttleDisableDecryptStrategy(Map<String, String> params, String drmType, int videoType) {
        String fourKNewType = String.valueOf(4);
        String charge = String.valueOf(2);
        String fourK = String.valueOf(8);

        if (fourKNewType.equals(drmType)) {
            boolean disableConfigValue = CloudPlayerConfig.getInstance().isChinaDrmDecryptProxy(videoType, 0);
            params.put("shuttle_disable_drm_decrypt", String.valueOf(!disableConfigValue));

        } else if (charge.equals(drmType)) {
            boolean disableConfigValue = CloudPlayerConfig.getInstance().isPrivateDrmDecryptProxy(videoType, 0);
            // DrmDecrpt 层是否需要关闭
            params.put("shuttle_disable_drm_decrypt", String.valueOf(!disableConfigValue));

        } else if (fourK.equals(drmType) || MediaDrmWrapper.isDrmSchemeName(drmType)) {
            params.put("shuttle_disable_drm_decrypt", "true");
        }

    }

    /**
     * 优先预加载vid
     * @param playbackInfo
     * @param needPreload
     */
    public synchronized void preloadVideoInfo(final PlaybackInfo playbackInfo,final boolean needPreload) {
        // Loads UPS data for a file id; a null info or empty id returns at once and failures are
        // ignored. With needPreload, VIP-share-limited content that cannot play is skipped, and
        // content with definitions is passed to loadVideo and cached as the single entry in both
        // maps.
        try {
            if (playbackInfo == null) {
                return;
            }
            if (TextUtils.isEmpty(playbackInfo.getFiledId())) {

                return;
            }
            if (mVideoInfoCache == null) {
                mVideoInfoCache = new UpsUrlProvider(OTTPlayer.getInstance().getAppContext());
            }
            mVideoInfoCache.loadUrl(playbackInfo, new LoadUrlCallback() {
                @Override
                public void onLoadUrlSuccess(OttVideoInfo videoInfo) {
                    if (needPreload) {
                        VideoInfoDetail videoInfoDetail = (VideoInfoDetail) videoInfo;
                        if (videoInfoDetail != null && videoInfoDetail.getVideoExtraInfo() != null) {
                            VideoExtraInfo videoExtraInfo = videoInfoDetail.getVideoExtraInfo();
                            if (videoExtraInfo.isVipShareLimited() && !videoExtraInfo.isCanPlay()) {
                                SLog.e(TAG, "preloadByVid onLoadUrlSuccess vipLimited and cannot play");
                                return;
                            }
                        }
                        if (videoInfoDetail != null && videoInfoDetail.getDefinitions() != null && videoInfoDetail.getDefinitions().size() > 0) {
                            videoInfoDetail.setUpdate(false);
                            mVideoInfoCache.loadVideo(playbackInfo, videoInfoDetail);
                            if (playbackInfoMap != null) {
                                playbackInfoMap.clear();
                                playbackInfoMap.put(playbackInfo.getFiledId(), playbackInfo);
                            }

                            if (videoInfoMap != null) {
                                videoInfoMap.clear();
                                videoInfoMap.put(playbackInfo.getFiledId(), videoInfoDetail);
                            }

                        }
                    }
                }

                @Override
                public void onLoadUrlFail(int code, String message) {
                }

                @Override
                public boolean isPreload() {
                    return false;
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }


    }

    /**
     * Records the wrapper and the surface flag, and fires the deferred start step if the player is
     * already prepared. The cached player of mCurrentPreload is what gets started.
     */
    public void onSurfaceCreate(MediaPlayerWrapper wrapper) {
        if (SLog.isEnable()) {
            SLog.i(TAG, "onSurfaceCreate ");
        }
        mWrapperWeekRef = new WeakReference<MediaPlayerWrapper>(wrapper);
        isSurfaceCreate = true;
        if (isSurfaceCreate && mOnPrePared && mLastOnPreparedListener != null
                && mCurrentPreload != null) {
            mLastOnPreparedListener.onPrepared(mCurrentPreload.getCachedPlayer());
            mLastOnPreparedListener = null;
        }
    }

    /**
     * Drops the wrapper, the pending start step and the small-window callback, and cancels queued
     * retries and posted preload tasks so none runs after the surface is gone.
     */
    public void onSurfaceDestroy() {
        if (SLog.isEnable()) {
            SLog.i(TAG, " onSurfaceDestroy ");
        }
        isSurfaceCreate = false;
        mSurfaceX = 0;
        mSurfaceY = 0;
        mSmallWindowListener = null;
        resetWrapper();
        cancelPendingTasks();
    }

    @Override
    public void resetWrapper() {
        if (mWrapperWeekRef != null) {
            mWrapperWeekRef.clear();
        }
        mWrapperWeekRef = null;
        mLastOnPreparedListener = null;
    }

    /**
     * removeCallbacksAndMessages(null) removes everything queued on mRetryHandler; even when
     * sLooper is the main looper, other handlers on that looper are untouched.
     */
    public void cancelPendingTasks() {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isStackTraceEnabled()) {
            SLog.d(TAG,
                    "resetWrapper() called removeCallbacksAndMessages "
                            + SLog.getStackTraceString(new Exception("removeCallbacksAndMessages")));
        } else {
            if (SLog.isEnable()) {
                Log.d(TAG, "resetWrapper() called removeCallbacksAndMessages ");
            }
        }
        if (mRetryHandler != null) {
            mRetryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public Object commonApi(int cmd, Object object) {
        return null;
    }

    @Override
    public void setCommonEventListener(OnCommonEventListener listener) {

    }

    /**
     * Total preloaders across all program buckets.
     */
    public synchronized int getPreloadCount() {
        int count = 0;
        Set<Map.Entry<String, HashMap<String, MediaPreloader>>> sets = preloadMap.entrySet();
        if (sets != null) {
            for (Map.Entry<String, HashMap<String, MediaPreloader>> entry : sets) {
                if (entry == null) {
                    continue;
                }
                HashMap<String, MediaPreloader> value = entry.getValue();
                if (value != null) {
                    count += value.size();
                }
            }
        }
        return count;
    }


    /**
     * Cached player of the current preloader, or null when none is registered.
     */
    public synchronized AliPlayerWrapper getPreloadPlayer() {
        AliPlayerWrapper player = null;
        if (mCurrentPreload != null) {
            player = mCurrentPreload.getCachedPlayer();
        }
        return player;
    }

    public int getSurfaceX() {
        return mSurfaceX;
    }

    public int getSurfaceY() {
        return mSurfaceY;
    }

    public void setPlayerType(AliPlayerType playerType) {
        mAliPlayerType = playerType;
    }

    /**
     * Reads the callback once at once, so the cached flag reflects it before any prepare.
     */
    @Override
    public void setSmallWindowPlayCallback(SmallWindowPlayCallback callback) {
        SLog.e(TAG, "setSmallWindowPlayListener() called with: lis = [" + callback + "] ");
        mSmallWindowListener = callback;
        isSmallWindowNotPlay();
    }

    /**
     * The state lives in a static field of MediaPlayerWrapper, so it is shared across instances.
     */
    @Override
    public String getFastPlayState() {
        return MediaPlayerWrapper.fakeM3u8Result;
    }

    @Override
    public void setFastPlayState(String state) {
        MediaPlayerWrapper.fakeM3u8Result = state;
    }

    /**
     * Refreshes the cached flag from the callback when one is set, otherwise returns the last
     * known value.
     */
    public boolean isSmallWindowNotPlay() {
        if (mSmallWindowListener != null) {
            mSmallWindowNotPlay = mSmallWindowListener.isSmallWindowNotPlay();
        }
        return  mSmallWindowNotPlay;
    }

    /**
     * Starts true; read under the lock by isNeedToPlay at each checkpoint of preload.
     */
    private boolean readyToPlay = true;

    private boolean backPlay = false;// 是否带返回播放
    @Override
    public synchronized void needToPlay(boolean ready) {
        SLog.e(TAG, "needToPlay() called with: ready = [" + ready + "] isLowDevicesLevel : [ " + mIsLowDevicesLevel + " ]");
        if ( CloudPlayerConfig.getInstance().isLowSideDevicesPlayVideo()) {
            readyToPlay = ready;
        }
    }

    public synchronized boolean isNeedToPlay() {
        return readyToPlay;
    }

    /**
     * Unsynchronized read of the flag set by setBackPlay.
     */
    public boolean isBackPlay() {
        return backPlay;
    }

    @Override
    public void setBackPlay(boolean play) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "setBackPlay " + play);
        }
        backPlay = play;
    }

    @Override
    public void setLowDevicesLevel(boolean lowDevicesLevel) {
        this.mIsLowDevicesLevel = lowDevicesLevel;
    }

    @Override
    public void clearPreloadData() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "clearPreloadData");
        }

        TopAdDataManager.getInstance().clearData();
    }
    public int getPreloadMode() {
        return mPreloadMode;
    }

    /**
     * Does nothing until applyTsProxy has returned a proxy URL.
     */
    public void startProxyIfNeeded() {
        if (!TextUtils.isEmpty(mLocalProxyUrl)) {
            TsProxyManager.setStartProxy(mLocalProxyUrl, false);
        }
    }

    /**
     * 运行端外部自己设置，如："en_us"这个目前上层只是传入，内部没有处理。
     */
    public void setLanguage(String langCode) {
        // Stored only.
        mLangCode = langCode;
        if (SLog.isEnable()) {
            SLog.d(TAG, "setLanguage langCode=" + langCode);
        }
    }

    @Override
    public void preloadLunboUps(PlaybackInfo playbackInfo) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preloadLunboUps playbackInfo=" + playbackInfo);
        }
        if (playbackInfo == null
                || CarouseUpsCacheImpl.getInstance().containKey(playbackInfo)) { // 已经缓存过了
            return;
        }

        UpsUrlProvider upsLoader = new UpsUrlProvider(OTTPlayer.getInstance().getAppContext());
        upsLoader.loadUrl(playbackInfo, new LoadUrlCallback() {
            @Override
            public void onLoadUrlSuccess(OttVideoInfo ottVideoInfo) {
                SLog.i(TAG, " load success");
            }

            @Override
            public void onLoadUrlFail(int errorcode, String errorMsg) {
                SLog.i(TAG, " load false");
            }

            @Override
            public boolean isPreload() {
                return false;
            }
        });
    }

    @Override
    public void clearLunboUpsCache() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "clearLunboUpsCache");
        }
        CarouseUpsCacheImpl.getInstance().clear();
    }

    @Override
    public void clearUpsData() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "clearUpsData");
        }
        TopAdDataManager.getInstance().clearUpsData();
    }

    @Override
    public void destroyAdPreload() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "destroyAdPreload");
        }
        AdPresenterImpl.getInstance().destory();
    }

    @Override
    public void invalidVideoData() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "invalidVideoData");
        }
        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
        }
    }

    @Override
    public void onShuttleEvent(ShuttleEvent event) {
        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().getAdDnaPresenter().onEvent(event);
        }
    }

    @Override
    public void setNeedPreload(boolean video, boolean ad,int timeOut) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "setNeedPreload preloadVideo=" + video + " preloadAd=" + ad +" cacheTimeOut="+timeOut);
        }
        TopAdDataManager.getInstance().setVideoNeedPreloadData(video);
        TopAdDataManager.getInstance().setAdNeedPreloadData(ad);
        UpsRepositoryData.setCacheTimeOut(timeOut);
    }

    @Override
    public void onAccountStateChanged() {
        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().clearUpsData();
            TopAdDataManager.getInstance().getAdDnaPresenter().onEvent(ShuttleEvent.REFRESH_PROGRAM);
        }
    }

    @Override
    public void preloadUps(final PlaybackInfo playbackInfo, final boolean update, final OnVideoInfoListener listener) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preloadUps playbackInfo=" + playbackInfo);
        }
        if (playbackInfo.getVideoFrom() == 0) {
            //ups
            IVideoAdContract.UpsView upsView = new IVideoAdContract.UpsView() {
                @Override
                public void setPresenter(IVideoAdContract.UpsPresenter presenter) {
                    bindUpsPresenter(presenter);
                }

                @Override
                public void onUpsOk(IVideoData.VideoResult<YoukuVideoInfo> mediaPlayer) throws IOException {
                    // Language and vid are corrected before the definitions are converted, so
                    // conversion sees the corrected playback info. Head and tail times are applied
                    // only when they are all digits.
                    if (listener != null) {
                        VideoInfoDetail videoInfoDetail = null;
                        if (mediaPlayer != null) {
                            videoInfoDetail = mediaPlayer.videoData;
                            UpsResponse upsResponse = null;
                            if (mediaPlayer.videoData != null && mediaPlayer.videoData.getVideoMeta() != null) {
                                upsResponse = mediaPlayer.videoData.getVideoMeta().getUpsResponse();
                            }
                            ExtraInfo dnaInfo = null;
                            if (upsResponse != null) {
                                dnaInfo = upsResponse.getDrmInfo();
                                if (dnaInfo != null) {
                                    correctVidAndLanguage(playbackInfo, dnaInfo);
                                    //片头
                                    if (!TextUtils.isEmpty(dnaInfo.getHeadTime()) && TextUtils.isDigitsOnly(dnaInfo.getHeadTime())) {
                                        try {
                                            int headTime = Integer.parseInt(dnaInfo.getHeadTime());
                                            videoInfoDetail.setHeadTime(headTime);
                                        } catch (Exception e) {
                                        }
                                    }
                                    //片尾
                                    if (!TextUtils.isEmpty(dnaInfo.getTailTime()) && TextUtils.isDigitsOnly(dnaInfo.getTailTime())) {
                                        try {
                                            int tailTime = Integer.parseInt(dnaInfo.getTailTime());
                                            videoInfoDetail.setTailTime(tailTime);
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            }
                            if (videoInfoDetail != null) {
                                videoInfoDetail.convertUpsDefinitionToPlayInfo(playbackInfo);
                                videoInfoDetail.updateDefinitionIfNeed(playbackInfo);
                            }
                        }
                        listener.onVideoInfoReady(videoInfoDetail);
                    }
                }

                @Override
                public void onUpsFail(Throwable e) {
                    if (listener != null) {
                        listener.onVideoInfoReady(null);
                    }
                }

                // Intentionally empty; this view does not keep the presenter.
                public void bindUpsPresenter(IVideoAdContract.UpsPresenter presenter) {

                }

                @Override
                public boolean isPreload() {
                    return true;
                }

                @Override
                public boolean isNeedUpdate() {
                    return update;
                }
            };
            // The provider is given the playback info before loading so it can use it during the
            // request.
            UpsUrlProvider upsUrlProvider = new UpsUrlProvider(OTTPlayer.getInstance().getAppContext());
            upsUrlProvider.setPlaybackInfo(playbackInfo);
            upsUrlProvider.loadVideoUrl(playbackInfo, upsView, false);
        } else if (playbackInfo.getVideoFrom() == 1) {
            //taotv
            TaotvUrlProvider taotvUrlProvider = new TaotvUrlProvider(OTTPlayer.getInstance().getAppContext());
            taotvUrlProvider.loadUrl(playbackInfo, new LoadUrlCallback() {
                @Override
                public void onLoadUrlSuccess(final OttVideoInfo videoInfo) {
                    if (listener != null) {
                        listener.onVideoInfoReady(videoInfo);
                    }
                }

                @Override
                public void onLoadUrlFail(int code, String message) {
                    if (listener != null) {
                        listener.onVideoInfoReady(null);
                    }
                }

                @Override
                public boolean isPreload() {
                    return true;
                }
            });
        }
    }

    /**
     * 纠正播放参数的vid 和language字段信息
     *
     * @param playbackInfo
     * @param dnaInfo
     */
    private void correctVidAndLanguage(final PlaybackInfo playbackInfo, ExtraInfo dnaInfo) {
        // Aligns language and file id with the UPS language list. With list [{fileId A, "en"},
        // {fileId B, "fr"}]: vid B and empty language sets language "fr"; language "fr" with
        // unmatched vid sets filed_id B; with no match language becomes the first item's language
        // code. An empty list sets "default".
        SLog.d(TAG, "correctVidAndLanguage called");
        if (dnaInfo == null) {
            SLog.d(TAG, "correctVidAndLanguage DvdInfo null");
            return;
        }
        List<ExtraInfo.LanguageItem> dolbies = dnaInfo.getLanguageList();
        if (playbackInfo != null) {
            if (dolbies != null && dolbies.size() > 0) {
                boolean updateVid = false;
                String language = playbackInfo.getLanguage();
                String vid = playbackInfo.getFiledId();
                SLog.d(TAG, "correctVidAndLanguage lang=" + language + " vid=" + vid);
                if (!TextUtils.isEmpty(vid) && (TextUtils.isEmpty(language) || "default".equals(language))) {
                    if (dolbies != null && dolbies.size() > 0) {
                        for (int ii = 0; ii < dolbies.size(); ii++) {
                            if (vid.equals(dolbies.get(ii).fileId)) {
                                playbackInfo.putString("language", dolbies.get(ii).language);
                                updateVid = true;
                                SLog.d(TAG, "correctVidAndLanguage update lang:" + dolbies.get(ii).language);
                                break;
                            }
                        }
                    }
                }

                if (!updateVid && !TextUtils.isEmpty(language) && !"default".equals(language)) {
                    if (dolbies != null && dolbies.size() > 0) {
                        for (int ii = 0; ii < dolbies.size(); ii++) {
                            if (language.equals(dolbies.get(ii).language)) {
                                playbackInfo.putString("filed_id", dolbies.get(ii).getFileId());
                                updateVid = true;
                                SLog.d(TAG, "correctVidAndLanguage update vid:" + dolbies.get(ii).getFileId());
                                break;
                            }
                        }
                    }
                }

                if (!updateVid) {
                    playbackInfo.putString("language", dolbies.get(0).getLanguageCode());
                    SLog.d(TAG, "correctVidAndLanguage update lang:" + dolbies.get(0).getLanguageCode());
                }
            } else {
                playbackInfo.putString("language", "default");
                SLog.d(TAG, "correctVidAndLanguage update lang:default");
            }
        }
    }

    @Override
    public void preloadM3u8AndTsToCache(PlaybackInfo playbackInfo, OttVideoInfo ottVideoInfo, Bundle bundle) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preloadM3u8AndTsToCache playbackInfo=" + playbackInfo);
        }
        if (bundle == null) {
            return;
        }
        String programId = bundle.getString("programId", "");
        int lasPos = bundle.getInt("lasPos", 0);
        String vid1 = bundle.getString("vid", "");
        int from = bundle.getInt("from", 7);
        int video_format = bundle.getInt("video_format", -1);
        int def = playbackInfo.getDefinition();
        SLog.e(TAG, "actualDefinition :  playbackInfo : " + playbackInfo);
        DefinitionDetail definition = (DefinitionDetail) ottVideoInfo.getDefinition(playbackInfo.getLanguage(), def);
        String url = getDefinitionUrl(definition);
        Map<String, String> header = buildPreloadHeaders(playbackInfo, ottVideoInfo, bundle);
        if (AbilityManager.getInstance().isNeedH265()) {
            startPreloadByUrl(programId, url, getBackupUrl(definition), header);
        } else {
            startPreloadByUrl(programId, url, url, header);
        }
    }

    private Map<String, String> buildPreloadHeaders(final PlaybackInfo playbackInfo, final OttVideoInfo ottVideoInfo,
                                                    Bundle bundle) {
        String programId = bundle.getString("programId", "");
        int lasPos = bundle.getInt("lasPos", 0);
        String vid1 = bundle.getString("vid", "");
        int from = bundle.getInt("from", 7);
        int video_format = bundle.getInt("video_format", -1);
        boolean smallWindowNotPlay = bundle.getBoolean(KEY_SMALL_WINDOW_NOT_PLAY, false);
        int def = playbackInfo.getDefinition();
        SLog.e(TAG, "actualDefinition :  playbackInfo : " + playbackInfo);
        DefinitionDetail definition = (DefinitionDetail) ottVideoInfo.getDefinition(
                playbackInfo.getLanguage(), def);
        final String url = getDefinitionUrl(definition);
        String dnaKey = definition.getDrmKey();
        String wvkey = definition.getWidevineDrmKey();
        String drmType = definition.getDrmType() + "";
        // The DRM key is masked in the log when present.
        SLog.d(TAG, "drmType : " + drmType + " drmKey " + (TextUtils.isEmpty(dnaKey) ? dnaKey : "***"));
        Map<String, String> header = new ConcurrentHashMap<String, String>();
        if (smallWindowNotPlay) {
            header.put(KEY_SMALL_WINDOW_NOT_PLAY, "true");
        }
        header.put("definition", String.valueOf(def));
        header.put("datasource_start_time_ms", lasPos + "");
        header.put("video_psid", ottVideoInfo.getPsid());
        header.put("play_type", String.valueOf(1));
        header.put("is_ad", String.valueOf(0));
        if (!TextUtils.isEmpty(dnaKey)) {
            header.put("source drm key", dnaKey);
        }
        if (!TextUtils.isEmpty(wvkey)) {
            header.put("source widevine drm key", wvkey);
        }
        if (!TextUtils.isEmpty(drmType)) {
            header.put("source drm Type", drmType);
        }
        // The definition URL becomes the preload key, so repeated requests for the same URL share
        // one cache entry.
        header.put(MEDIA_PRELOAD_KEY, url);
        // For definition 5 an inline m3u8 list is passed on; applyTsProxy then keeps a DNA player
        // off the proxy.
        if (definition.definition == 5 && !TextUtils.isEmpty(definition.autoHlsList)) {
            header.put("datasource_m3u8_proto", definition.autoHlsList);
        }
        boolean myTsProxy = CloudPlayerConfig.getInstance().isStringConfigEnabled("youku_charge_use_ts_proxy", "true");
        boolean taotvTsProxy = CloudPlayerConfig.getInstance().isStringConfigEnabled("huasu_taotv_use_ts_proxy", "true");
        // Sources 0 and 1 follow the taotv proxy switch, every other source the other switch; both
        // default to "true".
        header.put("video_from_use_ts_proxy", String.valueOf(from == 1 || from == 0 ? taotvTsProxy : myTsProxy));
        if (definition.definition == 4) {
            header.put("video_type", "h265_4k");
        }
        if (definition.definition == 6) {
            header.put("audio_type", "dolby");
        }
        // A cdnQuality parameter mentioning dolby marks the audio as dolby even for other
        // definitions.
        if (!TextUtils.isEmpty(url)) {
            String cdnQuality = SceneUtil.findParam(url, "cdnQuality=", "&", true);
            if (!TextUtils.isEmpty(cdnQuality) && cdnQuality.contains("dolby")) {
                header.put("audio_type", "dolby");
            }
        }
        if (definition.getVrMode() > 0) {
            header.put("vr-mode", String.valueOf(definition.getVrMode()));
        }
        if (video_format >= 0) {
            String type = AdPlayTypeUtil.getAudioType(video_format);
            if (!TextUtils.isEmpty(type)) {
                header.put("audio_type", type);
            }
        }

        String showId = ottVideoInfo == null ? null : ottVideoInfo.getShowId();
        if (!TextUtils.isEmpty(showId)) {
            header.put("proxy_hot_cache_data_show_id", showId);
        }

        if (ottVideoInfo != null) {
            header.put("video_tail_time", String.valueOf(ottVideoInfo.getTailTime()));
        }
        SLog.i(TAG, " start width: " + definition.width + " height: " + definition.height);
        header.put("width", String.valueOf(definition.width + ""));
        header.put("height", String.valueOf(definition.height + ""));
        // Copy used only for logging, with both DRM keys removed.
        Map<String, String> logHeader = new HashMap<String, String>(header);
        logHeader.remove("source drm key");
        logHeader.remove("source widevine drm key");
        SLog.d(TAG, "header : " + logHeader);

        // H.265 devices prefer the H.265 backup and fall back to the plain backup; the chosen URL
        // is written under three keys read by the player and proxy.
        if (AbilityManager.getInstance().isNeedH265()) {
            String backup_uri = definition.getH265Backup_url();
            if (TextUtils.isEmpty(backup_uri)) {
                backup_uri = definition.getBackup_url();
            }
            if (!TextUtils.isEmpty(backup_uri)) {
                header.put("datasource_url_second", backup_uri);
                header.put("backup_uri", backup_uri);
                header.put("m3u8_request_url_backup", backup_uri);
            }
        } else {
            String backupUrl = getBackupUrl(definition);
            backupUrl = definition.getBackup_url();

            if (!TextUtils.isEmpty(backupUrl)) {
                header.put("datasource_url_second", backupUrl);
                header.put("backup_uri", backupUrl);
                header.put("m3u8_request_url_backup", backupUrl);
            }
        }
        return header;
    }


    /**
     * H.265 devices prefer the H.265 URL and fall back to the plain one; a null definition gives
     * "".
     */
    private String getDefinitionUrl(DefinitionDetail definition) {
        String url = "";
        if (definition != null) {
            if (AbilityManager.getInstance().isNeedH265()) {
                url = definition.getH265Url();
                if (TextUtils.isEmpty(url)) {
                    SLog.i(TAG, " get url is null");
                    url = definition.getUrl();
                }
            } else {
                url = definition.getUrl();
            }
        }
        SLog.i(TAG, " url: " + url);
        return url;
    }

    private String getBackupUrl(DefinitionDetail definition) {
        // Returns the definition's url field directly; the definition must be non-null.
        String url = definition.url;
        SLog.i(TAG, " url: " + url);
        return url;
    }

    public void startPreloadByUrl(String programId, String currentUri, String h264Uri, Map<String, String> params) {
        // With pre-play on, the start position is parsed from params; a bad value such as "12.5",
        // or a null map, lands in the catch and gives 0. Back-play is cleared so the preload is
        // not released on prepare.
        if (CloudPlayerConfig.getInstance().isPrePlayVideo()) {
            Map<String,String> mParams = null;
            if (params != null) {
                mParams = params;
            }
            String drmType = mParams != null ? mParams.get("source drm Type") : null;
            String drmKey = mParams != null ? mParams.get("source drm key") : null;
            int position = 0;
            try {
                String startTimeMs = params.get("datasource_start_time_ms");
                position = !TextUtils.isEmpty(startTimeMs) ? Integer.valueOf(startTimeMs) : 0;
            } catch (Exception e) {
                e.printStackTrace();
                position = 0;
            }
            this.setBackPlay(false);
            preloadWithKeys(programId, currentUri, h264Uri, drmType, drmKey, position, params);
        } else {
            // With pre-play off, only the proxy prefetch runs, and only when the current player's
            // proxy switch is on. isAd is set for non-system players, and a URL equal to
            // mLastProxyUrl is not sent again.
            boolean dnaUseProxy = CloudPlayerConfig.getInstance().isDnaTsProxyEnable();
            boolean sysUseProxy = CloudPlayerConfig.getInstance().isTsProxyEnable();
            boolean dnaPlayer;
            boolean systemPlayer;
            if (AbilityManager.getInstance().getAliPlayerType() != AliPlayerType.AliPlayerType_Android) {
                dnaPlayer = true;
                systemPlayer = false;
            } else {
                dnaPlayer = false;
                systemPlayer = true;
            }
            String url = TextUtils.isEmpty(currentUri) ? h264Uri : currentUri;
            SLog.e(TAG, "startPreload() called with: url = [" + url + "], dnaUseProxy = [" + dnaUseProxy + "], dnaPlayer = [" + dnaPlayer + "], sysUseProxy = [" + sysUseProxy + "], systemPlayer = [" + systemPlayer + "]");
            if ((dnaUseProxy && dnaPlayer) || (systemPlayer && sysUseProxy)) {
                boolean isAd = false;
                if (!systemPlayer) {
                    isAd = true;
                }
                PlayerProxyClient client = PlayerProxyClient.getPlayerProxyClient();
                if (!TextUtils.isEmpty(url) && !url.equals(mLastProxyUrl) && client != null) {
                    client.startPreload(url, params, isAd);
                }

                mLastProxyUrl = url;
            }
        }
    }

    @Override
    public void preloadWithAd(OttVideoInfo ottVideoInfo, PlaybackInfo playbackInfo, Bundle bundle) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preloadWithAd playbackInfo=" + playbackInfo);
        }
        boolean preMp4 = bundle.getBoolean("preload_m3u8", true);
        final Runnable preRunnable;
        if (preMp4) {
            //预加载m3u8
            final String programId = bundle.getString("programId", "");
            int lasPos = bundle.getInt("lasPos", 0);
            String vid1 = bundle.getString("vid", "");
            int from = bundle.getInt("from", 7);
            int video_format = bundle.getInt("video_format", -1);
            final Map<String, String> header = buildPreloadHeaders(playbackInfo, ottVideoInfo, bundle);
            int def = playbackInfo.getDefinition();
            SLog.e(TAG, "actualDefinition : " + def + " playbackInfo : " + playbackInfo);
            final DefinitionDetail definition = (DefinitionDetail) ottVideoInfo.getDefinition(
                    playbackInfo.getLanguage(), def);
            final String url = getDefinitionUrl(definition);
            AbilityManager.getInstance().selectPlayerForAudio(header);
            AbilityManager.getInstance().selectPlayerForVideo(header);
            final Uri uri = Uri.parse(url);
            Uri playUri;

            boolean isAdPlaying = SceneUtil.isAdPlaying(header);
            boolean isUsePCDN = P2pUrlHelper.isUsePCDN(uri, isAdPlaying, AbilityManager.getInstance().getAliPlayerType(), false);
            if (isUsePCDN) {
                playUri = P2pUrlHelper.getP2pUrl(uri, header);
            } else {
                playUri = applyTsProxy(uri, header);
            }

            if (playUri != null) {
                header.put("shuttle_play_uri", playUri.toString());
            }
            preRunnable = new Runnable() {
                @Override
                public void run() {
                    if (AbilityManager.getInstance().isNeedH265()) {
                        startPreloadByUrl(programId, url, getBackupUrl(definition), header);
                    } else {
                        startPreloadByUrl(programId, url, url, header);
                    }
                }
            };
        } else {
            preRunnable = null;
        }
        preloadAdInfoToCache(ottVideoInfo, playbackInfo, bundle, preRunnable);
    }

    private boolean isAdListEmpty(AdInfoSource adInfoSource) {
        // True for null sources, null lists or empty lists.
        return adInfoSource == null || adInfoSource.getAdUrlList() == null || adInfoSource.getAdUrlList().size() == 0;
    }

    /**
     * Set just before the top ad request and cleared in onSuccess and onFail; while set, new calls
     * return at once without running the callback.
     */
    private boolean adInfoPreloading = false;

    @Override
    public void preloadAdInfoToCache(OttVideoInfo ottVideoInfo, PlaybackInfo playbackInfo, final Bundle bundle, final Runnable preLoadCallback) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preloadAdInfoToCache playbackInfo=" + playbackInfo);
        }
        if (adInfoPreloading) return ;
        final YoukuVideoInfo youkuVideoInfo = (YoukuVideoInfo) ottVideoInfo;
        boolean freeAdv = bundle.getBoolean("freeAd", false);
        if (youkuVideoInfo != null && youkuVideoInfo.isPoliticsSensitive()) {
            freeAdv = true;
        }
        if (freeAdv) {
            SLog.d(TAG, "preloadAdInfoIfNeed() called with: isAdInfoPreloading1 = " + adInfoPreloading);
            if (preLoadCallback != null) {
                preLoadCallback.run();
                return;
            }
        }

        final String programId = bundle.getString("programId", "");
        final boolean smallWindowNotPlay = bundle.getBoolean(KEY_SMALL_WINDOW_NOT_PLAY, false);

        IVideoAdContract.AdView adView = new IVideoAdContract.AdView() {
            @Override
            public void setPresenter(IVideoAdContract.AdvertPresenter presenter) {
                bindAdPresenter(presenter);
            }

            @Override
            public void onSuccess(IAdData.AdResult<AdInfoWrapper> result) throws IOException {
                SLog.e(TAG, "adView onSuccess : " + (result == null || isAdListEmpty(result.mAdDataWrapper)));
                if (!CloudPlayerConfig.getInstance().isSmallWindowLoadVideoData()) {
                    if (smallWindowNotPlay) {
                        SLog.e(TAG, "small window not play");
                        return;
                    } else {
                        SLog.e(TAG, "small window will play");
                    }
                }

                if (result == null || isAdListEmpty(result.mAdDataWrapper)) {
                    if (preLoadCallback != null) {
                        preLoadCallback.run();
                    }
                } else {
                    if (result != null) {
                        if (result.mAdDataWrapper != null) {
                            String uri = result.mAdDataWrapper.getResUrls();
                            if (!TextUtils.isEmpty(uri)) {
                                preloadAdWithUri(result.mAdDataWrapper, uri, bundle);
                            }
                        }
                    }
                }
                adInfoPreloading = false;
            }

            @Override
            public void onFail(Throwable throwable) {
                adInfoPreloading = false;
            }

            public void bindAdPresenter(IVideoAdContract.AdvertPresenter presenter) {

            }

            @Override
            public boolean isPreload() {
                return true;
            }
        };
        SLog.e(TAG, "CloudConfigProxy.getInstance().isUseUpsAd() : " + CloudPlayerConfig.getInstance().isUseUpsAd());
        // The UPS ad path wraps ad info already present in the video info and calls the view
        // synchronously.
        if (CloudPlayerConfig.getInstance().isUseUpsAd() && youkuVideoInfo != null) {
            //ups adInfo
            //这里直接回调onSuccess
            if (youkuVideoInfo != null) {
                try {
                    AdInfoWrapper adinfo = new AdInfoWrapper(youkuVideoInfo.getAdInfo());
                    IAdData.AdResult<AdInfoWrapper> ret = new IAdData.AdResult<>(adinfo, 3);
                    //callback
                    adView.onSuccess(ret);
                } catch (IOException e) {
                    //callback
                    adView.onFail(e);
                }
            } else {
                adView.onFail(new NullPointerException("videoInfo empty"));
            }
        } else {
            //topad
            TokenInfo tokenInfo = OTTPlayer.getInstance().getTokenInfo();
            // The top ad request is sent only with a non-empty program id; with none, nothing is
            // requested and the callback is not run. A null ad JSON goes straight to
            // onSuccess(null), which starts the video preload.
            String user_check = tokenInfo == null ? "" : tokenInfo.clientId;
            boolean fullScreenType = bundle.getBoolean("fullScreenType", false);
            JSONObject adJson = OTTVideoView.generateAdParams(10, playbackInfo);
            UpsResponse response = null;
            String psid = "";
            if (youkuVideoInfo != null
                    && youkuVideoInfo.getVideoMeta() != null) {
                response = youkuVideoInfo.getVideoMeta().getUpsResponse();
                if (response !=null && response.getDataStatus() != null) {
                    psid = response.getDataStatus().getPsid();
                }
            }
            YkAdTopParams ykAdTopParams = new YkAdTopParams(adJson);
            if (ykAdTopParams != null && !TextUtils.isEmpty(programId)) {
                if (response != null) {
                    ykAdTopParams.update(response, fullScreenType, programId, "", playbackInfo.getPToken(), playbackInfo.getSToken(), "", user_check);
                }
                adInfoPreloading = true;
                if (adJson != null) {
                    AdDataParams adDataParams = new AdDataParams(adJson);
                    adDataParams.setPsid(psid);
                    AdPresenterImpl.getInstance().getAdInfo(adDataParams, adView);
                } else {
                    try {
                        adView.onSuccess(null);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
    }

    private void preloadAdWithUri(AdInfoSource adInfoSource, String uri, Bundle bundle) {
        // Joins ad resource ids into the preload key, so "r1" and "r2" give "r1r2", and sends the
        // ad list as JSON. A null h264 URI means no H.265 fallback for ads.
        final String programId = bundle.getString("programId", "");
        final boolean smallWindowNotPlay = bundle.getBoolean(KEY_SMALL_WINDOW_NOT_PLAY, false);
        ConcurrentHashMap<String, String> params = new ConcurrentHashMap<String, String>();
        params.put("uri", uri);
        params.put("play_type", String.valueOf(1));
        params.put("is_ad", String.valueOf(1));
        if (smallWindowNotPlay) {
            params.put(KEY_SMALL_WINDOW_NOT_PLAY, "true");
        }
        if (adInfoSource != null) {
            JSONArray json = new JSONArray();
            StringBuilder mediaPreloadKey = new StringBuilder();
            try {
                JSONObject jsonObject = new JSONObject();
                List<AdUrlItem> list = adInfoSource.getAdUrlList();
                for (AdUrlItem item : list) {
                    if (item != null) {
                        mediaPreloadKey.append(item.getResId());
                        jsonObject = new JSONObject();
                        jsonObject.put("ad_url", item.getUrl());
                        jsonObject.put("ad_res_id", item.getResId());
                        jsonObject.put("ad_duration_ms", item.getDuration());
                        jsonObject.put("ad_extra_info", item.getExtraInfo());
                        json.add(jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            params.put("ad_list", json.toString());
            params.put(MEDIA_PRELOAD_KEY, mediaPreloadKey.toString());
            startPreloadByUrl(programId, uri, null, params);
        }
    }

    @Override
    public boolean preloadFastPlay(String programId, final String vid, org.json.JSONObject obj, Map<String, String> m3u8Map, Map<String, Object> map) {
        // Clears the wrapper and pending tasks first. The flags are cast straight from map, so a
        // missing or mistyped entry throws, lands in the outer catch and returns false.
        resetWrapper();
        cancelPendingTasks();
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "preloadAdInfoToCache playInfo=" + m3u8Map + " extraParam=" + map);
        }
        if (obj == null || map == null) {
            return false;
        }
        boolean canFastPlay = false;
        try {
            String bizType = (String) map.get("key_originalBizType");
            String playFrom = (String) map.get("key_extraId");
            boolean isLogin = (boolean) map.get("is_login");
            boolean small_window_close = (boolean) map.get("small_window_close");
            boolean systemClose = (boolean) map.get("SYSTEM_PLAYER_CLOSE");

            boolean serverSwitch = (boolean) map.get("SERVER_SWITCH");
            boolean localSwitch = (boolean) map.get("LOCAL_SWITCH");
            boolean his = (boolean) map.get("HIS");
            boolean hisM3u8 = (boolean) map.get("HIS_M3U8");
            boolean hisTs = (boolean) map.get("HIS_TS");
            boolean debugClose = (boolean) map.get("DEBUG_CLOSE");
            boolean def_dolby_close = (boolean) map.get("DEF_DOLBY_CLOSE");
            boolean drm_china_close = (boolean) map.get("DRM_CHINA_CLOSE");
            boolean drm_copyright_close = (boolean) map.get("DRM_COPYRIGHT_CLOSE");
            boolean def4k_close = (boolean) map.get("DEF_4K_CLOSE");
            long historyTime = (long) map.get("HIS_TIME_SEC");
            boolean skiphead = (boolean) map.get("skipHead");
            String hisVid = (String) map.get("hisVid");
            String fakeHistory = (String) map.get("lastTsInfo");
            // Only the last play position is read leniently; savedHuazhiIndex is cast directly.
            int lastPlayPosition = toIntOrDefault(map.get("lastplayPosition"), 0);
            int lastDef = (int) map.get("savedHuazhiIndex");
            boolean small_4k_window_not_play = (boolean) map.get("small_window_4k_not_play");
            boolean is_h265_play = (boolean) map.get("is_h265_play");
            MediaPreloadProxy.getInstance().setFastPlayState(null);
            // A null m3u8Map means the server returned no fast-play data.
            boolean full = m3u8Map == null;
            // The system-player close switch applies to every type other than AliPlayerType_Core.
            boolean isBlack = systemClose && AbilityManager.getInstance().getAliPlayerType() != AliPlayerType.AliPlayerType_Core;
            if (OTTPlayer.getInstance().isDebug()) {
                Log.i(TAG, "fakeM3u8 SERVER_SWITCH:" + serverSwitch
                        + " LOCAL_SWITCH:" + localSwitch + " HIS_TIME_SEC:" + historyTime + " HIS:"
                        + his + " HIS_M3U8:" + hisM3u8 + " HIS_TS:" + hisTs + " SYSTEM_PLAYER_CLOSE:" + systemClose);
            }
            boolean play4K = obj != null ? "1".equals(obj.optString("play4K")) : false;
            // All switches must allow fast play; otherwise the else branch records the first
            // failing reason in a fixed order.
            if (!debugClose && localSwitch && serverSwitch && !isBlack && !small_window_close && !full && isLogin && !TextUtils.isEmpty(programId)) {
                try {
                    String m3u8Url = m3u8Map.get("m3u8Url");
                    String drmType = m3u8Map.get("drmType");
                    String streamType = m3u8Map.get("streamType");
                    String firstTsUrl = m3u8Map.get("firstTsUrl");
                    String fileId = m3u8Map.get("vid");
                    boolean vidMismatch = false;
                    // Fast play needs a vid and m3u8 URL from the server, and the requested vid
                    // must match them, match the history vid, or be empty.
                    if (!TextUtils.isEmpty(fileId) && !TextUtils.isEmpty(m3u8Url)) {
                        if (!TextUtils.isEmpty(vid)) {
                            if (vid.equals(fileId)) {
                                canFastPlay = true; // 播放vid相同
                            } else if (vid.equals(hisVid)) {
                                canFastPlay = true; // 历史记录与播放的一致
                            } else {
                                vidMismatch = true;
                            }
                        } else {
                            canFastPlay = true; // 未指定vid可以快起
                        }
                    }
                    Log.i(TAG, "fakeM3u8 canFastPlay:" + canFastPlay);
                    if (!canFastPlay) {
                        if (vidMismatch) {
                            MediaPreloadProxy.getInstance().setFastPlayState("uriVidFail_" + vid + ":" + fileId);
                            return canFastPlay;
                        }
                        String state = m3u8Map.get("resultCode");
                        MediaPreloadProxy.getInstance().setFastPlayState("server_resultCode_" + state);
                        return canFastPlay;
                    }
                    String def = "";
                    int position = 0;
                    boolean useHistory = false;
                    String mWidth = m3u8Map.get("width");
                    String mHeight = m3u8Map.get("height");
                    String playTs = firstTsUrl;
                    // History is used when its vid fits the request and either a position was
                    // saved or it points at another file: hisVid "A", no requested vid, fileId
                    // "B", position 0 takes this path.
                    if (!TextUtils.isEmpty(hisVid) && (TextUtils.isEmpty(vid) || hisVid.equals(vid))
                            && (lastPlayPosition > 0 || (lastPlayPosition == 0 && !hisVid.equals(fileId)))) {
                        Log.i(TAG, "fakeM3u8 FastPlay hisProgram.lastTsInfo=" + fakeHistory);
                        if (!his) {
                            MediaPreloadProxy.getInstance().setFastPlayState("his_close");
                            canFastPlay = false;
                        } else if (!TextUtils.isEmpty(fakeHistory)) {
                            try {
                                JSONObject jsonObject = JSONObject.parseObject(fakeHistory);
                                // A mismatch between the saved and reported positions returns
                                // false without setting a state.
                                if (jsonObject.containsKey("tsPosition")) {
                                    int tsPosition = jsonObject.getIntValue("tsPosition");
                                    if (tsPosition != lastPlayPosition) {
                                        Log.i(TAG, "fakeM3u8 FastPlay failed, tsPosition:" + tsPosition + ",lastplayPosition:" + lastPlayPosition);
                                        return false;
                                    }
                                }
                                String tid = jsonObject.getString("tid");
                                def = jsonObject.getString("def");
                                String tsUrl = m3u8Map.get("lastPlayTsUrl");
                                Log.i(TAG, "fakeM3u8 FastPlay lastPlayTsUrl:" + tsUrl);
                                String netTid = "";
                                if (!TextUtils.isEmpty(tsUrl) && tsUrl.startsWith("http")) {
                                    netTid = getTsIdFromUri(tsUrl);
                                }
                                Log.i(TAG, "fakeM3u8 tid:" + tid + " netTid:" + netTid);
                                // When the server's last TS id matches the saved one, the server
                                // URL is played with the saved stream type and size.
                                if (!TextUtils.isEmpty(netTid) && netTid.equals(tid)) {
                                    // tid相同，可以快起
                                    streamType = jsonObject.getString("streamType");
                                    mWidth = jsonObject.getString("width");
                                    mHeight = jsonObject.getString("height");
                                    Log.i(TAG, "fakeM3u8 FastPlay useHistory 1");
                                    useHistory = true;
                                    position = lastPlayPosition;
                                    playTs = tsUrl;
                                } else if (!hisTs) {
                                    MediaPreloadProxy.getInstance().setFastPlayState("his_ts_close");
                                    canFastPlay = false;
                                } else {
                                    String htu = null;
                                    // The saved URL counts only within historyTime seconds of
                                    // saveTime; with 600, anything saved over 600000 ms ago
                                    // expires. abs also covers clock skew in either direction.
                                    if (Math.abs(System.currentTimeMillis() - jsonObject.getLongValue("saveTime"))
                                            < historyTime * 1000L) {
                                        htu = jsonObject.getString("url");
                                    } else {
                                        Log.i(TAG, "fakeM3u8 FastPlay history time expired");
                                    }
                                    if (TextUtils.isEmpty(htu)) {
                                        Log.i(TAG, "fakeM3u8 can not FastPlay path1");
                                        MediaPreloadProxy.getInstance().setFastPlayState("fail_his_1");
                                        if (TextUtils.isEmpty(tsUrl) || !tsUrl.startsWith("http")) {
                                            MediaPreloadProxy.getInstance().setFastPlayState("fail_his_1_" + tsUrl);
                                        }
                                        canFastPlay = false;
                                    } else {
                                        String m3u8;
                                        String historyFileId;
                                        boolean m3u8Closed = false;
                                        // The same file keeps the server playlist; another file
                                        // uses the saved one unless history playlists are closed.
                                        if (fileId.equals(hisVid)) {
                                            Log.i(TAG, "fakeM3u8 FastPlay useHistory 3");
                                            m3u8 = m3u8Url;
                                            historyFileId = fileId;
                                        } else if (!hisM3u8) {
                                            m3u8 = "";
                                            m3u8Closed = true;
                                            historyFileId = fileId;
                                        } else {
                                            m3u8 = jsonObject.getString("m3u8");
                                            Log.i(TAG, "fakeM3u8 FastPlay useHistory 2, vid:" + hisVid);
                                            historyFileId = hisVid;
                                        }
                                        if (TextUtils.isEmpty(m3u8)) {
                                            Log.i(TAG, "fakeM3u8 can not FastPlay path4 vid:" + historyFileId + " lastFileId:" + hisVid);
                                            MediaPreloadProxy.getInstance().setFastPlayState(m3u8Closed ? "his_m3u8_close" : "fail_his_4");
                                            canFastPlay = false;
                                        } else {
                                            useHistory = true; // 历史存在，可以快起
                                            mWidth = jsonObject.getString("width");
                                            mHeight = jsonObject.getString("height");
                                            streamType = jsonObject.getString("streamType");
                                            position = lastPlayPosition;
                                            playTs = htu;
                                            m3u8Url = m3u8;
                                            fileId = historyFileId;
                                        }
                                    }
                                }
                            } catch (Exception exception) {
                                Log.i(TAG, "fakeM3u8 can not FastPlay path2", exception);
                                MediaPreloadProxy.getInstance().setFastPlayState("fail_his_2");
                                canFastPlay = false;
                            }
                        } else {
                            Log.i(TAG, "fakeM3u8 can not FastPlay path3");
                            MediaPreloadProxy.getInstance().setFastPlayState("fail_his_3");
                            canFastPlay = false;
                        }
                    }

                    // Dolby history (def "6") is used only when dolby was last chosen and the
                    // server has not closed it.
                    if (canFastPlay && String.valueOf(6).equals(def)) {
                        if (lastDef != 6) {
                            Log.i(TAG, "fakeM3u8 can not FastPlay dolby_skip");
                            MediaPreloadProxy.getInstance().setFastPlayState("dolby_skip");
                            canFastPlay = false;
                        } else if (def_dolby_close) {
                            Log.i(TAG, "fakeM3u8 can not FastPlay DEF_DOLBY_CLOSE");
                            MediaPreloadProxy.getInstance().setFastPlayState("dolby_server_close");
                            canFastPlay = false;
                        }
                    }
                    if (canFastPlay) {
                        // An H.265 stream is skipped when H.265 is already playing or not needed,
                        // unless the last def was 4 or 8; an H.264 stream is skipped for those
                        // defs or play4K.
                        if (MediaPlayerWrapper.isH265StreamType(streamType)) { // h265
                            if ((is_h265_play || !AbilityManager.getInstance().isNeedH265())
                                    && lastDef != 4 && lastDef != 8) {
                                Log.i(TAG, "fakeM3u8 can not FastPlay h265_skip");
                                MediaPreloadProxy.getInstance().setFastPlayState("h265_skip");
                                canFastPlay = false;
                            }
                        } else if (lastDef == 4 || lastDef == 8 || play4K) {
                            Log.i(TAG, "fakeM3u8 can not FastPlay h264_skip");
                            MediaPreloadProxy.getInstance().setFastPlayState("h264_skip");
                            canFastPlay = false;
                        }
                    }
                    if (canFastPlay) {
                        if ("chinaDRM".equals(drmType) && drm_china_close) {
                            Log.i(TAG, "fakeM3u8 can not FastPlay DRM_CHINA_CLOSE");
                            MediaPreloadProxy.getInstance().setFastPlayState("drm_china_close");
                            canFastPlay = false;
                        } else if ("copyrightDRM".equals(drmType) && drm_copyright_close) {
                            Log.i(TAG, "fakeM3u8 can not FastPlay DRM_COPYRIGHT_CLOSE");
                            MediaPreloadProxy.getInstance().setFastPlayState("drm_copyright_close");
                            canFastPlay = false;
                        }
                    }
                    if (canFastPlay) {
                        if (play4K && small_4k_window_not_play) {
                            Log.i(TAG, "fakeM3u8 can not FastPlay 4k_not_play");
                            MediaPreloadProxy.getInstance().setFastPlayState("4k_not_play");
                            canFastPlay = false;
                        }
                    }
                    if (!canFastPlay) {
                        return canFastPlay;
                    }
                    Map<String, String> playInfo = new HashMap<String, String>();
                    String fakeFirstTs;
                    // Without history, skipHead starts at the server "head" value on the opening
                    // TS; a non-numeric head throws and becomes "fail_err".
                    if (!useHistory) {
                        String openingTsUrl = m3u8Map.get("openingTsUrl");
                        if (skiphead && !TextUtils.isEmpty(openingTsUrl)) {
                            position = Integer.parseInt(m3u8Map.get("head"));
                            playTs = openingTsUrl;
                        }
                        fakeFirstTs = firstTsUrl;
                    } else {
                        playInfo.put("fake_history", fakeHistory);
                        fakeFirstTs = playTs;
                    }
                    String key = null;
                    String encryptRServer = m3u8Map.get("encryptRServer");
                    if (!TextUtils.isEmpty(encryptRServer)) {
                        KeyBuilder builder = KeyBuilder.obtain();
                        builder.append(m3u8Map.get("r1")).append(",").append(encryptRServer).append(",")
                                .append(m3u8Map.get("copyrightKey"));
                        key = builder.toString();
                    }

                    if (!TextUtils.isEmpty(def)) {
                        playInfo.put("fake_def", def);
                        if (String.valueOf(6).equals(def)) {
                            playInfo.put("audio_type", "dolby");
                        }
                    }
                    if (!TextUtils.isEmpty(mWidth) && !TextUtils.isEmpty(mHeight)) {
                        playInfo.put("width", mWidth);
                        playInfo.put("height", mHeight);
                    }
                    // These fake fields tell preload to take the fast-play path; the task strips
                    // most of them before the player sees the params.
                    playInfo.put("fake_data", "true"); // fake数据
                    playInfo.put("fake_play_ts", playTs);
                    playInfo.put("fake_first_ts", fakeFirstTs);
                    playInfo.put("fake_position", position + "");
                    playInfo.put("fake_vid", fileId);
                    playInfo.put("fake_streamType", streamType);
                    playInfo.put("fake_dolby_close", def_dolby_close ? "1" : "0");
                    playInfo.put("fake_4k_close", def4k_close ? "1" : "0");
                    String drm = null;
                    // Server DRM names map to the preload types "4" and "2"; any other name passes
                    // null.
                    if ("chinaDRM".equals(drmType)) {
                        drm = "4";
                    } else if ("copyrightDRM".equals(drmType)) {
                        drm = "2";
                    }
                    // Recorded before preload runs and overwritten with "preload_return_false" if
                    // preload declines.
                    MediaPreloadProxy.getInstance().setFastPlayState("vid:" + fileId);
                    if (SLog.isEnable())
                        SLog.e(TAG, "fakeM3u8DebugFast Play position time:" + position + " playTs:" + playTs
                                + " streamType:" + streamType + " drmType:" + drm + " drmKey:"
                                + (TextUtils.isEmpty(key) ? key : "***") + " vid:" + fileId);
                    MediaPreloadProxy.getInstance().setBackPlay(false);
                    boolean success = preload(programId, m3u8Url, drm, key, position, playInfo);
                    if (success) {
                        return success;
                    }
                    canFastPlay = success;
                    MediaPreloadProxy.getInstance().setFastPlayState("preload_return_false");
                    return success;
                } catch (Exception exception) {
                    MediaPreloadProxy.getInstance().setFastPlayState("fail_err");
                    exception.printStackTrace();
                }
            } else {
                if (debugClose) {
                    MediaPreloadProxy.getInstance().setFastPlayState("debug_close");
                } else if (isBlack) {
                    MediaPreloadProxy.getInstance().setFastPlayState("system_player_close");
                } else if (!localSwitch) {
                    MediaPreloadProxy.getInstance().setFastPlayState("local_close");
                } else if (!serverSwitch) {
                    MediaPreloadProxy.getInstance().setFastPlayState("server_close");
                } else if (small_window_close) {
                    MediaPreloadProxy.getInstance().setFastPlayState("small_window_close");
                } else if (full) {
                    MediaPreloadProxy.getInstance().setFastPlayState("server_null_" + bizType +":"+playFrom);
                } else if (!isLogin) {
                    MediaPreloadProxy.getInstance().setFastPlayState("fail_login");
                } else {
                    MediaPreloadProxy.getInstance().setFastPlayState("program_null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return canFastPlay;
    }

    private int toIntOrDefault(Object value, int defaultValue) {
        // Only a boxed Integer is accepted: a Long 30L or the String "30" gives the default.
        return value instanceof Integer ? (int) value : defaultValue;
    }

    /**
     * 从ts地址中取出ts的id（去掉参数和.ts后缀）
     */
    public static String getTsIdFromUri(String tsUri) {
        try {
            if (TextUtils.isEmpty(tsUri)) {
                return null;
            }
            String[] parts = tsUri.split("\\?");
            String tsId = parts[0].substring(parts[0].lastIndexOf("/") + 1);
            if (tsId.endsWith(".ts")) {
                tsId = tsId.substring(0, tsId.length() - 3);
            }
            return tsId;
        } catch (Exception e) {
            Log.w(TAG, "getTsIdFromUri err tsUri:" + tsUri);
        }
        return null;
    }
}
