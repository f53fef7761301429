package com.yunos.tv.player.media.view;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.common.thread.TaskExecutor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.MediaPlayerAccs;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.AdImageLoader;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.Ott3DPlayPlugin;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.retry.RetryStrategy;
import com.yunos.tv.player.top.AdPlayTypeUtil;
import com.yunos.tv.player.tools.TimeParser;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.ut.vpm.VideoQualityUtils;
import com.yunos.tv.player.videoclip.VideoClipKey;
import com.yunos.tv.player.videoclip.VideoClipManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener,
        IAdErrorListener, INotifyListener, IAdActionListener, IAdStateChangeListener, IPreloadListener, IVideoListener,
        OnDefinitionChangedListener, OnVideoInfoListener, MediaPlayerApi.AdRemainTimeListener,
        MediaPlayerApi.AudioInfoListener, MediaPlayerApi.FirstFrameListener, AdPlayer.TsRequestCallback,
        MediaPlayerCore.BufferingUpdateListener, MediaPlayerCore.CompletionListener,
        MediaPlayerCore.PositionChangedListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener,
        MediaPlayerCore.InfoListener, MediaPlayerCore.PreparedListener, MediaPlayerCore.SeekCompleteListener,
        MediaPlayerCore.OnVideoSizeChangedListener, FullPlayerApi {

    private static int sRetryCount = 0;
    private ISDKAdControl mAdControl;
    protected com.yunos.tv.player.retry.AdBlockStrategy mAdStrategy;
    private OnPlayerUTListener mOnPlayerUTListener;
    protected FullPlayerApi.VideoStateChangeListener mOnVideoStateChangeListener;
    protected String mPageName;
    protected PlaybackInfo mPlaybackInfo;
    private RetryCounter mRetryCounter;
    protected RetryStrategy mRetryStrategy;
    private int mVideoFrom;
    private com.yunos.tv.player.listener.IPlayPlugin playPlugin;
    public int mVideoViewType = 4;
    protected AdPlayer mVideo = null;
    protected int mCurrentPositionTmp = 0;
    protected ErrorInfo mMediaError = null;
    protected boolean mbPrepared = false;
    protected int mCurrentDefinition = -1;
    protected com.zalmefen.ad.listener.AdPlayerListener mAdPlayerListener = null;
    protected String mPageType = "";
    private boolean mIsVideoFloat = false;
    private boolean mHasComplete = false;
    private boolean mIsSmallVideoClip = false;
    private String mVideoClipUrl = "";
    private int mInitRetryCount = 200;
    private int mRegisterNumShowTime = -1;
    private int mLicenseNumShowTime = -1;
    private RegisterLicenseNumView mRegisterLicenseNumView = null;
    private PlaybackInfo mWaitInitPlaybackInfo = null;
    private String mWaitInitPageName = null;
    /**
     * Reads the stashed info and page name when it runs, not when it is posted. A later call made
     * before it fires replaces what gets played.
     */
    private Runnable mWaitInitRunnable = new Runnable() {
            @Override
            public void run() {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " waiting set video info");
                }
                OTTVideoView.this.setVideoInfo(OTTVideoView.this.mWaitInitPlaybackInfo, OTTVideoView.this.mWaitInitPageName);
            }
        };
    protected boolean mIsFullScreen = false;
    /**
     * Holds the view weakly so a pending task does not keep a detached view alive. Once the view
     * is collected, the task does nothing.
     */
    static public class StatusRefreshTask implements Runnable {
        private WeakReference<OTTVideoView> viewRef;

        public StatusRefreshTask(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        public void run() {
            OTTVideoView mVideoView = null;

            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("OTTVideoView", "tsInfo refresh info mWeakOTTView : " + viewRef);
            }

            if (viewRef != null) {
                mVideoView = viewRef.get();

                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("OTTVideoView", "tsInfo refresh info view : " + mVideoView);
                }

                if (mVideoView != null) {
                    mVideoView.showPlayerStatusHandler();
                }
            }

        }
    };

    /**
     * Forwards every message to the view's own dispatchMessage. After the view is collected,
     * messages are dropped with a warning instead of keeping the view reachable.
     */
    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public WeakViewHandler(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            } else {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
                }
            }
        }
    }

    /**
     * Needs mVideo to exist and ignores a null info. bSetPlayTime decides whether a VPM video
     * start is recorded for this call.
     */
    private void setVideoInfoEntrance(PlaybackInfo pbInfo, String pageName, boolean bSetPlayTime) {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " devices ability: " + AbilityManager.getInstance().getDeviceMediaAbility());
        }
        if (mVideo == null) {
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
            return;
        }
        if (pbInfo == null) {
            return;
        }
        // isFirst is true only while this view has had no info set yet.
        if (mPlaybackInfo == null) {
            UtPublicInfo.getInstance().isFirst = true;
        } else {
            UtPublicInfo.getInstance().isFirst = false;
        }
        // mHasComplete is a one-shot flag. Clearing it here means only the first play after a
        // completion counts as auto.
        if (mHasComplete) {
            UtPublicInfo.getInstance().isAuto = true;
            mHasComplete = false;
        } else {
            UtPublicInfo.getInstance().isAuto = false;
        }

        mPlaybackInfo = pbInfo;
        MediaPreloadManager.getInstance().setLanguage(mPlaybackInfo.getLanguage());
        if (OTTPlayer.getInstance().isDebug() && mPlaybackInfo != null) {
            SLog.i("OTTVideoView", "mPlaybackInfo : " + mPlaybackInfo.toString());
        }
        TsProxyManager.proxy_spm_url = mPlaybackInfo != null ? mPlaybackInfo.getSPMUrl() : "";
        if (mPlaybackInfo != null) {
            // An ad control is created only when none exists, the video is not a small clip,
            // mVideoFrom is not 12, and the info asks for ads. Init exceptions are only printed,
            // so playback goes on without ads.
            if (mAdControl == null &&  !mIsSmallVideoClip &&  mVideoFrom != 12 && mPlaybackInfo.isNeedAd()) {
                try {
                    initAdControl(OTTPlayer.getInstance().getAppContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mAdControl = null;
        }

        if (mAdControl != null) {
            mAdControl.release();
            mAdControl.onDestroy();
        }

        // Only 3D info replaces the play plugin. Non-3D info keeps whatever plugin was set before.
        if (pbInfo.getVideoFormatType() == VideoFormatType.FORMAT_3D.getType()) {
            playPlugin = new Ott3DPlayPlugin();
            playPlugin.startPlugin(pbInfo.getVideoOrientation());
        }

        if (bSetPlayTime) {
            VpmLogManager.getInstance().onVideoStart(
                    mPlaybackInfo.isLive() || mPlaybackInfo.getVideoType() == 2, mPlaybackInfo.getPlayReason());
            VpmLogManager.getInstance().putVideoParam("play_core",
                    Integer.valueOf(VpmLogManager.getInstance().getPlayerCoreType()));
        }

        // Logs the cached clip's file name and size. Throwable is caught so a logging failure
        // cannot stop playback.
        if (mIsSmallVideoClip && !TextUtils.isEmpty(mVideoClipUrl)) {
            try {
                File cacheFile = new File(mVideoClipUrl);
                if (cacheFile.exists()) {
                    VpmLogManager.getInstance().setPlayScene(cacheFile.getName());
                    VpmLogManager.getInstance().updateShuttlePlayScene2(cacheFile.getName(), "file_size",
                            cacheFile.length() + "");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        AdPlayTypeUtil.updateAdPlayType(mPlaybackInfo);
        // Resets state, prepared flag and ad completion before setOptions hands the info to the
        // player.
        setCurrentState(1);
        mbPrepared = false;
        setAdComplete(false);
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onRequestVideo(pbInfo.getFiledId());
        }

        mRetryStrategy.switchProxy(getContext(), mPlaybackInfo);
        OttUtManager.getInstance().setPlayerUtListener(mOnPlayerUTListener);
        OttUtManager.getInstance().startPlaySession(this, mPlaybackInfo);
        if (mPlaybackInfo != null) {
            VpmLogManager.getInstance().putVideoParam("v_format",
                    (Object) VideoQualityUtils.getQualityName(mPlaybackInfo.getDefinition()));
        }
        // This method only ever sets isCarouse to true. It is not reset here for videos without a
        // channel id.
        if (mPlaybackInfo.getChannelId() > 0) {
            UtPublicInfo.getInstance().isCarouse = true;
            if (mPlaybackInfo.getCarouseType() > 0) {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " carouse type: " + mPlaybackInfo.getCarouseType());
                }
                UtPublicInfo.getInstance().carouseType = mPlaybackInfo.getCarouseType();
            }
        }

        if (mIsSmallVideoClip) {
            if (!TextUtils.isEmpty(mVideoClipUrl)) { // local clip file found
                UtPublicInfo.getInstance().payType = 402;
            } else { // no local clip file
                UtPublicInfo.getInstance().payType = 401;
            }
        }

        if (mPlaybackInfo.isNeedAd()) {
            AdImageLoader.getInstance().needLoadAdBitmap(true);
        } else {
            AdImageLoader.getInstance().needLoadAdBitmap(false);
        }
        // page_name is written into the info before setOptions so the player receives it along
        // with the rest.
        mCurrentPositionTmp = 0;
        mCurrentDefinition = mPlaybackInfo.getDefinition();
        mPlaybackInfo.putString("page_name", mPageName);
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " current video view: " + mVideo);
        }
        if (mVideoFrom == 12) {
            mVideo.setOptions(new Object[] { mPlaybackInfo });
        } else {
            mVideo.setOptions(new Object[] { mPlaybackInfo });
        }
        MediaPlayerAccs.getInstance().onSetVideoInfo(mVideoFrom, mPlaybackInfo);
        OttUtManager.getInstance().updateWindowState(mIsFullScreen, mIsVideoFloat);

        // saveData runs through TaskExecutor instead of on the calling thread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveData("");
            }
        });
        // Show times go back to -1, their initial value, so they count again for the new video.
        if (mRegisterLicenseNumView != null) {
            mRegisterLicenseNumView.resetTimers();
            mRegisterNumShowTime = -1;
            mLicenseNumShowTime = -1;
        }
    }

    /**
     * Only card type "1" looks for a local copy: first through the proxy, then in the clip cache
     * keyed by from, id and definition. On a hit, the info is rewritten to video_type 3 with the
     * local uri, and the source type changes from 4 to 5.
     */
    private void checkVideoClipInfo(PlaybackInfo info) {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", " video from: " + mVideoFrom);
        }
        if (info != null) {
            String type = info.getCardVideoType();
            if (!ProxyConst.isSmallVideoClip(type)) {
                mIsSmallVideoClip = false;
            } else {
                mIsSmallVideoClip = true;
                mVideoClipUrl = "";
                VpmLogManager.getInstance().setVvSourceType(4);
                ConcurrentHashMap<String, String> extra = new ConcurrentHashMap<String, String>();
                extra.put("clip_id", info.getFiledId());
                extra.put("clip_from", mVideoFrom + "");
                extra.put("clip_definition", info.getDefinition() + "");
                if (type.equals("1")) {
                    String url = TsProxyManager.getInstance().getLocalVideoType(extra);
                    if (TextUtils.isEmpty(url)) {
                        VideoClipKey key =
                                new VideoClipKey(mVideoFrom + "", info.getFiledId(), info.getDefinition() + "", "");
                        url = VideoClipManager.getInstance().getClipCachePath(key);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        VpmLogManager.getInstance().setVvSourceType(5);
                        mVideoClipUrl = url;
                        info.putInt("video_type", 3);
                        info.putString("uri", Uri.parse(url).toString());
                    }
                }
            }
        }
    }

    public void setPageName(String pageName) {
        mPageName = pageName;

    }

    /**
     * foot replaces the stored value and pageType is appended after "|". For example, foot "home"
     * with pageType "detail" gives "home|detail". With an empty foot, pageType is appended to
     * whatever was stored before, so repeated calls keep growing the string.
     */
    public void setPageType(String pageType, String foot) {
        if (!TextUtils.isEmpty(foot)) {
            mPageType = foot;
        }
        if (!TextUtils.isEmpty(pageType)) {
            mPageType += "|" + pageType;
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "pageType : " + mPageType);
        }
        if (!TextUtils.isEmpty(mPageType)) {
            VpmLogManager.getInstance().putVideoParam("source_identity", (Object) mPageType);
        }
    }

    /**
     * When no page name is set, the context's class simple name is used. It is stored in
     * mPageName, so it also applies to later calls.
     */
    public void setVideoInfo(PlaybackInfo pbInfo) {
        if (TextUtils.isEmpty(mPageName)) {
            if (getContext() != null) {
                mPageName = getContext().getClass().getSimpleName();
            }
        }
        setVideoInfo(pbInfo, mPageName);
    }

    public void setVideoInfo(PlaybackInfo pbInfo, HashMap<String, String> customedHeader) {
        if (TextUtils.isEmpty(mPageName)) {
            if (getContext() != null) {
                mPageName = getContext().getClass().getSimpleName();
            }
        }
        if (pbInfo != null && customedHeader != null) {
            // The header map is copied so later changes to the caller's map do not reach the
            // stored info.
            pbInfo.putSerializable("player_header", new HashMap(customedHeader));
        }
        setVideoInfo(pbInfo, mPageName);
    }

    public void setVolume(float volume) {
        if (mVideo != null) {
            mVideo.setVolume(volume);
        }
    }

    @Override
    public void setVideoInfo(PlaybackInfo pbInfo, String pageName) {
        // The clip check below runs before the init check, so it repeats on every 200 ms retry
        // while the player is still initialising.
        if (pbInfo == null) {
            SLog.e("OTTVideoView", "setVideoInfo playbackInfo==null");
            return;
        }
        DebugConfig.getInstance();
        if (videoIsNotNeteaseEdu()) {
            checkVideoClipInfo(pbInfo);
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setVideoInfo playbackInfo=" + pbInfo + " pageName: " + pageName);
        }
        boolean hasInitEnd = false;
        // initialized is read under OTTPlayer's lock so the check and the stash happen as one
        // step. Everything after the block runs outside the lock.
        synchronized (OTTPlayer.getInstance().lock) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setVideoInfo stHasInitEnd=" + OTTPlayer.getInstance().initialized);
            }
            hasInitEnd = OTTPlayer.getInstance().initialized;
            // While init is pending: report state 6, stash the request, and either post a retry or
            // give up with an error.
            if (!hasInitEnd) {
                if (mOnVideoStateChangeListener != null) {
                    mOnVideoStateChangeListener.onStateChange(6);
                }
                mWaitInitPlaybackInfo = pbInfo;
                mWaitInitPageName = pageName;
                if (!OTTPlayer.getInstance().ready && mVideoFrom == 12) {
                    setVideoFrom(mVideoFrom);
                }
                setCurrentState(6);
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " retry count: " + sRetryCount + " init retry count: " + mInitRetryCount);
                }
                // sRetryCount is static, so every instance shares one budget while waiting for
                // player init. With mInitRetryCount at 200 and a 200 ms delay, a view waits about
                // 40 seconds (200 × 200 ms) before reporting INIT_PLAYER_ERROR. The counter
                // returns to 0 after that error and once init is seen, so the next wait starts
                // fresh.
                if (sRetryCount < mInitRetryCount) {
                    postDelayed(mWaitInitRunnable, 200);
                    sRetryCount++;
                } else {
                    ErrorInfo checkError =
                            ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_UPS_ERROR,
                                    ErrorCodes.INIT_PLAYER_ERROR);
                    onError(checkError);
                    sRetryCount = 0;
                }
                return;
            }
        }
        sRetryCount = 0;
        mWaitInitPlaybackInfo = null;
        mWaitInitPageName = null;
        mRetryCounter.resetTryTimes();
        mMediaError = null;
        OttUtManager.getInstance().utPage = pageName;
        // The retry state is already cleared at this point, so a missing video view drops the
        // request with only a log line and no error callback.
        if (mVideo == null) {
            SLog.e("OTTVideoView", "setVideoInfo videoView is not created!");
            return;
        }
        addExtraVideoInfo(pbInfo);

        // Heart beat config: "false" in any case turns the heart beat off. Any other value is read
        // as milliseconds, for example "30000" gives 30 s. If parsing throws, the heart beat stays
        // on and the interval keeps its 60000 default, because the assignment never happened.
        long heartBeatInterval = 60 * 1000;
        boolean isHeartBeatEnable = false;
        try {
            String infoHeartBeat =
                    CloudPlayerConfig.getInstance().getConfigValue("vpm_heart_beat", 60 * 1000 + "");
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "heart beat status='" + infoHeartBeat + "'");
            }
            if ("false".equalsIgnoreCase(infoHeartBeat)) {
                isHeartBeatEnable = false;
            } else {
                isHeartBeatEnable = true;
                heartBeatInterval = Long.parseLong(infoHeartBeat);
            }
        } catch (Throwable e) {
            isHeartBeatEnable = true;
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "default heart beat status");
            }
        }
        VpmLogManager.getInstance().setHeartBeatParams(isHeartBeatEnable, heartBeatInterval);

        // Same rule as the heart beat above, but parsing goes through TimeParser with 60000 passed
        // as the fallback. A throw still leaves it enabled at 60000.
        long p2pLogHeartBeatInterval = 60 * 1000;
        boolean isP2pHeartBeatEnable = false;
        try {
            String statusBmb =
                    CloudPlayerConfig.getInstance().getConfigValue("vpm_heart_beat_bmb_vod_play",
                            60 * 1000 + "");
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "bmb vod play heart beat status='" + statusBmb + "'");
            }
            if ("false".equalsIgnoreCase(statusBmb)) {
                isP2pHeartBeatEnable = false;
            } else {
                isP2pHeartBeatEnable = true;
                p2pLogHeartBeatInterval = TimeParser.parseLong(statusBmb, 60 * 1000);
            }
        } catch (Throwable e) {
            isP2pHeartBeatEnable = true;
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "default bmb vod play heart beat status");
            }
        }
        VpmLogManager.getInstance().setP2pCommitParams(isP2pHeartBeatEnable, p2pLogHeartBeatInterval);
        // Without a video type, nothing is played. Type 1 then branches on mVideoViewType, which
        // defaults to 4.
        if (!pbInfo.hasVideoType()) {
            SLog.e("OTTVideoView", "setVideoInfo no video type");
        } else {
            int type = pbInfo.getVideoType();
            OttUtManager.getInstance().tsState = type;
            String pageType = pbInfo.getString("page_type", null);
            if (!TextUtils.isEmpty(pageType)) {
                mPageType = pageType;
                VpmLogManager.getInstance().putVideoParam("source_identity", (Object) mPageType);
            }
            if (type == 1) {
                if (mVideoViewType == 4) {
                    try {
                        // Ad params are built only when the channel id is 0 or less. A null result
                        // removes the key so ad params left from an earlier video are not reused.
                        if (pbInfo.getChannelId() <= 0) {
                            JSONObject adInfo = generateAdParams(7, pbInfo);
                            if (adInfo != null) {
                                pbInfo.putSerializable("ad_video_params", adInfo);
                            } else {
                                pbInfo.getBundle().remove("ad_video_params");
                            }
                        }
                        // need_ad is decided after the ad params are placed, so the strategy sees
                        // the current bundle.
                        if (mAdStrategy != null) {
                            pbInfo.putBoolean("need_ad", mAdStrategy.isNeedPreAd(getContext(), pbInfo));
                        }
                        // 设置播放信息
                        setVideoInfoEntrance(pbInfo, pageName);
                        // 开始播放视频
                        start(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs after the try block, so the proxy check happens even when entry or
                    // start throws, since that exception is only printed.
                    PlayerProxyClient.getPlayerProxyClient().checkAvailableAndStart();
                } else if (mVideoViewType == 0) {
                    // View type 0 turns off preload. VR videos drop ad params, and all others get
                    // freshly generated ones.
                    pbInfo.putBoolean("pre_load_video", false);
                    if (isVrVideo()) {
                        pbInfo.getBundle().remove("ad_video_params");
                    } else {
                        JSONObject adInfo = generateAdParams(7, pbInfo);
                        pbInfo.putSerializable("ad_video_params", adInfo);
                    }
                    if (mAdStrategy != null) {
                        pbInfo.putBoolean("need_ad", mAdStrategy.isNeedPreAd(getContext(), pbInfo));
                    }

                    // 设置播放信息
                    setVideoInfoEntrance(pbInfo, pageName);
                    // 开始播放视频
                    start();
                } else if (mVideoViewType == 5 || mVideoViewType == 6 || mVideoViewType == 7) {
                    // 设置播放信息
                    setVideoInfoEntrance(pbInfo, pageName);
                    // 开始播放视频
                    start();
                } else {
                    SLog.e("OTTVideoView", "setVideoInfo unsupport video type:" + mVideoViewType);
                }
            } else if (type != 2 && type != 3) {
                if (type == 3) {
                    if (pbInfo.hasVideoUri()) {
                        if (CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)) { // 增加是否编码的开关
                            pbInfo.putString("uri",
                                    SceneUtil.UrlEncoderUtils.checkUrl(pbInfo.getVideoUri()));
                        }
                        // 设置播放信息
                        setVideoInfoEntrance(pbInfo, pageName);
                        // 开始播放视频
                        start();
                    } else {
                        SLog.e("OTTVideoView", "setVideoInfo no video uri");
                    }
                } else if (type == 4) {
                    // Type 4 tears down the ad control before the info is applied.
                    deinitAdControl();
                    // 设置播放信息
                    setVideoInfoEntrance(pbInfo, pageName);
                    // 开始播放视频
                    start();
                } else {
                    SLog.e("OTTVideoView", "setVideoInfo unsupported video type:" + type);
                }
            } else {
                // For type 3 with a uri, and only when the URL check switch is on, the uri is
                // passed through checkUrl before entry.
                if (type == 3 && pbInfo.hasVideoUri()
                        && CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)) { // 增加是否编码的开关
                    pbInfo.putString("uri",
                            SceneUtil.UrlEncoderUtils.checkUrl(pbInfo.getVideoUri()));
                }
                // 设置播放信息
                setVideoInfoEntrance(pbInfo, pageName);
                // 开始播放视频
                start();
            }
        }
    }

}
