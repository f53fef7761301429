package com.yunos.tv.player.media.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import com.zalmefen.ad.api.ISDKAdControl;
import com.youku.aliplayercore.AliPlayerType;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.MediaPlayerAccs;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPlayPlugin;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.PlaylistManager;
import com.yunos.tv.player.media.ad.IVideoView;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.retry.AdBlockStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.BfAdMonitor;
import com.yunos.tv.player.ut.vpm.PcdnTrafficStats;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import java.lang.ref.WeakReference;

public class OTTVideoView extends FrameLayout implements
        SurfaceHolder.Callback,
        VideoInfoChangeListener, IAdErrorListener, INotifyListener,
        IAdActionListener, IAdStateChangeListener, IPreloadListener, IVideoListener,
        OnDefinitionChangedListener,
        OnVideoInfoListener, MediaPlayerCore.AdRemainTimeListener,
        MediaPlayerCore.AudioInfoListener, MediaPlayerCore.FirstFrameListener,
        IVideoView.TsRequestCallback,
        MediaPlayerApi.BufferingUpdateListener,
        MediaPlayerApi.CompletionListener, MediaPlayerApi.PositionChangedListener, MediaPlayerApi.ErrorListener,
        MediaPlayerApi.InfoExtendListener,
        MediaPlayerApi.InfoListener, MediaPlayerApi.PreparedListener, MediaPlayerApi.SeekCompleteListener,
        MediaPlayerApi.OnVideoSizeChangedListener, FullPlayerApi {

    /**
     * The view is held weakly, so a posted task does not keep it alive. Once the view is
     * collected, the task does nothing.
     */
    public static class StatusRefreshTask implements Runnable {
        private WeakReference<OTTVideoView> viewRef;

        public StatusRefreshTask(OTTVideoView view) {
            this.viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void run() {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("OTTVideoView", "tsInfo refresh info mWeakOTTView : " + viewRef);
            }
            if (this.viewRef != null) {
                OTTVideoView view = this.viewRef.get();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("OTTVideoView", "tsInfo refresh info view : " + view);
                }
                if (view != null) {
                    view.showPlayerStatusHandler();
                }
            }
        }
    }

    /***** control *******/
    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public WeakViewHandler(OTTVideoView view) {
            this.viewRef = new WeakReference<OTTVideoView>(view);
        }

        /**
         * Every message is forwarded to the view's dispatchMessage. Messages arriving after the
         * view is collected are dropped with a warning.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            } else {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView",
                            "dispatchMessage get mVideoView null");
                }
            }
        }
    }

    protected PlaybackInfo mPlaybackInfo;
    protected VideoInfoDetail mOttVideoInfo;
    protected String mPageName;
    private int mVideoFrom;
    private IPlayPlugin playPlugin;
    private BfAdMonitor mBFAdMonitor;
    //广告逻辑
    protected AdBlockStrategy mAdStrategy;
    protected OTTVideoView.WeakViewHandler mHandler;
    //ui handler
    protected Handler mUiHandler = new Handler(Looper.getMainLooper());
    private RetryCounter mRetryCounter;

    protected IVideoView mVideo = null;
    protected int mCurrentState = 0;
    protected int mTargetState = 0;
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected int mCurrentWidth = 0;
    protected int mCurrentHeight = 0;
    protected boolean mbPrepared = false;

    /******* ad *********/
    /**
     * The ad control.
     */
    private ISDKAdControl mAdControl;
    /**
     * The register num show time.
     */
    private int mRegisterNumShowTime = -1;
    /**
     * The license num show time.
     */
    private int mLicenseNumShowTime = -1;
    private RegisterLicenseNumView mRegisterLicenseNumView = null;

    private int mSetDimensionSequenceId = 0;
    // retries setVideoInfo with the values saved while waiting for initialization
    private Runnable mWaitInitRunnable = new Runnable() {
        @Override
        public void run() {
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", " waiting set video info");
            }
            setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
        }
    };
    private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener = null;
    private boolean mAudioFocused = true;
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;
    private boolean mNeedBlackSurface = false;
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    int mPendingState = -1;
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    private PlaylistManager mCarouselPlayProxy = null;
    // 允许在尺寸未变时再设置一次surface大小
    protected boolean mAllowReSetSurfaceSize = false;
    protected int mDimenMode = 0;

    /**
     * 第三方播放器附加参数
     **/
    protected void addExtraVideoInfo(PlaybackInfo playbackInfo) {
        if (OTTPlayer.getInstance().thirdParty) {
            if (playbackInfo != null) {
                playbackInfo.putBoolean("system_player_use_ts_proxy",
                        CloudPlayerConfig.getInstance().isTsProxyEnable());
                playbackInfo.putBoolean("system_player_use_ts_proxy_ad",
                        CloudPlayerConfig.getInstance().isSystemPlayerAdProxy());
                playbackInfo.putBoolean("dna_player_use_ts_proxy",
                        CloudPlayerConfig.getInstance().isDnaTsProxyEnable());
                playbackInfo.putBoolean("dna_player_use_ts_proxy_ad",
                        CloudPlayerConfig.getInstance().isDnaPlayerAdProxy());
            }
        }
        // The four proxy flags written in the third-party branch above are written again below
        // after the config properties are merged, so the values after this merge are the ones that
        // remain in playbackInfo.
        CloudPlayerConfig.getInstance().addPropertys(ConfigManager.getInstance()
                .getProperties());
        if (playbackInfo != null) {
            playbackInfo.putBoolean("system_player_use_ts_proxy",
                    CloudPlayerConfig.getInstance().isTsProxyEnable());
            playbackInfo.putBoolean("system_player_use_ts_proxy_ad",
                    CloudPlayerConfig.getInstance().isSystemPlayerAdProxy());
            playbackInfo.putBoolean("dna_player_use_ts_proxy",
                    CloudPlayerConfig.getInstance().isDnaTsProxyEnable());
            playbackInfo.putBoolean("dna_player_use_ts_proxy_ad",
                    CloudPlayerConfig.getInstance().isDnaPlayerAdProxy());

            // A backup URL is used when the config value is above 0, and the default of 1 turns it
            // on.
            playbackInfo.putBoolean("use_backup_url", CloudPlayerConfig.getInstance()
                    .getOrangeIntValue("use_backup_url", 1) > 0);

            int upsTimeout = CloudPlayerConfig.getInstance().getOrangeIntValue(
                    "yingshi_ups_timeout", 10000);

            // The configured UPS timeout can only raise the floor, never lower it: a configured
            // 5000 becomes 10000, while 20000 stays 20000.
            upsTimeout = (upsTimeout >= 10000) ? upsTimeout : 10000 ;
            playbackInfo.putInt("ups_timeout", upsTimeout);
            playbackInfo.putInt("buffer_timeout",
                    CloudPlayerConfig.getInstance().getOrangeIntValue(
                            "yingshi_bufferstart_timeout", 45000));
            playbackInfo.putInt("sys_buffer_timeout",
                    CloudPlayerConfig.getInstance().getOrangeIntValue(
                            "yingshi_sysplayer_bufferstart_timeout", 300000));

            playbackInfo.putInt("ad_merge_method",
                    CloudPlayerConfig.getInstance().getOrangeIntValue(
                            "yingshi_system_player_ad_url_merge_method", 0));
        }
    }

    private boolean videoIsNotNeteaseEdu() {
        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", "video from: " + mVideoFrom);
        }
        // Returns false only when mVideoFrom is 12.
        return mVideoFrom != 12;
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType(){
        MediaPlayer.Type type;
        if (mVideo != null) {
            type = mVideo.getMediaPlayerType();
        } else {
            // Before a video view exists, the type is derived from the player ability. Any type
            // other than Android or Soft maps to DNA_PLAYER.
            AliPlayerType aliPlayerType = AbilityManager.getInstance().getAliPlayerType();
            if (aliPlayerType == AliPlayerType.AliPlayerType_Android) {
                type = MediaPlayer.Type.SYSTEM_PLAYER;
            } else if (aliPlayerType == AliPlayerType.AliPlayerType_Soft) {
                type = MediaPlayer.Type.SOFT_PLAYER;
            } else {
                type = MediaPlayer.Type.DNA_PLAYER;
            }
        }
        return type;
    }

    @Override
    public void setIgnoreDestroy(boolean ignore) {
        if (SLog.isEnable() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> setIgnoreDestroy " + ignore, new Exception());
        }
        // mVideo must be non-null here. Unlike the getter, there is no check.
        mVideo.setIgnoreDestroy(ignore);
    }

    @Override
    public boolean getIgnoreDestroy() {
        if (mVideo != null) {
            return mVideo.getIgnoreDestroy();
        }

        return false;
    }

    /**
     * 設置播放器view 大小
     *
     * @param width
     *            宽
     * @param height
     *            高
     */
    public void setDimension(final int width, final int height) {
        if (OTTPlayer.getInstance().isDebug() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> setDimension ", new Throwable());
        }
        // The sequence id is captured before any posting and is only logged. Nothing in this class
        // changes mSetDimensionSequenceId.
        final int setDimensionSequenceId = mSetDimensionSequenceId;
        // Layout params are changed directly only on the main thread. Calls from other threads are
        // posted to mUiHandler, so the size is applied later and in post order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setDimension currentThread width:" + width + ",height:" + height + ", setDimensionSequenceId:" +
                        setDimensionSequenceId);
            }
            setSurfaceDimensionOnUI(width, height, setDimensionSequenceId);
            // Only the main-thread path arms the one-shot same-size reapply. It is armed after the
            // size is applied, so the next identical call is let through once. The posted path
            // never sets it.
            mAllowReSetSurfaceSize = true;
        } else {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setDimension otherThread width:" + width + ",height:" + height + ", setDimensionSequenceId:" +
                        setDimensionSequenceId);
            }
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (SLog.isEnable()) {
                        SLog.d("OTTVideoView", "setDimension handle post width:" + width + ",height:" + height + ", setDimensionSequenceId:" +
                                setDimensionSequenceId);
                    }
                    setSurfaceDimensionOnUI(width, height, setDimensionSequenceId);
                }
            });
        }
    }

    private void setSurfaceDimensionOnUI(int width, int height, int setDimensionSequenceId) {
        if (OTTPlayer.getInstance().isDebug() && OTTPlayer.getInstance().isYingshiConfig()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> setSurfaceDimensionOnUI ", new Throwable());
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI:width:" + width + ",height:"
                    + height + ", setDimensionSequenceId:" + setDimensionSequenceId);
        }

        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI:mCurrentWidth:" + mCurrentWidth + ",mCurrentHeight:"
                    + mCurrentHeight);
        }

        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI:mSurfaceWidth:" + mSurfaceWidth + ",mSurfaceHeight:"
                    + mSurfaceHeight);
        }
        if (mVideo == null || mVideo.getSurfaceView() == null) {
            SLog.e("OTTVideoView", "setSurfaceDimensionOnUI surface==null");
            return;
        }
        // With isNeedRequestLayout on, a request for the size already applied is dropped unless
        // mAllowReSetSurfaceSize is set. The flag lets exactly one same-size request through and
        // is then cleared. With the config off, the same size is applied again every time.
        boolean sizeNotChange = (width == mSurfaceWidth && height == mSurfaceHeight);
        if (sizeNotChange && CloudPlayerConfig.getInstance().isNeedRequestLayout()) { //size not changed
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "setSurfaceDimensionOnUI size not change:" + mAllowReSetSurfaceSize);
            }
            if (!mAllowReSetSurfaceSize) {
                return;
            }
            mAllowReSetSurfaceSize = false;
        }

        mCurrentWidth = width;
        mCurrentHeight = height;
        mSurfaceWidth = width;
        mSurfaceHeight = height;
        if (mVideo instanceof FullPlayerApi) {
            FullPlayerApi playerApi = (FullPlayerApi) mVideo;
            playerApi.setDimensionMode(mDimenMode);
        }
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setSurfaceDimensionOnUI use setLayoutParams, setDimensionSequenceId:" + setDimensionSequenceId);
        }
        // The surface view's layout params must be FrameLayout.LayoutParams and non-null.
        // Otherwise the cast or the field writes throw.
        FrameLayout.LayoutParams lp = (LayoutParams) mVideo.getSurfaceView()
                .getLayoutParams();
        lp.width = width;
        lp.height = height;
        mVideo.getSurfaceView().setLayoutParams(lp);
        postInvalidate();
    }

    private void requestAudioFocus() {
        // Focus is requested only when the config asks for it or this app is whitelisted.
        // Otherwise focus changes never pause or restart playback.
        if (CloudPlayerConfig.getInstance().isAudioFocusNeeded() || CloudPlayerConfig.getInstance().isAudioFocusWhiteListed()) {
            // One listener is created per focus session. Later requests reuse it until
            // abandonAudioFocus() clears it, and the next request then creates a new one.
            if (mAudioFocusChangeListener == null) {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " request audio focus");
                }

                AudioManager am = (AudioManager) getContext().getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int focusChange) {
                        switch (focusChange) {
                            case AudioManager.AUDIOFOCUS_GAIN:
                            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                                boolean isPlaying = isPlaying();
                                if (SLog.isEnable()) {
                                    SLog.i("OTTVideoView",
                                            " audio focus gain" + " isPlaying=" + isPlaying
                                                    + " mAudioFocused=" + mAudioFocused
                                                    + " mPausedByUser=" + mPausedByUser);
                                }
                                // Playback is restarted on focus gain only if this listener itself
                                // paused it on loss and the user has not paused since. Any user
                                // pause sets mPausedByUser and blocks the restart.
                                if (!isPlaying && !mAudioFocused && !mPausedByUser) {
                                    start();
                                }
                                mAudioFocused = true;
                                break;
                            case AudioManager.AUDIOFOCUS_LOSS:
                            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                                isPlaying = isPlaying();
                                if (SLog.isEnable()) {
                                    SLog.i("OTTVideoView", " audio focus loss" + ", mAudioFocused="
                                            + mAudioFocused + " isPlaying=" + isPlaying
                                            + " current status: " + getCurrentState());
                                }
                                if (isPlaying && mAudioFocused) {
                                    // The loss pause also pauses an ad, and it does not set
                                    // mPausedByUser, so a later gain can restart playback.
                                    pause(false, true);
                                    mAudioFocused = false;
                                }
                                break;
                        }
                    }
                };
                am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            } else {
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", " request audio focus again ");
                }
                AudioManager am = (AudioManager) getContext().getApplicationContext()
                        .getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    private void abandonAudioFocus() {
        if (mAudioFocusChangeListener != null) {
            if (SLog.isEnable()) {
                SLog.i("OTTVideoView", " abandon audio focus");
            }
            AudioManager am = (AudioManager) getContext().getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(mAudioFocusChangeListener);
            mAudioFocusChangeListener = null;
        }
    }

    @Override
    public void start() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "start");
        }
        start(false);
    }

    /**
     * start play if prepared
     */
    public void start(boolean force) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "start force=" + force + " mbPrepared=" + mbPrepared);
        }
        // Passing force bypasses the prepared check. Without it, nothing starts before
        // preparation.
        if (mVideo != null && (mbPrepared || force)) {
            mVideo.start();
            // The state moves to 3 only from 4 or 2. Other states are left as they are.
            if (mCurrentState == 4 || mCurrentState == 2) {
                setCurrentState(3);
            }
            VpmLogManager.getInstance().onStartPlay();
        }
        // The carousel is started even when mVideo is null or not prepared.
        if (carouselIsValid()) {
            mCarouselPlayProxy.start();
        }
        // The target state and the user-pause flag are updated even when nothing was started.
        mTargetState = 3;
        mPausedByUser = false;
    }


    @Override
    public void pause(boolean byUser) {
        // The argument is passed on as pauseAd, so an ad is paused only when it is true.
        // mPausedByUser is set whatever the value, which stops audio-focus gain from restarting
        // playback.
        pause(true, byUser);
        mPausedByUser = true;
    }

    @Override
    public void pauseBackground() {
        mPauseByActivity = true;
        // This goes through pause(false), so an ad is not paused. mPausedByUser also ends up true.
        pause(true);
    }

    protected void pause(boolean byUser, boolean pauseAd) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "pause isAdPlaying=" + isAdPlaying()
                    + " from user: " + byUser);
        }

        if (mOttVideoInfo != null && mRegisterLicenseNumView != null) {
            // The remaining register-number time is the show duration minus the position. For
            // example, 10000 - 4000 = 6000 is still to show. A position past the duration gives a
            // negative value, and the register messages are then kept.
            mRegisterNumShowTime = mOttVideoInfo.registerNumShowDuration - getCurrentPosition();
            if (mLicenseNumShowTime > 0 && mRegisterLicenseNumView.isLicenseNumShown()) {
                mRegisterLicenseNumView.removeLicenseMessages();
            }
            if (mRegisterNumShowTime > 0 && mRegisterLicenseNumView.isRegisterNumShown()) {
                mRegisterLicenseNumView.removeRegisterMessages();
            }
        }

        // mAdStrategy must be set before any pause. It is told about every pause, ad or not.
        mAdStrategy.onPause();
        if (isAdPlaying()) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "pause pauseAd=" + pauseAd);
            }
            if (pauseAd) {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "ad pause,");
                }
                if (mVideo != null) {
                    VpmLogManager.getInstance().onPause();
                    mVideo.pause();
                }
                // State 6 is never overwritten with 4 here. Only the target records the pause.
                if (isInPlaybackState() && mCurrentState != 6) {
                    setCurrentState(4);
                }
                mTargetState = 4;
            }
        } else {
            // While in state 6 outside an ad, the player is not paused. Only the target state 4 is
            // recorded.
            if (isInPlaybackState() && mCurrentState == 6) {
                if (SLog.isEnable()) {
                    SLog.d("OTTVideoView", "pause when loading");
                }
                mTargetState = 4;
            } else {
                // The player is paused only if it is actually playing, but the target is set to 4
                // either way.
                if (mVideo != null && mVideo.isPlaying()) {
                    mVideo.pause();
                    VpmLogManager.getInstance().onPause();
                    if (isInPlaybackState() && mCurrentState != 6) {
                        setCurrentState(4);
                    }
                }
                mTargetState = 4;
            }
        }
    }

    @Override
    public void setNeedBlackSurface(boolean needBlackSurface) {
        mNeedBlackSurface = needBlackSurface;
    }

    /**
     * pause play
     */
    @Override
    public void pause() {
        // This does not pause an ad, because pauseAd is false along this path.
        pause(false);
    }

    /**
     * continue playing if paused
     */
    @Override
    public void resume() {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "resume =====:");
        }
        // The error code and extend are cleared only when a resume actually happens, that is, when
        // the player is not playing.
        if (mVideo != null && !mVideo.isPlaying()) {
            mErrorCode = 0;
            mErrorExtend = 0;
            mVideo.resume();
            if (isInPlaybackState()) {
                setCurrentState(3);
            }
        }
        mTargetState = 3;
    }

    @Override
    public void stopPlayback() {
        stopPlayback(true);
    }

    public void stopPlayback(boolean stop) {
        stopPlayback(stop, false);
    }

    private void stopPlayback(boolean stop, boolean forceRelease) {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isStackTraceEnable()) {
            SLog.d("OTTVideoView", "<==========debugStackTrace========> stopPlayback start, fromUser="
                    + stop, new Throwable());
        } else if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "stopPlayback start");
        }

        if (SLog.isEnable()) {
            SLog.i("OTTVideoView", "stopPlayback stopType=" + UTConst.stopPlayType);
        }

        /** 控制参数：播放过程中是否隐藏surfaceView */
        if (CloudPlayerConfig.getInstance().isInvisibleSurface()) {
            boolean smallWindowNotPlay = false;
            if (mPlaybackInfo != null) {
                smallWindowNotPlay = mPlaybackInfo.getBoolean("smallWindowNotPlay", false);
            }
            if (!smallWindowNotPlay) {
                smallWindowNotPlay = MediaPreloadManager.getInstance().isSmallWindowNotPlay();
            }
            // The small-window flag comes from the playback info first and falls back to the
            // preload manager. The surface is hidden and shown again in the same call, and only
            // while playing.
            if (smallWindowNotPlay) {
                if (mVideo != null && mVideo.getSurfaceView() != null && isPlaying()) {
                    if (SLog.isEnable()) {
                        SLog.d("OTTVideoView", "mVideo.getSurfaceView().setVisibility(View.INVISIBLE)");
                    }
                    mVideo.getSurfaceView().setVisibility(View.INVISIBLE);
                    mVideo.getSurfaceView().setVisibility(View.VISIBLE);
                }
            }
        }

        // When the state is 0 the whole teardown is skipped. That includes abandoning audio focus,
        // clearing handler messages and removing mWaitInitRunnable.
        if (mCurrentState == 0) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "stopPlayback when idle, ignore");
            }
        } else {
            boolean activityFinishAndNotInTinyWindow = false;
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                try {
                    String name = activity.getLocalClassName();
                    if (SLog.isEnable()) {
                        SLog.i("OTTVideoView", "ott activity: " + name + " finishing: " + activity.isFinishing() + " is ad playing: " + isAdPlaying() + " pageName: " + mPageName);
                    }
                    // 轮播页面与影视详情页之外走release
                    if (!("lunbo_home".equals(mPageName)
                            || "lunbo_detail".equals(mPageName)
                            || name.contains("YingshiDetail"))) {
                        activityFinishAndNotInTinyWindow = true;
                    }
                    if (activityFinishAndNotInTinyWindow) {
                        MediaPreloadManager.getInstance().onSurfaceDestroy();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // This runs outside the try, so it still runs if reading the class name failed.
                if (activity.isFinishing() && isAdPlaying()) {
                    if (mAdControl != null) {
                        mAdControl.f();
                    }
                }
            }

            if (carouselIsValid() && stop) {
                OttUtManager.getInstance().stopLunboHeartBeat();
            }
            hidePauseAd();
            // After this, start() without force does nothing until mbPrepared is set again.
            mbPrepared = false;
            hideWatermarkTime();
            if (mAdControl != null) {
                mAdControl.c();
                mAdControl.b();
            }
            if (mVideo != null) {
                if (mVideo instanceof VideoViewImpl) {
                    ((VideoViewImpl) mVideo).resetPlayer();
                }
            }

            if (mVideo != null) {
                // The VV end and the traffic figures are committed once per play. This happens
                // only outside ads, after VV began and before it ended. It must run before
                // release() because it reads the position and download sizes from mVideo.
                if (!isAdPlaying() && VpmLogManager.getInstance().isVvBegun() && !VpmLogManager.getInstance().isVvEnded()) {
                    if (mVideo instanceof VideoViewImpl) {
                        ((VideoViewImpl) mVideo).updatePlayAbnormalSummaryMonitor2();
                    }
                    VpmLogManager.getInstance().onVVEnd2(getCurrentPosition());
                    PcdnTrafficStats.getInstance().updateDownloadSizes(mVideo, true);
                    VpmLogManager.getInstance().commitPp2pVod(true, true);
                    VpmLogManager.getInstance().commitPp2pLive(true, true);
                }
                VpmLogManager.getInstance().onVideoLoadingEnd();

                // When the flag is set or a forced release is asked for, the player is released;
                // otherwise it is only stopped, so it can be reused.
                if (forceRelease || activityFinishAndNotInTinyWindow) {
                    mVideo.release();
                } else {
                    mVideo.stopPlayback();
                }

                // The state and target state are reset to 0 only when mVideo exists.
                setCurrentState(0);
                mTargetState = 0;
            }
            if (playPlugin != null) {
                playPlugin.stopPlugin(null);
                playPlugin = null;
            }
            if (mHandler != null) {
                mHandler.removeMessages(10001);
                mHandler.removeCallbacksAndMessages(null);
            }
            removeCallbacks(mWaitInitRunnable);
            if (mDelayHandler != null) {
                mDelayHandler.removeCallbacks(mLoadingDelayRun);
                mDelayHandler.removeCallbacksAndMessages(null);
                // mPendingState is reset together with the delayed callbacks, so a pending state
                // cannot be applied after the stop.
                mPendingState = -1;
            }
            abandonAudioFocus();
            /** ut */
            OttUtManager.getInstance().onPrepared(this);
            // 发送停止心跳
            OttUtManager.getInstance().stopLiveHeartBeat();
            // mRetryCounter and mBFAdMonitor must be set before a stop from a non-idle state.
            mRetryCounter.resetTryTimes();
            mBFAdMonitor.onStop();

            /** acc end */
            MediaPlayerAccs.getInstance().stopMsg();
            MediaPlayerAccs.getInstance().release();
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "stopPlayback end");
            }
        }
    }
}
