/*
 * Plays pre-roll and mid-roll ad lists through one ad player: it gets a list (preloaded, requested
 * through AdPresenterImpl, or pushed by the ad SDK control), turns its clips into one url by local
 * merging or the server's rsAll url, sets that url as the data source and relays player events to
 * IVideoAdPlayerCallback objects. AdMessageHandler serializes the flow: a success message runs
 * readyToPlay, initVideoView, setAdInfo and mergeUriList2Url, whose merge callback sets the data
 * source; playAd starts playback and completion leads to onAdEnded and releasePlayer. Late
 * callbacks check the shared adState through isAdFinished, and a 500 ms countdown message reports
 * remaining time and the clip index now playing.
 */
package com.yunos.tv.player.media.ad;


import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.google.gson.JsonObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayerFactory;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.ad.IVideoAdPlayerCallback;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.AdDataParams;
import com.yunos.tv.player.data.AdPlayNotifyState;
import com.yunos.tv.player.data.AdPlaybackInfo;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.VideoProgress;
import com.yunos.tv.player.data.YkAdPlayInfo;
import com.yunos.tv.player.entity.AdState;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.OnVideoVipLimitedListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.presenter.AdPresenterImpl;
import com.yunos.tv.player.media.presenter.IBasePresenter;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.top.AdInfoSource;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.top.AdPlayTypeUtil;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.UtReporter;
import com.yunos.tv.player.ut.vpm.AdStatisticsCommitter;
import com.yunos.tv.player.ut.vpm.ImpairmentMonitor;
import com.yunos.tv.player.ut.vpm.VideoQualityUtils;
import com.yunos.tv.player.ut.vpm.VpmLogManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Implements ImpairmentListener so that vpmReporter, which is fed buffering start and end
 * positions by the info listener, can call onImpairment back with each stall and have it reported
 * against the ad clip that was playing.
 */
public class AdPlayerManager implements ImpairmentMonitor.ImpairmentListener {

    private static final String TAG = "AdPlayerManager";

    /**
     * Handler message codes. MSG_PLAY_AD_FAIL is posted by the error listener and
     * checkNetworkAvailable and ends in onAdErrorNotify; MSG_PLAY_AD_COUNTDOWN re-posts itself
     * every 500 ms until stopAdProgressTimer removes it; the two mid-ad codes are scheduled
     * through sendMidAdPlayMessage and removed by cancelMidAdMessages.
     */
    public static final int MSG_PLAY_AD_FAIL = 4098;
    public static final int MSG_PLAY_AD_COUNTDOWN = 4099;
    public static final int MSG_PLAY_MID_AD_SUCCESS = 4101;
    public static final int MSG_PLAY_MID_AD_FAIL = 4102;
    /**
     * Value midPosition holds until onAdProgress stores the index the SDK gives for a confirmed
     * mid ad.
     */
    public static final int INVALID_MID_POSITION = -1;
    /**
     * Set from PlaybackInfo by playPreAd and preloadYkAdList; when false, preloadAdVideo returns
     * at once and no stream preloading happens.
     */
    private boolean preloadAdDataVideo = true;
    /**
     * Reloaded from cloud config on each merge decision; together with remoteMergeLocal and the
     * player type it decides whether the rsAll url is used directly or the clips are merged
     * locally.
     */
    private boolean mergeMethodEnabled = true;
    private boolean remoteMergeLocal = true;
    private Context context;
    private SurfaceView surfaceView;
    private AdPlayer adPlayer;
    private VideoViewImpl mVideoViewBusiness;
    private int adPlayedCount;
    private int adPausedCount;
    private int videoDuration;
    private int adPlayDuration;
    private PlayerControl mAdVideoImpl;
    private List<IVideoAdPlayerCallback> mCallbackList;
    private int preAdCount;
    /**
     * The list being played or about to be played: pre-ad data set in onGetInfoResult, or the
     * mid-ad data copied over in onAdProgress. The merge path and getAdInfoBySite(7) read this
     * field.
     */
    private AdInfoSource adInfo;
    /**
     * Mid-ad data received from the SDK in onAdInfo; it only reaches playback when onAdProgress
     * copies it into adInfo.
     */
    private AdInfoSource midAdData;

    private int midAdCount;

    /**
     * Lifecycle: IDLE, then PREPARING in setAdInfo, PREPARED in onPrepared, PLAYING in onAdStart,
     * PAUSED in onAdPause, and STOPPED in stopAd or CONTENT in releasePlayer. isAdFinished treats
     * FINISHED, STOPPED and CONTENT as done, and only resetAdPlayState or a mid ad arriving in
     * onAdInfo brings it back to IDLE.
     */
    private AdState adState = AdState.IDLE;
    /**
     * Set by initVideoView once listeners are registered; stopAd and releasePlayer clear listeners
     * only when it is true, then reset it.
     */
    private boolean isListenerSet;
    /**
     * True once a data source has been handed to the player; decides whether stopAd calls reset3
     * and releasePlayer calls release.
     */
    private boolean isHasSetVideoInfo;

    /**
     * Last ad error, written by the error listener, checkNetworkAvailable, notifyAdNetworkError
     * and the mid-ad failure message, then read by onAdErrorNotify and reportAdError.
     */
    private ErrorInfo adError;
    private int midAdIndex;
    private int preAdIndex;
    private ISDKAdControl adControl;
    private int midPosition = INVALID_MID_POSITION;
    /**
     * Created in the constructor and not replaced, so the null checks around it in the send and
     * remove helpers only matter if that changes.
     */
    private AdMessageHandler handler;
    /**
     * Started in onAdStart and stopped in onAdEnded; buffering positions from the info listener
     * feed it, and it reports back through onImpairment.
     */
    private ImpairmentMonitor vpmReporter;
    /**
     * Per-play progress record: played seconds, monitored playing time and the notify state.
     * getAdProgress updates it, resetAdProgressState clears it.
     */
    private YkAdPlayInfo adPlayInfo = null;
    /**
     * Passed to TopAdDataManager.updateCurrentPlayAdIndex on each progress computation; set by
     * setIntCallback and dropped in stopAd.
     */
    private PlayerControl.IntCallback adPlayListener = null;
    /**
     * Two merge processors are kept apart because each is bound at creation to a different
     * callback: this one to mergeUrlListener for the list to play, the next to
     * preloadMergeListener. Both are created lazily in createMergeUrl and reused.
     */
    private com.youku.aliplayer.mergeurl.MergeUrlProcessor mAliPlayerMergeUrl;
    private com.youku.aliplayer.mergeurl.MergeUrlProcessor mAliPlayerMergePreloadUrl;
    private IAdActionListener adActionListener;
    private OnVideoVipLimitedListener mVipLimitedListener;
    private MediaPlayerCore.PreparedListener preparedListener;
    private MediaPlayerCore.CompletionListener completionListener;
    private MediaPlayerCore.InfoListener infoListener;
    private MediaPlayerApi.AdRemainTimeListener adProgressListener;
    /**
     * Last remaining time pushed to adProgressListener, in the unit VideoProgress.getRemainTime
     * returns, clamped to zero or more; zeroed by stopAd and releasePlayer.
     */
    private int adRemainTime;
    private boolean adReady;
    /**
     * Highest clip index already reported through notifyAdIndexPlay in this play. -1 means none
     * yet, so the first countdown tick reports index 0; it also gates buffering reports in the
     * info listener and is reset to -1 on end and on error.
     */
    private int curAdIndex = -1;
    // Receives the merged url of the preloaded ad list and hands it to the player for preloading.
    private com.youku.aliplayer.mergeurl.MergeUrlProcessor.MergeUrlParam preloadMergeListener = new com.youku.aliplayer.mergeurl.MergeUrlProcessor.MergeUrlParam() {

        // Stores the merged holder in TopAdDataManager so a later mergeUriList2Url can reuse it
        // instead of merging again, then starts preloading that url. A null holder or empty url
        // leaves everything untouched.
        @Override
        public void onMergeOk(com.youku.aliplayer.data.source.VideoInfoHolder videoInfoHolder) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "preloadMergeUrlCallback onMergeOk : " + (videoInfoHolder == null || TextUtils.isEmpty(videoInfoHolder.getUrl())) + " videoUrl = " + (videoInfoHolder == null ? "null" : videoInfoHolder.getUrl()));
            }
            if (videoInfoHolder != null && !TextUtils.isEmpty(videoInfoHolder.getUrl())) {
                TopAdDataManager.getInstance().setPreloadMergeUrl(videoInfoHolder);
                if (SLog.isEnable()) {
                    SLog.d(TAG, "preloadMergeUrlCallback player = " + (mAdVideoImpl == null ? "null" : "not null"));
                }
                try {
                    // The headers may be null; a fresh map is made because setMidAdPreloadMerge
                    // and preloadAdVideo both write keys into it.
                    Map<String, String> header = videoInfoHolder.getHeaders();
                    if (null == header) {
                        header = new ConcurrentHashMap<String, String>();
                    }
                    // Adds the ad_list JSON and media_preload_key of the preloaded list to the
                    // header before preloading; any exception here is only printed, so a preload
                    // failure cannot disturb a later play.
                    setMidAdPreloadMerge(preloadAdData, header);
                    preloadAdVideo(OTTPlayer.getInstance().getAppContext(), Uri.parse(videoInfoHolder.getUrl()), header);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        // Falls back to the server's rsAll url when local merging fails. Unlike onMergeOk it does
        // not store the holder in TopAdDataManager, so playback later merges again or uses rsAll
        // itself. With no rsAll nothing is preloaded.
        @Override
        public void onMergeFailed(int errorCode, String errorMsg) {

            if (SLog.isEnable()) {
                SLog.d(TAG, "preloadMergeUrlCallback onMergeFailed = " + errorMsg);
            }

            if (preloadAdData != null) {
                String rsAll = preloadAdData.getRsAll();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG, "preload mergeListUrl rsAll=" + rsAll);
                }
                if (!TextUtils.isEmpty(rsAll)) {
                    // Marks that the rsAll url was used, which makes preloadAdVideo put the
                    // configured ts proxy flags into the header instead of false.
                    isPreloadUsed = true;
                    com.youku.aliplayer.data.source.VideoInfoHolder videoInfoHolder = new com.youku.aliplayer.data.source.VideoInfoHolder(rsAll, null, 0);
                    try {
                        Map<String, String> header = videoInfoHolder.getHeaders();
                        if (null == header) {
                            header = new ConcurrentHashMap<String, String>();
                        }
                        setMidAdPreloadMerge(preloadAdData, header);
                        preloadAdVideo(OTTPlayer.getInstance().getAppContext(), Uri.parse(videoInfoHolder.getUrl()), header);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };
    private boolean isPreloadReady;
    private Object preloadToken;
    private boolean isUsePreloadUrl = false;
    private com.youku.aliplayer.mergeurl.MergeUrlProcessor.MergeUrlParam mergeUrlListener = new com.youku.aliplayer.mergeurl.MergeUrlProcessor.MergeUrlParam() {
        // Main merge result: stops merge timing, records how many ads went into the url, builds
        // the player's JSON config and sets the data source. Because merging can finish after the
        // user stopped the ad, it returns without touching the player when isAdFinished is true. A
        // null or empty url, or any exception, goes to getAdInfoFailedSkipAd, which posts
        // onAdEnded.
        @Override
        public void onMergeOk(com.youku.aliplayer.data.source.VideoInfoHolder videoInfoHolder) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "onMergeOk: mergedUrl=" + videoInfoHolder);
            }
            try {
                VpmLogManager.getInstance().onAdUrlMergeEnd(currentAdSite);
                if (videoInfoHolder != null && !TextUtils.isEmpty(videoInfoHolder.getUrl())) {
                    // The recorded count follows the current site: the pre-ad list size for site
                    // 7, the mid-ad list size for site 8, nothing for any other site.
                    if (currentAdSite == 7) {
                        TopAdDataManager.getInstance().setRealAdMakeUrlNumber(TopAdDataManager.getInstance().getPreAdListSize());
                    } else if (currentAdSite == 8) {
                        TopAdDataManager.getInstance().setRealAdMakeUrlNumber(TopAdDataManager.getInstance().getMidAdListSize());
                    }

                    // Only written if no CDN type was set before; onPrepared writes "3" under the
                    // same rule, so whichever runs first wins.
                    if (!VpmLogManager.getInstance().isCdnTypeSet()) {
                        VpmLogManager.getInstance().putVideoParam("isCDN", "4");
                    }
                    if (isAdFinished()) {
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "onMergeOk: ad isFinished, return.");
                        }
                        return;
                    }
                    JsonObject video = new JsonObject();
                    adPlayUrl = videoInfoHolder.getUrl();
                    video.addProperty("uri", adPlayUrl);
                    video.addProperty("is_ad", 1);
                    VpmLogManager.getInstance().setStateTag(getAdTag());

                    if (adPlaybackInfo != null) {

                        video.addProperty("play_type", AdPlayTypeUtil.getPlayType(adPlaybackInfo));
                    }

                    Map<String, String> header = videoInfoHolder.getHeaders();
                    if (null == header) {
                        header = new ConcurrentHashMap<String, String>();
                    }
                    // Tells the player which site this list belongs to, for example "7" during
                    // playPreAd.
                    header.put("ad_type", String.valueOf(currentAdSite));
                    setMidAdPreloadMerge(adInfo, header);
                    video.addProperty("player_header_params", getAdHeaderParams(header));
                    setDefaultConfig(video, adPlaybackInfo);

                    VpmLogManager.getInstance().onVideoPlayBeforeStart(true, false);
                    // Set before setDataSource so stopAd and releasePlayer reset or release the
                    // player even if setDataSource throws.
                    isHasSetVideoInfo = true;
                    mAdVideoImpl.setDataSource(video.toString(), header);
                } else {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onMergeOk: mergedUrl is null.");
                    }
                    getAdInfoFailedSkipAd(true, "onMergeOk mergeurl=null." + "mergedUrl=" + videoInfoHolder);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(TAG, "onMergeOk: mergeUrl exception ", e);
                }
                getAdInfoFailedSkipAd(true, "onMergeOk exception." + "mergedUrl=" + videoInfoHolder);
            }
        }

        // Fills name, id and buffer timeouts, adding each timeout only when it is positive. Both
        // ts proxy flags start as false and take their configured values only when isUsePreloadUrl
        // marks the rsAll path; the flag is cleared here so the next data source defaults to false
        // again.
        private void setDefaultConfig(JsonObject video, PlaybackInfo adPlaybackInfo) {
            if (video != null && adPlaybackInfo != null) {
                video.addProperty("video-name", adPlaybackInfo.getVideoName());
                video.addProperty("video-id", adPlaybackInfo.getFiledId());
                if (adPlaybackInfo.getBufferTimeout() > 0) {
                    video.addProperty("datasource_bufferstart_timeout_ms", adPlaybackInfo.getBufferTimeout());
                }
                if (adPlaybackInfo.getSysBufferTimeout() > 0) {
                    video.addProperty("datasource_sys_bufferstart_timeout_ms", adPlaybackInfo.getSysBufferTimeout());
                }
                video.addProperty("system_player_use_ts_proxy", false);
                video.addProperty("dna_player_use_ts_proxy", false);

                if (isUsePreloadUrl) {
                    video.addProperty("system_player_use_ts_proxy", AdPlayTypeUtil.isSystemTsProxyEnabled(adPlaybackInfo));
                    video.addProperty("dna_player_use_ts_proxy", AdPlayTypeUtil.isDnaTsProxyEnabled(adPlaybackInfo));
                    isUsePreloadUrl = false;
                }

                if (AdPlayTypeUtil.hasTsProxyCacheConfig(adPlaybackInfo)) {
                    video.addProperty("system_player_use_ts_proxy_cache", AdPlayTypeUtil.isTsProxyCacheEnabled(adPlaybackInfo));
                }
            }
        }

        // Falls back to the rsAll url by setting isUsePreloadUrl and re-entering onMergeOk, which
        // consumes that flag. Only with no adInfo or an empty rsAll does it end merge timing and
        // skip the ad; in the fallback onMergeOk ends the timing itself.
        @Override
        public void onMergeFailed(int errorCode, String errorMsg) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "onMergeFailed: " + errorMsg);
            }
            if (adInfo != null) {
                String rsAll = adInfo.getRsAll();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG, "mergeListUrl rsAll=" + rsAll);
                }
                if (!TextUtils.isEmpty(rsAll)) {
                    isUsePreloadUrl = true;
                    com.youku.aliplayer.data.source.VideoInfoHolder videoInfoHolder = new com.youku.aliplayer.data.source.VideoInfoHolder(rsAll, null, 0);
                    mergeUrlListener.onMergeOk(videoInfoHolder);
                    return;
                }
            }
            VpmLogManager.getInstance().onAdUrlMergeEnd(getCurrentAdSite());
            getAdInfoFailedSkipAd(true, "onMergeFailed + i=" + errorCode + ",s=" + errorMsg);
        }
    };
    private MediaPlayerApi.FirstFrameListener firstFrameListener;
    private String adPsid = "";
    private long adStartTime = 0;
    private AdInfoSource preloadAdData;
    private boolean isDisableMergeUrl = false;
    private MediaPlayerCore.ErrorListener errorListener;
    private boolean isPreloadUsed = false;
    private AdPlaybackInfo adPlaybackInfo;
    /**
     * Listener set on the ad SDK control by setAdControl. Click and VIP callbacks go to
     * adActionListener, skip ends the ad, and two callbacks drive mid ads: onAdInfo delivers the
     * data and onAdProgress confirms it.
     */
    com.zalmefen.ad.listener.AdListener adListener = new com.zalmefen.ad.listener.AdListener() {
        @Override
        public void onAdPopup(int adType, int adIndex) {
            if (SLog.isEnable()) {
                SLog.d("IAdListener", "onAdRenderSucessed adType " + adType + " adIndex" + adIndex);
            }
        }

        @Override
        public void onVipTips(String url) {
            if (SLog.isEnable()) {
                SLog.d("IAdListener", "onBuyVipClick");
            }
            if (adActionListener != null) {
                adActionListener.onBuyVipClick(url);
            }
        }

        @Override
        public void onAdClick(int adType, String lastUrl, int nextId, int adIndex) {
            if (SLog.isEnable()) {
                SLog.d("IAdListener", "onAdClick adType " + adType + " adIndex" + adIndex + " cuf" + nextId + " url=" + lastUrl);
            }
            if (adActionListener != null) {
                adActionListener.onAdClick(adType, lastUrl, nextId, adIndex);
            }
        }

        // A skip from the SDK takes the same path as a completed ad: the CLOSE notify state is set
        // and onAdEnded releases the player.
        @Override
        public void onAdSkip(int adType, int adIndex) {
            if (SLog.isEnable()) {
                SLog.d("IAdListener", "onSkipClick adType " + adType + " adIndex" + adIndex);
            }

            skipAd();
        }

        @Override
        public void onAdClose(int adType, int adIndex) {
            if (SLog.isEnable()) {
                SLog.d("IAdListener", "onAdDismissed adType " + adType + " adIndex" + adIndex);
            }
        }

        // Only site 8 is handled. Non-empty data switches the current site to 8 and resets adState
        // to IDLE, so isAdFinished turns false and later success messages and merge results are
        // not dropped. Empty or null data clears midAdData here and in TopAdDataManager.
        @Override
        public void onAdInfo(int adType, AdvInfo adInfo) {
            if (SLog.isEnable()) {
                SLog.d("IAdListener", "setMidAdUrl adType " + adType);
            }
            if (adType == 8) {
                if (adInfo != null) {
                    midAdData = new AdInfoWrapper(adInfo);
                    if (!isAdInfoEmpty(midAdData)) {
                        reportVipLimit(midAdData);
                        currentAdSite = 8;
                        TopAdDataManager.getInstance().setCurrentAdSites(currentAdSite);
                        TopAdDataManager.getInstance().setMidAdData(midAdData);


                        resetAdPlayState();
                        if (!isListEmpty(mCallbackList)) {
                            for (IVideoAdPlayerCallback callback : mCallbackList) {
                                if (callback != null) {
                                    callback.onInsertAdWillPlay();
                                }
                            }
                        }

                        adReady = false;

                    } else {
                        SLog.e("IAdListener", "setMidAdUrl data empty");
                        midAdData = null;
                        TopAdDataManager.getInstance().setMidAdData(midAdData);
                    }
                } else {
                    SLog.e("IAdListener", "setMidAdUrl adInfo==null");
                    midAdData = null;
                    TopAdDataManager.getInstance().setMidAdData(midAdData);
                }

            }
        }

        // Confirms a mid ad: the SDK index becomes midPosition and midAdData is copied into
        // adInfo, which the MSG_PLAY_MID_AD_SUCCESS case later plays through readyToPlay. With
        // empty mid data nothing changes and the callbacks are not told.
        @Override
        public void onAdProgress(int adType, int adIndex) {
            if (SLog.isEnable()) {
                SLog.d("IAdListener", "playMidAdConfirm adType " + adType);
            }

            if (adType == 8) {
                if (isAdInfoEmpty(midAdData)) {
                    SLog.e("IAdListener", "playMidAdConfirm data empty");
                } else {
                    setMidPosition(adIndex);
                    adInfo = midAdData;
                    if (!isListEmpty(mCallbackList)) {
                        for (IVideoAdPlayerCallback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onAdLoaded(true, adInfo, adType);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * player must be non-null. Its surface view is used by initVideoView, stopAd and
     * releasePlayer.
     */
    public AdPlayerManager(Context context, AdPlayer player, int currentAdSite, boolean useAdList) {
        this.context = context;
        this.surfaceView = player.getSurfaceView();
        // The handler uses the no-argument Handler constructor, so it binds to the Looper of the
        // thread running this constructor; all message work below runs on that thread.
        this.handler = new AdMessageHandler(this);
        this.mCallbackList = new ArrayList<IVideoAdPlayerCallback>();
        adPlayInfo = new YkAdPlayInfo();
        this.adPlayer = player;
        if (adPlayer instanceof VideoViewImpl) {
            this.mVideoViewBusiness = (VideoViewImpl) adPlayer;
        }

        this.mAdVideoImpl = player.getPlayer();
        // Resets the shared TopAdDataManager to site 7 and clip index 0 for this new manager.
        TopAdDataManager.getInstance().setCurrentAdSites(7);
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);

        vpmReporter = new ImpairmentMonitor(handler);
        vpmReporter.setListener(this);
    }

    /**
     * Passing null detaches adListener from the previous control; any non-null control gets
     * adListener attached, so SDK events flow into this manager.
     */
    public void setAdControl(ISDKAdControl adControl) {
        if (adControl == null && this.adControl != null) {
            this.adControl.setAdListener((com.zalmefen.ad.listener.AdListener) null);
        }
        this.adControl = adControl;
        if (this.adControl != null) {
            this.adControl.setAdListener(adListener);
        }
    }

    public void setAdActionListener(IAdActionListener adListener) {
        adActionListener = adListener;
    }

    public int getCurrentAdSite() {
        return currentAdSite;
    }

    /**
     * Site of the list now in play: 7 from playPreAd and onGetInfoResult, 8 from onAdInfo. It
     * picks adInfo or midAdData in getAdInfoBySite and sets adType in the statistics reports.
     */
    private int currentAdSite;

    public void setVipLimitedListener(OnVideoVipLimitedListener vipLimitedListener) {
        mVipLimitedListener = vipLimitedListener;
    }

    public String getAdTag() {
        return null;
    }

    /** The merged url last given to the ad video. */
    private String adPlayUrl;

    public String getAdUrl() {
        return adPlayUrl;
    }

    /**
     * Registers first-frame, completion, prepared, error and info listeners on the ad player;
     * readyToPlay calls it before each new list, replacing any earlier listeners. With no player
     * it returns before isListenerSet is set, so stopAd and releasePlayer then clear nothing.
     */
    private void initVideoView() {
        if (mAdVideoImpl == null) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "initVideoView mAdVideoImpl is null");
            }
            return;
        }
        isListenerSet = true;
        surfaceView.setTag(R.tag.video_view_ad_tag_type, true);

        firstFrameListener = new MediaPlayerApi.FirstFrameListener() {
            @Override
            public void onFirstFrame() {
                onAdFirstFrame();
            }
        };
        mAdVideoImpl.setOnFirstFrameListener(firstFrameListener);

        // On completion the END notify state is recorded, the countdown stops, zero remaining time
        // is pushed, and onAdEnded releases the player and tells the callbacks.
        completionListener = new MediaPlayerCore.CompletionListener() {
            @Override
            public void onCompletion(Object mediaPlayer) {
                if (adPlayInfo != null) {
                    adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_END);
                }

                stopAdProgressTimer();

                if (adProgressListener != null) {
                    adProgressListener.onAdRemainTime(0);
                }
                onAdEnded();

            }
        };
        mAdVideoImpl.setOnCompletionListener(completionListener);

        // Prepared only moves adState to PREPARED and tells the callbacks; playback starts
        // separately through playAd.
        preparedListener = new MediaPlayerCore.PreparedListener() {
            @Override
            public void onPrepared(Object mediaPlayer) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onPrepared");
                }

                VpmLogManager.getInstance().onVideoPlayBeforeEnd(true);

                if (!VpmLogManager.getInstance().isCdnTypeSet()) {
                    VpmLogManager.getInstance().putVideoParam("isCDN", "3");
                }

                adState = AdState.PREPARED;
                if (!isListEmpty(mCallbackList)) {
                    for (IVideoAdPlayerCallback callback : mCallbackList) {
                        if (callback != null) {
                            callback.onAdPrepared(mediaPlayer);
                        }
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.w(TAG, "onPrepared callback list is null");
                    }
                }
            }
        };
        mAdVideoImpl.setOnPreparedListener(preparedListener);

        // Returns true for any non-null error, consuming it. If the network is down,
        // checkNetworkAvailable has already stored a network error and posted the failure, so the
        // player's own error is not stored; otherwise it becomes adError and MSG_PLAY_AD_FAIL is
        // posted.
        errorListener = new MediaPlayerCore.ErrorListener() {
            @Override
            public boolean onError(ErrorInfo errorInfo) {
                boolean result = false;
                VpmLogManager.getInstance().onVideoPlayBeforeEnd(true);

                if (errorInfo != null) {
                    if (checkNetworkAvailable()) {
                        adError = errorInfo;
                        handler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
                    }
                    result = true;
                } else {
                    result = false;
                }

                return result;
            }
        };
        mAdVideoImpl.setOnErrorListener(errorListener);

        // Buffering is reported to vpmReporter only after the countdown has reached a clip
        // (curAdIndex at least 0), so stalls before the first index is known are not counted.
        mAdVideoImpl.setOnInfoListener(new MediaPlayerCore.InfoListener() {
            @Override
            public boolean onInfo(Object player, int what, int extra) {


                if (curAdIndex >= 0) {

                    if (what == OTTPlayer.bufferingStartCode) {
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "onInfo adPlaying " + "buffering start");
                        }
                        vpmReporter.onBufferingStart(getAdCurrentPosition());
                    } else if (what == OTTPlayer.bufferingEndCode) {
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "onInfo adPlaying " + "buffering end");
                        }
                        vpmReporter.onBufferingEnd(getAdCurrentPosition());
                    }

                }

                if (infoListener != null) {
                    return infoListener.onInfo(player, what, extra);
                }
                return false;
            }
        });


    }

    /**
     * Despite its name, used for pre-ad and mid-ad lists alike. Writes ad_list, a JSON array with
     * url, resource id, duration in ms and extra info for each non-null media item, and
     * media_preload_key built from the resource ids in order. If reading the list throws, the
     * header still gets the entries added before the exception.
     */
    private void setMidAdPreloadMerge(AdInfoSource preloadAdData, Map<String, String> header) {
        if (preloadAdData != null) {
            JSONArray result = new JSONArray();
            KeyBuilder keyBuilder = KeyBuilder.obtain();
            try {
                ArrayList<com.youku.aliplayer.model.ad.AdUrlItem> list = preloadAdData.getMediaList();
                for (final com.youku.aliplayer.model.ad.AdUrlItem media : list) {
                    if (media == null) {
                        continue;
                    }
                    JSONObject info = new JSONObject();
                    keyBuilder.append(media.getResId());
                    info.put("ad_url", media.getUrl());
                    info.put("ad_res_id", media.getResId());
                    info.put("ad_duration_ms", media.getDuration());
                    info.put("ad_extra_info", media.getExtraInfo());
                    result.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (header != null) {
                header.put("ad_list", result.toString());
                header.put("media_preload_key", keyBuilder.toString());
            }
        }

    }

    /**
     * Notifies the callbacks at once on the calling thread, not through the handler, with a
     * network error carrying a fixed code.
     */
    public void notifyAdNetworkError() {
        adError = ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.NETWORK_ERROR, -9996, 0);
        onAdErrorNotify();
    }

    /**
     * Starts preloading the given url through the ad player. The player type picks the cloud key:
     * "sys.player.preload.ad" for the system Android player, "dna.player.preload.ad" otherwise,
     * and each key defaults to true for the player type that reads it. A pending preload is
     * cancelled before the new one begins; exceptions from the player pass to the caller.
     */
    public void preloadAdVideo(final Context context, Uri uri, Map<String, String> map) throws Exception {
        if (!preloadAdDataVideo || adPlayer == null || adPlayer.getPlayer() == null) {
            return;
        }
        AliPlayerType type = AbilityManager.getInstance().getAliPlayerType();
        boolean notify_end = CloudPlayerConfig.getInstance().isStringConfigEnabled("dna.player.preload.ad", String.valueOf(type == AliPlayerType.AliPlayerType_Android ? false : true));
        boolean useSystemPlayer = CloudPlayerConfig.getInstance().isStringConfigEnabled("sys.player.preload.ad", String.valueOf(type == AliPlayerType.AliPlayerType_Android ? true : false));
        boolean pre = (type == AliPlayerType.AliPlayerType_Android ? useSystemPlayer : notify_end);
        map.put("preload_data_can", pre ? "true" : "false");
        map.put("preload_type", "ad");
        map.put("player_ads", "1");
        map.put("system_player_use_ts_proxy", "false");
        // TS proxy flags default to "false" and take their configured values only when the rsAll
        // path set isPreloadUsed.
        if (adPlaybackInfo != null && isPreloadUsed) {
            map.put("system_player_use_ts_proxy", String.valueOf(AdPlayTypeUtil.isSystemTsProxyEnabled(adPlaybackInfo)));
        }
        map.put("dna_player_use_ts_proxy", "false");
        if (adPlaybackInfo != null && isPreloadUsed) {
            map.put("dna_player_use_ts_proxy", String.valueOf(AdPlayTypeUtil.isDnaTsProxyEnabled(adPlaybackInfo)));
        }

        if (adPlaybackInfo != null) {
            map.put("play_type", String.valueOf(adPlaybackInfo.getVideoType()));
        }
        adPlayer.getPlayer().cancelPreloadDataSource();
        adPlayer.getPlayer().preloadDataSource(context, uri, map);
        PlayerControl playerCore = adPlayer == null ? null : adPlayer.getPlayer();
        if (SLog.isEnable()) {
            SLog.d(TAG, "preloadMergeUrlCallback call player = " + (playerCore == null ? "null" : playerCore));
        }
    }

    /**
     * Called from playAd once the player is in playback state. Starts impairment monitoring,
     * restarts the 4100 loop, sets PLAYING and clears the preload data, which is now consumed. The
     * countdown and onAdStart callbacks fire only if the player is still in playback state; the
     * debug log lists each clip's duration in whole seconds, so 15000 ms shows as 15.
     */
    private void onAdStart() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdStart called");
        }

        vpmReporter.start();

        stopMidAdMessage();

        if (mAdVideoImpl != null) {
            adState = AdState.PLAYING;

            resetPreloadState();
            if (mAdVideoImpl.isInPlaybackState()) {
                startAdProgressTimer();
                adStartTime = System.currentTimeMillis();
                if (!isListEmpty(mCallbackList)) {
                    for (IVideoAdPlayerCallback callback : mCallbackList) {
                        if (callback != null) {
                            callback.onAdStart();
                        }
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.w(TAG, "onAdStart callback list is null");
                    }
                }

            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStart called not inPlaybackState");
                }
            }

            TopAdDataManager.getInstance().setCurrentAdSites(currentAdSite);
            TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);
            if (adPlayInfo != null) {
                adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_START);
            }
            resetAdProgressState();

            startMidAdMessage();
            if (OTTPlayer.getInstance().isDebug()) {
                AdInfoSource adData = getAdInfoBySite(currentAdSite);
                if (adData != null && adData.getMediaList() != null) {
                    int size = adData.getMediaList().size();
                    KeyBuilder keyBuilder = KeyBuilder.obtain().append("ad list size:").append(size).append(" (");
                    for (int i = 0; i < size; i++) {
                        keyBuilder.append((int) (((com.youku.aliplayer.model.ad.AdUrlItem) adData.getMediaList().get(i)).getDuration() / 1000)).append(",");
                    }
                    keyBuilder.append(")");
                    String adInfo = keyBuilder.toString();
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "adInfo:" + adInfo);
                    }
                }
            }
        }
    }

    /**
     * Sets PAUSED even when the player is not playing; pausing the player, stopping the countdown
     * and telling the callbacks happen only if it is playing.
     */
    private void onAdPause() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdPause");
        }
        if (mAdVideoImpl != null) {
            adState = AdState.PAUSED;

            if (mAdVideoImpl.isPlaying()) {
                mAdVideoImpl.pause();

                stopAdProgressTimer();
                if (!isListEmpty(mCallbackList)) {
                    for (IVideoAdPlayerCallback callback : mCallbackList) {
                        if (callback != null) {
                            callback.onAdPause();
                        }
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.w(TAG, "onAdPause callback list is empty");
                    }
                }
            }

        }

    }

    /**
     * Common end path, reached from completion, skipAd and the posted end after a failed fetch or
     * merge. It sets FINISHED, but releasePlayer then sets CONTENT, so CONTENT is the state
     * callbacks see; both count as finished. The callbacks run after the player is released, and
     * the stored preload merge url is dropped so the next list cannot reuse it.
     */
    private void onAdEnded() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdEnded");
        }

        vpmReporter.stop();
        if (mAdVideoImpl != null) {
            adState = AdState.FINISHED;
            resetPreloadState();

            stopAdProgressTimer();
            releasePlayer();
            if (!isListEmpty(mCallbackList)) {
                for (IVideoAdPlayerCallback callback : mCallbackList) {
                    if (callback != null) {
                        callback.onAdEnded();
                    }
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.w(TAG, "onAdEnded callback list is empty");
                }
            }


            stopMidAdMessage();
            resetAdProgressState();

            adReady = false;
            TopAdDataManager.getInstance().setPreloadMergeUrl(null);
        }

        // Reset even when no player exists, so the next play reports clip indexes from 0 again.
        curAdIndex = -1;

    }

    /**
     * Callbacks fire only if the player is playing at first frame; progress state is reset either
     * way, so played time counts from the first frame.
     */
    private void onAdFirstFrame() {

        if (mAdVideoImpl != null) {
            if (mAdVideoImpl.isPlaying()) {
                if (!isListEmpty(mCallbackList)) {
                    for (IVideoAdPlayerCallback callback : mCallbackList) {
                        if (callback != null) {
                            callback.onAdFirstFrame();
                        }
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.w(TAG, "onAdFirstFrame callback list is empty");
                    }
                }
            }

            resetAdProgressState();
        }

    }

    /**
     * Puts the shared clip index back to 0 and clears played time and notify state in adPlayInfo.
     */
    private void resetAdProgressState() {
        TopAdDataManager.getInstance().setCurrentPlayingAdIndex(0);

        if (adPlayInfo != null) {
            adPlayInfo.resetYkAdPlayInfo();
        }
    }


    private boolean isListEmpty(List list) {
        return list == null || list.size() == 0;
    }

    /**
     * Returns false when the network is down, and in that case also stores a network error and
     * posts MSG_PLAY_AD_FAIL, so callers need not report the failure themselves.
     */
    private boolean checkNetworkAvailable() {
        boolean rc = true;
        if (!NetworkMonitor.isNetworkAvailable(context)) {
            rc = false;
            if (SLog.isEnable()) {
                SLog.w(TAG, "taoTvVideoPlay network error! NetworkManager.isNetworkAvailable() is false!");
            }
            adError = ErrorInfoFactory.createErrorInfoWithExtra(MediaType.FROM_YOUKU, ErrorType.NETWORK_ERROR,
                    ErrorCodes.NETWORK_UNAVAILABLE, 0);
            handler.sendEmptyMessage(MSG_PLAY_AD_FAIL);
        }

        return rc;
    }

    /**
     * A callback already in the list is not added twice; a null callback may be added, and every
     * loop over the list skips nulls.
     */
    public void addVideoAdPlayerCallback(IVideoAdPlayerCallback callback) {
        if (mCallbackList == null) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "addVideoAdPlayerCallback mCallbackList is null");
            }

        } else {
            if (!mCallbackList.contains(callback)) {
                mCallbackList.add(callback);
            } else {
                if (SLog.isEnable()) {
                    SLog.w(TAG, "addVideoAdPlayerCallback callback is exist");
                }
            }
        }

    }

    /**
     * Requests pre-ad data (site 7) ahead of playPreAd. The wrapping view stores the result in
     * preloadAdData and, if it is non-empty, starts preloadAdInfo without calling the outer view's
     * onSuccess; empty results are forwarded to the outer view. If no request JSON can be built
     * nothing is requested.
     */
    public void preloadYkAdList(OttVideoInfo videoInfo, PlaybackInfo data, final IVideoAdContract.AdView adView, final String sourceUrl, final String adPsid) {
        if (data instanceof PlaybackInfo) {
            remoteMergeLocal = data.getRemoteSystemPlayerMergeLocal();
            preloadAdDataVideo = data.getPreloadAdDataVideo();
        }
        JSONObject adRequestJson = buildAdRequestJson(data, 7);
        if (adRequestJson != null) {
            IVideoAdContract.AdView adView2 = new IVideoAdContract.AdView() {
                public void setPresenter(IBasePresenter presenter) {
                    setPresenter((IVideoAdContract.AdvertPresenter) presenter);
                }

                // isPreloadReady and preloadToken are kept so playPreAd can later pass them to
                // onGetInfoResult as if the request had just finished.
                @Override
                public void onSuccess(IAdData.AdResult<AdInfoWrapper> ykAdWrapper) throws IOException {
                    try {
                        isPreloadReady = true;
                        preloadToken = com.zalmefen.ad.net.response.ResponseKeys.msg;
                        if (ykAdWrapper == null || ykAdWrapper.mAdDataWrapper == null) {
                            preloadAdData = null;
                        } else {
                            preloadAdData = ykAdWrapper.mAdDataWrapper;
                        }


                        if (isPreloadReady && !isAdInfoEmpty(preloadAdData)) {

                            preloadAdData.setSourceUrl(sourceUrl);
                            preloadAdInfo(preloadAdData);
                        } else {
                            if (adView != null) {
                                adView.onSuccess(ykAdWrapper);
                            }
                        }
                    } catch (Exception e) {
                        if (SLog.isEnable()) {
                            SLog.w(TAG, "preloadYkAdList caused exception, e=" + e.toString());
                        }

                    }
                }

                @Override
                public void onFail(Throwable thr) {
                    if (adView != null) {
                        adView.onFail(thr);
                    }
                }

                @Override
                public boolean isPreload() {
                    return adView != null ? adView.isPreload() : false;
                }

                public void setPresenter(IVideoAdContract.AdvertPresenter advert) {
                    if (adView != null) {
                        adView.setPresenter(advert);
                    }
                }
            };


            // With UPS ads configured, the ad info embedded in the video info is used directly and
            // no network request is made; a null videoInfo reaches onFail instead.
            if (CloudPlayerConfig.getInstance().isUseUpsAd()) {
                if (videoInfo != null) {
                    try {
                        VideoInfoDetail videoInfoDetail = (VideoInfoDetail) videoInfo;
                        AdInfoWrapper adInfoWrapper = new AdInfoWrapper(videoInfoDetail.getAdInfo());
                        adView2.onSuccess(new IAdData.AdResult<>(adInfoWrapper, 3));
                    } catch (IOException e) {
                        adView2.onFail(e);
                    }
                } else {
                    adView2.onFail(new NullPointerException("videoInfo empty"));
                }
                return;
            }
            AdDataParams adDataParams = new AdDataParams(adRequestJson);
            adDataParams.setPsid(adPsid);
            AdPresenterImpl.getInstance().getAdInfo(adDataParams, adView2);

        }
    }

    /**
     * Sets up a pre-ad play like playPreAd but uses the given ad info instead of preloaded or
     * requested data. With a null upsAdInfo only the setup runs; no ad result or end event comes
     * from this call.
     */
    public void playPreAdWithUpsAd(final PlaybackInfo data, AdvInfo upsAdInfo) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "playPreAd use ups ad");
        }

        stopAdProgressTimer();

        adPsid = "";
        VpmLogManager.getInstance().setStateTag(adPsid);

        currentAdSite = 7;

        if (data instanceof PlaybackInfo) {
            remoteMergeLocal = data.getRemoteSystemPlayerMergeLocal();
            preloadAdDataVideo = data.getPreloadAdDataVideo();
        }
        isDisableMergeUrl = data.getDisableMergeUrl();

        TopAdDataManager.getInstance().setCurrentAdSites(currentAdSite);

        try {
            // The bundle is cloned so later changes to data's bundle do not reach adPlaybackInfo;
            // if cloning fails the previous adPlaybackInfo stays in place.
            adPlaybackInfo = new AdPlaybackInfo((Bundle) data.getBundle().clone());
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.d(TAG, SLog.getStackTraceString(e));
            }
        }

        if (upsAdInfo != null) {
            if (SLog.isEnable()) {
                SLog.i(TAG, "playPreAd from ups preload");
            }
            VpmLogManager.getInstance().setAdFromPreload(true);

            AdInfoWrapper adInfoWrapper = new AdInfoWrapper(upsAdInfo);
            onGetInfoResult(true, "usp_ad", adInfoWrapper);

            VpmLogManager.getInstance().putVideoParam("ad_pre_use", "1");
        }


    }

    /**
     * Starts a pre-ad play. Preloaded data goes straight to onGetInfoResult; otherwise the data is
     * requested through AdPresenterImpl using the SDK control and the VPM psid; with no control or
     * no request JSON an end is posted so callers still get onAdEnded. data must be non-null, as
     * getDisableMergeUrl is called on it unguarded.
     */
    public void playPreAd(final PlaybackInfo data) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "playPreAd");
        }

        stopAdProgressTimer();

        adPsid = "";
        VpmLogManager.getInstance().setStateTag(adPsid);

        currentAdSite = 7;

        if (data instanceof PlaybackInfo) {
            remoteMergeLocal = data.getRemoteSystemPlayerMergeLocal();
            preloadAdDataVideo = data.getPreloadAdDataVideo();
        }
        isDisableMergeUrl = data.getDisableMergeUrl();

        TopAdDataManager.getInstance().setCurrentAdSites(currentAdSite);

        try {
            adPlaybackInfo = new AdPlaybackInfo((Bundle) data.getBundle().clone());
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.d(TAG, SLog.getStackTraceString(e));
            }
        }

        if (preloadAdData != null) {
            if (SLog.isEnable()) {
                SLog.i(TAG, "playPreAd has preloaded");
            }
            VpmLogManager.getInstance().setAdFromPreload(true);

            onGetInfoResult(isPreloadReady, preloadToken, preloadAdData);

            VpmLogManager.getInstance().putVideoParam("ad_pre_use", "1");
        } else {
            // Clears any ready flag or token left from an earlier preload that produced no data.
            resetPreloadState();
            boolean hasSetAdMessage = false;
            if (adControl != null) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "loadPreAd");
                }
                JSONObject adRequestJson = buildAdRequestJson(data, 7);
                if (adRequestJson != null) {
                    AdDataParams adDataParams = new AdDataParams(adRequestJson);
                    adDataParams.setPsid(VpmLogManager.getInstance().getPsid());
                    adDataParams.setAdSdkControl(adControl);
                    AdPresenterImpl.getInstance().getAdInfo(adDataParams, new IVideoAdContract.AdView() {


                        @Override
                        public void setPresenter(IVideoAdContract.AdvertPresenter presenter) {

                        }

                        @Override
                        public void onSuccess(IAdData.AdResult<AdInfoWrapper> ykAdWrapper) throws IOException {
                            AdInfoWrapper statusResult = ykAdWrapper == null ? null : ykAdWrapper.mAdDataWrapper;

                            if (DebugConfig.DEBUG && SLog.isEnable()) {
                                SLog.d(TAG, "playPreAd onSuccess ykAdWrapper="
                                        + (statusResult == null ? ("") : (statusResult.toString())));
                            }
                            // A different ad wrapper invalidates the previously preloaded merge url
                            if (statusResult != adInfo) {
                                TopAdDataManager.getInstance().setPreloadMergeUrl(null);

                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "playPreAd onSuccess AdWrapper diff");
                                }
                            } else {
                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "playPreAd onSuccess AdWrapper sample");
                                }
                            }


                            // Non-empty data is a success; empty or null data goes through
                            // onGetInfoResult as a failure with a fixed message, which ends the
                            // ad.
                            if (statusResult != null) {
                                currentAdSite = 7;

                                if (!isAdInfoEmpty(statusResult)) {
                                    onGetInfoResult(true, "", statusResult);
                                } else {
                                    onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL", statusResult);
                                }
                            } else {
                                onGetInfoResult(false, "YK_PRE_ROLE_AD_DATA_NULL", statusResult);
                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "site PROGRAM_PRE is empty.");
                                }
                            }
                        }

                        // The failure message becomes the stack trace of the underlying throwable
                        // when the error carries one, otherwise a fixed text.
                        @Override
                        public void onFail(Throwable thr) {
                            String msg = "YK_PRE_ROLE_AD_ERROR";
                            if (thr instanceof IAdData.AdError) {
                                final Object source = ((IAdData.AdError) thr).getSource();
                                if (source instanceof Throwable) {
                                    msg = SLog.getStackTraceString(((Throwable) source));
                                }
                            }
                            onGetInfoResult(false, msg, null);
                        }

                        @Override
                        public boolean isPreload() {
                            return false;
                        }
                    });

                    hasSetAdMessage = true;
                }
            }

            if (!hasSetAdMessage) {
                SLog.e(TAG, "playPreAd mAdControl==null");
                // Posted rather than run here so playPreAd returns to its caller before the end
                // callbacks fire.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdEnded();
                    }
                });
            }
        }
    }

    /**
     * Empty means null data, a null media list or a list of size zero; every play and preload path
     * checks this first.
     */
    private boolean isAdInfoEmpty(AdInfoSource adData) {
        return adData == null || adData.getMediaList() == null || adData.getMediaList().size() == 0;
    }

    /**
     * Common sink for pre-ad results. adInfo is replaced first, even on failure. If the ad is
     * already finished it returns, so callers must bring adState back with resetAdPlayState before
     * a new play after CONTENT or STOPPED. Success with data hands the adv info to the SDK control
     * and posts 4097, which leads to readyToPlay; anything else clears preload state and skips the
     * ad.
     */
    private void onGetInfoResult(boolean isSuccess, Object msg, AdInfoSource info) {
        try {
            adInfo = info;

            if (preloadAdData != null) {
                VpmLogManager.getInstance().setAdFromPreload(true);
            }
            stopAdProgressTimer();


            if (isAdFinished()) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onGetInfoResult: ad isFinished, return.");
                }
                return;
            }
            reportVipLimit(info);

            currentAdSite = 7;
            TopAdDataManager.getInstance().setCurrentAdSites(currentAdSite);
            TopAdDataManager.getInstance().setPreAdData(adInfo);

            updateVpmAdType();

            if (isSuccess && !isAdInfoEmpty(info)) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onGetInfoResult isSuccess true");
                }

                if (adControl != null) {
                    adControl.onAdInfo(info.getAdvInfo());
                    if (SLog.isEnable()) {
                        SLog.d("AdPlayerManager", "onGetInfoResult setPreAdInfo count : " + info.getAdCount());
                    }
                }

                handler.sendEmptyMessage(4097);

            } else {
                resetPreloadState();

                getAdInfoFailedSkipAd(isSuccess, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (SLog.isEnable()) {
                SLog.w(TAG, "loadYkAdList caused exception, e=" + e.toString());
            }
            TopAdDataManager.getInstance().setPreAdData(null);

            // Any exception also clears the pre-ad data in TopAdDataManager, so nothing stale is
            // read from it, before the ad is skipped.
            getAdInfoFailedSkipAd(isSuccess, e);
        }
    }

    /**
     * For site 7 only, writes one of three fixed ad_type labels: one for a trueView list, one for
     * other lists with ads, and one when the ad count is zero.
     */
    private void updateVpmAdType() {
        try {
            if (adInfo != null) {
                if (currentAdSite == 7) {
                    if (adInfo.getAdCount() > 0) {
                        VpmLogManager.getInstance().putVideoParam("ad_type", adInfo.isTrueViewYkAd() ? "trueView" : "\u89c6\u9891");
                    } else {
                        VpmLogManager.getInstance().putVideoParam("ad_type", "\u65e0\u5e7f\u544a");
                    }
                }
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "updateVpmAdType: ", e);
            }
        }
    }

    /**
     * Drops preloaded data, its ready flag and token, so the next playPreAd requests fresh data.
     */
    public void resetPreloadState() {
        isPreloadReady = false;
        preloadToken = null;
        preloadAdData = null;
    }


    /**
     * Ends the ad after any fetch or merge failure. For site 7 it writes the same ad_type label
     * updateVpmAdType uses for a zero ad count, clears the psid tag, sets the ERROR notify state
     * and posts onAdEnded, so the end callbacks come on the handler thread after the caller
     * returns.
     */
    private void getAdInfoFailedSkipAd(boolean isSuccess, Object msg) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "getAdInfoFailedSkipAd skip ad playing. isSuccess=" + isSuccess + ",msg=" + msg);
        }

        if (currentAdSite == 7) {
            VpmLogManager.getInstance().putVideoParam("ad_type", "\u65e0\u5e7f\u544a");
        }

        adPsid = "";
        VpmLogManager.getInstance().setStateTag(adPsid);

        if (handler != null) {
            if (adPlayInfo != null) {
                adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_ERROR);
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    onAdEnded();
                }
            });
        }


    }

    /**
     * Passes the list's VIP limit info to the listener; nothing happens when either the listener
     * or the info is null.
     */
    private void reportVipLimit(AdInfoSource info) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "reportVipLimit listener=" + getVipLimitedListener() + ", adWrapper=" + info);
        }
        if (getVipLimitedListener() != null) {
            if (info != null) {
                getVipLimitedListener().onVipLimited(info.getVipLimitInfo());
            }
        }
    }

    /**
     * Removes pending mid-ad success and failure messages and stops the countdown, so a scheduled
     * mid ad will not start.
     */
    public void cancelMidAdMessages() {
        removeMidAdPlayMessage(MSG_PLAY_MID_AD_SUCCESS);
        removeMidAdPlayMessage(MSG_PLAY_MID_AD_FAIL);
        stopAdProgressTimer();
    }

    public void removeMidAdPlayMessage(int msg) {
        if (handler != null) {
            if (SLog.isEnable()) {
                SLog.d(TAG, " InsertAd removeMidAdPlayMessage() called with: msg = [" + msg + "]");
            }
            handler.removeMessages(msg);
        }
    }

    /**
     * delay is in milliseconds; the message is handled in handleAdMessage on the handler thread.
     */
    public void sendMidAdPlayMessage(int msg, int delay) {
        if (handler != null) {
            if (SLog.isEnable()) {
                SLog.d(TAG, " InsertAd sendMidAdPlayMessage() called with: msg = [" + msg + "], delay = [" + delay + "]");
            }
            handler.sendEmptyMessageDelayed(msg, delay);
        } else {
            SLog.e(TAG, "sendMidAdPlayMessage error handler null");
        }
    }

    private JSONObject buildAdRequestJson(PlaybackInfo info, int adSite) {
        return AdPlayTypeUtil.createAdRequest(info, adSite);
    }

    /**
     * Runs on the handler thread. 4097 comes from onGetInfoResult and, like
     * MSG_PLAY_MID_AD_SUCCESS, is dropped when the ad has finished meanwhile; both then call
     * readyToPlay on adInfo. The failure codes notify callbacks through onAdErrorNotify; the
     * countdown computes progress and re-posts itself.
     */
    private void handleAdMessage(Message msg) {
        if (msg == null) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "message is null.");
            }
            return;
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "message.what=" + msg.what);
        }

        switch (msg.what) {
            case 4097:
                if (isAdFinished()) {

                    if (SLog.isEnable()) {
                        SLog.d(TAG, "MSG_PLAY_AD_SUCCESS: ad isFinished, return.");
                    }
                    return;
                }
                adStartTime = System.currentTimeMillis();
                readyToPlay();
                TopAdDataManager.getInstance().setCurrentAdSites(currentAdSite);
                break;

            case MSG_PLAY_AD_FAIL:
                adStartTime = System.currentTimeMillis();
                onAdErrorNotify();

                adReady = false;
                break;

            case MSG_PLAY_MID_AD_SUCCESS:
                if (isAdFinished()) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "MSG_PLAY_MID_AD_SUCCESS: ad isFinished, return.");
                    }
                    return;
                }
                adStartTime = System.currentTimeMillis();
                try {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, " InsertAd handleMessage() called with: message = [ MSG_PLAY_MID_AD_SUCCESS ]");
                    }

                    if (!isListEmpty(mCallbackList)) {
                        for (IVideoAdPlayerCallback callback : mCallbackList) {
                            if (callback != null) {
                                callback.onInsertAdPlay();
                            }
                        }
                    }

                    readyToPlay();

                    TopAdDataManager.getInstance().setCurrentAdSites(currentAdSite);

                } catch (Exception e) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, " Exception = " + SLog.getStackTraceString(e));
                    }

                }
                break;

            case MSG_PLAY_MID_AD_FAIL:
                adStartTime = System.currentTimeMillis();
                // A scheduled mid ad that failed is reported as a data error with a fixed code.
                adError = ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DATA_ERROR, 90000101, 0);
                onAdErrorNotify();

                adReady = false;
                break;

            // Each tick pushes the remaining time, then maps the player position to a clip index.
            // An index is reported only when it exceeds curAdIndex: from -1 the first tick reports
            // 0, moving to clip 1 reports 1 once, and an index below curAdIndex reports nothing
            // again.
            case MSG_PLAY_AD_COUNTDOWN:
                int tempCurrentTimeMill = mAdVideoImpl.getCurrentPosition();
                if (SLog.isEnable()) {
                    SLog.i(TAG, " AdRem: " + tempCurrentTimeMill);
                }

                if (adProgressListener != null) {
                    VideoProgress videoProgress = getAdProgress();
                    if (videoProgress != null) {
                        int previousRemain = adRemainTime;
                        adRemainTime = (int) videoProgress.getRemainTime();
                        if (SLog.isEnable()) {
                            SLog.d(TAG, "mAdRemainTime = " + adRemainTime + " duration: " + videoProgress.getDuration() + " current time: " + videoProgress.getCurrentTime());
                        }

                        if (adRemainTime < 0) {
                            adRemainTime = 0;
                        }

                        adProgressListener.onAdRemainTime(adRemainTime);
                        AdInfoSource info = getAdInfoBySite(currentAdSite);
                        if (info != null) {
                            int adIndex = TopAdDataManager.getInstance().getAdIndexByPos(info, tempCurrentTimeMill);
                            if (OTTPlayer.getInstance().isDebug()) {
                                SLog.d(TAG, "adIndex=" + adIndex + " pos=" + tempCurrentTimeMill + " current time: " + videoProgress.getCurrentTime() + " duration: " + videoProgress.getDuration());
                            }

                            if (SLog.isEnable()) {
                                SLog.i(TAG, "adIndex=" + adIndex + " curIndex=" + curAdIndex);
                            }
                            if (adIndex > curAdIndex) {
                                curAdIndex = adIndex;
                                notifyAdIndexPlay(adIndex);
                            }

                        }
                    }
                }
                // Re-posted even when no listener is set, so the loop runs until
                // stopAdProgressTimer removes it.
                handler.sendEmptyMessageDelayed(MSG_PLAY_AD_COUNTDOWN, 500);
                break;

            // Re-schedules itself every 500 ms while started by startMidAdMessage, until
            // stopMidAdMessage removes it.
            case 4100:
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(msg.what, 500);
                }
                break;

            default:
                break;

        }

    }


    public YkAdPlayInfo getYkAdPlayInfo() {
        return adPlayInfo;
    }

    /**
     * Callbacks are told first; the error is then reported for curAdIndex before curAdIndex is
     * reset to -1. Reversing those two steps would make reportAdError receive -1 and report
     * nothing.
     */
    private void onAdErrorNotify() {
        if (!isListEmpty(mCallbackList)) {
            for (IVideoAdPlayerCallback callback : mCallbackList) {
                if (callback != null) {
                    callback.onAdError(adError);
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.w(TAG, "onAdError callback list is null");
            }
        }

        stopMidAdMessage();
        resetAdProgressState();
        TopAdDataManager.getInstance().setPreloadMergeUrl(null);
        reportAdError(curAdIndex);
        curAdIndex = -1;
    }

    /**
     * Pending ticks are removed first so only one countdown chain exists; the first tick runs
     * without delay.
     */
    public void startAdProgressTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_PLAY_AD_COUNTDOWN);
            handler.sendEmptyMessage(MSG_PLAY_AD_COUNTDOWN);
        }
    }

    public void stopAdProgressTimer() {
        if (handler != null) {
            handler.removeMessages(MSG_PLAY_AD_COUNTDOWN);
        }
    }

    /**
     * Listeners are registered before setAdInfo because the rsAll path calls onMergeOk, and so
     * setDataSource, within the same call, and prepared or error events must find them in place.
     */
    protected void readyToPlay() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "readyToPlay");
        }

        adReady = true;
        initVideoView();

        setAdInfo(adInfo);
    }

    /**
     * Holds the manager weakly so pending delayed messages, such as the countdown every 500 ms, do
     * not keep it alive; messages arriving after it is collected are dropped.
     */
    protected static class AdMessageHandler extends Handler {
        protected WeakReference<AdPlayerManager> adManagerRef;

        public AdMessageHandler(AdPlayerManager adManager) {
            this.adManagerRef = new WeakReference<AdPlayerManager>(adManager);
        }

        @Override
        public void handleMessage(Message msg) {
            AdPlayerManager mgr = adManagerRef.get();
            if (mgr != null) {
                mgr.handleAdMessage(msg);
            }
        }
    }

    /**
     * Stops the countdown even when the player is not playing; onAdPause then pauses only a
     * playing player.
     */
    public void pauseAd() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "pauseAd() called");
        }
        stopAdProgressTimer();
        onAdPause();
    }

    /** The video view the ad plays in (the AdPlayer this manager was made with). */
    public void setVideoView(VideoViewImpl videoView) {
        this.mVideoViewBusiness = videoView;
    }

    /** What the finished ad play counted: ads played and paused, the video's and the ads' length. */
    public void setAdPlayedCount(int count) {
        this.adPlayedCount = count;
    }

    public void setAdPausedCount(int count) {
        this.adPausedCount = count;
    }

    public void setVideoDuration(int duration) {
        this.videoDuration = duration;
    }

    public void setAdPlayDuration(int seconds) {
        this.adPlayDuration = seconds;
    }

    /**
     * Empty info skips the ad through a posted onAdEnded. Otherwise adState becomes PREPARING and
     * merging starts, but the merge reads the adInfo field, not this argument; readyToPlay passes
     * adInfo, so both match there.
     */
    public void setAdInfo(AdInfoSource info) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setAdInfo");
        }
        if (isAdInfoEmpty(info)) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "setAdInfo data empty");
            }
            getAdInfoFailedSkipAd(false, "setAdInfo info=" + info);
        } else {
            if (SLog.isEnable()) {
                SLog.d(TAG, "setAdInfo preparing");
            }
            adState = AdState.PREPARING;
            mergeUriList2Url();
        }
    }

    /**
     * Any site other than 7 or 8 gives null, which makes the statistics reports and the countdown
     * index step do nothing.
     */
    public AdInfoSource getAdInfoBySite(int site) {
        AdInfoSource data = null;
        if (site == 7) {
            data = adInfo;
        } else if (site == 8) {
            data = midAdData;
        }
        return data;
    }

    /**
     * Local merging can be disabled globally or by PlaybackInfo, but it is turned back on when the
     * chosen data has no rsAll url, since then there is no server url to fall back on. Each
     * processor is created once; if creation fails the field stays null and callers take their
     * fallback paths.
     */
    private void createMergeUrl(boolean isPreload) {
        boolean mergeUrlDisable = (OTTPlayer.getInstance().getPlayerConfig().isDisableMergeUrl || isDisableMergeUrl);
        AdInfoSource data = null;
        if (isPreload) {
            data = preloadAdData;
        } else {
            data = adInfo;
        }
        if (data != null && TextUtils.isEmpty(data.getRsAll())) {
            mergeUrlDisable = false;
            SLog.e(TAG, "createMergeUrl rsAll empty, enable localMergeUrl");
        }
        if (mergeUrlDisable) {
            SLog.e(TAG, "createMergeUrl disable local merge url");
        } else {

            if (mAliPlayerMergeUrl == null) {
                OTTPlayer.getInstance().ensureInit();
                AbilityManager.getInstance().selectPlayerForAudio((Map) null);
                try {
                    mAliPlayerMergeUrl = AliPlayerFactory.createAliPlayerMergeUrl(
                            OTTPlayer.getInstance().getAppContext(), mergeUrlListener, AbilityManager.getInstance().getAliPlayerType()
                    );
                } catch (AliPlayerException e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                    UtReporter.getInstance().report("DNA_MERGE_URL_ERROR",
                            e.getErrorCode() + "", e.getSubErrorCode() + "", e.getErrorInfo()
                    );
                } catch (Throwable e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                    UtReporter.getInstance().report("DNA_MERGE_URL_ERROR",
                            ErrorCodes.DNA_MERGE_URL_ERR_90000103.getCode() + "", "-1", ErrorCodes.DNA_MERGE_URL_ERR_90000103.getMessage()
                    );
                }
            }


            if (mAliPlayerMergePreloadUrl == null) {
                try {
                    mAliPlayerMergePreloadUrl = AliPlayerFactory.createAliPlayerMergeUrl(
                            OTTPlayer.getInstance().getAppContext(), preloadMergeListener, AbilityManager.getInstance().getAliPlayerType()
                    );
                } catch (AliPlayerException e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                } catch (Throwable e) {
                    SLog.e(TAG, "createAliPlayerMergeUrl error", e);
                }
            }
        }

    }

    /**
     * Same selection as mergeUriList2Url but for preloading: rsAll is used directly when the
     * system player is used with remoteMergeLocal false, or another player with the merge method
     * config off. For example, the system player with remoteMergeLocal true merges locally. A
     * missing processor goes to onMergeFailed, which tries rsAll.
     */
    private void preloadAdInfo(AdInfoSource info) {

        if (isAdInfoEmpty(info)) {
            getAdInfoFailedSkipAd(false, "setAdInfo info=" + (info == null ? "null" : info));
        } else {
            if (SLog.isEnable()) {
                SLog.d(TAG, "preloadAdInfo");
            }
            try {
                createMergeUrl(true);


                if (mAliPlayerMergePreloadUrl != null) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "preloadAdInfo called");
                    }
                    if (preloadAdData != null) {

                        AliPlayerType type = AbilityManager.getInstance().getAliPlayerType();
                        boolean checkUseSystemPlayer = DebugConfig.getBooleanProperty("debug.ottsdk.sys_player", false);
                        boolean useSystemPlayer = (type == AliPlayerType.AliPlayerType_Android || checkUseSystemPlayer ? true : false);
                        mergeMethodEnabled = CloudPlayerConfig.getInstance().isEnableIntValue("dna.player.merge.method", 0);
                        if ((useSystemPlayer && !remoteMergeLocal) || (!useSystemPlayer && !mergeMethodEnabled)) {
                            String rsAll = preloadAdData.getRsAll();
                            if (OTTPlayer.getInstance().isDebug()) {
                                SLog.d(TAG, "preloadAdInfo rsAll=" + rsAll);
                            }
                            if (!TextUtils.isEmpty(rsAll)) {
                                isPreloadUsed = true;
                                com.youku.aliplayer.data.source.VideoInfoHolder videoInfoHolder = new com.youku.aliplayer.data.source.VideoInfoHolder(rsAll, null, 0);
                                if (SLog.isEnable()) {
                                    SLog.d(TAG, "preloadAdInfo called 1");
                                }
                                preloadMergeListener.onMergeOk(videoInfoHolder);
                                return;
                            }

                            if (SLog.isEnable()) {
                                SLog.d(TAG, "preloadAdInfo called 2");
                            }
                        } else {
                            if (SLog.isEnable()) {
                                SLog.d(TAG, "preloadAdInfo called 3");
                            }
                        }
                        // Asynchronous; the result comes back through preloadMergeListener.
                        mAliPlayerMergePreloadUrl.mergeUrl(preloadAdData.getMediaList());
                    }
                } else {
                    preloadMergeListener.onMergeFailed(0, "AliPlayerMergeUrl create fail.");
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w(TAG, "mergeUriList2Url failed: ", e);
                }
            }
        }
    }

    /**
     * Resolves the url for adInfo. With no adInfo or no processor it uses the stored preload merge
     * result or fails into the rsAll fallback. Otherwise rsAll is taken directly under the same
     * rule as preloadAdInfo; if local merging is allowed, other players reuse the stored preload
     * result or merge, while the system player goes to onMergeFailed, which tries rsAll. A stored
     * preload result is cleared once used.
     */
    private void mergeUriList2Url() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "mergeUriList2Url");
        }
        try {
            ArrayList<com.youku.aliplayer.model.ad.AdUrlItem> adList = null;
            createMergeUrl(false);


            if (adInfo != null) {
                adList = adInfo.getMediaList();
                if (adList != null && adList.size() > 0) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "mergeUriList2Url: adCount=" + adList.size());
                    }
                    OttUtManager.getInstance().adStats.adCount = adList.size();
                    OttUtManager.getInstance().adStats.isAd = true;
                } else {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "mergeUriList2Url: adCount=" + 0 );
                    }
                }
            }

            VpmLogManager.getInstance().onAdUrlMergeStart(currentAdSite);

            // onMergeFailed here still tries adInfo's rsAll url when adInfo exists, so a missing
            // processor does not by itself end the ad.
            if (adInfo == null || mAliPlayerMergeUrl == null) {
                if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                    mergeUrlListener.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                    TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                } else {
                    mergeUrlListener.onMergeFailed(0, "AliPlayerMergeUrl create fail 3.");
                }
            } else {
                AliPlayerType type = AbilityManager.getInstance().getAliPlayerType();
                boolean checkUseSystemPlayer = DebugConfig.getBooleanProperty("debug.ottsdk.sys_player", false);
                boolean useSystemPlayer = (type == AliPlayerType.AliPlayerType_Android || checkUseSystemPlayer ? true : false);
                mergeMethodEnabled = CloudPlayerConfig.getInstance().isEnableIntValue("dna.player.merge.method", 0);
                if ((useSystemPlayer && !remoteMergeLocal) || (!useSystemPlayer && !mergeMethodEnabled)) {
                    String rsAll = adInfo.getRsAll();
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d(TAG, "mergeListUrl rsAll=" + rsAll);
                    }

                    if (!TextUtils.isEmpty(rsAll)) {
                        isUsePreloadUrl = true;
                        com.youku.aliplayer.data.source.VideoInfoHolder videoInfoHolder = new com.youku.aliplayer.data.source.VideoInfoHolder(rsAll, null, 0);
                        mergeUrlListener.onMergeOk(videoInfoHolder);
                    } else {
                        if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                            mergeUrlListener.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                            TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                        } else
                            mAliPlayerMergeUrl.mergeUrl(adList);
                    }
                } else {
                    if (!useSystemPlayer) {
                        if (TopAdDataManager.getInstance().getPreloadMergeUrl() != null) {
                            mergeUrlListener.onMergeOk(TopAdDataManager.getInstance().getPreloadMergeUrl());
                            TopAdDataManager.getInstance().setPreloadMergeUrl(null);
                        } else
                            mAliPlayerMergeUrl.mergeUrl(adList);
                    } else {
                        mergeUrlListener.onMergeFailed(0, "AliPlayerMergeUrl create fail 2.");
                    }
                }
            }

        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "mergeUriList2Url failed: ", e);
            }
            getAdInfoFailedSkipAd(true, "mergeUriList2Url exception");
        }
    }

    /**
     * Starts the player and the countdown; onAdStart runs only if the player already reports
     * playback state after start.
     */
    public void playAd() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdStart playAd called ...");
        }

        if (mAdVideoImpl != null) {
            mAdVideoImpl.start();
            startAdProgressTimer();
            VpmLogManager.getInstance().onAdStart();

            if (mAdVideoImpl.isInPlaybackState()) {
                onAdStart();
            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStart playAd called not inPlaybackState");
                }
            }
        }
    }

    public void releaseAdVideo() {

        if (mAdVideoImpl != null) {
            mAdVideoImpl.start();
            startAdProgressTimer();
        }
    }

    /**
     * Leaves the ad as STOPPED and undoes only what was done: listeners if initVideoView ran, and
     * reset3, which keeps the player instance, if a data source was set. Merge results arriving
     * afterwards see isAdFinished and return.
     */
    public void stopAd() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "stopAd... mHasSetListener=" + isListenerSet + " mHasSetVideoInfo=" + isHasSetVideoInfo);
        }

        stopAdProgressTimer();
        clearMidAdState();
        adState = AdState.STOPPED;
        if (mAdVideoImpl != null) {
            if (isListenerSet) {
                surfaceView.setOnClickListener(null);
                mAdVideoImpl.setOnPreparedListener((MediaPlayerCore.PreparedListener) null);
                mAdVideoImpl.setOnCompletionListener((MediaPlayerCore.CompletionListener) null);
                mAdVideoImpl.setOnFirstFrameListener((MediaPlayerApi.FirstFrameListener) null);
            }
            if (isHasSetVideoInfo) {
                mAdVideoImpl.reset3();
            }
        }
        adRemainTime = 0;
        adPlayListener = null;
        resetAdProgressState();
        isListenerSet = false;
        isHasSetVideoInfo = false;
    }

    /**
     * Ignored when no SDK control is set or the list is null.
     */
    public void setMidPoints(List<MidPoint> mid) {
        if (adControl != null) {
            if (mid != null) {
                adControl.setMidPoints(mid);
            }
        }
    }

    public void setMidAdCount(int count) {
        this.midAdCount = count;
    }

    public void setMidAdIndex(int midAdIndex) {
        this.midAdIndex = midAdIndex;
    }

    public void setPreAdCount(int count) {
        this.preAdCount = count;
    }

    public void setPreAdIndex(int preAdIndex) {
        this.preAdIndex = preAdIndex;
    }

    public boolean isAdPlaying() {
        return mAdVideoImpl == null ? false : mAdVideoImpl.isPlaying();
    }

    /**
     * Played time in adPlayInfo does not go down. Total seconds is the larger of the player
     * duration and the shared total minus one: a 45500 ms player duration and a total of 45 give
     * 45. Finished ads give (0, 0); a player that is not playing gives VIDEO_TIME_NOT_READY.
     */
    public VideoProgress getAdProgress() {
        VideoProgress videoProgress = null;

        if (isAdFinished()) {
            if (SLog.isEnable()) {
                SLog.d(TAG, "getProgress: ad is finished, return.");
            }
            videoProgress = new VideoProgress(0, 0);
            return videoProgress;
        }

        if (mAdVideoImpl != null && mAdVideoImpl.isPlaying() && adPlayInfo != null) {
            int duration = mAdVideoImpl.getDuration();
            if (SLog.isEnable()) {
                SLog.i(TAG, "  mAdRemainTime dureation: " + duration);
            }

            final int totalDurationSeconds = Math.max(duration / 1000, TopAdDataManager.getInstance().getTotalAdDurationTime() - 1);

            if (totalDurationSeconds < 0) {
                if (SLog.isEnable()) {
                    SLog.w(TAG, "getProgress  return null. video source duration is zero");
                }
                videoProgress = VideoProgress.VIDEO_TIME_NOT_READY;
            } else {

                final int currentTimeMils = mAdVideoImpl.getCurrentPosition();
                final int currentTimeSeconds = currentTimeMils / 1000;
                videoProgress = new VideoProgress();
                // Filled with the stored played time first, so the branches that skip the update
                // below still return the last known progress.
                videoProgress.updateProgress(adPlayInfo.getmCurrenAdPlayTime() * 1000, totalDurationSeconds * 1000);
                if (currentTimeSeconds < 0) {
                    if (SLog.isEnable()) {
                        SLog.w(TAG, "getProgress return null. currentTimeSeconds<0");
                    }
                } else {

                    if (currentTimeMils < 0) {
                        if (SLog.isEnable()) {
                            SLog.w(TAG, "getProgress return null. currentTimeMils<0");
                        }
                    } else {
                        int tempCurrenAdPlayTime = adPlayInfo.getmCurrenAdPlayTime();

                        if (SLog.isEnable()) {
                            SLog.d(TAG, "getProgress currentTimeMils=" + currentTimeMils + "ms,currentTimeSeconds=" +
                                    currentTimeSeconds + "s,tempCurrenAdPlayTime=" + tempCurrenAdPlayTime + "s, duration=" + totalDurationSeconds + "s,videoDuration=" + duration);
                        }
                        // The larger of the position and the stored played time in ms is used, so
                        // the shared clip index cannot move back when the position restarts at a
                        // clip boundary.
                        TopAdDataManager.getInstance().updateCurrentPlayAdIndex(Math.max(currentTimeMils, tempCurrenAdPlayTime * 1000), false, 0, 0, false, adPlayListener);

                        int lastAdDuration = 0;
                        if (currentAdSite == 7) {
                            // The value for the clip before the current index serves below as a
                            // seconds offset for positions that restarted from zero.
                            lastAdDuration = TopAdDataManager.getInstance().getPreAdDurationUtilNthAd(TopAdDataManager.getInstance().getCurrentPlayingAdIndex() - 1);
                        } else {
                            lastAdDuration = TopAdDataManager.getInstance().getMidAdDurationUtilNthAd(TopAdDataManager.getInstance().getCurrentPlayingAdIndex() - 1);
                        }

                        if (SLog.isEnable()) {
                            SLog.d(TAG, "getProgress lastAdDuration=" + lastAdDuration);
                        }
                        int tempYoukuMonitorAdPlayingTime = adPlayInfo.getYoukuMonitorAdPlayingTime();
                        // A position at or past the stored time is taken as is. Otherwise the
                        // offset is added if that stays within one second of the stored time:
                        // stored 16, position 2, offset 15 gives 17. Monitor time is the position
                        // minus the offset, so position 20 with offset 15 gives 5.
                        if (currentTimeSeconds >= tempCurrenAdPlayTime) {
                            tempCurrenAdPlayTime = (int) currentTimeSeconds;
                            // At the very end of the merged stream, report the whole duration as played
                            if (currentTimeMils + 100 >= duration) {
                                if (duration > 0) {
                                    tempCurrenAdPlayTime = totalDurationSeconds;
                                }
                            }

                            tempYoukuMonitorAdPlayingTime = (int) currentTimeSeconds - lastAdDuration;
                        } else {
                            if (currentTimeSeconds + lastAdDuration <= tempCurrenAdPlayTime + 1) {
                                tempCurrenAdPlayTime = (int) currentTimeSeconds + lastAdDuration;
                            } else {
                                tempCurrenAdPlayTime = Math.max((int) currentTimeSeconds, tempCurrenAdPlayTime);
                            }
                            tempYoukuMonitorAdPlayingTime = (int) currentTimeSeconds;
                        }

                        // A smaller result leaves the stored times untouched, which keeps played
                        // time from going down.
                        if (tempCurrenAdPlayTime < adPlayInfo.getmCurrenAdPlayTime()) {
                            if (SLog.isEnable()) {
                                SLog.d(TAG, "getProgress  return null. AdPlayTime decrease, do not update. tempCurrenAdPlayTime=" +
                                        tempCurrenAdPlayTime + "<lastAdPlayTotalTime");
                            }

                        } else {
                            // Monitor time is clamped into 0..total seconds before it is stored.
                            if (tempYoukuMonitorAdPlayingTime < 0) {
                                tempYoukuMonitorAdPlayingTime = 0;
                            } else if (tempYoukuMonitorAdPlayingTime > totalDurationSeconds) {
                                tempYoukuMonitorAdPlayingTime = totalDurationSeconds;
                            }

                            adPlayInfo.setmCurrenAdPlayTime(tempCurrenAdPlayTime);
                            adPlayInfo.setYoukuMonitorAdPlayingTime(tempYoukuMonitorAdPlayingTime);

                            if (SLog.isEnable()) {
                                SLog.d(TAG, "getProgress currentTime=" + currentTimeSeconds +
                                        ",adIndex=" + TopAdDataManager.getInstance().getCurrentPlayingAdIndex() +
                                        ",adPlayTotalTime=" + adPlayInfo.getmCurrenAdPlayTime() + "s,lastAdDuration=" + lastAdDuration +
                                        "s,duration=" + totalDurationSeconds + "ms,currentTime=" + currentTimeSeconds + "ms,tempYoukuMonitorAdPlayingTime=" + tempYoukuMonitorAdPlayingTime);
                            }

                            videoProgress.updateProgress(adPlayInfo.getmCurrenAdPlayTime() * 1000, totalDurationSeconds * 1000);

                            if (SLog.isEnable()) {
                                SLog.i(TAG, "getProgress currentTimeMils: " + videoProgress.getDuration());
                            }


                        }
                    }
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.d(TAG, "getProgress  return null. ad is not playing");
            }
            videoProgress = VideoProgress.VIDEO_TIME_NOT_READY;
        }
        return videoProgress;

    }

    public int getAdCurrentPosition() {
        return mAdVideoImpl == null ? 0 : mAdVideoImpl.getCurrentPosition();
    }

    public void setAdPlayerListener(MediaPlayerApi.AdRemainTimeListener listener) {
        adProgressListener = listener;
    }

    /**
     * True from PREPARING onward as long as a player exists, including the finished states; only
     * ERROR, IDLE and INITIALIZED count as not prepared.
     */
    public boolean isAdPrepared() {
        return mAdVideoImpl != null && adState != AdState.ERROR && adState != AdState.IDLE && adState != AdState.INITIALIZED;
    }

    public boolean isAdFinished() {
        return adState == AdState.FINISHED || adState == AdState.STOPPED || adState == AdState.CONTENT;
    }

    public boolean isAdPaused() {
        return adState == AdState.PAUSED;
    }

    /**
     * Ends the ad for good: adState becomes CONTENT, listeners are cleared if initVideoView ran,
     * and the player is released, not reset, if a data source was set. onAdEnded calls it before
     * notifying callbacks.
     */
    public void releasePlayer() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "releasePlayer mHasSetListener=" + isListenerSet + " mHasSetVideoInfo=" + isHasSetVideoInfo);
        }
        stopAdProgressTimer();
        clearMidAdState();
        adState = AdState.CONTENT;
        if (mAdVideoImpl != null) {
            if (isListenerSet) {
                surfaceView.setOnClickListener(null);
                mAdVideoImpl.setOnBufferingUpdateListener((MediaPlayerCore.BufferingUpdateListener) null);
                mAdVideoImpl.setOnPreparedListener((MediaPlayerCore.PreparedListener) null);
                mAdVideoImpl.setOnCompletionListener((MediaPlayerCore.CompletionListener) null);
            }
            if (isHasSetVideoInfo) {
                mAdVideoImpl.release();
            }
        }
        adRemainTime = 0;
        isListenerSet = false;
        isHasSetVideoInfo = false;
    }

    /**
     * @return the midPosition
     */
    public int getMidPosition() {
        if (SLog.isEnable())
            SLog.i(TAG, " current mid position: " + midPosition);

        return midPosition;
    }

    /**
     * @param midPosition the midPosition to set
     */
    public void setMidPosition(int midPosition) {
        this.midPosition = midPosition;
    }

    public ErrorInfo getAdError() {
        return adError;
    }

    public int getAdRemainTime() {
        return adRemainTime;
    }

    public OnVideoVipLimitedListener getVipLimitedListener() {
        return mVipLimitedListener;
    }

    /**
     * Records the CLOSE notify state, then takes the same end path as completion.
     */
    public void skipAd() {
        if (adPlayInfo != null) {
            adPlayInfo.setYkAdPlayNotifyState(AdPlayNotifyState.AD_PLAY_NOTIFY_STATE_CLOSE);
        }
        onAdEnded();
    }


    /**
     * Clears the rsAll flag so configured ts proxy settings do not carry over to the next data
     * source, and stops the 4100 loop.
     */
    public void clearMidAdState() {
        isUsePreloadUrl = false;
        stopMidAdMessage();
    }

    private void startMidAdMessage() {
        if (handler != null) {
            handler.removeMessages(4100);
            handler.sendEmptyMessage(4100);
        }
    }

    private void stopMidAdMessage() {
        if (handler != null) {
            handler.removeMessages(4100);
        }
    }


    /**
     * Puts adState back to IDLE so isAdFinished becomes false; needed before a new play after an
     * ad ended or was stopped, or onGetInfoResult and the success messages return early.
     */
    public void resetAdPlayState() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "resetAdPlayState");
        }

        adState = AdState.IDLE;
    }


    public void setIntCallback(PlayerControl.IntCallback listener) {
        adPlayListener = listener;


    }

    /**
     * Maps the stall's start position to a clip of the current list and commits an impairment
     * record with ad and content video details. An index outside the list, or no list for the
     * site, means nothing is reported; adType is "0" for site 7, "2" for site 8 and absent
     * otherwise.
     */
    @Override
    public void onImpairment(int duration, int interval, int startPos, int endPos) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i(TAG, "onImpairment duration=" + duration + " interval=" + interval + " startPos=" + startPos + " endPos=" + endPos);
        }

        AdInfoSource info = getAdInfoBySite(currentAdSite);
        if (info != null) {
            int adIndex = TopAdDataManager.getInstance().getAdIndexByPos(info, startPos);
            ArrayList<AdvItem> adList = info.getAdvItems();
            if (adList != null && adIndex >= 0 && adList.size() > adIndex) {
                AdvItem item = adList.get(adIndex);
                String adVid = item.getVideoId();
                String adUrl = item.getResUrl();
                String adId = item.getResId();

                HashMap<String, String> args = new HashMap<String, String>();

                args.put("playerSource", OTTPlayer.getInstance().getPid());
                if (this.mVideoViewBusiness != null) {
                    args.put("videoVid", this.mVideoViewBusiness.getFiledId());
                    args.put("videoShowId", this.mVideoViewBusiness.getShowId());
                    int definition = mVideoViewBusiness.getCurrentDefinition();
                    args.put("videoFormat", VideoQualityUtils.getQualityName(definition));
                    args.put("videoVideoCode", mVideoViewBusiness.isH265() ? "1" : "0");

                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.i(TAG, "onImpairment adIndex=" + adIndex + " adVid=" + adVid + " id=" + adId + " adUrl=" + adUrl);
                        if (SLog.isEnable()) {
                            SLog.i(TAG, "onImpairment videoVid=" + mVideoViewBusiness.getFiledId() + " videoShowId=" + mVideoViewBusiness.getShowId() + " videoFormat=" + definition);
                        }
                    }
                }

                args.put("adVid", adVid);
                args.put("adUrl", adUrl);
                args.put("adFormat", "\u9ad8\u6e05");
                args.put("adFileformat", "1");
                args.put("videoFileformat", "1");
                args.put("adVideoCode", "0");
                if (currentAdSite == 7) {
                    args.put("adType", "0");
                } else if (currentAdSite == 8) {
                    args.put("adType", "2");
                }
                args.put("impairmentDuration", String.valueOf(duration));
                args.put("impairmentInterval", String.valueOf(interval));

                HashMap<String, Double> extraArgs = new HashMap<String, Double>();


                AdStatisticsCommitter.commitAdImpairment(args, extraArgs);

            }

        }
    }

    /**
     * Commits a play record for the given clip of the current list, with the same ad and content
     * fields as onImpairment but no stall figures; an index outside the list reports nothing.
     */
    private void notifyAdIndexPlay(int adIndex) {
        if (SLog.isEnable()) {
            SLog.i(TAG, "onAdIndexPlay " + adIndex);
        }

        AdInfoSource info = getAdInfoBySite(currentAdSite);
        if (info != null) {
            ArrayList<AdvItem> adList = info.getAdvItems();
            if (adList != null && adIndex >= 0 && adList.size() > adIndex) {
                AdvItem item = adList.get(adIndex);
                String adVid = item.getVideoId();
                String adUrl = item.getResUrl();
                String adId = item.getResId();

                HashMap<String, String> args = new HashMap<String, String>();

                args.put("playerSource", OTTPlayer.getInstance().getPid());
                if (this.mVideoViewBusiness != null) {
                    args.put("videoVid", this.mVideoViewBusiness.getFiledId());
                    args.put("videoShowId", this.mVideoViewBusiness.getShowId());
                    int definition = mVideoViewBusiness.getCurrentDefinition();
                    args.put("videoFormat", VideoQualityUtils.getQualityName(definition));
                    args.put("videoVideoCode", mVideoViewBusiness.isH265() ? "1" : "0");

                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.i(TAG, "onAdIndexPlay adVid=" + adVid + " id=" + adId + " adUrl=" + adUrl);
                        if (SLog.isEnable()) {
                            SLog.i(TAG, "onAdIndexPlay videoVid=" + mVideoViewBusiness.getFiledId() + " videoShowId=" + mVideoViewBusiness.getShowId() + " videoFormat=" + definition);
                        }
                    }
                }

                args.put("adVid", adVid);
                args.put("adUrl", adUrl);
                args.put("adFormat", "\u9ad8\u6e05");
                args.put("adFileformat", "1");
                args.put("videoFileformat", "1");
                args.put("adVideoCode", "0");
                if (currentAdSite == 7) {
                    args.put("adType", "0");
                } else if (currentAdSite == 8) {
                    args.put("adType", "2");
                }
                HashMap<String, Double> extraArgs = new HashMap<String, Double>();

                AdStatisticsCommitter.commitAdPlay(args, extraArgs);

            }

        }
    }

    /**
     * Commits an error record for the given clip with the same fields as notifyAdIndexPlay plus
     * the code and message of adError when one is set; an index of -1, meaning no clip reached
     * yet, reports nothing.
     */
    private void reportAdError(int adIndex) {
        if (SLog.isEnable()) {
            SLog.i(TAG, "vpmAdError " + adIndex);
        }

        AdInfoSource info = getAdInfoBySite(currentAdSite);
        if (info != null) {
            ArrayList<AdvItem> adList = info.getAdvItems();
            if (adList != null && adIndex >= 0 && adList.size() > adIndex) {
                AdvItem item = adList.get(adIndex);
                String adVid = item.getVideoId();
                String adUrl = item.getResUrl();
                String adId = item.getResId();

                HashMap<String, String> args = new HashMap<String, String>();

                args.put("playerSource", OTTPlayer.getInstance().getPid());
                if (this.mVideoViewBusiness != null) {
                    args.put("videoVid", this.mVideoViewBusiness.getFiledId());
                    args.put("videoShowId", this.mVideoViewBusiness.getShowId());
                    int definition = mVideoViewBusiness.getCurrentDefinition();
                    args.put("videoFormat", VideoQualityUtils.getQualityName(definition));
                    args.put("videoVideoCode", mVideoViewBusiness.isH265() ? "1" : "0");

                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.i(TAG, "onAdIndexPlay adVid=" + adVid + " id=" + adId + " adUrl=" + adUrl);
                        if (SLog.isEnable()) {
                            SLog.i(TAG, "onAdIndexPlay videoVid=" + mVideoViewBusiness.getFiledId() + " videoShowId=" + mVideoViewBusiness.getShowId() + " videoFormat=" + definition);
                        }
                    }
                }

                args.put("adVid", adVid);
                args.put("adUrl", adUrl);
                args.put("adFormat", "\u9ad8\u6e05");
                args.put("adFileformat", "1");
                args.put("videoFileformat", "1");
                args.put("adVideoCode", "0");
                if (currentAdSite == 7) {
                    args.put("adType", "0");
                } else if (currentAdSite == 8) {
                    args.put("adType", "2");
                }
                if (adError != null) {
                    args.put("errorCode", String.valueOf(adError.getCode()));
                    args.put("errorMsg", String.valueOf(adError.getErrorMsg()));
                }
                HashMap<String, Double> extraArgs = new HashMap<String, Double>();

                AdStatisticsCommitter.commitAdError(args, extraArgs);

            }

        }
    }

    private String getAdHeaderParams(Map<String, String> header) {
        return null;
    }


}
