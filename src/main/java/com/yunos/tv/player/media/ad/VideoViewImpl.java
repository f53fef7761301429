/*
 * Runs one playback surface that plays either ads, through AdPlayerManager, or the main content,
 * through MediaPlayerWrapper. setOptions takes a PlaybackInfo and does one of three things: it
 * preloads the next item, reuses an item that was already preloaded, or resolves play URLs through
 * UrlLoader into upsCallback. playContentWithAd then chooses between a pre-roll ad and the
 * content. playVideoContent and playVideoUrl build a JSON info object and a header map and hand
 * both to the wrapper. Player callbacks arrive on this object and are forwarded to the listeners
 * stored by the setters. Failures go through sendPlayFailed into VideoViewHandler messages, which
 * run on the preload looper. Most methods share playbackInfo, videoInfoDetail, currentUrl,
 * lastPlayDefinition and the stopped and requestingUrl flags.
 */
package com.yunos.tv.player.media.ad;

import com.yunos.tv.player.top.AdInfoSource;

import com.alimm.xadsdk.base.model.AdvItem;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.google.gson.JsonObject;
import com.ut.device.UTDevice;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.api.AdExternalRequest;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.exception.AliPlayerException;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.widget.GLVideoView;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;
import com.youku.ups.common.AtcLogType;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.utils.CommonUtils;
import com.yunos.tv.common.utils.DeviceInfoUtils;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsCmdListener;
import com.yunos.tv.player.accs.MediaPlayerAccs;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.ad.IVideoAdPlayerCallback;
import com.yunos.tv.player.callback.LoadUrlCallback;
import com.yunos.tv.player.config.AsyncStopConfig;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.IAdData;
import com.yunos.tv.player.data.IVideoData;
import com.yunos.tv.player.data.InteractionDataParams;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.data.YkAdPlayInfo;
import com.yunos.tv.player.entity.AdState;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.DefinitionChangingState;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoExtraInfo;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.helper.DefinitionUtil;
import com.yunos.tv.player.helper.SmoothSwitchUtil;
import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.interaction.ScriptsRequest;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.listener.OnVideoVipLimitedListener;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.AliPlayerConfig;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaDrmWrapper;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.PreloadVideoInfo;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.media.interaction.InteractionViewImpl;
import com.yunos.tv.player.media.listener.MediaPlayerWrapper;
import com.yunos.tv.player.media.listener.ObjectListener;
import com.yunos.tv.player.media.presenter.AdPresenterImpl;
import com.yunos.tv.player.media.presenter.IVideoAdContract;
import com.yunos.tv.player.media.presenter.InteractionImpl;
import com.yunos.tv.player.media.view.IgnoreDestroyable;
import com.yunos.tv.player.media.view.OttGLVideoView;
import com.yunos.tv.player.media.view.OttSurfaceView;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.top.AdInfoWrapper;
import com.yunos.tv.player.top.AdPlayTypeUtil;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.TsStats;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.UtReporter;
import com.yunos.tv.player.ut.vpm.PlayAbnormalMonitor;
import com.yunos.tv.player.ut.vpm.VideoQualityUtils;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.VideoClipKey;
import com.yunos.tv.player.videoclip.VideoClipManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoViewImpl implements SurfaceHolder.Callback,
        OnVideoVipLimitedListener, MediaPlayerApi.AudioInfoListener,
        MediaPlayerApi.FirstFrameListener, AdPlayer,
        AdPlayer.TsRequestCallback,
        MediaPlayerCore.BufferingUpdateListener,
        MediaPlayerCore.CompletionListener,
        MediaPlayerCore.ErrorListener,
        MediaPlayerCore.InfoExtendListener,
        MediaPlayerCore.InfoListener,
        MediaPlayerCore.PreparedListener,
        MediaPlayerCore.SeekCompleteListener,
        MediaPlayerCore.OnVideoSizeChangedListener,
        FullPlayerApi.VideoStateChangeListener {

    /**
     * Content player. It is created in the constructor with this object as owner. Several methods
     * call it without a null check (getMediaPlayerType, getVideoWidth, resetPlayerListeners), so
     * they expect it to be set.
     */
    private MediaPlayerWrapper playerWrapper;
    /**
     * Turns a PlaybackInfo into an OttVideoInfo. loadUrl reports to upsCallback or
     * preloadCallback, and loadVideo is then given the resolved info.
     */
    private UrlLoader videoUrlLoader;
    private Context appContext;
    private SurfaceView surfaceView;
    /**
     * Chooses OttGLVideoView over OttSurfaceView. When true, playContentWithAd also never takes
     * the pre-roll ad branch.
     */
    private boolean glMode;
    /**
     * URL last handed to the player, or "" right after setOptions. setLanguage skips replay while
     * it is empty. onPrepared calls startsWith on it.
     */
    private String currentUrl = null;
    /**
     * Set by stopPlayback and cleared at the top of setOptions. URL callbacks check it and drop
     * results that arrive after a stop.
     */
    private boolean stopped = false;
    /**
     * True while upsCallback's load is outstanding. usePreloadVideoInfo and upsCallback only start
     * playback while it is false.
     */
    private boolean requestingUrl = false;
    /**
     * Hold flag written only through setAdEnabled. When it is set, playVideoContent resumes the
     * held player instead of opening the URL again.
     */
    private boolean holded = false;
    private PlaybackInfo playbackInfo;
    /**
     * Definition most recently opened or smoothly switched to. smoothPlayNewDefinition compares
     * requests against it, and DefinitionChangingInfo reports it as the previous definition.
     */
    private int lastPlayDefinition = 0;
    /**
     * Definition reported by getCurrentDefinition. playVideoContent, applyDefinitionForAd and a
     * completed smooth switch in onInfoExtend update it.
     */
    private int currentDefinition = 0;
    /**
     * Content duration captured in start(). It is passed to adManager when an ad ends.
     */
    private int videoDuration = 0;
    /**
     * Single slot for preloading the next item. Status goes from IDLE to INITIALED, then
     * PRELOADING, then PRELOAD_SUCCESS. The slot is reset on failure or once the data has been
     * used.
     */
    private PreloadVideoInfo preloadInfo;
    /**
     * Armed in onAdStart for videoType 1. onAdPlayTime consumes it once to start preloading the
     * content before the ad ends.
     */
    private boolean shouldPreload = false;
    /**
     * Definition currently in use. fillDefinitionUrl and getDefinitionUrl(…, true) write its
     * isH265 flag. getStreamType, isH265, isVrMode and getDefinition read it.
     */
    private DefinitionDetail currentDefinitionDetail = null;

    private IAdStateChangeListener adStateListener;
    /**
     * Source code from the constructor. 0 and 1 map to one MediaType, 7 and 9 to another, and
     * sendPlayFailed drops errors for any other value. It also picks the ts-proxy config flag in
     * preloadDataSource and fills clip headers.
     */
    private int fromType;
    /**
     * External listeners from here to vipLimitedListener only receive callbacks that this object
     * forwards. When one is null, the matching callback is only logged.
     */
    private MediaPlayerApi.AdRemainTimeListener adRemainTimeListener;
    private FullPlayerApi.VideoStateChangeListener stateChangeListener;
    private MediaPlayerCore.OnVideoSizeChangedListener videoSizeListener;
    private MediaPlayerCore.BufferingUpdateListener bufferingUpdateListener;
    private MediaPlayerCore.InfoExtendListener infoExtendListener;
    private MediaPlayerApi.AudioInfoListener audioInfoListener;
    private MediaPlayerCore.PreparedListener preparedListener;
    private MediaPlayerCore.ErrorListener errorListener;
    private MediaPlayerCore.InfoListener infoListener;
    private MediaPlayerCore.CompletionListener completionListener;
    private MediaPlayerCore.SeekCompleteListener seekCompleteListener;
    private MediaPlayerApi.FirstFrameListener firstFrameListener;
    private OnDefinitionChangedListener definitionChangedListener;
    private OnVideoInfoListener videoInfoListener;
    private AdPlayer.TsRequestCallback requestTsListener;
    private SurfaceHolder.Callback surfaceCallback;
    private IVideoListener videoListener;
    private OnVideoVipLimitedListener vipLimitedListener;
    /**
     * Created last in the constructor on MediaPreloadManager.sLooper. It carries failure, ad-end,
     * preload and retry messages to dispatchMessage.
     */
    private VideoViewHandler handler;
    /**
     * Last segment download statistics, from onInfoExtend category 304, what 414, info type 0.
     * Passed to the AV-sync report and cleared by smoothStopVideo.
     */
    private TsStats tsDownloadInfo = null;
    /**
     * Last segment download error from onInfoExtend, info type 1. sendPlayFailed attaches it to
     * every ErrorInfo it builds.
     */
    private MediaEnvInfo tsDownErrorInfo;
    private INotifyListener notifyListener;
    private IAdErrorListener adErrorListener;
    /**
     * Bean from the URL-resolution response. Passed to every reportAtcLog call: ZP_START, AD_START
     * and AD_STOP.
     */
    private com.youku.ups.model.UpsAtcBean upsModel;

    @Override
    public void setNotifyListener(INotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * Only acts when the native player is an AliPlayer and the wrapper is not the system player.
     * It copies the summary's value and dimension maps into a monitor keyed by currentUrl. A null
     * summary is skipped, and an AliPlayerException is printed and ignored.
     */
    public void updatePlayAbnormalSummaryMonitor() {
        Object mediaPlayer = getMediaPlayer();
        SLog.d("VideoViewImpl", "updatePlayAbnormalSummaryMonitor() called obj : " + mediaPlayer);
        if (mediaPlayer instanceof AliPlayer && getMediaPlayerType() != MediaPlayer.Type.SYSTEM_PLAYER) {
            AliPlayer player = (AliPlayer) mediaPlayer;
            try {
                PlayAbnormalSummary item = player.getPlayAbnormalSummary();
                if (item != null) {
                    PlayAbnormalMonitor monitor = new PlayAbnormalMonitor(currentUrl);
                    monitor.getDetail().values = item.getValMap();
                    monitor.getInfo().extras = item.getDimMap();
                    VpmLogManager.getInstance().setPlayAbnormalSummary(monitor);
                }
            } catch (AliPlayerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every playback failure ends here. The error is built, stored in playError and posted as
     * MSG_PLAY_VIDEO_FAIL, and dispatchMessage later delivers it to errorListener on the handler's
     * looper. While handler is null (before the constructor's last step), nothing is recorded or
     * posted.
     */
    private void sendPlayFailed(ErrorType type, int errorCode, int extra, String errorMsg,
            Throwable throwable, String playbackUrl) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type
                    + "], errorCode = [" + errorCode + "], extra = [" + extra
                    + "], errorMsg = [" + errorMsg + "], e = [" + throwable + "]");
        }
        if (handler != null) {
            ErrorInfo error = null;
            MediaType mediaType = null;
            // Example: fromType 9 takes the second MediaType. fromType 3 logs and returns, so that
            // error is never reported to any listener.
            if (fromType == 1 || fromType == 0) {
                mediaType = MediaType.FROM_TAOTV;
            } else if (fromType == 7 || fromType == 9) {
                mediaType = MediaType.FROM_YOUKU;
            } else {
                SLog.e("VideoViewImpl", "sendMsgVideoPlayFailed unkown video from: "
                        + fromType);
                return;
            }
            error = ErrorInfoFactory.createErrorInfoWithCause(mediaType, type, errorCode, extra, errorMsg,
                    throwable, playbackUrl);
            // dispatchMessage reads this field, not the message. If two failures arrive before the
            // message runs, the later one overwrites the first.
            playError = error;
            error.setMediaEnvInfo(tsDownErrorInfo);
            // Removing the pending message first keeps at most one failure message queued, so a
            // burst of errors reaches errorListener once.
            handler.removeMessages(VideoViewHandler.MSG_PLAY_VIDEO_FAIL);
            handler.sendEmptyMessage(VideoViewHandler.MSG_PLAY_VIDEO_FAIL);
        }
    }

    /**
     * Takes code and message from the ErrorCodes constant and keeps the throwable.
     */
    private void sendPlayFailed(ErrorType type, ErrorCodes errorCodes, int extra,
            Throwable throwable, String playbackUrl) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type
                    + "], errorCode = [" + errorCodes + "], extra = [" + extra + "]");
        }
        sendPlayFailed(type, errorCodes.getCode(), extra, errorCodes.getMessage(),
                throwable, playbackUrl);
    }

    /**
     * ErrorCodes variant without a throwable. The cause passed on becomes null.
     */
    private void sendPlayFailed(ErrorType type, ErrorCodes errorCodes, int extra, String playbackUrl) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type
                    + "], errorCode = [" + errorCodes + "], extra = [" + extra + "]");
        }
        sendPlayFailed(type, errorCodes.getCode(), extra, errorCodes.getMessage(), playbackUrl);
    }

    /**
     * Passes a null throwable to the main overload.
     */
    private void sendPlayFailed(ErrorType type, int errorCode, int extra, String errorMsg,
            String playbackUrl) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type
                    + "], errorCode = [" + errorCode + "], extra = [" + extra
                    + "], errorMsg = [" + errorMsg + "]");
        }
        sendPlayFailed(type, errorCode, extra, errorMsg, null, playbackUrl);
    }

    /**
     * Shortest form: extra becomes 0 and the throwable null.
     */
    private void sendPlayFailed(ErrorType type, int errorCode, String errorMsg,
            String playbackUrl) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "sendMsgVideoPlayFailed() called with: type = [" + type
                    + "], errorCode = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
        }
        sendPlayFailed(type, errorCode, 0, errorMsg, null, playbackUrl);
    }

    /**
     * Entry point for each new item. Preload requests only fill the preload slot and return. An
     * item already preloaded is played from the slot when possible. Anything else resets ad, hold
     * and definition state and resolves the item through preparePlayVideo.
     */
    @Override
    public void setOptions(Object... params) {
        // Clearing here lets URL callbacks started after a previous stopPlayback deliver their
        // results again.
        stopped = false;
        PlaybackInfo info = parsePlaybackInfo(params);
        if (info == null) {
            SLog.e("VideoViewImpl", "setVideoInfo playbackInfo==null");
            return;
        }
        if (info.isPreLoad() && preloadInfo != null) {
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl", "isPreload preloadStatus=" + preloadInfo.getStatus());
            }
            // A preload restarts when the slot is idle, or when it holds a finished preload for a
            // different item. If the slot is still preloading something else, the new request is
            // ignored, as is a repeat of the same item.
            if (preloadInfo.getStatus() == PreloadVideoInfo.PreloadStatus.IDLE ||
                (!preloadInfo.equals(info) && preloadInfo.getStatus() == PreloadVideoInfo.PreloadStatus.PRELOAD_SUCCESS)) {
                    if (SLog.isEnable()) {
                        SLog.i("VideoViewImpl", "preload start.");
                    }
                    preloadInfo.reset();
                    preloadInfo.setStatus(PreloadVideoInfo.PreloadStatus.INITIALED);
                    preloadInfo.setPlaybackInfo(info);
                    preloadPlayYkVideo();
            } else {
                if (preloadInfo.equals(info)) {
                    if (SLog.isEnable()) {
                        SLog.i("VideoViewImpl", "preloading or preloaded return.");
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.i("VideoViewImpl", "preload do nothing.");
                    }
                }
            }
            // Preload requests never touch the item that is currently playing.
            return;
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("VideoViewImpl", "setVideoInfo 1 playbackInfo = " + playbackInfo);
        }
        // The slot reports equal to the incoming info, so the data resolved ahead of time may be
        // used instead of a fresh load.
        if (preloadInfo != null && preloadInfo.equals(info)) {
            playbackInfo  = info;
            // Cleared so that setLanguage does not replay the previous item's URL before the new
            // content opens.
            currentUrl = "";
            VpmLogManager.getInstance().setPlayUrl(currentUrl);
            // Scene type 1 marks this play as coming from the preload slot for the logs.
            VpmLogManager.getInstance().setPlaySceneType(1);
            if (usePreloadVideoInfo()) {
                if (SLog.isEnable()) {
                    SLog.i("VideoViewImpl", "usePreloadVideoInfo to play.");
                }
                // Tag "-7" records that playback started from preloaded data. The normal path
                // below is skipped.
                VpmLogManager.getInstance().setStateTag("-7");
                return;
            } else {
                if (SLog.isEnable()) {
                    SLog.i("VideoViewImpl", "usePreloadVideoInfo false.");
                }
            }
        }

        playbackInfo  = info;
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("VideoViewImpl", "setVideoInfo 2 playbackInfo = " + playbackInfo);
        }
        // Cancels any held player, so the new item opens fresh instead of resuming the previous
        // one.
        setAdEnabled(false);
        currentUrl = "";
        VpmLogManager.getInstance().setPlayUrl(currentUrl);
        // Ad state is reset only when the new item wants ads.
        if (adManager != null && playbackInfo != null && playbackInfo.isNeedAd()) {
            adManager.resetAdPlayState();
        }
        // Listeners get a CANCEL for any definition switch still in progress, with
        // lastPlayDefinition as the previous definition.
        if (videoListener != null) {
            DefinitionChangingInfo changingInfo = new DefinitionChangingInfo(
                    DefinitionChangingState.CANCEL, 0, null);
            changingInfo.setLastDefinition(lastPlayDefinition);
            this.videoListener.onDefinitionChanging(changingInfo);
        }
        if (playbackInfo == null) {
            sendPlayFailed(ErrorType.DATA_ERROR, ErrorCodes.MTOP_VideoNotExist.getCode(),
                    "No video address.", "svideo_null");
        } else {
            preparePlayVideo();
            requestingUrl = false;
        }
    }

    /**
     * Only params[0] is used, and only when it is a PlaybackInfo. An empty or null array, or any
     * other type, returns null, and setOptions then returns.
     */
    private PlaybackInfo parsePlaybackInfo(Object... params) {
        PlaybackInfo info = null;
        if (params == null || params.length == 0) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "setVideoInfo error params! params is empty");
            }
        } else {
            try {
                // instanceof already guards the cast. The catch only wraps failures reading the
                // array.
                info = params[0] instanceof PlaybackInfo ? (PlaybackInfo) params[0] : null;
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", SLog.getStackTraceString(e));
                }
            }
        }
        return info;
    }

    public MediaPlayerWrapper getPlayerWrapper() {
        return playerWrapper;
    }

    @Override
    public void setSpeed(float speed) {
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," set volume: " + speed);
        }
        if (playerWrapper != null) {
            playerWrapper.setVolume(speed);
        }
    }

    /**
     * 优酷播放内容信息预加载
     */
    private void preloadPlayYkVideo() {
        // 检测播放条件
        if (preloadInfo == null || preloadInfo.getPlaybackInfo() == null) {
            // Without a PlaybackInfo in the slot there is nothing to preload, so the slot is
            // cleared back to its initial state.
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preloadPreparePlayYkVideo: error. mPreloadVideoInfo=null.");
            }
            if (preloadInfo != null) {
                preloadInfo.reset();
            }
            return;
        }

        PlaybackInfo preloadPlaybackInfo = preloadInfo.getPlaybackInfo();
        // The slot's info must itself be marked as a preload. Otherwise the slot is left as it is
        // and nothing loads.
        if (!preloadPlaybackInfo.isPreLoad()) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "preloadPreparePlayYkVideo: error. not preload.");
            }
            return;
        }
        // Only one source can be preloaded at a time, so any earlier preload is cancelled before a
        // new one starts.
        cancelPreLoadDataSource();
        int videoType = preloadPlaybackInfo.getVideoType();
        // Live types 2 and 3 that already have a URI go straight to the wrapper. A live item
        // without a URI is only logged. Every other type is resolved through the loader.
        if (videoType == 2 || videoType == 3) {
            // 直播信息
            if (preloadPlaybackInfo.hasVideoUri()) {
                // 直接播放地址
                preloadDataSource(null, preloadPlaybackInfo);
            } else {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "live or url do not have video uri");
                }
            }
        } else {
            // 普通视频信息
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preloadPreparePlayYkVideo() getVideoMetaByUpsParams called with: playbackInfo = ["
                        + preloadPlaybackInfo + "]");
            }
            // Set before loadUrl, so a second setOptions for the same item sees PRELOADING and
            // returns.
            preloadInfo.setStatus(PreloadVideoInfo.PreloadStatus.PRELOADING);
            if (playbackInfo != null) {
                // Preloads at the definition currently playing, so the next item starts at the
                // same quality.
                preloadPlaybackInfo.putInt("definition", playbackInfo.getDefinition());
            }
            videoUrlLoader.loadUrl(preloadPlaybackInfo, preloadCallback);
        }
    }

    /**
     * True only when the slot holds both a PlaybackInfo and resolved video info, and reports equal
     * to the current playbackInfo.
     */
    private boolean canUsePreloadVideoInfo() {
        boolean result = false;
        if (preloadInfo == null || preloadInfo.getPlaybackInfo() == null || preloadInfo.getVideoInfo() == null) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "canUsePreloadVideoInfo mPreloadVideoInfo=null");
            }
            return false;
        }
        if (preloadInfo.equals(playbackInfo)) {
            result = true;
        }
        return result;
    }

    /**
     * 直接使用预加载的视频信息
     *
     * @return true 可以直接播放
     */
    private boolean usePreloadVideoInfo() {
        // Switches playback to the slot's resolved data. The settings the caller just passed (ads,
        // position, language, definition, proxy flags) are copied onto the preloaded info first.
        // Returns true only if content or a pre-ad actually started. The slot is reset on every
        // exit past the first check.
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "usePreloadVideoInfo");
        }
        if (!canUsePreloadVideoInfo()) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "usePreloadVideoInfo mPreloadVideoInfo=null.");
            }
            return false;
        }

        // The preloaded detail becomes the current item's detail before any URL checks, so it
        // stays in place even if this method returns false.
        VideoInfoDetail preloadVideoInfo = (VideoInfoDetail) preloadInfo.getVideoInfo();
        videoInfoDetail = preloadVideoInfo;
        // Keeps the info that setOptions just stored, so the caller's choices override the values
        // saved at preload time.
        PlaybackInfo oldPreloadPlaybackInfo = playbackInfo;
        PlaybackInfo preloadPlaybackInfo = preloadInfo.getPlaybackInfo();
        if (preloadPlaybackInfo != null) {
            playbackInfo = preloadPlaybackInfo;
        }
        // Copied only when both infos exist. need_ad and definition always follow the new request.
        // Position and the proxy flags follow it only when the new info carries them.
        if (oldPreloadPlaybackInfo != null && preloadPlaybackInfo != null) {
            preloadPlaybackInfo.putBoolean("need_ad", oldPreloadPlaybackInfo.isNeedAd());
            if (oldPreloadPlaybackInfo.hasValue("position")) {
                preloadPlaybackInfo.putInt("position", oldPreloadPlaybackInfo.getPosition());
            }
            String currlang = oldPreloadPlaybackInfo.getLanguage();
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "usePreloadVideoInfo preload.lang="
                        + preloadPlaybackInfo.getLanguage() + " playbackInfo.lang=" + currlang);
            }
            // An empty or "default" language keeps the language chosen at preload time. Any
            // explicit language from the caller wins.
            if (!TextUtils.isEmpty(currlang) && !"default".equals(currlang)) {
                preloadPlaybackInfo.putString("language", oldPreloadPlaybackInfo.getLanguage());
            }
            preloadPlaybackInfo.putInt("definition", oldPreloadPlaybackInfo.getDefinition());
            if (oldPreloadPlaybackInfo.hasValue("system_player_use_ts_proxy")) {
                preloadPlaybackInfo.putBoolean("system_player_use_ts_proxy",
                        AdPlayTypeUtil.isSystemProxyEnabled(oldPreloadPlaybackInfo));
            }
            if (oldPreloadPlaybackInfo.hasValue("system_player_use_ts_proxy_cache")) {
                preloadPlaybackInfo.putBoolean("system_player_use_ts_proxy_cache",
                        AdPlayTypeUtil.isSystemProxyCacheEnabled(oldPreloadPlaybackInfo));
            }
            if (oldPreloadPlaybackInfo.hasValue("system_player_use_ts_proxy_ad")) {
                preloadPlaybackInfo.putBoolean("system_player_use_ts_proxy_ad",
                        AdPlayTypeUtil.isSystemProxyAdEnabled(oldPreloadPlaybackInfo));
            }
            if (oldPreloadPlaybackInfo.hasValue("system_player_use_ts_proxy_cache_ad")) {
                preloadPlaybackInfo.putBoolean("system_player_use_ts_proxy_cache_ad",
                        AdPlayTypeUtil.isSystemProxyCacheAdEnabled(oldPreloadPlaybackInfo));
            }

            if (oldPreloadPlaybackInfo.hasValue("dna_player_use_ts_proxy")) {
                preloadPlaybackInfo.putBoolean("dna_player_use_ts_proxy",
                        AdPlayTypeUtil.isDnaProxyEnabled(oldPreloadPlaybackInfo));
            }
            if (oldPreloadPlaybackInfo.hasValue("dna_player_use_ts_proxy_ad")) {
                preloadPlaybackInfo.putBoolean("dna_player_use_ts_proxy_ad",
                        AdPlayTypeUtil.isDnaProxyAdEnabled(oldPreloadPlaybackInfo));
            }
        }

        // The session id is set process-wide so that later VPM and UT reports carry it.
        UtPublicInfo.getInstance().psid = preloadVideoInfo.getPsid();
        if (preloadVideoInfo.getExtra() != null && preloadVideoInfo.getExtra() instanceof com.youku.aliplayer.meta.VideoMeta) {
            com.youku.ups.UpsResponse ups = ((com.youku.aliplayer.meta.VideoMeta) preloadVideoInfo.getExtra()).getUpsResponse();
            if (ups != null) {
                upsModel = ups.getAtcBean();
                com.youku.ups.model.UpsTimeCost cost = ups.getTimeCost();
                if (cost != null) {
                    VpmLogManager.getInstance().onUpsCost(cost.ckeyTime, cost.requestTime, cost.serverTime, cost.parseTime);
                }
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "usePreloadVideoInfo psid=" + preloadVideoInfo.getPsid());
                }
            }
        }
        // The scene id is sent to VPM only when the session id is non-empty.
        if (!TextUtils.isEmpty(UtPublicInfo.getInstance().psid)) {
            VpmLogManager.getInstance().setPlaySceneId(UtPublicInfo.getInstance().psid);
        }

        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "usePreloadVideoInfo language=" + playbackInfo.getLanguage());
        }
        // Without a URL for the chosen language, the attempt is logged, reported, the slot is
        // cleared and false returned. setOptions then falls back to a fresh load.
        if (playbackInfo == null || !preloadVideoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
            VpmLogManager.getInstance().onVVBegin();
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onUpsOk: hasVideoPlayUrl=false.");
            }
            UtReporter.getInstance().report("DNA_UPS_ERROR", "" + ErrorCodes.DNA_UPS_ERR_200100001.getCode(), "20", "hasVideoPlayUrl=f");
            if (preloadInfo != null) {
                preloadInfo.reset();
            }
            return false;
        }

        // Marks the preloaded detail as not updated before listeners see it.
        preloadVideoInfo.setUpdate(false);

        // VideoInfo listener
        if (videoInfoListener != null) {
            videoInfoListener.onVideoInfoReady(preloadVideoInfo);
        }

        // Plays only when no fresh URL load is outstanding and playback was not stopped. Otherwise
        // the slot is dropped and false returned.
        if(!requestingUrl && !stopped) {
            if (adManager != null) {
                adManager.setMidPoints(preloadVideoInfo.getMidPointsList());
            }
            requestInteractionData();
            playContentWithAd(playbackInfo);
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onUpsOk: playYkAdVideoContent.");
            }
            if (preloadInfo != null) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "onUpsOk: mPreloadVideoInfo.reset");
                }
                // Once used, the slot is cleared so that the next preload request finds it IDLE.
                preloadInfo.reset();
            }
            return true;
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "onUpsOk isRequestingUrl="
                        + requestingUrl + " isStopped=" + stopped);
            }
        }

        if (preloadInfo != null) {
            preloadInfo.reset();
        }
        return false;
    }

    /**
     * 准备并播放
     */
    private void preparePlayVideo() {
        // Resolves the current playbackInfo into something playable. Live items either start an
        // ad, play their URI, or fail. Type 4 only runs the pre-ad. Every other type loads URLs
        // through upsCallback.
        if (playbackInfo == null) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preparePlayYkVideo: error. mPlaybackInfo=null.");
            }
            return;
        }
        int videoType = playbackInfo.getVideoType();
        // Live branch. A pre-ad needs a non-empty pre-ad string and need_ad. Without one, a URI
        // plays directly.
        if (videoType == 2 || videoType == 3) {
            // 直播信息
            boolean isPreAd = !TextUtils.isEmpty(playbackInfo.getPreAdInfo())
                    && playbackInfo.isNeedAd();
            if (isPreAd) {
                playPreAd(playbackInfo);
            } else {
                if (playbackInfo.hasVideoUri()) {
                    playLiveVideo();
                } else if (videoType != 2 || TextUtils.isEmpty(playbackInfo.getFiledId())) {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "live or url do not have video uri");
                    }
                    sendPlayFailed(ErrorType.DATA_ERROR, ErrorCodes.NO_VIDEO.getCode(), "播放地址为空", "");
                }
            }
        } else if (videoType == 4) {
            playPreAd(playbackInfo);
        } else {
            // 普通视频信息
            OttUtManager.getInstance().onPlayerOpen(this);
            // Marks the load as in flight. The callback clears the flag on success and on failure.
            requestingUrl = true;
            PlayEventLogger.begin("Normal_load_ups_video");
            videoUrlLoader.loadUrl(playbackInfo, upsCallback);
        }
    }

    /**
     * Callback for the current item's URL load. On success it checks VIP limits and URL presence,
     * adopts the result as videoInfoDetail, hands it to the loader and listeners, and starts ad or
     * content playback. On failure it reports a DNA_UPS_ERROR.
     */
    private LoadUrlCallback upsCallback = new LoadUrlCallback() {
        @Override
        public void onLoadUrlSuccess(OttVideoInfo info) {
            // Cleared first, so that the isStopped/isRequestingUrl check before playContentWithAd
            // sees the load as finished.
            requestingUrl = false;
            // Results arriving after stopPlayback are dropped. setOptions clears the flag again
            // for the next item.
            if (stopped) {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "onLoadUrlSuccess called when has stopped");
                }
                return;
            }
            // A null info casts to null. Any other OttVideoInfo that is not a VideoInfoDetail
            // would throw ClassCastException here.
            VideoInfoDetail infoDetail = (VideoInfoDetail) info;
            if (info != null && infoDetail.getVideoExtraInfo() != null) {
                VideoExtraInfo extraInfo = infoDetail.getVideoExtraInfo();
                // A VIP share limit only blocks playback when the extra info also says the item
                // cannot play. That case reports code 3006 and stops.
                if (extraInfo.isVipShareLimited()) {
                    boolean isCanPlay = extraInfo.isCanPlay();
                    if (!isCanPlay) {
                        SLog.e("VideoViewImpl", "onLoadUrlSuccess vipLimited and cannot play");
                        VpmLogManager.getInstance().onVVBegin();
                        sendPlayFailed(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_201003001.getCode(), 3006, "登录设备超过限制，不能观看付费视频", "");
                        return;
                    }
                }
            }
            PlayEventLogger.end("Normal_load_ups_video");
            // A null info, or one with no definitions, counts as "no play address".
            if (info == null || info.getDefinitions() == null || info.getDefinitions().size() <= 0) {
                SLog.e("VideoViewImpl", "onLoadUrlSuccess has no video url");
                VpmLogManager.getInstance().onVVBegin();
                sendPlayFailed(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_200100001.getCode(), "播放地址为空", "");
                return;
            }

            // From here the result is the current item's detail, used by playVideoContent,
            // getDuration, interaction and preload logic.
            videoInfoDetail = infoDetail;
            videoInfoDetail.setUpdate(false);
            UtPublicInfo.getInstance().psid = info.getPsid();
            VpmLogManager.getInstance().setPlaySceneId(UtPublicInfo.getInstance().psid);

            if (info.getExtra() != null && info.getExtra() instanceof com.youku.aliplayer.meta.VideoMeta) {
                com.youku.ups.UpsResponse ups = ((com.youku.aliplayer.meta.VideoMeta) info.getExtra()).getUpsResponse();
                if (ups != null) {
                    upsModel = ups.getAtcBean();
                    com.youku.ups.model.UpsTimeCost cost = ups.getTimeCost();
                    if (cost != null) {
                        VpmLogManager.getInstance().onUpsCost(cost.ckeyTime, cost.requestTime, cost.serverTime, cost.parseTime);
                    }
                }
            }
            // Writes the definition data from the response into playbackInfo before the loader and
            // listeners see it.
            infoDetail.convertUpsDefinitionToPlayInfo(playbackInfo);
            // VPM records whether the response came from an in-memory cache: "1" if so, "0"
            // otherwise.
            if (infoDetail.isDataFromMemory()) {
                VpmLogManager.getInstance().updatePreloadPlaySceneValue("video_pre_use", "1");
            } else {
                VpmLogManager.getInstance().updatePreloadPlaySceneValue("video_pre_use", "0");
            }
            // The loader receives the same playbackInfo and result before playback decisions are
            // made.
            videoUrlLoader.loadVideo(playbackInfo, info);
            // VideoInfo listener
            if (videoInfoListener != null) {
                videoInfoListener.onVideoInfoReady(info);
            } else {
                if (SLog.isEnable()) {
                    SLog.i("VideoViewImpl", "onLoadUrlSuccess mOnVideoInfoListener==null");
                }
            }
            if (adManager != null) {
                adManager.setMidPoints(infoDetail.getMidPointsList());
            }

            // Checked again because the listener calls above may have stopped playback or started
            // another load.
            if (!stopped && !requestingUrl) {
                playContentWithAd(playbackInfo);
            } else {
                if (SLog.isEnable()) {
                    SLog.i("VideoViewImpl", "onLoadUrlSuccess after onVideoInfoReady isStopped="
                            + stopped + " isRequestingUrl=" + requestingUrl);
                }
            }

            // A channel id of 0 or less stops the DNA presenter and invalidates its video data.
            if (playbackInfo.getChannelId() <= 0) {
                TopAdDataManager.getInstance().getAdDnaPresenter().stop();
                TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
            }
            // Interaction data is requested after playback starts, and also when playback was
            // skipped above.
            requestInteractionData();
        }

        @Override
        public void onLoadUrlFail(int errorCode, String errorMsg) {
            requestingUrl = false;
            if (stopped) {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "onLoadUrlFail called when has stopped");
                }
                return;
            }
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl", "onLoadUrlFail retry code : " + errorCode);
            }
            if (errorCode == ErrorCodes.LOAD_URL_ERR_RETRY.getCode()) {
                setPlayerLoading(true);
            } else if (errorCode == ErrorCodes.DNA_UPS_ERR_200029912.getCode()) {
                setPlayerLoading(true);
            }
            VpmLogManager.getInstance().onVVBegin();
            sendPlayFailed(ErrorType.DNA_UPS_ERROR, errorCode, errorMsg, "");
        }

        @Override
        public boolean isPreload() {
            return false;
        }
    };

    /**
     * Callback for the preload slot's URL load. It records the resolved info, adjusts need_ad,
     * definition and head-time position, preloads the stream when a URL exists, and then decides
     * whether an ad should be preloaded first.
     */
    private LoadUrlCallback preloadCallback = new LoadUrlCallback() {
        @Override
        public void onLoadUrlSuccess(OttVideoInfo info) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preload onLoadUrlSuccess");
            }
            if (preloadInfo == null) {
                return;
            }
            VideoInfoDetail infoDetail = (VideoInfoDetail) info;
            if (info == null) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "preload onLoadUrlSuccess videoInfo==null");
                }
                if (preloadInfo != null) {
                    preloadInfo.reset();
                }
                return;
            }
            // Any earlier result is dropped before the new info is stored further down.
            preloadInfo.clearVideoInfo();
            PlaybackInfo preloadPlaybackInfo = preloadInfo.getPlaybackInfo();
            if (preloadPlaybackInfo != null) {
                // A preloaded item is always marked as wanting ads. usePreloadVideoInfo later
                // copies the caller's real need_ad over this.
                preloadPlaybackInfo.putBoolean("need_ad", true);
                if (playbackInfo != null) {
                    preloadPlaybackInfo.putInt("definition", playbackInfo.getDefinition());
                }
            }
            // With skip-head enabled and headTime 90000, position becomes 90000, so the preload
            // starts after the opening. headTime 0 leaves position unchanged.
            if (preloadPlaybackInfo != null && preloadPlaybackInfo.isPreloadSkipHead()) {
                int headTime = info.getHeadTime();
                if (headTime > 0) {
                    preloadPlaybackInfo.putInt("position", headTime);
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "onUpsOK preload headTime=" + headTime);
                    }
                }
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preload onLoadUrlSuccess language="
                            + ((preloadPlaybackInfo != null) ? preloadPlaybackInfo.getLanguage() : ""));
            }
            // The stream is handed to the loader only when a URL exists for the preload's
            // language.
            if (preloadPlaybackInfo != null && infoDetail.hasVideoPlayUrl(preloadPlaybackInfo.getLanguage())) {
                videoUrlLoader.loadVideo(preloadPlaybackInfo, info);
            } else {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "preload onLoadUrlSuccess hasVideoPlayUrl false");
                }
            }
            // Marked successful even when the URL check above failed. usePreloadVideoInfo checks
            // the URL again and clears the slot if it is missing.
            preloadInfo.setStatus(PreloadVideoInfo.PreloadStatus.PRELOAD_SUCCESS);
            preloadInfo.setVideoInfo(info);

            // The slot's session id tags the VPM records of the ad preload decision.
            preloadAdVideoContent(preloadPlaybackInfo, infoDetail, preloadInfo.getVideoPsid());
        }

        // On failure the preload's scene level is logged as 0 and the slot cleared, so the next
        // request can start again.
        @Override
        public void onLoadUrlFail(int errorCode, String errorMsg) {
            VpmLogManager.getInstance().setPlaySceneLevel(preloadInfo.getVideoPsid(), 0);
            if (preloadInfo != null) {
                preloadInfo.reset();
            }
        }

        @Override
        public boolean isPreload() {
            return true;
        }
    };

    public void setVideoInfoChangeListener(VideoInfoChangeListener videoInfoChangeListener) {
        this.videoInfoChangeListener = videoInfoChangeListener;
    }

    /**
     * Receives the new info and command after reloadUps succeeds.
     */
    private VideoInfoChangeListener videoInfoChangeListener = null;
    private AccsCmdListener accsCmdListener = null;

    /**
     * Reloads URLs for a remote command while the same item keeps playing. Each call creates a new
     * type-7 loader. The command's parameters are written into playbackInfo and removed again in
     * both callbacks. On success only videoInfoDetail and interaction data change, and the player
     * is not reopened.
     */
    public void reloadUps(final UpsCmd cmd) {
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl", "ups_load again");
        }
        // Replaced on every call. Only the latest loader is referenced.
        accsUpsLoader = PlayerTypeFactory.create(appContext, 7);
        TopAdDataManager.getInstance().getAdDnaPresenter().stop();
        TopAdDataManager.getInstance().getAdDnaPresenter().invalidVideoData();
        // Must be undone by clearUpsParams in both callbacks so that later ordinary loads do not
        // resend the command's parameters.
        UpsCmd.fillUpsParams(playbackInfo, cmd);
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," cmd: " + playbackInfo.getUpsSource());
        }

        accsUpsLoader.loadUrl(playbackInfo, new LoadUrlCallback() {
            @Override
            public void onLoadUrlSuccess(OttVideoInfo info) {
                UpsCmd.clearUpsParams(playbackInfo);
                if (SLog.isEnable()) {
                    SLog.i("VideoViewImpl"," change_video info success: " + info
                            + "\n cmd: " + String.valueOf(cmd));
                }
                // Swaps the detail without reopening the player. The new URLs are used on the next
                // playVideoContent or definition switch.
                videoInfoDetail = (VideoInfoDetail) info;
                requestInteractionData();
                if (videoInfoChangeListener != null) {
                    videoInfoChangeListener.changed(info, cmd);
                }
            }

            @Override
            public void onLoadUrlFail(int errorCode, String errorMsg) {
                if (SLog.isEnable()) {
                    SLog.i("VideoViewImpl", " accs load ups failed: "
                            + errorMsg + " code: " + errorCode);
                }
                // Failure is answered with code 501 to the command sender.
                UpsCmd.clearUpsParams(playbackInfo);
                MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(cmd, 501);
            }

            @Override
            public boolean isPreload() {
                return false;
            }
        });
    }

    /**
     * The listener is created once and registered again on every start(). It ignores commands
     * while the page is "YingshiDetail". It answers 401 while an ad plays and 406 while content is
     * paused, and reloads URLs otherwise.
     */
    private void registerAccsCmdListener() {
        if (accsCmdListener == null) {
            accsCmdListener = new AccsCmdListener() {
                @Override
                public void upsChanged(UpsCmd cmd) {
                    // The page-name check reads playbackInfo at callback time, so it follows
                    // whichever item is current.
                    boolean isSide = playbackInfo != null && "YingshiDetail".equals(playbackInfo.getPageName());
                    if (!isSide) {
                        if (SLog.isEnable()) {
                            SLog.i("VideoViewImpl","ups_load callback video state: "
                                    + getPlayerState() + " in adPlayer: " + hasActiveAdPresenter());
                        }
                        // Ads take priority. A paused player is checked only when no ad is
                        // playing.
                        if (isAdPlaying()) {
                            MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(cmd, 401);
                        } else if (playerWrapper != null && playerWrapper.isPaused()) {
                            MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(cmd, 406);
                        }
                        else {
                            OttUtManager.getInstance().reportAccsCmdExecute(cmd.cmdType);
                            reloadUps(cmd);
                        }
                    }
                }
            };
        }
        // Registration replaces whatever listener MediaPlayerAccs held. release() clears it with
        // null.
        MediaPlayerAccs.getInstance().setAccsCmdListener(accsCmdListener);
    }

    /**
     * Returns true for every code, so onError's 100000300 branch always builds the server-info
     * message.
     */
    private boolean shouldSkipError(int errorcode) {
        return true;
    }

    public void setUseStartTime(boolean useStartTime) {
        this.useStartTime = useStartTime;
    }

    /**
     * The flag is inverted: isLoading true reports notifyResult(false). Pre environments skip the
     * call.
     */
    private void setPlayerLoading(boolean isLoading) {
        if (!OTTPlayer.getInstance().isPreEnv()) {
            AliPlayerConfig.getInstance().getListener().notifyResult(!isLoading);
        }
    }

    /**
     * An unfinished ad is played again. Otherwise the URL resolution retries after 500 ms, and the
     * earlier retry is removed so that repeated calls collapse into one.
     */
    public void retryPlay() {
        if (hasActiveAdPresenter() && !isAdFinished()) {
            adManager.playAd();
        } else {
            handler.removeMessages(VideoViewHandler.MSG_RETRY_PLAYYK_VIDEO);
            handler.sendEmptyMessageDelayed(VideoViewHandler.MSG_RETRY_PLAYYK_VIDEO, 500L);
        }
    }

    @Override
    public void setAdControl(ISDKAdControl control) {
        if (adManager != null) {
            adManager.setAdControl(control);
        }
    }

    /**
     * An empty or null value, or a missing wrapper, returns false without touching the player.
     */
    public boolean setPlayerOption(int key, String value) {
        if (playerWrapper != null && !TextUtils.isEmpty(value)) {
            return playerWrapper.setParameter(key, value);
        }
        return false;
    }

    /**
     * Switches to a new URL for a definition. Without a smooth-switch path the URL is opened again
     * through playVideoUrl and listeners see an immediate change. With one, the wrapper changes
     * its data source while playing and reports START. Completion arrives later through
     * onInfoExtend 418.
     */
    @Override
    public void changeDataSource(int definition, String prepareUrl, int position, HashMap<String, String> header) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "changeDataSource() called with: url = [" + prepareUrl + "]");
        }
        if (getPlayer() == null) {
            return;
        }

        // No switch happens while an ad is on screen, and the call is dropped rather than queued.
        if (isAdPlaying()) {
            return;
        }

        if (interactionAdapter != null) {
            interactionAdapter.changeDataSource(definition, prepareUrl, position, header);
        }
        // Stored before the branch, so both paths play and log the same URL.
        currentUrl = prepareUrl;
        VpmLogManager.getInstance().setPlayUrl(currentUrl);
        // Full reopen: position is passed as given, and the definition listener is told the change
        // happened.
        if (!canSmoothChangeDataSource()) {
            JsonObject customData = new JsonObject();
            if (header == null) {
                header = new HashMap<String, String>();
            }
            playVideoUrl(currentUrl, position, customData, header);
            if (definitionChangedListener != null) {
                definitionChangedListener.onDefinitionChange(true, definition);
            }
            return;
        }

        // Cancels any hold before the live switch.
        setAdEnabled(false);
        currentUrl = prepareUrl;
        VpmLogManager.getInstance().setPlayUrl(currentUrl);
        try {
            // A positive position only decides whether a start-time header is sent. The value sent
            // is the player's current position, not the argument.
            if (position > 0) {
                if (header == null) {
                    header = new HashMap<String, String>();
                }
                header.put("datasource_start_time_ms", String.valueOf(getCurrentPosition()));
            }

            playerWrapper.changeDataSource(appContext, Uri.parse(currentUrl), header);
            if (videoListener != null) {
                DefinitionChangingInfo changingInfo = new DefinitionChangingInfo(
                        DefinitionChangingState.START, definition,
                        DefinitionUtil.getDefinitionName(definition));
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "smoothPlayNewDefinition lastPlayDefinition=" + lastPlayDefinition);
                }
                changingInfo.setLastDefinition(lastPlayDefinition);
                this.videoListener.onDefinitionChanging(changingInfo);
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "smoothPlayNewDefinition: failed", e);
            }
        }
    }

    /**
     * Opens a content URL. It releases any unfinished ad, binds this object's callbacks again,
     * builds the info JSON (URL, start time, audio, type, live, channel, tail, play info) and
     * headers, hands them to the wrapper, and calls start() unless the wrapper is already in state
     * 3. Needs a non-null playbackInfo and a mutable headers map.
     */
    private void playVideoUrl(String urlInfo, int position, JsonObject info, Map<String, String> headers) {
        if (playerWrapper == null) {
            return;
        }
        if (!checkNetworkAvailable()) {
            return;
        }
        // A prepared ad that is not finished is reported as stopped with its site and released, so
        // that content takes over the player.
        if (adManager != null && adManager.isAdPrepared() && !adManager.isAdFinished()) {
            int adType = adManager.getCurrentAdSite();
            if (videoListener != null) {
                videoListener.onVideoStop(adType > 0, adType);
            }
            adManager.releasePlayer();
        }

        // Clears any callbacks left from ad playback, then attaches this object again.
        resetPlayerListeners();
        bindPlayerListeners();
        String url = urlInfo;
        if (OTTPlayer.getInstance().isDebug()) {
            // In debug builds the system property can replace the URL. The value "true" means the
            // URL is read from DebugConfig instead.
            url = CommonUtils.getSystemProperty("debug.ottsdk.play_url", urlInfo);
            if ("true".equals(url)) {
                url = DebugConfig.getString("play_url");
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "playVideoUrl() called with: uriInfo = [" + url + "], position = [" + position + "]");
            }
        }

        if (info == null) {
            info = new JsonObject();
        }

        // && binds tighter than ||. The rewrite runs when the ADI field is set, or when debug mode
        // has the ups_url flag on.
        if (!TextUtils.isEmpty(playbackInfo.getADI()) ||
                OTTPlayer.getInstance().isDebug() && DebugConfig.getBoolean("debug.ottsdk.ups_url", false)) {
            String target = "play-cdn.example";
            String source = "preview-cdn.example";
            // Example: ".../play-cdn.example/a.m3u8?x=1" becomes
            // ".../preview-cdn.example/a.m3u8?x=1&censor=1". URLs without the target host are left
            // unchanged.
            if (url.contains(target)) {
                url = url.replace(target, source) + "&censor=1";
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "debug video preview after replace, url=" + url);
            }
        }

        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," start time: " + position);
        }
        // A start time is sent only for positive positions. 0 starts from the player's default.
        if (position > 0) {
            info.addProperty("datasource_start_time_ms", position);
        }
        info.addProperty("uri", url);
        VpmLogManager.getInstance().setPlayUrl(url);

        if (playbackInfo != null) {
            if (!TextUtils.isEmpty(playbackInfo.getLiveH264Url())) {
                info.addProperty("uri_h264", playbackInfo.getLiveH264Url());
            }
            // An explicit audio type wins. Otherwise a cdnQuality URL parameter whose value
            // contains the marker checked below sets it.
            String audioType = AdPlayTypeUtil.getAudioType(playbackInfo);
            if (TextUtils.isEmpty(audioType)) {
                String cdnQualituy = SceneUtil.findParam(url, "cdnQuality=", "&", true);
                if (!TextUtils.isEmpty(cdnQualituy) && cdnQualituy.contains("dolby")) {
                    audioType = "dolby";
                }
            }
            if (!TextUtils.isEmpty(audioType)) {
                info.addProperty("audio_type", audioType);
            }

            info.addProperty("play_type", playbackInfo.getVideoType());
            // Definition 4 is tagged with an H.265 4K video_type.
            if (playbackInfo.getDefinition() == 4) {
                info.addProperty("video_type", "h265_4k");
            }
            // Live tuning values are added only for videoType 2.
            if (playbackInfo.getVideoType() == 2) {
               info.addProperty("datasource_live_type", playbackInfo.getDataSourceLiveType());
               info.addProperty("datasource_live_delay", playbackInfo.getDataSourceLiveDelay());
               info.addProperty("datasource_live_delay_max", playbackInfo.getDataSourceLiveDelayMax());
           }
            if (playbackInfo.getChannelId() > 0) {
                info.addProperty("data_channel_id", playbackInfo.getChannelId());
            }

            if (!TextUtils.isEmpty(playbackInfo.getSpecialPlayerType())) {
                if (SLog.isEnable()) {
                    SLog.i("VideoViewImpl"," special player type: " + playbackInfo.getSpecialPlayerType());
                }
                // Goes into headers, not the info JSON, so the map passed in must accept put.
                headers.put("header_special_player_type", playbackInfo.getSpecialPlayerType());
            }
        }

        // The tail time is sent only when the resolved detail has a positive one.
        if (videoInfoDetail != null && videoInfoDetail.getTailTime() > 0) {
            info.addProperty("video-tail", videoInfoDetail.getTailTime());
        }
        fillPlayInfo(info, playbackInfo);

        if (playerWrapper != null) {
            if (!VpmLogManager.getInstance().isCdnTypeSet()) {
                VpmLogManager.getInstance().putVideoParam("isCDN", "4");
            }
            info.addProperty("is_ad", 0);
            VpmLogManager.getInstance().onVideoPlayBeforeStart(false, false);
            // Stores a serialized copy of info as it is now. Later additions to info are not in
            // the copy.
            info.addProperty("player_header_params", info.toString());
            // The URL doubles as the wrapper's preload key, so a source preloaded under the same
            // URL can be matched.
            headers.put("media_preload_key", url);
            fillRequestHeaders(headers);
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl"," info: " + info);
            }
            playerWrapper.setVideoInfo(info, headers, currentDefinitionDetail);
        }

        // State 3 is the value playVideoContent sets and notifies after resuming a hold. Any other
        // state gets an explicit start().
        if (getPlayerState() != 3) {
            start();
        }
    }

    /**
     * The item's extra headers are copied in first. fillMidPoints runs after them and overwrites
     * any mid_points_start they carried.
     */
    private void fillRequestHeaders(Map<String, String> headers) {
        if (playbackInfo != null && playbackInfo.getExtraHeader() != null && headers != null) {
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl"," fill self header ");
            }
            headers.putAll(playbackInfo.getExtraHeader());
        }
        fillMidPoints(headers);
    }

    /**
     * Joins the start values of all mid points with ";". Starts 300, 900 and 1500 give
     * "300;900;1500". An empty or missing list adds no header.
     */
    private void fillMidPoints(Map<String, String> headers) {
        if (videoInfoDetail != null && headers != null) {
            List<MidPoint> midPoints = videoInfoDetail.getMidPointsList();
            int count = (midPoints != null) ? midPoints.size() : 0;
            if (count > 0) {
                String pointsValue = String.valueOf(midPoints.get(0).start);
                for(int i = 1; i < count; i++) {
                    pointsValue += ";" + midPoints.get(i).start;
                }
                headers.put("mid_points_start", pointsValue);
            }
        }
    }

    /**
     * With no network, NETWORK_UNAVAILABLE is reported and false returned, and the caller opens
     * nothing.
     */
    private boolean checkNetworkAvailable() {
        if (!NetworkMonitor.isNetworkAvailable(appContext)) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "VideoViewImpl network error! NetworkManager.isNetworkAvailable() is false!");
            }
            sendPlayFailed(ErrorType.NETWORK_ERROR, ErrorCodes.NETWORK_UNAVAILABLE, 0, "network_not_available");
            return false;
        }
        return true;
    }

    /**
     * 播放内容
     */
    public void playContentWithAd(final PlaybackInfo info) {
        // Decides between a pre-roll ad and the content. The ad path needs all of: not GL mode, ad
        // params for site 7, need_ad, and a URL for the language. Even then, content plays
        // directly when the response carries no ad for sources 7 and 9, or when the item is
        // politics-sensitive. Without a resolved detail, resolution starts over through
        // preparePlayVideo. Exceptions become failure reports.
        try {
            if (info == null) {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "preparePlayTaoTvVideo param is null.");
                }
                return;
            }
            // The language comes from the playbackInfo field, not from the info argument.
            if (!glMode && AdPlayTypeUtil.getAdParams(info, 7) != null && info.isNeedAd() && videoInfoDetail != null &&
                            videoInfoDetail.hasVideoPlayUrl(playbackInfo.getLanguage())) {

                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "playVideoWithAd: hasVideoPlayInfo "
                            + "------> playPreAd");
                }
                // For sources 7 and 9 with response ads configured, a response without ad info and
                // no pre-ad string means there is no ad, so content plays.
                if (shouldPlayAd2() && videoInfoDetail.getAdInfo() == null && CloudPlayerConfig.getInstance().isUseUpsAd()
                        && TextUtils.isEmpty(info.getPreAdInfo())) {
                    if (SLog.isEnable()) {
                        SLog.i("VideoViewImpl", " ad info is null, play content");
                    }
                    playVideoContent();
                    return;
                }

                // Politics-sensitive items skip the pre-roll entirely.
                if (isPoliticsSensitive()) {
                    playVideoContent();
                    return;
                }
                playPreAd(info);
                return;
            }

            // This is reached when ads are not wanted or not possible. Content plays only if a URL
            // exists for the language.
            if (videoInfoDetail != null && videoInfoDetail.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "playVideoWithAd: preparePlayYkVideo");
                }
                playVideoContent();
                return;
            }

            // A detail without a usable URL fails as an empty URL response. With no detail at all,
            // a fresh resolution is started.
            if (videoInfoDetail != null) {
                sendPlayFailed(ErrorType.DNA_UPS_ERROR, ErrorCodes.DNA_UPS_ERR_200100001, 0,
                        "upsInfo is null");
            } else {
                preparePlayVideo();
            }
        } catch (Exception e) {
            // The same exception is reported as a network failure when offline, otherwise as
            // custom code 730101.
            if (!NetworkMonitor.isNetworkAvailable(appContext)) {
                sendPlayFailed(ErrorType.NETWORK_ERROR, ErrorCodes.NETWORK_UNAVAILABLE, 0,
                        e, "p_yk_v_c_e");
            } else {
                sendPlayFailed(ErrorType.DNA_CUSTOM_PLAY_ERROR, 730101, 0, null, e,
                        "p_yk_v_c_e");
            }
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "playYkAdVideoContent->" + SLog.getStackTraceString(e));
            }
        }
    }

    /**
     * Starts the pre-roll. It registers the ad callbacks, detaches this object from the content
     * player, resets ad state and then picks the ad source. Does nothing when adManager is null.
     */
    private void playPreAd(PlaybackInfo info) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "playPreAd");
        }
        if (adManager != null) {
            adManager.addVideoAdPlayerCallback(adPlayerCallback);
            adManager.setAdPlayerListener(new MediaPlayerApi.AdRemainTimeListener() {
                @Override
                public void onAdRemainTime(int remainTime) {
                    onAdPlayTime(remainTime);
                }
            });
            // Content callbacks are cleared so that events from ad playback do not reach the
            // content handlers. playVideoUrl binds them again.
            resetPlayerListeners();
            adManager.resetAdPlayState();
            // An explicit pre-ad string wins and is parsed against the detail's video types, or
            // null types when there is no detail.
            if (!TextUtils.isEmpty(info.getPreAdInfo())) {
                String[] videoTypes = null;
                if (videoInfoDetail != null) {
                    videoTypes = videoInfoDetail.getVideoTypes();
                }
                AdvInfo advInfo = AdExternalRequest.parseAd(info.getPreAdInfo(),
                        videoTypes);
                adManager.playPreAdWithUpsAd(info, advInfo);
            } else if (shouldPlayAd(videoInfoDetail)) {
                adManager.playPreAdWithUpsAd(info, videoInfoDetail.getAdInfo());
            } else {
                // Otherwise adManager obtains the ad itself from the info.
                adManager.playPreAd(info);
            }
        }
    }

    /**
     * True only for fromType 7 and 9.
     */
    private boolean shouldPlayAd2() {
        return fromType == 9 || fromType == 7;
    }

    /**
     * True only for sources 7 and 9, a detail carrying ad info, and response ads enabled in cloud
     * config.
     */
    private boolean shouldPlayAd(VideoInfoDetail info) {
        boolean flag = shouldPlayAd2();
        if (info == null || info.getAdInfo() == null) {
            flag = false;
        }
        boolean isUseUps = CloudPlayerConfig.getInstance().isUseUpsAd();
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," need ups ad from orange: " + isUseUps);
        }
        return flag && isUseUps;
    }

    /**
     * 设置播放器缓存监听
     *
     * @param preloadListener 监听器
     */
    public void setPreloadListener(IPreloadListener preloadListener) {
        if (playerWrapper != null) {
            playerWrapper.setPreloadListener(preloadListener);
        }
    }

    /** The ad of the current site that plays now, or null. */
    private AdvItem getPlayingAdItem() {
        AdInfoSource info = adManager == null ? null : adManager.getAdInfoBySite(adManager.getCurrentAdSite());
        if (info == null) {
            return null;
        }
        List<AdvItem> items = info.getAdvItems();
        // The site comes from adManager, the index from TopAdDataManager. adInfoCallback keeps
        // both in step during playback.
        int index = TopAdDataManager.getInstance().getCurrentPlayingAdIndex();
        // Out-of-range indexes give null. Example: index 2 with two items returns null, and so
        // does -1.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public String getAdId() {
        AdvItem item = getPlayingAdItem();
        return item == null ? null : item.getResId();
    }

    /** The playing ad's length in ms. */
    @Override
    public long getAdDuration() {
        AdvItem item = getPlayingAdItem();
        // The item's value is multiplied by 1000: 15 becomes 15000. No item gives 0.
        return item == null ? 0 : item.getDuration() * 1000L;
    }

    /** The ad answer carries no title. */
    @Override
    public String getAdTitle() {
        return null;
    }

    @Override
    public String getAdUrl() {
        AdvItem item = getPlayingAdItem();
        return item == null ? null : item.getResUrl();
    }

    @Override
    public String getCurrentPlayUrl() {
        // While an unfinished ad is prepared, the ad's URL is reported instead of the content URL.
        return hasActiveAdPresenter() && !isAdFinished() ? adManager.getAdUrl() : currentUrl;
    }

    public boolean isHolded() {
        return holded;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        boolean result = false;
        if (playerWrapper != null) {
            result = playerWrapper.isSupportSpeed();
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl"," support speed: " + result);
            }
        }
        return result;
    }

    /**
     * The interaction layer is told first, even when the wrapper then refuses the speed.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        boolean result = false;
        if (playerWrapper != null) {
            if (interactionAdapter != null) {
                interactionAdapter.setPlaySpeed(speed);
            }
            result = playerWrapper.setPlaySpeed(speed);
        }
        return result;
    }

    @Override
    public void setOnVipLimitedListener(OnVideoVipLimitedListener listener) {
        vipLimitedListener = listener;
    }

    @Override
    public PlayerControl getPlayer() {
        return playerWrapper;
    }

    public boolean isGlMode() {
        return glMode;
    }

    @Override
    public void setAdStateListener(IAdStateChangeListener listener) {
        adStateListener = listener;
    }

    /** Whether the current definition plays as VR (vr mode 2, the cubic render; 1 is plain). */
    public boolean isVrMode() {
        return currentDefinitionDetail != null && currentDefinitionDetail.getVrMode() > 1;
    }

    /**
     * true only records the flag. false also cancels an active hold on the wrapper. Exceptions
     * from the wrapper are logged and swallowed.
     */
    @Override
    public void setAdEnabled(boolean enableHold) {
        holded = enableHold;
        try {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "setVideoHolded: holded=" + enableHold + "?donothing:cancelHold.");
            }
            // cancelHold runs only when a hold is actually enabled, so repeated calls are
            // harmless.
            if (playerWrapper != null && !enableHold && playerWrapper.isHoldEnabled()) {
                playerWrapper.cancelHold();
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "setVideoHolded: ", e);
            }
        }
    }

    public void setPlayerListener(ObjectListener listener) {
        if (playerWrapper != null) {
            playerWrapper.setPlayerListener(listener);
        }
    }

    /**
     * Plays playbackInfo's URI with DRM and clip headers through playVideoUrl at the stored
     * position. Without a URI nothing is played.
     */
    private void playLiveVideo() {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "playLiveVideoContent");
        }
        if (playbackInfo.hasVideoUri()) {
            currentUrl = playbackInfo.getVideoUri();
            VpmLogManager.getInstance().setPlayUrl(playbackInfo.getVideoUri());
            String drmKey = playbackInfo.getDrmKey();
            String widevineDrmKey = playbackInfo.getWidevineDrmKey();
            Map<String, String> headers = new HashMap<String, String>();
            // The DRM type header is always sent, including type 0.
            headers.put("source drm Type", String.valueOf(playbackInfo.getDrmType()));

            if (playbackInfo.getDrmType() > 0 && !TextUtils.isEmpty(drmKey)) {
                SLog.i("VideoViewImpl", "play drm, force using dna player, drmType=" + playbackInfo.getDrmType());
                // Precedence is (no shuttle DRM support and DRM-try-DNA config) or a DRM scheme
                // id. Either forces the Core player type for this DRM stream.
                if (!TsProxyManager.getInstance().isShuttleSupportDrm() && CloudPlayerConfig.getInstance().isDrmTryDna()
                        || MediaDrmWrapper.isDrmSchemeId(playbackInfo.getDrmType())) {
                    AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Core);
                }
                SLog.i("VideoViewImpl", "play drm drmType=" + playbackInfo.getDrmType());

                headers.put("source drm key", drmKey);
                if (!TextUtils.isEmpty(widevineDrmKey)) {
                    headers.put("source widevine drm key", widevineDrmKey);
                }
            } else {
                headers.remove("source drm key");
                headers.remove("source widevine drm key");
            }
            UtPublicInfo.getInstance().drmType = playbackInfo.getDrmType();

            // Small-clip items carry clip id, definition and source so the proxy can cache them.
            String cardVideoType = playbackInfo.getCardVideoType();
            if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                headers.put("card_video_type", cardVideoType);
                headers.put("clip_id", playbackInfo.getFiledId());
                headers.put("clip_definition", "" + playbackInfo.getDefinition());
                headers.put("clip_from", "" + fromType);
            }
            // The headers map is new and mutable, as playVideoUrl requires. info is null there and
            // gets created.
            playVideoUrl(playbackInfo.getVideoUri(), playbackInfo.getPosition(), null, headers);
        } else if (!TextUtils.isEmpty(playbackInfo.getFiledId())) {
        }

    }

    /**
     * Opens content for the current playbackInfo and detail. Type 4 is ignored, and live types go
     * to playLiveVideo. Normal items resolve the final definition and its URL, resume a held
     * player if there is one, or else build DRM, audio, adaptive-HLS, size, 3D, clip and flow-ad
     * headers and call playVideoUrl. An empty URL is only logged.
     */
    public void playVideoContent() {
        boolean adInsert = false;
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "playVideoContent");
        }
        int videoType = playbackInfo.getVideoType();
        // Type 4 exists only for its pre-ad, so there is no content to open.
        if (videoType == 4) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "playVideoContent homepage ad, return");
            }
            return;
        } else if (videoType == 2 || videoType == 3) {
            playLiveVideo();
        } else {
            // 普通content
            if (videoInfoDetail != null &&
                    videoInfoDetail.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "playVideoContent: preparePlayYkVideo");
                }
                if (playbackInfo == null) {
                    if (SLog.isEnable()) {
                        SLog.w("VideoViewImpl", "playVideoContent: playback info is null.");
                    }
                } else {
                    final boolean debug = OTTPlayer.getInstance().isDebug();
                    // Captured before updateDefinitionIfNeed, so the listener can tell whether the
                    // request was changed. Example: request 4 corrected to 3 gives
                    // onDefinitionChange(true, 3).
                    int requestDefinition = playbackInfo.getDefinition();
                    if (debug) {
                        if(SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "playVideoContent requestDefinition=" + requestDefinition);
                        }
                    }
                    // May rewrite the definition in playbackInfo to one this language offers. The
                    // value read next is the one actually played.
                    videoInfoDetail.updateDefinitionIfNeed(playbackInfo);

                    JsonObject info = new JsonObject();
                    int currentDefinition = playbackInfo.getDefinition();
                    if (debug) {
                        if (SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "playVideoContent actualDefinition=" + currentDefinition);
                        }
                    }
                    DefinitionDetail currentDef = videoInfoDetail.getDefinition(playbackInfo.getLanguage(),
                            currentDefinition);
                    // Also sets currentDefinitionDetail and its isH265 flag, and may add uri_h264
                    // to info.
                    String url = fillDefinitionUrl(currentDefinition, info);
                    if (TextUtils.isEmpty(url)) {
                        SLog.e("VideoViewImpl", "playVideoContent url empty");
                    } else {
                        playbackInfo.putInt("definition", currentDefinition);
                        if (SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "playVideoContent lastPlayDefinition=" + lastPlayDefinition);
                        }
                        // Both fields move to the definition being opened, before a possible hold
                        // resume returns.
                        lastPlayDefinition = currentDefinition;
                        this.currentDefinition = currentDefinition;
                        if (SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "playVideoContent: toPlay definition=" + currentDefinition);
                        }
                        // A held player resumes in place instead of reopening. Listeners see
                        // start, the state becomes 3, and the hold is then cancelled.
                        if (isHolded()) {
                            if (SLog.isEnable()) {
                                SLog.d("VideoViewImpl", "playVideoContent() resume definition");
                            }
                            try {
                                // The hold path is taken only when the wrapper actually has a
                                // hold. Otherwise, or on an exception, the code falls through and
                                // opens the URL.
                                if (getPlayer() != null && getPlayer().isHoldEnabled()) {
                                    if (SLog.isEnable()) {
                                        SLog.d("VideoViewImpl", "playVideoContent() resume enableHold");
                                    }
                                    if (videoListener != null) {
                                        if (SLog.isEnable()) {
                                            SLog.d("VideoViewImpl", "playVideoContent() add onVideoStart");
                                        }
                                        VpmLogManager.getInstance().setPlayPosition(getCurrentPosition());
                                        this.videoListener.onVideoStart(false, -1);
                                    }
                                    if (playerWrapper != null) {
                                        playerWrapper.resumeHold();
                                        playerWrapper.setCurrentState(3);
                                    }
                                    if (notifyListener != null) {
                                        notifyListener.notifyState(3);
                                    }
                                    if (stateChangeListener != null) {
                                        stateChangeListener.onStateChange(3);
                                    } else {
                                        if (SLog.isEnable()) {
                                            SLog.w("VideoViewImpl", "mVideoStateChangeListener is null");
                                        }
                                    }
                                    getPlayer().resumeHold();
                                    setAdEnabled(false);
                                    return;
                                }
                            } catch (Exception e) {
                                if (SLog.isEnable()) {
                                    SLog.w("VideoViewImpl", "playVideoContent: ", e);
                                }
                            }
                        }
                        // Any hold is dropped before the fresh open.
                        setAdEnabled(false);


                        currentUrl = url;
                        VpmLogManager.getInstance().setPlayUrl(currentUrl);
                        // Without a definition detail the movie type logged is 1.
                        VpmLogManager.getInstance().setMovieType(currentDef == null ? 1 : currentDef.getDrmType());

                        String backupUrl = null;
                        // Backup URLs are looked up only when the item asks for them, and are sent
                        // under two header names.
                        if (playbackInfo.getUseBackupUrl()) {
                            backupUrl = fillBackupUrl(currentDef, info);
                            if (debug) {
                                SLog.d("VideoViewImpl", "playVideoContent backupUrl=" + backupUrl);
                            }
                        }
                        Map<String, String> headers = new HashMap<String, String>();
                        // fillDefinitionUrl looks up the same language and definition and returns
                        // empty when that lookup is null, so past the empty-URL check currentDef
                        // was found there too.
                        if (currentDef.getVrMode() > 0) {
                            info.addProperty("vr-mode", currentDef.getVrMode());
                        }

                        if (!TextUtils.isEmpty(backupUrl)) {
                            headers.put("backup_uri", backupUrl);
                            headers.put("m3u8_request_url_backup", backupUrl);
                        }

                        if (SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "playVideoContent drmType=" + currentDef.getDrmType());
                        }
                        // Here a DRM type above 1 counts as DRM, where the live path uses above 0.
                        // The key headers are only sent for such definitions.
                        if (currentDef.getDrmType() > 1) {
                            SLog.i("VideoViewImpl", "play drm, force using dna player, drmType=" + currentDef.getDrmType());
                            if (!TsProxyManager.getInstance().isShuttleSupportDrm() && CloudPlayerConfig.getInstance().isDrmTryDna()
                                    || MediaDrmWrapper.isDrmSchemeId(currentDef.getDrmType())) {
                                AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Core);
                            }
                            SLog.i("VideoViewImpl", "play drm, force using dna player, drmType=" + currentDef.getDrmType());
                            headers.put("source drm Type", String.valueOf(currentDef.getDrmType()));
                            if (!TextUtils.isEmpty(currentDef.getDrmKey())) {
                                headers.put("source drm key", currentDef.drmKey);
                            } else {
                                headers.remove("source drm key");
                            }
                            if (!TextUtils.isEmpty(currentDef.getWidevineDrmKey())) {
                                headers.put("source widevine drm key", currentDef.getWidevineDrmKey());
                            } else {
                                headers.remove("source widevine drm key");
                            }
                        }
                        // The DRM type is recorded process-wide for reports, including non-DRM
                        // values.
                        UtPublicInfo.getInstance().drmType = currentDef.getDrmType();

                        // Definition 6 always sets audio_type. Other definitions set it only when
                        // the URL's cdnQuality value contains the marker.
                        if (currentDef.definition == 6) {
                            headers.put("audio_type", "dolby");
                        } else if (!TextUtils.isEmpty(currentUrl)) {
                            String cdnQualituy = SceneUtil.findParam(currentUrl, "cdnQuality=", "&", true);
                            if (!TextUtils.isEmpty(cdnQualituy) && cdnQualituy.contains("dolby")) {
                                headers.put("audio_type", "dolby");
                            }
                        }

                        // Definition 5 with an adaptive list sends that list under one of two
                        // header names, depending on whether it is an UPS master list.
                        if (currentDef.definition == 5
                                && !TextUtils.isEmpty(currentDef.autoHlsList)) {
                            if (currentDef.isUpsMaster()) {
                                headers.put("datasource_ups_master_m3u8_proto", currentDef.autoHlsList);
                            } else {
                                headers.put("datasource_m3u8_proto", currentDef.autoHlsList);
                            }
                            info.addProperty("used_ups_master_proto", currentDef.isUpsMaster());
                            if (!TextUtils.isEmpty(currentDef.h264AutoHlsList)) {
                                info.addProperty("uri_h264_auto_hls", currentDef.h264AutoHlsList);
                            }
                        }
                        if (SLog.isEnable()) {
                            SLog.i("VideoViewImpl"," start width: " + currentDef.width + " height: " + currentDef.height);
                        }
                        headers.put("width", String.valueOf("" + currentDef.width));
                        headers.put("height", String.valueOf("" + currentDef.height));
                        if (currentDef.definition == 6) {
                            VpmLogManager.getInstance().startDolbyTiming();
                        }

                        // The format header is sent only for 3D items.
                        if (playbackInfo.getVideoFormatType() == VideoFormatType.FORMAT_3D.getType()) {
                            headers.put("video_format_type", String.valueOf(playbackInfo.getVideoFormatType()));
                        }
                        // Reports whether updateDefinitionIfNeed changed the requested definition.
                        if (definitionChangedListener != null) {
                            definitionChangedListener.onDefinitionChange(currentDefinition != requestDefinition,
                                    currentDefinition);
                        }

                        String cardVideoType = playbackInfo.getCardVideoType();
                        if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                            headers.put("card_video_type", cardVideoType);
                            headers.put("clip_id", playbackInfo.getFiledId());
                            headers.put("clip_definition", "" + currentDefinition);
                            headers.put("clip_from", "" + fromType);
                        }

                        // has_flow_ad is "true" only when the extra info lists at least one flow
                        // ad.
                        VideoExtraInfo videoExtraInfo = videoInfoDetail.getVideoExtraInfo();
                        if (videoExtraInfo != null) {
                            ArrayList<BaricFlowAdInfo> baricFlowAdInfos = videoExtraInfo.getBaricFlowAdInfos();
                            adInsert = baricFlowAdInfos != null && baricFlowAdInfos.size() > 0;
                        }
                        headers.put("has_flow_ad", "" + adInsert);
                        // Uses playbackInfo's stored position, which onInsertAdPlay and
                        // setDefinition may have updated.
                        playVideoUrl(currentUrl, playbackInfo.getPosition(), info, headers);
                        if (SLog.isEnable()) {
                            SLog.i("VideoViewImpl"," after current definition listener: " + definitionChangedListener);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads interaction scripts for the current video id. It is skipped for politics-sensitive
     * items, lite mode, unsupported config, an empty id or no interaction surface. Any previous
     * interaction load is stopped first. Failures are ignored.
     */
    private void requestInteractionData() {
        if (isPoliticsSensitive()) {
            return;
        }
        if (isLiteMode()) {
            return;
        }
        if (!CloudPlayerConfig.getInstance().isInteractionAdSupported()) {
            return;
        }
        String videoId = getVideoId();
        // Needs a video id from videoInfoDetail, so it only works after a URL load has succeeded.
        if (!TextUtils.isEmpty(videoId) && interactionAdapter != null && interactionAdapter.getInteractionSurfaceView() != null) {
            InteractionImpl.getInstance().stop();
            ScriptsRequest request = new ScriptsRequest(UTDevice.getUtdid(OttSystemConfig.getApplicationContext()),
                    videoInfoDetail == null ? "": videoInfoDetail.getUserId(), OttSystemConfig.getUUID());
            request.videoId = videoId;
            request.deviceContext = OttSystemConfig.getSystemInfoObject(OTTPlayer.getInstance().getSToken(), null).toString();
            InteractionDataParams params = new InteractionDataParams(request);
            InteractionImpl.getInstance().loadInteractionData(params, new IVideoAdContract.InteractionView() {
                @Override
                public void setPresenter(IVideoAdContract.InteractionPresenter presenter) {

                }

                @Override
                public void onInteractionOk(IVideoData.VideoResult<MTopInteractionInfo> response) {
                    if (response == null || response.videoData == null || response.videoData.isDataEmpty()) {
                        return;
                    }
                    // Lite mode is checked again at response time, because the response arrives
                    // later.
                    if (interactionAdapter != null && !isLiteMode()) {
                        interactionAdapter.setInteractionInfo(response.videoData);
                    }
                }

                @Override
                public void onInteractionFail(Throwable t) {

                }

                @Override
                public boolean isPreload() {
                    return false;
                }
            });
        }
    }

    /**
     * Resolved data for the current item. Null before the first successful load and after
     * release().
     */
    private VideoInfoDetail videoInfoDetail;

    /**
     * Picks the H.265 URL when the codec is supported and one exists, otherwise the plain URL.
     * With changeSmooth true the definition also becomes currentDefinitionDetail with a matching
     * isH265. With false (preload) current state is untouched. A null definition gives "".
     */
    private String getDefinitionUrl(DefinitionDetail currentDef, boolean changeSmooth) {
        String result = "";
        if (currentDef != null) {
            if (changeSmooth) {
                currentDefinitionDetail = currentDef;
                currentDefinitionDetail.isH265 = false;
            }
            // Example: codec supported but empty H.265 URL gives the plain URL, and isH265 stays
            // false.
            if (AbilityManager.isCodecSupportH265()) {
                result = currentDef.getH265Url();
                if (TextUtils.isEmpty(result)) {
                    result = currentDef.getUrl();
                } else {
                    if (changeSmooth)
                    currentDefinitionDetail.isH265 = true;
                }
            } else {
                result = currentDef.getUrl();
            }
        }
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," url: " + result);
        }
        return result;
    }

    /**
     * Same H.265-first choice for backup URLs, with no side effects. A null definition gives "".
     */
    private String getBackupUrl(DefinitionDetail currentDef) {
        String result = "";
        if (currentDef != null) {
            if (AbilityManager.isCodecSupportH265()) {
                result = currentDef.getH265Backup_url();
                if (TextUtils.isEmpty(result)) {
                    result = currentDef.getBackup_url();
                }
            } else {
                result = currentDef.getBackup_url();
            }
        }
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," url: " + result);
        }

        return result;
    }

    /**
     * URL lookup for the definition actually played. It always makes the definition current and
     * sets isH265. When H.265 is chosen it also adds the plain URL as uri_h264 fallback. When
     * customData is null a local object receives the additions, so applyDefinitionForAd only gets
     * the side effects.
     */
    private String fillDefinitionUrl(int def, JsonObject customData) {
        DefinitionDetail currentDef = videoInfoDetail
                .getDefinition(playbackInfo.getLanguage(), def);
        if (customData == null) {
            customData = new JsonObject();
        }
        String result = "";
        if (currentDef != null) {
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl"," fill definition url ");
            }
            currentDefinitionDetail = currentDef;
            currentDefinitionDetail.isH265 = false;
            if (AbilityManager.isCodecSupportH265()) {
                result = currentDef.getH265Url();
                if (TextUtils.isEmpty(result)) {
                    result = currentDef.getUrl();
                } else {
                    currentDefinitionDetail.isH265 = true;
                    // For definition 5 the plain fallback is added only when an H.264 adaptive
                    // list exists. Other definitions always get it.
                    if (currentDef.getDefinition() == 5) { // HLS5 自适应码率
                        if (!TextUtils.isEmpty(currentDef.h264AutoHlsList)) {
                            customData.addProperty("uri_h264", currentDef.getUrl());
                            if (SLog.isEnable()) {
                                SLog.i("VideoViewImpl"," fill h246 url: " + currentDef.getUrl() + "264 autohls" + currentDef.h264AutoHlsList);
                            }
                        }
                    } else {
                        customData.addProperty("uri_h264", currentDef.getUrl());
                        if (SLog.isEnable()) {
                            SLog.i("VideoViewImpl"," fill h246 url: " + currentDef.getUrl());
                        }
                    }
                }
            } else {
                result = currentDef.getUrl();
            }
        }
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," url: " + result);
        }

        return result;
    }

    /**
     * Backup-URL counterpart. When the H.265 backup is chosen, the plain backup goes into
     * customData as backup_uri_h264.
     */
    private String fillBackupUrl(DefinitionDetail currentDef, JsonObject customData) {
        String result = "";
        if (customData == null) {
            customData = new JsonObject();
        }
        if (currentDef != null) {
            if (AbilityManager.isCodecSupportH265()) {
                result = currentDef.getH265Backup_url();
                if (TextUtils.isEmpty(result)) {
                    result = currentDef.getBackup_url();
                } else {
                    String h264Back = currentDef.getBackup_url();
                    if (!TextUtils.isEmpty(h264Back)) {
                        customData.addProperty("backup_uri_h264", h264Back);
                    }
                    if (SLog.isEnable()) {
                        SLog.i("VideoViewImpl"," fill backup url for h264");
                    }
                }
            } else {
                result = currentDef.getBackup_url();
            }
        }
        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl"," backup url: " + result);
        }
        return result;
    }

    /**
     * Sets isCDN to "3" only if nothing set it yet. playVideoUrl writes "4" under the same rule,
     * so whichever runs first wins.
     */
    private void reportPlayCore() {
        if (!VpmLogManager.getInstance().isCdnTypeSet()) {
            VpmLogManager.getInstance().putVideoParam("isCDN", "3");
        }
        VpmLogManager.getInstance().putVideoParam("play_core", Integer.valueOf(VpmLogManager.getInstance().getPlayerCoreType()));
    }

    /**
     * Copies name, ids, definition, buffer timeouts and proxy flags from the info into the player
     * JSON. Empty strings and zero timeouts are left out. Proxy flags are added only when true.
     */
    private void fillPlayInfo(JsonObject customData, PlaybackInfo info) {
        String videoName = info.getVideoName();
        if (!TextUtils.isEmpty(videoName)) {
            customData.addProperty("video-name", videoName);
        }
        String filedId = info.getFiledId();
        if (!TextUtils.isEmpty(filedId)) {
            customData.addProperty("video-id", filedId);
        }
        String programId = info.getProgramId();
        if (!TextUtils.isEmpty(programId)) {
            customData.addProperty("program_id", programId);
        }
        // Sent one above the internal index: definition 2 is sent as 3.
        customData.addProperty("video_definition", info.getDefinition() + 1);
        if (info.getBufferTimeout() > 0) {
            customData.addProperty("datasource_bufferstart_timeout_ms", info.getBufferTimeout());
        }
        if (info.getSysBufferTimeout() > 0) {
            customData.addProperty("datasource_sys_bufferstart_timeout_ms", info.getSysBufferTimeout());
        }
        if (AdPlayTypeUtil.isSystemProxyEnabled(info)) {
            customData.addProperty("system_player_use_ts_proxy", AdPlayTypeUtil.isSystemProxyEnabled(info));
        }
        if (AdPlayTypeUtil.isSystemProxyCacheEnabled(info)) {
            customData.addProperty("system_player_use_ts_proxy_cache", AdPlayTypeUtil.isSystemProxyCacheEnabled(info));
        }
        if (AdPlayTypeUtil.isDnaProxyEnabled(info)) {
            customData.addProperty("dna_player_use_ts_proxy", AdPlayTypeUtil.isDnaProxyEnabled(info));
        }

    }

    /**
     * Sends a keyframe report with id, ad flag, definition, URL and player type. Does nothing
     * without playbackInfo.
     */
    private void reportKeyframe() {
        if (playbackInfo != null) {
            final String filedId = playbackInfo.getFiledId();
            final int definition = playbackInfo.getDefinition();
            UtReporter.getInstance().report("ts_keyframe_0",
                    "id", filedId,
                    "isAd", "" + isAdPlaying(),
                    "definition", "" + definition,
                    "playUrl", currentUrl,
                    "mediaType", getMediaPlayerType() == null ? "" : getMediaPlayerType().name());
        }
    }

    /**
     * Called with the ad's remaining time. Once that drops to the configured threshold (default
     * 12) and shouldPreload is armed, preloading of the content is posted once. The remaining time
     * is always forwarded to adRemainTimeListener.
     */
    public void onAdPlayTime(int remainTime) {
        int targetTime = CloudPlayerConfig.getInstance()
                .getConfigIntValue("ad_play_peload_video_time",
                        VideoViewHandler.DEFAULT_PRELOAD_VIDEO_SECONDS);
        if (remainTime <= targetTime) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onAdPlayTime() called with: time = [" + remainTime + "] "
                        + "elapseTime = [" + (SystemClock.elapsedRealtime() - adStartTime) + "] targetTime: "
                        + (getDuration() - targetTime * 1000)
                        + ", mShouldPreload= " + shouldPreload);
            }
            // Example with threshold 12: 15 does nothing, 12 posts the preload and disarms, and 11
            // then finds the flag cleared.
            if (handler != null && shouldPreload) {
                shouldPreload = false;
                // Site 8 (mid ads) gets no content preload, but the flag is still consumed and the
                // time still logged.
                if (TopAdDataManager.getInstance().getCurrentAdSites() != 8) {
                    handler.removeMessages(VideoViewHandler.MSG_PRELOAD_VIDEO);
                    handler.sendEmptyMessageDelayed(VideoViewHandler.MSG_PRELOAD_VIDEO, 2);
                }
                VpmLogManager.getInstance().updatePreloadPlaySceneValue("ad_pre_video_time", String.valueOf(remainTime));
            }

        } else {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onAdPlayTime time = " + remainTime);
            }
        }
        // Forwarding happens on every call, regardless of the threshold.
        if (adRemainTimeListener != null) {
            adRemainTimeListener.onAdRemainTime(remainTime);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "onAdPlayTime mOnAdRemainTimeListener is null");
            }
        }
    }

    public void preloadCurrentDataSource() {
        preloadDataSource(videoInfoDetail, playbackInfo);
    }

    /**
     * When true, the preload info carries datasource_start_time_ms. The extra headers always carry
     * a start time when the position is 0 or more.
     */
    private boolean useStartTime = false;

    /**
     * Preloads a data source in the wrapper. The source is either a resolved definition (URL,
     * backup, DRM, size, adaptive list) or a raw URI. Info JSON and headers are built and passed
     * to preLoadDataSource. Wrappers without data-source switching are skipped, and any exception
     * is logged.
     */
    public void preloadDataSource(VideoInfoDetail videoInfo, PlaybackInfo playbackInfo) {
        // Preloading needs a wrapper that can switch data sources.
        if (playerWrapper == null || !playerWrapper.isSupportSwitchDataSource()) {
            return;
        }
        if (playbackInfo == null) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preloadDataSource video info, playbackInfo=null.");
            }
            return;
        }

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("VideoViewImpl", "preloadDataSource videoInfo=" + videoInfo + ",playbackInfo=" + playbackInfo);
        }
        try {
            String videoUrl = null;
            String backupUrl = null;
            String videoWidth = null;
            String videoHeight = null;
            String videoId = "";
            String drmKey = null;
            String widevineDrmKey = null;
            String drmType = null;
            Map<String, String> headers = new HashMap<String, String>();
            // Resolved definitions are preferred. A raw URI is used only when no URL exists for
            // the language.
            if (videoInfo != null && videoInfo.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "preloadDataSource video info");
                }

                videoInfo.updateDefinitionIfNeed(playbackInfo);
                int definition = playbackInfo.getDefinition();
                DefinitionDetail definitionInfo = videoInfo.getDefinition(playbackInfo.getLanguage(), definition);
                // An unknown definition aborts the preload without a fallback to the URI.
                if (definitionInfo == null) {
                    SLog.e("VideoViewImpl", "preloadDataSource definitionInfo null definition index "  + definition);
                    return;
                }
                videoWidth = "" + definitionInfo.width;
                videoHeight = "" + definitionInfo.height;
                videoUrl = getDefinitionUrl(definitionInfo, false);

                if (playbackInfo.getUseBackupUrl()) {
                    backupUrl = getBackupUrl(definitionInfo);
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("VideoViewImpl", "preloadDataSource backupUrl=" + backupUrl);
                    }
                }
                drmKey = definitionInfo.getDrmKey();
                widevineDrmKey = definitionInfo.getWidevineDrmKey();
                drmType = "" + definitionInfo.getDrmType();
                videoId = videoInfo.getPsid();
                if (definitionInfo.definition == 5 // HLS5 自适应码率
                        && !TextUtils.isEmpty(definitionInfo.autoHlsList)) {
                    if (definitionInfo.isUpsMaster()) {
                        headers.put("datasource_ups_master_m3u8_proto", definitionInfo.autoHlsList);
                    } else {
                        headers.put("datasource_m3u8_proto", definitionInfo.autoHlsList);
                    }
                }
            } else if (playbackInfo.hasVideoUri()) {
                // For raw URIs the id is the psid query value, else the auth_key value up to a
                // space, else the file id.
                drmKey = playbackInfo.getDrmKey();
                widevineDrmKey = playbackInfo.getWidevineDrmKey();
                drmType = "" + playbackInfo.getDrmType();
                videoUrl = playbackInfo.getVideoUri();
                videoId = SceneUtil.findParam(videoUrl, "psid=", "&", true);
                if (TextUtils.isEmpty(videoId)) {
                    videoId = SceneUtil.findParam(videoUrl, "auth_key=", " ", true);
                }
                if (TextUtils.isEmpty(videoId)) {
                    videoId = playbackInfo.getFiledId();
                }
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preLoadDataSource videoUrl=" + videoUrl);
            }

            // An empty URL ends the method without preloading.
            if (!TextUtils.isEmpty(videoUrl)) {
                JsonObject info = new JsonObject();
                int headTime = 0;
                if (videoInfo != null) {
                    headTime = videoInfo.getHeadTime();
                }
                // Example: position 0 and headTime 90000 give 90000, sent only when useStartTime
                // is true.
                int startTime = Math.max(playbackInfo.getPosition(), headTime);
                if (startTime > 0 && useStartTime) {
                    info.addProperty("datasource_start_time_ms", startTime);
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "preloadDataSource startTime=" + startTime);
                    }

                }
                info.addProperty("uri", videoUrl);
                if (!TextUtils.isEmpty(backupUrl)) {
                    info.addProperty("backup_uri", backupUrl);
                }
                if (!TextUtils.isEmpty(drmKey)) {
                    info.addProperty("source drm key", drmKey);
                }
                if (!TextUtils.isEmpty(widevineDrmKey)) {
                    info.addProperty("source widevine drm key", widevineDrmKey);
                }
                // A missing DRM type falls back to "1" in both info and headers.
                if (!TextUtils.isEmpty(drmType)) {
                    info.addProperty("source drm Type", drmType);
                } else {
                    info.addProperty("source drm Type", String.valueOf(1));
                }

                fillPlayInfo(info, playbackInfo);
                // Parsed before player_header_params is added below, so the parsed object does not
                // contain that key.
                VideoPlaybackInfo playbackinfo = new VideoPlaybackInfo(info.toString());

                Map<String, String> extraHeader = new HashMap<String, String>();
                info.addProperty("player_header_params", info.toString());
                // The wrapper fills its own headers first. The values put afterwards override
                // them.
                playerWrapper.getDataSourceHeaders(playbackinfo, extraHeader);

                extraHeader.put("video_psid", videoId);
                if (!TextUtils.isEmpty(drmType)) {
                    extraHeader.put("source drm Type", String.valueOf(drmType));
                } else {
                    extraHeader.put("source drm Type", String.valueOf(1));
                }
                if (!TextUtils.isEmpty(drmKey)) {
                    extraHeader.put("source drm key", drmKey);
                } else {
                    extraHeader.remove("source drm key");
                }
                if (!TextUtils.isEmpty(widevineDrmKey)) {
                    extraHeader.put("source widevine drm key", widevineDrmKey);
                } else {
                    extraHeader.remove("source widevine drm key");
                }
                extraHeader.put("width", videoWidth);
                extraHeader.put("height", videoHeight);
                // The system player is the Android player type. Each config flag defaults to true
                // only for its own player kind.
                AliPlayerType defaultPlayerType = AbilityManager.getInstance().getAliPlayerType();
                boolean isSystemPlayer;
                if (defaultPlayerType == AliPlayerType.AliPlayerType_Android) {
                    isSystemPlayer = true;
                } else {
                    isSystemPlayer = false;
                }
                boolean dnaEnable = CloudPlayerConfig.getInstance().isStringConfigEnabled("dna.player.preload.video", String.valueOf(!isSystemPlayer));
                boolean sysEnable = CloudPlayerConfig.getInstance().isStringConfigEnabled("sys.player.preload.video", String.valueOf(isSystemPlayer));

                // Example: with the Android type, preload_data_can follows
                // sys.player.preload.video (default "true"). Other types follow the dna flag.
                extraHeader.put("preload_data_can",
                        (defaultPlayerType != AliPlayerType.AliPlayerType_Android ? dnaEnable : sysEnable) ? "true" : "false");
                extraHeader.put("preload_type", "video");

                boolean youkuChargeUseTsProxy = CloudPlayerConfig.getInstance().isStringConfigEnabled("youku_charge_use_ts_proxy", "true");
                boolean huasuTaoTvUseTsProxy = CloudPlayerConfig.getInstance().isStringConfigEnabled("huasu_taotv_use_ts_proxy", "true");

                // fromType 0 or 1 reads the first of the two ts-proxy flags above, any other value
                // the second.
                boolean isFromTown = fromType == 1 || fromType == 0;
                boolean localTsProxyUsed = isFromTown ? huasuTaoTvUseTsProxy : youkuChargeUseTsProxy;
                extraHeader.put("video_from_use_ts_proxy", String.valueOf(localTsProxyUsed));
                extraHeader.put("system_player_use_ts_proxy", String.valueOf(CloudPlayerConfig
                .getInstance().isTsProxyEnable()));
                extraHeader.put("dna_player_use_ts_proxy", String.valueOf(CloudPlayerConfig
                .getInstance().isDnaTsProxyEnable()));
                extraHeader.put("play_type", String.valueOf(playbackInfo.getVideoType()));

                String cardVideoType = playbackInfo.getCardVideoType();
                if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                    extraHeader.put("card_video_type", cardVideoType);
                    extraHeader.put("clip_id", playbackInfo.getFiledId());
                    extraHeader.put("clip_definition", "" + playbackInfo.getDefinition());
                    extraHeader.put("clip_from", "" + fromType);
                }

                // Unlike the info JSON, the header is sent for position 0 too, and whatever
                // useStartTime is.
                if (playbackInfo.getPosition() >= 0) {
                    extraHeader.put("datasource_start_time_ms", String.valueOf(playbackInfo.getPosition()));
                }
                fillMidPoints(extraHeader);
                // Adaptive-list headers are merged last and override keys with the same name.
                if (headers.size() > 0) {
                    extraHeader.putAll(headers);
                }
                preLoadDataSource(OTTPlayer.getInstance().getAppContext(), playbackinfo.getUri(), extraHeader);
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "preloadDataSource: ", e);
            }
        }
    }

    /**
     * Cancels the previous preload first, so the wrapper holds at most one preloaded source.
     */
    public void preLoadDataSource(Context context, Uri url, Map<String, String> headers) throws Exception {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "preLoadDataSource() called");
        }
        cancelPreLoadDataSource();
        if (playerWrapper != null) {
            playerWrapper.preloadDataSource(context, url, headers);
        }
    }

    public void cancelPreLoadDataSource() {

        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "cancelPreLoadDataSource() called");
        }
        if (playerWrapper != null) {
            playerWrapper.cancelPreloadDataSource();
        }
    }

    /**
     * Decides how the next item is preloaded. A slow measured speed skips it. Items with ads
     * preload the ad list first, now or on a timer, and preload content only if no ad comes back.
     * Items without ads preload content at once. The ad_pre_result codes: 0 failure or null
     * result, 1 ads present, 2 no ad path, 3 zero ads.
     */
    public void preloadAdVideoContent(final PlaybackInfo info, final VideoInfoDetail detail, final String preloadId) {
        // A history speed of 0 or less means none was measured and skips the speed gate.
        int historySpeed = TsProxyManager.getInstance().getHistorySpeed();
        if (historySpeed > 0) {
            int enableSpeed = CloudPlayerConfig.getInstance().getConfigIntValue("speed_to_enable_preload", 6291456);
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "preloadAdVideoContent: history speed=" + historySpeed + "; enable value=" + enableSpeed);
            }
            // Example with the default 6291456: 3000000 logs level 1000 and skips, 7000000 logs
            // 2000 and continues.
            if (historySpeed < enableSpeed) {
                VpmLogManager.getInstance().updatePreloadPlaySceneValue("speed_level", "1000");
                return;
            }
            VpmLogManager.getInstance().updatePreloadPlaySceneValue("speed_level", "2000");
        }
        try {
            if (info != null && detail != null) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("VideoViewImpl", "prenull = " + (AdPlayTypeUtil.getAdParams(info, 7) != null)
                            + "isNeedAd = " + info.isNeedAd() + "hasUrl = "
                            + detail.hasVideoPlayUrl(info.getLanguage()) + "value = " + info);
                }
                // The ad path needs site-7 ad params, need_ad and a URL for the preload's
                // language.
                if (AdPlayTypeUtil.getAdParams(info, 7) != null && info.isNeedAd() && detail.hasVideoPlayUrl(info.getLanguage())) {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "preloadAdVideoContent: hasVideoPlayInfo ------> preparePlayAdYkVideo");
                    }
                    // Stays -1 when the slot is gone, which falls through to content-only
                    // preloading.
                    long preloadWhen = -1L;
                    if (preloadInfo != null) {
                        preloadWhen = info.getPreloadAheadAdWhen();
                    }
                    // A negative preload time means no ad preload is wanted, so only content is
                    // preloaded.
                    if (preloadWhen >= 0L) {
                        final IVideoAdContract.AdView view = new IVideoAdContract.AdView() {
                            @Override
                            public void setPresenter(IVideoAdContract.AdvertPresenter presenter) {
                            }

                            @Override
                            public void onSuccess(IAdData.AdResult<AdInfoWrapper> result) throws IOException {
                                if (OTTPlayer.getInstance().isDebug()) {
                                    SLog.d("VideoViewImpl", "isSuccess : true ");
                                }
                                AdInfoWrapper wrapper;
                                if (result == null) {
                                    wrapper = null;
                                } else {
                                    wrapper = result.mAdDataWrapper;
                                }
                                // With no ads, need_ad is turned off and content preloaded. When
                                // ads exist the content is not preloaded here.
                                if (wrapper == null || wrapper.getAdCount() == 0) {
                                    info.putBoolean("need_ad", false);
                                    preloadDataSource(detail, info);
                                }
                                if (wrapper != null) {
                                    if (wrapper.getAdCount() == 0) {
                                        VpmLogManager.getInstance().updatePreloadPlaySceneValue(preloadId, "ad_pre_result", "3");
                                    } else {
                                        VpmLogManager.getInstance().updatePreloadPlaySceneValue(preloadId, "ad_pre_result", "1");
                                    }
                                } else {
                                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(preloadId, "ad_pre_result", "0");
                                }
                            }

                            @Override
                            public void onFail(Throwable e) {
                                if (OTTPlayer.getInstance().isDebug()) {
                                    SLog.d("VideoViewImpl", "isSuccess : false ");
                                }
                                // Failure also turns need_ad off, but content is preloaded only on
                                // the Core player type.
                                info.putBoolean("need_ad", false);
                                if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core) {
                                    preloadDataSource(detail, info);
                                }
                                VpmLogManager.getInstance().updatePreloadPlaySceneValue(preloadId, "ad_pre_result", "0");
                            }

                            @Override
                            public boolean isPreload() {
                                return true;
                            }
                        };
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        long delay = preloadWhen - elapsedRealtime;
                        if (SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "preloadPlayYkAdVideoContent: hasVideoPlayInfo ------> preparePlayAdYkVideo adPreloadWhen : "
                                    + preloadWhen + " elapsedTime : " + elapsedRealtime);
                        }
                        // Example: preloadWhen in the past gives delay ≤ 0, and the ad list loads
                        // now.
                        if (delay <= 0L) {
                            preloadAd(detail, info, view, preloadId);
                        } else {
                            // Measured on the current item: tail time minus the later of the seek
                            // target and the playback position.
                            int leftTime = videoInfoDetail.getTailTime() - Math.max(seekTarget, getCurrentPosition());
                            // Example: delay 30000, tail 600000, position 580000 gives leftTime
                            // 20000. The delay is longer, so the ads load now instead of after
                            // playback ends.
                            if (delay > leftTime) {
                                preloadAd(detail, info, view, preloadId);
                            } else {
                                if (SLog.isEnable()) {
                                    SLog.d("VideoViewImpl", "preparePlayAdYkVideo delay : " + delay + " leftTime : " + leftTime
                                            + " tail : " + videoInfoDetail.getTailTime() + " duration : " + getDuration()
                                            + " mSeekingTo : " + seekTarget + " curr : " + getCurrentPosition());
                                }
                                // Otherwise the ad load runs after the delay on the handler's
                                // looper.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        preloadAd(detail, info, view, preloadId);
                                    }
                                }, delay);
                            }
                        }
                    } else {
                        if (SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "preloadPlayYkAdVideoContent: preparePlayYkVideo not preload ad");
                        }
                        preloadDataSource(detail, info);
                    }
                } else if (detail.hasVideoPlayUrl(playbackInfo.getLanguage())) {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "preloadPlayYkAdVideoContent: preparePlayYkVideo");
                    }
                    // Without the ad preconditions, content is preloaded when a URL exists for the
                    // current playbackInfo's language.
                    VpmLogManager.getInstance().updatePreloadPlaySceneValue(preloadId, "ad_pre_result", "2");
                    preloadDataSource(detail, info);
                }
            } else if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "preloadAdVideoContent param is null.");
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "preloadPlayYkAdVideoContent->" + SLog.getStackTraceString(e));
            }
        }
    }

    /**
     * Resets ad state before fetching, then asks adManager for the ad list with an empty extra
     * argument.
     */
    private void preloadAd(OttVideoInfo videoInfo, PlaybackInfo info, IVideoAdContract.AdView view, String preloadId) {
        if (adManager != null) {
            adManager.resetAdPlayState();
            adManager.preloadYkAdList(videoInfo, info, view, "", preloadId);
        }
    }

    /**
     * Player ready. It logs VPM start data, forwards to preparedListener, reports ZP_START, and in
     * the background may cache a small clip. Everything after the VPM calls is skipped for a null
     * player.
     */
    @Override
    public void onPrepared(Object mp) {
        VpmLogManager.getInstance().setBuffering(false);
        // Begins the VPM view even when mp is null.
        VpmLogManager.getInstance().onVVBegin();
        reportPlayCore();
        if (getVideoInfo() != null) {
            VpmLogManager.getInstance().setVideoTrail(getVideoInfo().getTailTime());
        }
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "onPrepared() called with: mp = [" + mp + "]");
        }
        if (null != mp) {
            if (preparedListener != null) {
                this.preparedListener.onPrepared(mp);
            } else {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "mOnPreparedListener is null");
                }
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onPrepared: reportAtcLog ZP_START");
            }
            // The presenter may be null, so the ATC report is guarded.
            if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.ZP_START, upsModel);
            }
            // Runs off the calling thread and reads playbackInfo, currentUrl and the wrapper at
            // run time.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Only videoType 1 with an http or https URL is cached.
                    if (playbackInfo != null && playbackInfo.getVideoType() == 1 &&
                            (currentUrl.startsWith("http://") || currentUrl.startsWith("https://"))
                    ) {
                        // Caching happens when the proxy client cannot start, or when the wrapper
                        // is not using the ts proxy.
                        if (!PlayerProxyClient.getPlayerProxyClient().checkAvailableAndStart()
                                || (playerWrapper != null && !playerWrapper.isTsProxyUsed())) {
                            String cardVideoType = "";

                            if (playbackInfo != null) {
                                cardVideoType = playbackInfo.getCardVideoType();
                            }

                            // Only card video type "1" is cached.
                            if (!TextUtils.isEmpty(cardVideoType) && cardVideoType.equals("1")) {
                                if (playbackInfo != null && playerWrapper != null) {
                                    ConcurrentHashMap<String, String> additionalInfos = new ConcurrentHashMap<String, String>();
                                    playerWrapper.getDataSourceHeaders(playerWrapper.getPlaybackInfo(), additionalInfos);
                                    String clipDefinition = additionalInfos.get("clip_definition");
                                    if(TextUtils.isEmpty(clipDefinition)) {
                                        // The clip definition comes from the data-source headers,
                                        // with lastPlayDefinition as fallback.
                                        clipDefinition = "" + lastPlayDefinition;
                                    }
                                    VideoClipManager.getInstance().cacheClip(currentUrl, additionalInfos, new VideoClipKey("" + fromType, playbackInfo.getFiledId(), clipDefinition, ""));
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onVideoSizeChanged(Object mp, int width, int height) {
        if (videoSizeListener != null) {
            videoSizeListener.onVideoSizeChanged(mp, width, height);
        }
    }

    /**
     * Wall-clock time at which buffering began, or 0 when not buffering.
     */
    private long bufferStartTime;

    /**
     * State 2 stamps the start of buffering and state 3 clears the stamp. Every state is then
     * forwarded.
     */
    @Override
    public void onStateChange(int newState) {
        if (newState == 2) {
            bufferStartTime = System.currentTimeMillis();
        }
        if (newState == 3 &&
               bufferStartTime > 0) {
            long bufferCost = System.currentTimeMillis() - bufferStartTime;
            bufferStartTime = 0;
        }
        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(newState);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mVideoStateChangeListener is null");
            }
        }
    }

    /**
     * The three surface callbacks only log and forward to surfaceCallback when one is set.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "surfaceCreated() called with: holder = [" + holder + "]");
        }
        if (surfaceCallback != null) {
            surfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");
        }
        if (surfaceCallback != null) {
            surfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "surfaceDestroyed() called with: holder = [" + holder + "]");
        }
        if (surfaceCallback != null) {
            surfaceCallback.surfaceDestroyed(holder);
        }
    }

    /**
     * Player error. It forces the ts proxy to quit and drops its DRM session, enriches code
     * 100000300 with server and segment URL details, and reports through sendPlayFailed when an
     * error listener exists. Returns true when the error was taken, false for null errors, or when
     * it is online with no listener.
     */
    @Override
    public boolean onError(ErrorInfo error) {
        // Only ends buffering and begins the VPM view when nothing is playing, so an error during
        // playback does not open a second view.
        if(!isPlaying()){
            VpmLogManager.getInstance().setBuffering(false);
            VpmLogManager.getInstance().onVVBegin();
        }
        String errorMsg = null;
        if (error != null) {
            // Proxy cleanup failures are printed and ignored so reporting continues.
            try {
                TsProxyManager.getInstance().setForceQuit();
                TsProxyManager.getInstance().destroyDrmSession(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onError() called with: what = [" + error.getCode() + "]"
                        + ", extra = [" + error.getExtra() + "]");
            }
            int code = error.getCode();
            int extra = error.getExtra();
            errorMsg = error.getErrorMsg();
            // shouldSkipError is true for every extra, so every 100000300 error gets this message.
            if (code == 100000300 && shouldSkipError(extra)) {
                try {
                    errorMsg = playerWrapper.getServerInfo();
                } catch (Exception e) {
                    if (SLog.isEnable()) {
                        SLog.w("VideoViewImpl", "onError: 4xx 5xx", e);
                    }
                }
                // If getServerInfo throws, the original message is kept. A null result becomes "".
                if (errorMsg == null) {
                    errorMsg = "";
                }
                try {
                    // Example: server info "" and segment URL "u" give "ts_url:u". A throw appends
                    // "ts_url:null".
                    errorMsg += "ts_url:" + playerWrapper.getTsUrl();
                } catch (Exception e) {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", SLog.getStackTraceString(e));
                    }
                    errorMsg += "ts_url:null";
                }
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onError() called with: errorMsg = [" + (errorMsg == null ? "null" : errorMsg)
                            + "], what = [" + code + "], extra = [" + extra + "]");
            }
            // The error reason is passed as the playback-URL tag of the report.
            if (errorListener != null) {
                sendPlayFailed(error.getErrorType(), code, extra, errorMsg, error.getErrorReason());
                return true;
            } else if (!NetworkMonitor.isNetworkAvailable(appContext)) {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "VideoViewImpl network error! NetworkManager.isNetworkAvailable() is false!");
                }
                return true;
            }
        }
        // Reached for null errors, or with no listener while online.
        return false;
    }

    @Override
    public void onSeekComplete() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete();
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mOnSeekCompleteListener is null");
            }
        }
    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(mp, percent);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mOnBufferingUpdateListener is null");
            }
        }
    }

    /**
     * Extended player info. Category 304 records segment statistics and errors, and finishes
     * smooth switches (what 418). Category 300 reports skipped-segment errors, and 307/416 reports
     * AV sync. Everything except the early return is then forwarded to infoExtendListener.
     */
    @Override
    public boolean onInfoExtend(Object mp, int category, int what, Object data) {
        if (304 == category) {
            if (414 == what && data instanceof InfoExtend) {
                final InfoExtend extend = (InfoExtend) data;
                // Info type 1 is a download error, kept for the next sendPlayFailed. Type 0
                // carries statistics.
                if (extend.getTsDownInfoType() == 1) {
                    tsDownErrorInfo = new MediaEnvInfo(extend.getTsDownInfoType(),
                            extend.getTsDownErrorCode(),
                            extend.getTsDownErrorIndex(),
                            extend.getTsDownReTryCount(),
                            extend.getTsDownCdnIp(),
                            extend.getTsDownErrorBW());
                } else if (extend.getTsDownInfoType() == 0){
                    final int tsSegmentNumber = extend.getTsSegmentNumber();
                    final long tsFirstSendTime = extend.getTsFirstSendTime();
                    final long tsFirstBackTime = extend.getTsFirstBackTime();
                    final long tsLastBackTime = extend.getTsLastBackTime();
                    final long tsBitRate = extend.getTsBitRate();
                    final long tsDuration = extend.getTsDuration();
                    final long tsLength = extend.getTsLength();
                    final String tsIp = extend.getTsIp();
                    String httpErrorInfo = "null";
                    String tsUrl = "null";
                    // If getServerInfo or getTsUrl throws, tsDownloadInfo keeps its old value and
                    // VPM gets "null" or a partial result.
                    try {
                        httpErrorInfo = playerWrapper.getServerInfo();
                        tsUrl = playerWrapper.getTsUrl();
                        tsDownloadInfo = new TsStats();
                        tsDownloadInfo.segmentNumber = tsSegmentNumber;
                        tsDownloadInfo.firstSendTime = tsFirstSendTime;
                        tsDownloadInfo.firstBackTime = tsFirstBackTime;
                        tsDownloadInfo.lastBackTime = tsLastBackTime;
                        tsDownloadInfo.bitRate = tsBitRate;
                        tsDownloadInfo.duration = tsDuration;
                        tsDownloadInfo.length = tsLength;
                        tsDownloadInfo.ip = tsIp;
                        tsDownloadInfo.httpErrorInfo = httpErrorInfo;
                        tsDownloadInfo.tsUrl = tsUrl;
                    } catch (Throwable e) {}
                    VpmLogManager.getInstance().onTsInfo(tsSegmentNumber,
                            tsFirstSendTime,
                            tsFirstBackTime,
                            tsLastBackTime,
                            tsBitRate,
                            tsDuration,
                            tsLength,
                            tsIp,
                            httpErrorInfo,
                            tsUrl);
                }
            }

            // Result of a smooth switch started by changeDataSource or smoothPlayNewDefinition.
            // The tag is the definition sent as datasource_source_tag.
            if (418 == what && data instanceof InfoExtend) {
                InfoExtend extend = (InfoExtend) data;
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "onInfoExtend changedatasource result:"
                            + extend.getChangeDataSourceResult()
                            + ",tag:" + extend.getChangeDataSourceTag());
                }
                // Without a video listener this returns false at once and infoExtendListener is
                // not called for this event.
                if (videoListener == null) {
                    return false;
                }
                // Result 0 is success. Any other value reports FAILED and leaves the definition
                // fields unchanged.
                if (extend.getChangeDataSourceResult() == 0) {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "DefinitionChangingState.COMPLETE lastPlayDefinition=" + lastPlayDefinition);
                    }
                    DefinitionChangingInfo info = new DefinitionChangingInfo(
                            DefinitionChangingState.COMPLETE, extend.getChangeDataSourceTag(),
                            DefinitionUtil.getDefinitionName(extend.getChangeDataSourceTag()));
                    info.setLastDefinition(lastPlayDefinition);
                    // The previous definition is reported first, then both fields move to the tag.
                    lastPlayDefinition = extend.getChangeDataSourceTag();
                    currentDefinition = lastPlayDefinition;
                    videoListener.onDefinitionChanging(info);
                } else {
                    DefinitionChangingInfo info = new DefinitionChangingInfo(
                            DefinitionChangingState.FAILED, extend.getChangeDataSourceTag(),
                            DefinitionUtil.getDefinitionName(extend.getChangeDataSourceTag()));
                    info.setLastDefinition(lastPlayDefinition);
                    videoListener.onDefinitionChanging(info);
                }
            }
        } else if (300 == category) {
            // Errors in category 300 are also reported as skipped segments.
            if (414 == what && data instanceof InfoExtend) {
                InfoExtend extend = (InfoExtend) data;
                if (extend.getTsDownInfoType() == 1) {
                    tsDownErrorInfo = new MediaEnvInfo(extend.getTsDownInfoType(),
                            extend.getTsDownErrorCode(),
                            extend.getTsDownErrorIndex(),
                            extend.getTsDownReTryCount(),
                            extend.getTsDownCdnIp(),
                            extend.getTsDownErrorBW());
                    OttUtManager.getInstance().reportSkipTsError(tsDownErrorInfo);
                }
            }
        } else if (307 == category) {
            // The AV-sync event is reported with the last segment statistics and is not acted on
            // otherwise.
            if (what == 416) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "AVSYNC_DETECETED ignore");
                }
                OttUtManager.getInstance().onAvSyncDetect(this, tsDownloadInfo, data);
            }
        }
        // The return value comes from the external listener, false when none is set.
        boolean value = false;
        if (infoExtendListener != null) {
            value = infoExtendListener.onInfoExtend(mp, category, what, data);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mOnInfoExtendListener is null");
            }
        }
        return value;
    }

    /**
     * Forwards every info event. The pair 950/9999 also triggers reportKeyframe first.
     */
    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        if (what == 950 && extra == 9999) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onInfo keyframe0");
            }
            reportKeyframe();
        }
        boolean value = false;
        if (infoListener != null) {
            value = infoListener.onInfo(mp, what, extra);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mOnInfoListener is null");
            }
        }
        return value;
    }

    @Override
    public void onAudioInfo(int type) {
        if (audioInfoListener != null) {
            audioInfoListener.onAudioInfo(type);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mOnAudioInfoListener is null");
            }
        }
    }

    @Override
    public void onRequestTs(Object mp) {
        if (requestTsListener != null) {
            requestTsListener.onRequestTs(mp);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mVideoRequestTsListener is null");
            }
        }
    }

    @Override
    public void onCompletion(Object mp) {
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mOnCompletionListener is null");
            }
        }
    }

    @Override
    public void onFirstFrame() {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", " onFirstFrame called");
        }
        if (firstFrameListener != null) {
            firstFrameListener.onFirstFrame();
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "mOnFirstFrameListener is null");
            }
        }

    }

    @Override
    public void onVipLimited(boolean showDialog) {
        if (vipLimitedListener != null) {
            vipLimitedListener.onVipLimited(showDialog);
        }
    }

    /**
     * Paused and stopped activities cancel the hold, drop any preload, stop the ts proxy and stop
     * the DNA, interaction and ad presenters. Other states are only logged.
     */
    @Override
    public void setActivityState(ActivityStateEnum state) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "onActivityStateChange: state=" + state);
        }
        if (state == ActivityStateEnum.STATE_PAUSED || state == ActivityStateEnum.STATE_STOPED) {
            setAdEnabled(false);
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onActivityStateChange: cancelPreLoadDataSource=" + (playerWrapper != null));
            }
            if (playerWrapper != null) {
                playerWrapper.cancelPreloadDataSource();
                playerWrapper.stopTsProxy();
            }
            stopDnaAndInteraction();
        }
    }

    /**
     * Stops the DNA presenter when present, then the interaction and ad presenter singletons.
     */
    private void stopDnaAndInteraction() {
        if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
            TopAdDataManager.getInstance().getAdDnaPresenter().stop();
        }
        InteractionImpl.getInstance().stop();
        AdPresenterImpl.getInstance().stop();
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        return playerWrapper.getPlayerType();
    }

    /**
     * An ad counts as active once adManager reports it prepared.
     */
    private boolean hasActiveAdPresenter() {
        return adManager != null && adManager.isAdPrepared();
    }

    /**
     * A missing adManager counts as finished, so playback calls go to the content player.
     */
    private boolean isAdFinished() {
        return adManager == null || adManager.isAdFinished();
    }

    /**
     * Starts whatever owns the screen. An unfinished prepared ad is resumed or played. Otherwise
     * the content player starts, the remote-command listener is registered again, the duration is
     * captured, and listeners hear onVideoStart only if the wrapper is already in a playback
     * state.
     */
    @Override
    public void start() {
        if (hasActiveAdPresenter() && !isAdFinished()) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "start: isAdvertiseFinished=false");
            }
            // A paused ad is resumed through releaseAdVideo. Any other unfinished ad is played.
            if (adManager.isAdPaused()) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "start: resumeAd");
                }
                adManager.releaseAdVideo();
            } else {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "start: playAd");
                }
                adManager.playAd();
            }
        } else {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "start: play video.");
            }
            if (playerWrapper != null) {
                playerWrapper.start();
                // Registration happens on every content start, so commands follow the playing
                // item.
                registerAccsCmdListener();
                // Read right after start, so it may still be 0 or less before the player is
                // prepared.
                videoDuration = playerWrapper.getDuration();
                if (playerWrapper.isInPlaybackState()) {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "start current state=" + playerWrapper.getCurrentState());
                    }
                    if (videoListener != null) {
                        this.videoListener.onVideoStart(false, -1);
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "start: isInPlaybackState false");
                    }
                }
            }
            if (interactionAdapter != null) {
                interactionAdapter.start();
            }
        }
    }

    /**
     * Like start() without remote-command registration, duration capture or onVideoStart.
     */
    @Override
    public void resume() {
        if (hasActiveAdPresenter() && !isAdFinished()) {
            adManager.playAd();
        } else {
            if (playerWrapper != null) {
                playerWrapper.start();
            }
            if (interactionAdapter != null) {
                interactionAdapter.start();
            }
        }
    }

    /**
     * A playing ad is paused. Otherwise pending mid-ad messages are cancelled so no ad fires while
     * content is paused, then the player and interaction layer pause.
     */
    @Override
    public void pause() {
        if (isAdPlaying()) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "pause() called");
            }
            if (adManager != null) {
                adManager.pauseAd();
            }
        } else {
            if (adManager != null) {
                adManager.cancelMidAdMessages();
            }
            if (playerWrapper != null) {
                playerWrapper.pause();
            }
            if (interactionAdapter != null) {
                interactionAdapter.pause();
            }
        }
    }

    /**
     * The flag is set before stopping so that URL callbacks arriving afterwards are dropped.
     */
    @Override
    public void stopPlayback() {
        stopped = true;
        smoothStopVideo(false, false);
    }

    /**
     * Stops the ad and content. ignoreAdState true keeps the player for a mid-ad insertion:
     * smoothStopPlayback(true) runs and no stop is reported. Otherwise listeners hear the stop and
     * the wrapper resets. ignoreErrorListener true leaves the ts proxy running.
     */
    public void smoothStopVideo(boolean ignoreAdState, boolean ignoreErrorListener) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "smoothStopVideo() called with: flag = [" + ignoreAdState + "]");
        }
        // Clears the buffering stamp so a later state 3 does not compute a stale duration.
        bufferStartTime = 0;
        // A positive position is kept as the last content time for UT reports.
        int pos = getCurrentPosition();
        if (pos > 0) {
            OttUtManager.getInstance().videoTime = pos;
        }
        int adType = 0;
        // The ad site is read before stopAd, because stopping finishes the ad.
        if (adManager != null) {
            if (adManager.isAdPrepared() && !adManager.isAdFinished()) {
                adType = adManager.getCurrentAdSite();
            }
            adManager.stopAd();
        }
        if (playerWrapper != null) {
            if (!ignoreErrorListener) {
                stopPlayerIfNotAd();
            }
            if (ignoreAdState) {
                playerWrapper.smoothStopPlayback(true);
            } else{
                if (videoListener != null) {
                    videoListener.onVideoStop(adType > 0, adType);
                }
                playerWrapper.reset3();
            }
        }
        // Clip downloads and segment statistics are dropped on every stop.
        VideoClipManager.getInstance().cancelDownload();
        tsDownloadInfo = null;
    }

    /**
     * Final teardown. It unregisters remote commands, reports the stop, releases the ad player and
     * surface, stops the ts proxy, and stops and releases the wrapper either inline or on
     * AsyncStopConfig's executor. videoInfoDetail is cleared at the end. Exceptions are logged.
     */
    @Override
    public void release() {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "release() called");
        }
        // Unregistering first keeps remote commands from triggering reloads during teardown.
        MediaPlayerAccs.getInstance().setAccsCmdListener(null);
        int adType = 0;
        if (adManager != null && adManager.isAdPrepared() && !adManager.isAdFinished()) {
            adType = adManager.getCurrentAdSite();
        }
        if (videoListener != null) {
            videoListener.onVideoStop(adType > 0, adType);
        }
        // The ad player is released even when no ad was active.
        if (adManager != null) {
            adManager.releasePlayer();
        }
        // The surface is reset before stopping, and reset again inside both teardown paths.
        if (playerWrapper != null) {
            playerWrapper.resetSurface();
        }
        try {
            if (playerWrapper != null) {
                stopPlayerIfNotAd();
                TsProxyManager.getInstance().setForceQuit();
                // Sync teardown runs only when async stop is disabled, bracketed by the stop-begin
                // and stop-end hooks.
                if (!AsyncStopConfig.sEnableAsyncStop) {
                    AsyncStopConfig.onStopBegin();
                    playerWrapper.cancelPreloadDataSource();
                    playerWrapper.stop();
                    playerWrapper.release();
                    playerWrapper.resetSurface();
                    playerWrapper.releaseMediaPreload();
                    playerWrapper.clearCallbacks();
                    AsyncStopConfig.onStopEnd();
                } else {
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "async_stop call execute");
                    }
                    // The wrapper is captured so the task works on this object's player.
                    final MediaPlayerCore playerCore = playerWrapper;
                    // Marked stopping before the task is queued, then again inside it. The flag is
                    // cleared only after teardown, even when it throws.
                    AsyncStopConfig.setStopping(true);
                    AsyncStopConfig.execute(new Runnable() {
                        @Override
                        public void run() {
                            AsyncStopConfig.setStopping(true);
                            AsyncStopConfig.onStopBegin();
                            if (SLog.isEnable()) {
                                SLog.d("VideoViewImpl", "async_stop execute begin");
                            }
                            try {
                                playerCore.cancelPreloadDataSource();
                                playerCore.stop();
                                playerCore.release();
                                playerCore.resetSurface();
                                playerCore.clearCallbacks();
                                if (playerCore instanceof MediaPlayerWrapper) {
                                    ((MediaPlayerWrapper)playerCore).releaseMediaPreload();
                                }
                            } catch (Throwable throwable) {
                                SLog.e("VideoViewImpl", "async_stop execute error", throwable);
                            }
                            AsyncStopConfig.setStopping(false);
                            AsyncStopConfig.onStopEnd();
                            if (SLog.isEnable()) {
                                SLog.d("VideoViewImpl", "async_stop execute end");
                            }
                        }
                    });
                }
            }
            VideoClipManager.getInstance().cancelDownload();
        } catch (Throwable e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "release: ", e);
            }
        }

        // The item's data is cleared even when teardown throws. playerWrapper itself stays
        // assigned.
        videoInfoDetail = null;
    }

    /**
     * A playing ad counts as playing. Otherwise the content player decides.
     */
    @Override
    public boolean isPlaying() {
        boolean result = false;
        if (isAdPlaying()) {
            result = true;
        } else {
            result = playerWrapper != null && playerWrapper.isPlaying();
        }
        return result;
    }

    /**
     * True only when a prepared, unfinished ad reports itself playing.
     */
    @Override
    public boolean isAdPlaying() {
        return hasActiveAdPresenter() && !isAdFinished() && adManager.isAdPlaying();
    }

    @Override
    public boolean isAdPlaying3() {
        return isAdPlaying();
    }

    @Override
    public int getAdRemainTime() {
        int remainTime = 0;
        if (isAdPlaying()) {
            remainTime = adManager.getAdRemainTime();
        }
        return remainTime;
    }

    /**
     * Last requested seek position, recorded even during ads. preloadAdVideoContent uses it to
     * estimate the time left.
     */
    private int seekTarget = 0;

    @Override
    public void seekTo(int msec) {
        seekTarget = msec;
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "seekTo() called with: pos = [" + msec + "]");
        }
        // During an ad the seek is only recorded, not forwarded.
        if (isAdPlaying()) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "seekTo: pos=" + msec + ",isAdPlaying=" + isAdPlaying());
            }
        } else {
            if (playerWrapper != null) {
                playerWrapper.seekTo(msec);
            }
            if (interactionAdapter != null) {
                interactionAdapter.seekTo(msec);
            }
        }
    }

    /**
     * Prefers the player's duration. When that is 0 or less, the detail's duration is used if it
     * lies strictly between 0 and Integer.MAX_VALUE, otherwise -1. Example: player 0 and detail
     * 2700000 give 2700000.
     */
    @Override
    public int getDuration() {
        int duration = playerWrapper != null ? playerWrapper.getDuration() : -1;
        if (duration <= 0) {
            int infoDuration = videoInfoDetail == null ? Integer.MAX_VALUE : videoInfoDetail.getDuration();
            if (videoInfoDetail != null && infoDuration > 0 && infoDuration < Integer.MAX_VALUE) {
                duration = infoDuration;
            } else {
                duration = -1;
            }
        }
        return duration;
    }

    /**
     * Returns the raw player position and updates the interaction layer on the side. During
     * content it gets the position without flow-ad time. During an ad, a pending interaction
     * position is cleared.
     */
    @Override
    public int getCurrentPosition() {
        int position = readPosition(true);
        // The update needs interaction support in config and a resolved detail.
        if (interactionAdapter != null && !isAdPlaying()) {
            if (CloudPlayerConfig.getInstance().isInteractionAdSupported()) {
                List<BaricFlowAdInfo> adInfos = null;
                if (videoInfoDetail != null) {
                    VideoExtraInfo info = videoInfoDetail.getVideoExtraInfo();
                    int adjustedPosition = subtractBaricFlowAdTime(position, info != null ? info.getSimpleSortedBFAdInfo() : adInfos);
                    interactionAdapter.updateCurrentPosition(adjustedPosition);
                }
            }
        } else if (interactionAdapter != null && isAdPlaying() && interactionAdapter.getLastInteractionPos() > 0) {
            // Pending interaction messages are dropped while an ad plays, so they do not fire at
            // the wrong time.
            interactionAdapter.clearPendingMessages();
            interactionAdapter.resetLastInteractionPos();
        }
        return position;
    }

    /**
     * Converts a player position that includes inserted flow ads into a content position. Ads are
     * walked in order: each whole ad before the position subtracts its length, and a position
     * inside an ad snaps to that ad's start. Position 0, or a null or empty list, returns the
     * input.
     */
    public static int subtractBaricFlowAdTime(int sourcePosition, List<BaricFlowAdInfo> adInfos) {
        int position = sourcePosition;
        if (position != 0 && adInfos != null && adInfos.size() >= 1) {
            for (BaricFlowAdInfo adInfo : adInfos) {
                // Walking stops at a null entry or at the first ad starting at or after the
                // position, as adjusted so far.
                if (adInfo == null || adInfo.STA >= position) {
                    break;
                }
                // Example: ad STA 10000, AL 5000 and position 12000 give 10000.
                if (adInfo.STA < position && adInfo.STA + adInfo.AL >= position) {
                    position = adInfo.STA;
                    break;
                }
                // Example: ads (10000, 5000) and (40000, 5000) with position 60000: 55000 after
                // the first, then 50000 after the second.
                position -= adInfo.AL;
            }
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl", "subtracBaricFlowAdTime oldPosition:" + sourcePosition + " position:" + position);
            }
        }
        return position;
    }

    /**
     * Raw wrapper position, 0 without a wrapper. Unlike getCurrentPosition, it does not touch the
     * interaction layer.
     */
    private int readPosition(boolean log) {
        int position = 0;
        if (playerWrapper != null) {
            position = playerWrapper.getCurrentPosition();
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("VideoViewImpl"," getCurrentPosition() 1 called getCurrentPosition()=" + position);
            }
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("VideoViewImpl"," getCurrentPosition() 2 called getCurrentPosition()=" + position);
        }
        return position;
    }

    @Override
    public int getVideoWidth() {
        return playerWrapper.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return playerWrapper.getVideoHeight();
    }

    @Override
    public View getPlayerView() {
        return surfaceView;
    }

    public InteractionViewImpl getInteractionAdapter() {
        return interactionAdapter;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * Requests a definition at a position. Both are stored in playbackInfo, which is created if
     * needed. A switch happens only when the wrapper is in a playback state; otherwise the values
     * wait for the next open. Exceptions are logged.
     */
    @Override
    public void setDefinition(int definition, int currentPosition) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "setDefinition() called with: definition = [" + definition
                    + "], currentPosition = [" + currentPosition + "]");
        }
        try {
            if (interactionAdapter != null) {
                interactionAdapter.setDefinition(definition, currentPosition);
            }
            // Creating an empty info lets a definition be chosen before any item is set.
            if (playbackInfo == null) {
                playbackInfo = new PlaybackInfo();
            }
            playbackInfo.putInt("definition", definition);
            playbackInfo.putInt("position", currentPosition);
            // Response definitions are written into the info only when nothing plays and the
            // wrapper is not paused.
            if (videoInfoDetail != null && !isPlaying()
                    && playerWrapper != null && !playerWrapper.isPaused()) {
                videoInfoDetail.convertUpsDefinitionToPlayInfo(playbackInfo);
            }
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "setDefinition mCurrentUrl=" + currentUrl);
            }
            // The switch itself is delegated to smoothPlayNewDefinition, which may reopen the URL
            // instead.
            if (playerWrapper != null && playerWrapper.isInPlaybackState()) {
                smoothPlayNewDefinition(definition);
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "setDefinition: ", e);
            }
        }
    }

    /**
     * Switches audio language. Null or unchanged languages are ignored. After the detail corrects
     * the language, an unchanged result aborts. Content is reopened at the current position only
     * when a URL is already playing.
     */
    @Override
    public void setLanguage(String lang) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "setLanguage() called with: langCode = [" + lang);
        }
        try {
            if (playbackInfo == null) {
                playbackInfo = new PlaybackInfo();
            }
            // The new language is stored before the check, so with no detail or no URL it stays
            // for the next play.
            if (lang != null && !lang.equals(playbackInfo.getLanguage())) {
                String oldLanguage = playbackInfo.getLanguage();
                playbackInfo.putString("language", lang);
                if (videoInfoDetail != null) {
                    // May replace the language with one the item offers, and adjust the definition
                    // to match.
                    videoInfoDetail.updateDefinitionIfNeed(playbackInfo);
                    String newLangeuage = playbackInfo.getLanguage();
                    // Example: old "default", request "xx" not offered, corrected back to
                    // "default": nothing else happens.
                    if (!TextUtils.isEmpty(newLangeuage) && newLangeuage.equals(oldLanguage)) {
                        if (SLog.isEnable()) {
                            SLog.d("VideoViewImpl", "setLanguage after correct, lang not change");
                        }
                        return;
                    }
                }
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "setLanguage mCurrentUrl=" + currentUrl);
                }
                // An empty currentUrl means content has not opened yet, so only the stored value
                // changes.
                if (!TextUtils.isEmpty(currentUrl)) {
                    playbackInfo.putInt("position", getCurrentPosition());
                    VpmLogManager.getInstance().userSwitchLanguage(oldLanguage, playbackInfo.getLanguage());
                    playVideoContent();
                }
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "setLanguage: ", e);
            }
        }
    }

    @Override
    public String getCurrentLanguage() {
        // "default" is returned when no item info exists.
        return playbackInfo != null ? playbackInfo.getLanguage() : "default";
    }

    /**
     * Stream type of the current definition's codec. "" when no definition is current.
     */
    public String getStreamType() {
        if (currentDefinitionDetail != null && currentDefinitionDetail.isH265) {
            return currentDefinitionDetail.h265StreamType;
        } else if (currentDefinitionDetail != null && !currentDefinitionDetail.isH265) {
            return currentDefinitionDetail.h264StreamType;
        }
        return "";
    }

    public boolean isH265() {
        return (currentDefinitionDetail != null && currentDefinitionDetail.isH265);
    }

    public Definition getDefinition() {
        return currentDefinitionDetail;
    }

    public String getFiledId() {
        return playbackInfo != null ? playbackInfo.getFiledId() : null;
    }

    public String getShowId() {
        return videoInfoDetail != null ? videoInfoDetail.getShowId() : null;
    }

    public String getVideoId() {
        return videoInfoDetail != null ? videoInfoDetail.getVideoId() : null;
    }

    public int getCurrentDefinition() {
        return currentDefinition;
    }

    /**
     * Runs when a pre-roll starts (site 7). It settles the definition and current detail while the
     * ad plays, before any content URL is opened.
     */
    private void applyDefinitionForAd() {
        if (playbackInfo != null && videoInfoDetail != null) {
            videoInfoDetail.updateDefinitionIfNeed(playbackInfo);
            int def = playbackInfo.getDefinition();
            fillDefinitionUrl(def, null);
            currentDefinition = def;
        }
    }

    public void resetPlayer() {
        if (playerWrapper != null) {
            playerWrapper.reset();
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (interactionAdapter != null) {
            interactionAdapter.setLooping(isLooping);
        }
    }

    @Override
    public void setSilent(boolean isSilent) {
        if (interactionAdapter != null) {
            interactionAdapter.setSilent(isSilent);
        }
    }

    /**
     * False in wrapper states 6 and 1. Otherwise true only when smooth switching is enabled
     * globally and the wrapper supports data-source switching. Debug builds can override the
     * result with a DebugConfig flag.
     */
    @Override
    public boolean canSmoothChangeDataSource() {
        boolean result = false;
        // States 6 and 1 always force a full reopen, even in debug builds.
        if (getPlayerState() == 6
                || getPlayerState() == 1) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "smoothSwitch false: currentState="
                        + getPlayerState());
            }
            return false;
        }
        boolean smoothSwitch = SmoothSwitchUtil.isSmoothSwitchEnabled();
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "smoothSwitch=" + smoothSwitch);
        }
        if (smoothSwitch && playerWrapper != null && playerWrapper.isSupportSwitchDataSource()) {
            result = true;
        }
        if (OTTPlayer.getInstance().isDebug()) {
            // In debug mode the config value wins, with the computed result as default.
            return DebugConfig.getBoolean("debug.ottsdk.smooth_switch", result);
        }
        return result;
    }

    /**
     * Switches definition while playing. Requests equal to lastPlayDefinition, requests during ads
     * and unknown definitions are ignored. Definitions 4 to 8 on either side, DRM, a codec-family
     * change, or no smooth support force a full reopen through playVideoContent. Otherwise the
     * wrapper changes its data source in place. VPM is told when the definition actually changes.
     */
    private void smoothPlayNewDefinition(int definition) {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "smoothPlayNewDefinition() called with: definition = ["
                    + definition + "], last="
                    + lastPlayDefinition);
        }
        // A missing player or a playing ad aborts before any state changes.
        if (getPlayer() == null) {
            return;
        }

        if (isAdPlaying()) {
            return;
        }

        // Comparing against lastPlayDefinition means a switch still in progress, not yet confirmed
        // by onInfoExtend, is not re-requested.
        if (definition == lastPlayDefinition) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "smoothPlayNewDefinition definition not change");
            }
            return;
        }
        int lastDefinition = lastPlayDefinition;
        // Needs a resolved detail. setDefinition only calls this while the wrapper is in a
        // playback state.
        DefinitionDetail definitionDetail = videoInfoDetail.getDefinition(playbackInfo.getLanguage(), definition);
        if (definitionDetail == null) {
            SLog.e("VideoViewImpl", "smoothPlayNewDefinition cannot find definition");
            return;
        }
        // A DRM type above 1 always reopens, because the in-place path sends keys but does not
        // force the player type.
        boolean drmDefinition = definitionDetail.getDrmType() > 1;
        boolean currentIs265 = false;
        // A URL counts as H.265 when it contains "mp5" or "hls5".
        if (!TextUtils.isEmpty(currentUrl)) {
            currentIs265 = currentUrl.contains("mp5") || currentUrl.contains("hls5");
        }
        // Also makes this definition current. On the reopen path playVideoContent sets it again
        // through fillDefinitionUrl.
        String nextUrl = getDefinitionUrl(definitionDetail, true);
        boolean nextIs265 = false;
        if (!TextUtils.isEmpty(nextUrl)) {
            nextIs265 = nextUrl.contains("mp5") || nextUrl.contains("hls5");
        }
        // A smooth switch is allowed only when both URLs, or neither, contain "mp5" or "hls5". A
        // change of codec family across the switch forces a full restart through playVideoContent
        // below.
        boolean needChange = currentIs265 == nextIs265;
        SLog.i("VideoViewImpl"," need change " + needChange + " current is 265: " + currentIs265 + " next is 265: " + nextIs265);

        int currentDef;
        if (!canSmoothChangeDataSource()
                || definition == 5 || lastPlayDefinition == 5
                || definition == 4 || lastPlayDefinition == 4
                || definition == 6 || lastPlayDefinition == 6
                || definition == 7 || lastPlayDefinition == 7
                || definition == 8 || lastPlayDefinition == 8
                || drmDefinition || !needChange) {
            playVideoContent();
            // playVideoContent has just updated lastPlayDefinition, so currentDef holds the
            // definition actually opened. That may differ from the requested one after
            // updateDefinitionIfNeed.
            currentDef = lastPlayDefinition;
        } else {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "smoothPlayNewDefinition: true");
            }
            // The in-place path looks the URL up again with the same detail. An empty result
            // aborts after currentDefinitionDetail has already changed.
            String url = getDefinitionUrl(definitionDetail, true);
            if (TextUtils.isEmpty(url)) {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "playVideoContent: url is null. definition=" + definition);
                }
                return;
            }

            playbackInfo.putInt("definition", definition);
            setAdEnabled(false);

            Map<String, String> headers = new HashMap<String, String>();


            // A start time is sent when either the live position or the stored one is positive,
            // and its value is always the live position.
            int pos = getCurrentPosition();
            if (Math.max(pos, playbackInfo.getPosition()) > 0) {
                headers.put("datasource_start_time_ms", String.valueOf(getCurrentPosition()));
            }
            headers.put("video-name", playbackInfo.getVideoName());
            // The tag comes back in onInfoExtend 418 and becomes lastPlayDefinition on success.
            headers.put("datasource_source_tag", String.valueOf(definition));
            String drmKey = definitionDetail.getDrmKey();
            String widevineDrmKey = definitionDetail.getWidevineDrmKey();
            definitionDetail.getDrmLicenceUrl();
            String drmType = "" + definitionDetail.getDrmType();
            if (!TextUtils.isEmpty(drmKey)) {
                headers.put("source drm key", drmKey);
            } else {
                headers.remove("source drm key");
            }
            if (!TextUtils.isEmpty(widevineDrmKey)) {
                headers.put("source widevine drm key", widevineDrmKey);
            } else {
                headers.remove("source widevine drm key");
            }
            if (!TextUtils.isEmpty(drmType)) {
                headers.put("source drm Type", drmType);
            } else {
                headers.put("source drm Type", String.valueOf(1));
            }
            if (definitionDetail.definition == 5
                    && !TextUtils.isEmpty(definitionDetail.autoHlsList)) {
                if (definitionDetail.isUpsMaster()) {
                    headers.put("datasource_ups_master_m3u8_proto", definitionDetail.autoHlsList);
                } else {
                    headers.put("datasource_m3u8_proto", definitionDetail.autoHlsList);
                }
            }
            if (definitionDetail.definition == 6) {
                headers.put("audio_type", "dolby");
            } else if (!TextUtils.isEmpty(currentUrl)) {
                String cdnQualituy = SceneUtil.findParam(currentUrl, "cdnQuality=", "&", true);
                if (!TextUtils.isEmpty(cdnQualituy) && cdnQualituy.contains("dolby")) {
                    headers.put("audio_type", "dolby");
                }
            }

            // The URL and definition are stored before the switch is issued, so logging and clip
            // headers use the new values.
            currentUrl = url;
            currentDef = definitionDetail.definition;

            VpmLogManager.getInstance().putVideoParam("v_format", VideoQualityUtils.getQualityName(currentDef));
            VpmLogManager.getInstance().setPlayUrl(currentUrl);
            String cardVideoType = playbackInfo.getCardVideoType();
            if (ProxyConst.isSmallVideoClip(cardVideoType)) {
                headers.put("card_video_type", cardVideoType);
                headers.put("clip_id", playbackInfo.getFiledId());
                headers.put("clip_definition", "" + currentDef);
                headers.put("clip_from", "" + fromType);
            }
            try {
                playerWrapper.changeDataSource(appContext, Uri.parse(currentUrl), headers);
                if (videoListener != null) {
                    DefinitionChangingInfo info = new DefinitionChangingInfo(
                            DefinitionChangingState.START, definition,
                            DefinitionUtil.getDefinitionName(definition));
                    if (SLog.isEnable()) {
                        SLog.d("VideoViewImpl", "smoothPlayNewDefinition lastPlayDefinition=" + lastPlayDefinition);
                    }
                    info.setLastDefinition(lastPlayDefinition);
                    this.videoListener.onDefinitionChanging(info);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "smoothPlayNewDefinition: failed", e);
                }
            }
        }

        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "smoothPlayNewDefinition: lastDef=" + lastDefinition
                    + "; currDef=" + currentDef);
        }
        // Example: last 2 and current 3 log a change start with the vid query value, or the file
        // id when there is none.
        if (lastDefinition != currentDef) {
            String videoId = SceneUtil.findParam(currentUrl, "vid=", "&", true);
            if (TextUtils.isEmpty(videoId)) {
                videoId = playbackInfo == null ? "" : playbackInfo.getFiledId();
            }
            VpmLogManager.getInstance().onChangeDefinitionStart(currentUrl,
                    videoId,
                    VideoQualityUtils.getQualityName(currentDef),
                    VideoQualityUtils.getQualityName(lastDefinition));
        }
    }

    /**
     * Pause and seek are refused while an ad plays, or when there is no player.
     */
    @Override
    public boolean canPause() {
        return !isAdPlaying() && playerWrapper != null && playerWrapper.canPause();
    }

    @Override
    public boolean canSeekForward() {
        return !isAdPlaying() && playerWrapper != null && playerWrapper.canSeekForward();
    }

    @Override
    public boolean canSeekBackward() {
        return !isAdPlaying() && playerWrapper != null && playerWrapper.canSeekBackward();
    }

    @Override
    public int getAudioType() {
        return playerWrapper != null ? playerWrapper.getAudioType() : 0;
    }

    /**
     * The listener setters below only store the external listener. The matching callback on this
     * object forwards to it.
     */
    @Override
    public void setOnVideoSizeChangeListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        videoSizeListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    @Override
    public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener l) {
        infoExtendListener = l;
    }

    @Override
    public void setOnAudioInfoListener(MediaPlayerApi.AudioInfoListener l) {
        audioInfoListener = l;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerCore.PreparedListener l) {
        preparedListener = l;
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.ErrorListener l) {
        errorListener = l;
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.InfoListener l) {
        infoListener = l;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.CompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayerCore.SeekCompleteListener l) {
        seekCompleteListener = l;
    }

    @Override
    public void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener l) {
        firstFrameListener = l;
    }

    @Override
    public void setOnAdRemainTimeListener(MediaPlayerApi.AdRemainTimeListener l) {
        this.adRemainTimeListener = l;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback l) {
        surfaceCallback = l;
    }

    @Override
    public void setOnDefinitionChangedListener(OnDefinitionChangedListener definitionChangedListener) {
        this.definitionChangedListener = definitionChangedListener;
    }

    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener videoInfoListener) {
        this.videoInfoListener = videoInfoListener;
    }

    /**
     * null without a wrapper. Otherwise whatever native player the wrapper exposes.
     */
    @Override
    public Object getMediaPlayer() {
        return playerWrapper == null ? null : playerWrapper.getMediaPlayer();
    }

    public String getPlayerDebugInfo() {
        return playerWrapper != null ? playerWrapper.toString() : null;
    }

    public long getDownloadBytes() {
        return playerWrapper != null ? playerWrapper.getNetSpeed() : 0;
    }

    public String getCdnIp() {
        return playerWrapper != null ? playerWrapper.getCdnIp() : null;
    }

    public String getServerIp() {
        return playerWrapper != null ? playerWrapper.getCdnIp() : null;
    }

    @Override
    public void setVideoListener(IVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void setAdErrorListener2(IAdErrorListener listener) {
        adErrorListener = listener;
    }

    @Override
    public void setAdActionListener(IAdActionListener listener) {
        if (adManager != null) {
            adManager.setAdActionListener(listener);
        }
    }

    @Override
    public void skipAd() {
        if (adManager != null) {
            adManager.skipAd();
        }
    }

    /**
     * Returns the ad parameters for site 0, or null with no item.
     */
    @Override
    public JSONObject getAdInfo() {
        if (playbackInfo == null) {
            return null;
        }
        return AdPlayTypeUtil.getAdParams(playbackInfo, 0);
    }

    /**
     * The flag is passed to the wrapper, to the surface when it supports it, and to the
     * interaction layer.
     */
    @Override
    public void setIgnoreDestroy(boolean ignore) {
        if (playerWrapper != null) {
            playerWrapper.setIgnoreDestroy(ignore);
        }
        if (surfaceView != null && surfaceView instanceof IgnoreDestroyable) {
            ((IgnoreDestroyable)surfaceView).setIgnoreDestroy(ignore);
        }
        if (interactionAdapter != null) {
            interactionAdapter.setIgnoreDestroy(ignore);
        }
    }

    /**
     * The surface's answer takes priority. The interaction layer answers only when the surface
     * cannot.
     */
    @Override
    public boolean getIgnoreDestroy() {
        if (surfaceView != null && surfaceView instanceof IgnoreDestroyable) {
            return ((IgnoreDestroyable)surfaceView).getIgnoreDestroy();
        } else if (interactionAdapter != null) {
            return interactionAdapter.getIgnoreDestroy();
        }
        return false;
    }

    /**
     * Only GL video views take a view direction. Errors are logged.
     */
    @Override
    public void setViewDirection(double ragnleSpeedX, double ragnleSpeedY) {
        try {
            if (surfaceView instanceof GLVideoView) {
                ((GLVideoView)surfaceView).setViewDirection(ragnleSpeedX, ragnleSpeedY);
            }
        }catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "setViewDirection: ", e);
            }
        }
    }

    /**
     * false unless the surface is a GLVideoView, in which case its answer is returned. Exceptions
     * also give false.
     */
    @Override
    public boolean isAngleReset() {
        try {
            if (surfaceView instanceof GLVideoView) {
                return ((GLVideoView)surfaceView).a();
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "isAngleReset: ", e);
            }
        }
        return false;
    }

    @Override
    public void setTsRequestCallback(AdPlayer.TsRequestCallback callback) {
        requestTsListener = callback;
    }

    /**
     * Returns the wrapper's first-frame info, or null without a wrapper.
     */
    @Override
    public Object getAdData() {
        return playerWrapper == null ? null : playerWrapper.getFirstFrameInfo();
    }

    /**
     * Detaches this object's player callbacks before ad playback, so ad events do not reach
     * content handlers. The video listener is set again, and the size-changed and surface
     * callbacks stay attached. Needs a non-null wrapper.
     */
    private void resetPlayerListeners() {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "resetVideoListener");
        }
        playerWrapper.setOnBufferingUpdateListener(null);
        playerWrapper.setOnCompletionListener(null);
        playerWrapper.setOnPreparedListener(null);
        playerWrapper.setOnInfoExtendListener(null);

        playerWrapper.setOnInfoListener(null);
        playerWrapper.setOnErrorListener(null);
        playerWrapper.setOnSeekCompleteListener(null);
        // The external video listener is reattached directly to the wrapper, unlike the callbacks
        // that are cleared.
        playerWrapper.setVideoListener(videoListener);

        playerWrapper.setVideoStateChangeListener(null);

        playerWrapper.setOnAudioInfoListener(null);
        playerWrapper.setOnFirstFrameListener(null);
        playerWrapper.setTsRequestCallback(null);
    }

    /**
     * Attaches this object to every wrapper callback. It runs at construction and before each
     * content open in playVideoUrl, after resetPlayerListeners.
     */
    private void bindPlayerListeners() {
        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "setVideoViewListener");
        }
        if (playerWrapper == null) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "setVideoViewListener mPlayerWrapper is null");
            }
            return;
        }
        playerWrapper.setOnBufferingUpdateListener(this);
        playerWrapper.setVideoStateChangeListener(this);
        playerWrapper.setOnVideoSizeChangedListener(this);
        playerWrapper.setOnInfoExtendListener(this);
        playerWrapper.setOnInfoListener(this);
        playerWrapper.setOnAudioInfoListener(this);
        playerWrapper.setSurfaceCallback(this);
        playerWrapper.setTsRequestCallback(this);
        playerWrapper.setOnCompletionListener(this);
        playerWrapper.setOnPreparedListener(this);
        playerWrapper.setOnErrorListener(this);
        playerWrapper.setOnSeekCompleteListener(this);
        playerWrapper.setOnFirstFrameListener(this);
    }

    /**
     * Handler on MediaPreloadManager's looper. It holds the view weakly and forwards messages to
     * dispatchMessage while the view is still reachable, dropping them otherwise.
     */
    protected static class VideoViewHandler extends Handler {
        protected static final int MSG_PLAY_AD_FAIL = 0x4003;
        protected static final int MSG_PLAY_AD_END = 0x4004;
        protected static final int MSG_PLAY_AD = 0x4007;
        protected static final int MSG_PLAY_VIDEO_FAIL = 0x4008;
        protected static final int MSG_PRELOAD_VIDEO = 0x4009;
        protected static final int MSG_RETRY_PLAYYK_VIDEO = 0x4011;

        /**
         * Default threshold for onAdPlayTime, compared with the ad's remaining time.
         */
        protected static final int DEFAULT_PRELOAD_VIDEO_SECONDS = 12; // 12s
        /**
         * A weak reference, so queued or delayed messages do not keep the view reachable.
         */
        protected WeakReference<VideoViewImpl> viewRef;

        public VideoViewHandler(VideoViewImpl view, Looper looper) {
            super(looper);
            viewRef = new WeakReference<VideoViewImpl>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoViewImpl view = viewRef.get();
            if (view != null) {
                view.dispatchMessage(msg);
            }
        }
    }

    /**
     * Runs handler messages. MSG_PLAY_AD plays the ad. MSG_PLAY_AD_END reports AD_STOP and opens
     * content. MSG_PLAY_AD_FAIL goes to onAdVideoError. MSG_PRELOAD_VIDEO preloads the current
     * source. MSG_RETRY_PLAYYK_VIDEO resolves again. MSG_PLAY_VIDEO_FAIL cancels the hold and
     * notifies. Null and unknown messages are ignored.
     */
    private void dispatchMessage(Message msg) {
        if (msg == null) {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "handleMessage msg is null");
            }
            return;
        }
        int what = msg.what;
        switch (what) {
            case VideoViewHandler.MSG_PLAY_AD: {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_AD]");
                }
                if (adManager != null) {
                    adManager.playAd();
                }
                break;
            }
            case VideoViewHandler.MSG_PLAY_AD_END: {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_AD_END]");
                }
                // With no adManager the site defaults to 7.
                int currentAdSites = 7;
                if (adManager != null) {
                    currentAdSites = adManager.getCurrentAdSite();
                }

                if (currentAdSites == 7) {
                    TopAdDataManager.getInstance().getPreAdListSize();
                } else {
                    TopAdDataManager.getInstance().getMidAdListSize();
                }

                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage: reportAtcLog AD_STOP");
                }
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.AD_STOP, upsModel);
                }
                // The content opens after the ATC report, then VPM marks the ad's end.
                playVideoContent();
                VpmLogManager.getInstance().onAdEnd();
                break;
            }
            case VideoViewHandler.MSG_PLAY_AD_FAIL: {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_AD_FAIL]");
                }
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage: reportAtcLog AD_STOP");
                }
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.AD_STOP, upsModel);
                }
                // Needs adManager, whose stored error is passed on.
                onAdVideoError(adManager.getAdError());
                break;
            }
            case VideoViewHandler.MSG_PRELOAD_VIDEO: {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage() called with: msg = [MSG_PRELOAD_VIDEO]");
                }
                // Preloads the current item's own source so that it is ready when the ad ends.
                preloadCurrentDataSource();
                break;
            }
            case VideoViewHandler.MSG_RETRY_PLAYYK_VIDEO: {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage() called with: msg = [MSG_RETRY_PLAYYK_VIDEO]");
                }
                // The retry repeats the whole resolution for the current playbackInfo.
                preparePlayVideo();
                break;
            }
            case VideoViewHandler.MSG_PLAY_VIDEO_FAIL: {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "handleMessage() called with: msg = [MSG_PLAY_VIDEO_FAIL]");
                }
                // The hold is cancelled before listeners hear the error.
                setAdEnabled(false);
                notifyErrorListener();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Delivers the ErrorInfo stored by the last sendPlayFailed.
     */
    private void notifyErrorListener() {
        if (errorListener != null) {
            errorListener.onError(playError);
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "onError mVideoErrorListener is null");
            }
        }
    }

    /**
     * Ad failure. It informs the ad error listener, stops the ad, reports the ad stop with its
     * site, and then sends MSG_PLAY_AD_END so content opens the same way as after a normal ad end.
     */
    private void onAdVideoError(ErrorInfo error) {
        if (adErrorListener != null) {
            adErrorListener.onAdError(error);
        }

        if (adManager != null) {
            int adType = 0;
            if (adManager.isAdPrepared() && !adManager.isAdFinished()) {
                adType = adManager.getCurrentAdSite();
            }
            // The site is read before stopAd, because stopping finishes the ad.
            adManager.stopAd();
            if (videoListener != null) {
                videoListener.onVideoStop(true, adType);
            }
        }

        if (SLog.isEnable()) {
            SLog.d("VideoViewImpl", "onAdVideoError play content video");
        }
        // Content starts through the same message as a finished ad, which also logs AD_STOP a
        // second time.
        if (handler != null) {
            handler.sendEmptyMessage(VideoViewHandler.MSG_PLAY_AD_END);
        }
        if (adManager != null) {
            adManager.setIntCallback(null);
        }
    }

    /**
     * Wrapper state, 0 when no wrapper exists.
     */
    public int getPlayerState() {
        int result = 0;
        if (playerWrapper != null) {
            result = playerWrapper.getCurrentState();
        } else {
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "getCurrentState video view is null");
            }
        }
        return result;
    }

    /**
     * Last error built by sendPlayFailed, waiting for MSG_PLAY_VIDEO_FAIL.
     */
    private ErrorInfo playError;
    /**
     * Stops the ts proxy only when the wrapper's current source is content. Ad sources keep it
     * running.
     */
    private void stopPlayerIfNotAd() {
        if (playerWrapper != null) {
            VideoPlaybackInfo info = playerWrapper.getPlaybackInfo();
            if (info != null && !info.isAd()) {
                playerWrapper.stopTsProxy();
            }
        }
    }

    public OttVideoInfo getVideoInfo() {
        return videoInfoDetail;
    }

    /**
     * false when no detail is resolved.
     */
    protected boolean isPoliticsSensitive() {
        boolean politicsSensitive = false;
        if (videoInfoDetail != null) {
            politicsSensitive = videoInfoDetail.isPoliticsSensitive();
            if (SLog.isEnable()) {
                SLog.w("VideoViewImpl", "isPoliticsSensitive  result =" + politicsSensitive);
            }
        }
        return politicsSensitive;
    }

    protected boolean isLiteMode() {
        return DeviceInfoUtils.isLiteMode();
    }

    /**
     * Ad lifecycle callbacks from adManager, registered in playPreAd. They keep ad state, timing
     * and listener notifications in step, and hand control back to content through MSG_PLAY_AD_END
     * when an ad ends.
     */
    private IVideoAdPlayerCallback adPlayerCallback = new IVideoAdPlayerCallback() {


        @Override
        public void onAdStart() {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("VideoViewImpl", "onAdStart adPlayerCallback mVideoListener=" + String.valueOf(videoListener));
            }
            // A new ad run starts counting from index 0, so adInfoCallback treats the first
            // reported number as a change only when it differs.
            adIndex = 0; // 重置adIndex
            adStartTime = System.currentTimeMillis();
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PLAYING);

            }
            // Only videoType 1 arms the preload that onAdPlayTime triggers.
            if (playbackInfo != null && playbackInfo.getVideoType() == 1) {
                shouldPreload = true;
            }
            if (videoListener != null) {
                videoListener.onVideoStart(true, TopAdDataManager.getInstance().
                        getCurrentAdSites());
            }
            // Ad index tracking is on only while an ad runs, and is cleared on end and error.
            if (adManager != null) {
                adManager.setIntCallback(adInfoCallback);
            }
            // For pre-rolls the content definition is settled while the ad plays.
            if (TopAdDataManager.getInstance().getCurrentAdSites() == 7) {
                applyDefinitionForAd();
            }
        }

        // Ad ready. The state listener may veto the start by returning false. The info-extend
        // callback switches to ad index tracking. playAd and the ATC report run only when
        // preparedListener is set; with none, the prepared ad is not started here.
        @Override
        public void onAdPrepared(Object player) {
            boolean needStart = true;
            if (adStateListener != null) {
                needStart = adStateListener.onAdStateChange(AdState.PREPARED);
            }
            if (playerWrapper != null) {
                // Replaces this object as info-extend listener until playVideoUrl binds it again
                // for content.
                playerWrapper.setOnInfoExtendListener(infoExtendCallback);
            }
            if (SLog.isEnable()) {
                SLog.i("VideoViewImpl", "onAdPrepared start=" + needStart);
            }
            if (preparedListener != null) {
                if (needStart && adManager != null) {
                    adManager.playAd();
                }
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "onAdPrepared: reportAtcLog AD_START");
                }
                if (TopAdDataManager.getInstance().getAdDnaPresenter() != null) {
                    TopAdDataManager.getInstance().getAdDnaPresenter().reportAtcLog(AtcLogType.AD_START, upsModel);
                }
                VpmLogManager.getInstance().putVideoParam("play_core", Integer.valueOf(VpmLogManager.getInstance().getPlayerCoreType()));
            } else {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "mOnPreparedListener is null");
                }
            }
        }

        // Mid-ad insertion. The content position is saved into playbackInfo, taken from the mid
        // point when positive or read from the player otherwise. Content is stopped in place so it
        // can resume there after the ad. Then the ad start is announced and index tracking reset.
        @Override
        public void onInsertAdPlay() {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onInsertAdPlay() called");
            }
            resetPlayerListeners();
            int currentPosition = 0;
            // Needs adManager: the mid position is read without a null check.
            if (adManager.getMidPosition() > 0) {
                currentPosition = adManager.getMidPosition();
            } else {
                currentPosition = readPosition(false);
            }
            // playVideoContent later reopens content at this stored position.
            if (playbackInfo != null) {
                playbackInfo.putInt("position", currentPosition);
            }
            if (currentPosition > 0) {
                OttUtManager.getInstance().videoTime = currentPosition;
            }
            if (videoListener != null) {
                videoListener.onVideoStop(false, 8);
            }
            // Stopped with both flags set: the stop is not reported again and the ts proxy keeps
            // running.
            if (playerWrapper != null) {
                smoothStopVideo(true, true);
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PLAYING);
            }

            if (videoListener != null) {
                videoListener.onInsertAdPlay();
            }
            adIndex = 0; // 重置adIndex
            adStartTime = System.currentTimeMillis();
            if (adManager != null) {
                adManager.setIntCallback(adInfoCallback);
            }
        }

        @Override
        public void onInsertAdWillPlay() {
            if (videoListener != null) {
                videoListener.onInsertAdWillPlay();
            }
        }

        // Ad error. The state becomes ERROR. Errors other than DATA_ERROR post MSG_PLAY_AD_FAIL,
        // which falls back to content. DATA_ERROR posts nothing here. Index tracking stops either
        // way.
        @Override
        public void onAdError(ErrorInfo errorInfo) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onAdError() called with: error = [" + errorInfo + "]");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.ERROR);
            }
            // Only one failure message is kept queued.
            if (handler != null && errorInfo != null && ErrorType.DATA_ERROR != errorInfo.getErrorType()) {
                if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl",
                            "onAdError: DNA_PLAYER_ERROR");
                }
                handler.removeMessages(VideoViewHandler.MSG_PLAY_AD_FAIL);
                handler.sendEmptyMessage(VideoViewHandler.MSG_PLAY_AD_FAIL);
            }
            if (adManager != null) {
                adManager.setIntCallback(null);
            }
        }

        // Ad finished. Play counts, content duration and the ad's play time in seconds go to
        // adManager. Listeners hear FINISHED, completion and stop. MSG_PLAY_AD_END then opens the
        // content.
        @Override
        public void onAdEnded() {
            if (adManager != null) {
                adManager.setAdPlayedCount(adPlayedCount);
                adManager.setAdPausedCount(adPausedCount);
                adManager.setVideoDuration(videoDuration);
                // Example: an ad started 15500 ms ago records 15.
                adManager.setAdPlayDuration((int)((System.currentTimeMillis() - adStartTime) / 1000));
            }

            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onAdEnded() called");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.FINISHED);
            }
            // Completion is reported with the content wrapper as its argument.
            if (completionListener != null) {
                completionListener.onCompletion(playerWrapper);
            } else {
                if (SLog.isEnable()) {
                    SLog.w("VideoViewImpl", "mOnCompletionListener is null");
                }
            }
            if (videoListener != null) {
                videoListener.onVideoStop(true, TopAdDataManager.getInstance()
                        .getCurrentAdSites());
            }

            if (handler != null) {
                handler.sendEmptyMessage(VideoViewHandler.MSG_PLAY_AD_END);
            }
            if (adManager != null) {
                adManager.setIntCallback(null);
            }
        }

        @Override
        public void onAdPause() {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onAdPause() called");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PAUSED);
            }
        }

        @Override
        public void onAdFirstFrame() {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", "onAdFirstFrame() called");
            }
            if (adStateListener != null) {
                adStateListener.onAdStateChange(AdState.PLAYING);
            }

            if (firstFrameListener != null) {
                firstFrameListener.onFirstFrame();
            }
        }

        public void onAdBufferedComplete() {

        }

        // A mid ad finished loading. If content is not paused, the mid-ad success message is
        // posted again immediately, removing any pending one. A paused player leaves it unposted.
        @Override
        public void onAdLoaded(boolean success, Object info, int adType) {
            if (SLog.isEnable()) {
                SLog.d("VideoViewImpl", " InsertAd onAdLoaded isSuccess=" + success +
                        " info = [" + info + "], adType = [" + adType + "]");
            }
            try {
                if (playerWrapper != null && !playerWrapper.isPaused()) {
                    adManager.removeMidAdPlayMessage(AdPlayerManager.MSG_PLAY_MID_AD_SUCCESS);
                    adManager.sendMidAdPlayMessage(AdPlayerManager.MSG_PLAY_MID_AD_SUCCESS, 0);
                } else if (SLog.isEnable()) {
                    SLog.d("VideoViewImpl", "InsertAd onAdLoaded isPause=" + playerWrapper.isPaused());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Last ad index reported by the player during the current ad run.
     */
    int adIndex = 0;
    /**
     * Wall-clock start of the ad now playing, reset on each index change.
     */
    long adStartTime = 0L;
    /**
     * Acts on changes of the player's ad index. For mid (8) and pre (7) sites it records the site
     * and index in TopAdDataManager and restarts the ad timer. The index is stored for every site.
     * Example: a report of 1 after 0 sets index 1 and a new start time, and a second 1 does
     * nothing.
     */
    private PlayerControl.IntCallback adInfoCallback = new PlayerControl.IntCallback() {
        @Override
        public void onPosition(int adIndex) {
            if (OTTPlayer.getInstance().isDebug() && adManager != null && SLog.isEnable()) {
                SLog.d("VideoViewImpl", "AdDnaVideo onInfoExtend: curAdType = "
                        + adManager.getCurrentAdSite() + " playNumber = [ " + adIndex + " ]");
            }
            if (adIndex != VideoViewImpl.this.adIndex && adManager != null) {
                if (adManager.getCurrentAdSite() == 8) { // mid ad
                    TopAdDataManager.getInstance().setCurrentAdSites(adManager.getCurrentAdSite());
                    TopAdDataManager.getInstance().setCurrentPlayingAdIndex(adIndex);
                    adStartTime = System.currentTimeMillis();
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("VideoViewImpl", "AdDnaVideo onInfoExtend: "
                                + "AdSites.PROGRAM_MID adIndex = [ " + adIndex + " ]");
                    }
                } else if(adManager.getCurrentAdSite() == 7) { // pre ad
                    TopAdDataManager.getInstance().setCurrentAdSites(adManager.getCurrentAdSite());
                    YkAdPlayInfo info = adManager.getYkAdPlayInfo();
                    if (info != null) {
                        info.getYoukuMonitorAdPlayingTime();
                    }
                    TopAdDataManager.getInstance().setCurrentPlayingAdIndex(adIndex);
                    adStartTime = System.currentTimeMillis();
                    if (OTTPlayer.getInstance().isDebug()) {
                        SLog.d("VideoViewImpl", "AdDnaVideo onInfoExtend: "
                                + "AdSites.PROGRAM_PRE adIndex = [ " + adIndex + " ]");
                    }
                }
                // Stored for any site, so the next identical report is ignored.
                VideoViewImpl.this.adIndex = adIndex;
            }
        }
    };

    /**
     * Info-extend listener used during ads. what 417 forwards the play number to adInfoCallback.
     * 304/424 reports the current stream level to videoInfoListener in a fresh VideoInfoDetail
     * that carries only that value. It returns false every time.
     */
    private MediaPlayerCore.InfoExtendListener infoExtendCallback = new MediaPlayerCore.InfoExtendListener() {
        @Override
        public boolean onInfoExtend(Object playerListener, int category, int what, Object data) {
            if (data instanceof InfoExtend) {
                InfoExtend infoExtend = (InfoExtend) data;
                if (417 == what) {
                    int playNumber = infoExtend.getPlayNumber();
                    if(adInfoCallback != null) {
                        adInfoCallback.onPosition(playNumber);
                    }
                }
            }
            if (304 == category && 424 == what &&
                    data != null && data instanceof InfoExtend) {
                InfoExtend infoExtend =  (InfoExtend)data;
                if (infoExtend != null) {
                    int currentLevel = infoExtend.getPattayaStreamLevel();
                    if (videoInfoListener != null) {
                        // A fresh detail carries only the level. Listeners must not expect the
                        // other fields filled.
                        VideoInfoDetail info = new VideoInfoDetail();
                        info.setCurrentDefinition4Master(currentLevel);
                        videoInfoListener.onVideoInfoReady(info);
                    }
                }
            }
            return false;
        }
    };

    /**
     * Ad play and pause counts, set to 0 in the constructor and passed to adManager when an ad
     * ends.
     */
    private int adPlayedCount;
    private int adPausedCount;

    /**
     * Loader for remote-command reloads, replaced on each reloadUps.
     */
    private UrlLoader accsUpsLoader = null;

    private AdPlayerManager adManager;

    /**
     * Present only when interaction is supported in config and the device is not in lite mode.
     * Every use checks for null.
     */
    private InteractionViewImpl interactionAdapter;
    /**
     * Builds the view. The surface and interaction views use the given context. The loader,
     * wrapper and ad manager get the application context. Listeners are bound before the ad
     * manager and preload slot are created, and the handler is created last.
     */
    public VideoViewImpl(Context context, int fromType, boolean glMode) {
        appContext = context.getApplicationContext();
        this.fromType = fromType;
        this.glMode = glMode;
        if (glMode) {
            surfaceView = new OttGLVideoView(context);
        } else {
            surfaceView = new OttSurfaceView(context);
        }
        surfaceView.setContentDescription("ott-surface-view");
        surfaceView.setZOrderOnTop(false);
        // The loader type follows fromType. reloadUps uses its own type-7 loader instead.
        videoUrlLoader = PlayerTypeFactory.create(appContext, fromType);
        this.playerWrapper = new MediaPlayerWrapper(appContext, this, fromType, glMode);
        bindPlayerListeners();
        if (CloudPlayerConfig.getInstance().isInteractionAdSupported() && !isLiteMode()) {
            this.interactionAdapter = new InteractionViewImpl(context, this);
        }
        // The ad manager gets a back reference to this view.
        this.adManager = new AdPlayerManager(appContext, this, fromType, glMode);
        adManager.setVideoView(this);
        adPlayedCount = 0;
        adPausedCount = 0;
        this.preloadInfo = new PreloadVideoInfo();

        // Until this line handler is null, and sendPlayFailed drops errors.
        handler = new VideoViewHandler(this, MediaPreloadManager.sLooper);

        if (SLog.isEnable()) {
            SLog.i("VideoViewImpl", "VideoViewImpl VideoViewImpl " + this + " ,mSurfaceView : " + surfaceView);
        }
    }
}
