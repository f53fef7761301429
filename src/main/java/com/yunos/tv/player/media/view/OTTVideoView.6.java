package com.yunos.tv.player.media.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.zalmefen.ad.api.ISDKAdControl;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.MediaPlayerAccs;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.interaction.InteractionViewImpl;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.media.prepare.PrepareListener;
import com.yunos.tv.player.strategy.AdStrategy;
import com.yunos.tv.player.tools.Tools;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.BfAdMonitor;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.ut.vpm.PcdnTrafficStats;
import java.lang.ref.WeakReference;

public class OTTVideoView extends FrameLayout implements android.view.SurfaceHolder.Callback, VideoInfoChangeListener, IAdErrorListener, INotifyListener,
    IAdActionListener, IAdStateChangeListener, IPreloadListener,IVideoListener, OnDefinitionChangedListener, OnVideoInfoListener, MediaPlayerApi.AdRemainTimeListener,
MediaPlayerApi.AudioInfoListener, MediaPlayerApi.FirstFrameListener, AdPlayer.TsRequestCallback, MediaPlayerCore.BufferingUpdateListener, MediaPlayerCore.CompletionListener,
MediaPlayerCore.PositionChangedListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener, MediaPlayerCore.InfoListener, MediaPlayerCore.PreparedListener,
MediaPlayerCore.SeekCompleteListener, MediaPlayerCore.OnVideoSizeChangedListener, FullPlayerApi {

    /**
     * 视频播放时显示 注册号/授权号
     */
    private final static int MESSAGE_LISTENER_STATUS = 10005;
    private final static int MESSAGE_ACTION_AD_ERROR = 10006;
    /**
     * 超过设定时间 注册号
     */
    private final static int MESSAGE_REJISTER_TOOLONG = 10007;
    /**
     * 将 Surface 设为透明
     */
    private final static int MESSAGE_SETSURFACE_NOTIFY_TRANSPARENT_DELAY = 10008;
    /**
     * 执行 ups 指令
     */
    private final static int MESSAGE_UPS_CMD = 10009;
    /**
     * The message codes share one what space on mHandler with the literal 10001, the preparing
     * timeout.
     */
    private final static int MESSAGE_LOADING_OVERTIME_LOG = 10002;
    private final static int MESSAGE_LOADING_TOO_LONG_SHOW_ERROR = 10003;
    /**
     * 显示/隐藏时间水印
     */
    private final static int MESSAGE_TIME_WATER_MARK_SHOW = 10010;
    private final static int MESSAGE_TIME_WATER_MARK_HIDE = 10011;
    /**
     * 超过设定时间 授权号
     */
    private final static int MESSAGE_LICENSE_TOOLONG = 10012;
    private IPreloadListener mPreloadListener;

    protected AdStrategy mAdStrategy;
    PreloadManager mPreloadManager;

    protected AdPlayer mVideo = null;
    protected MediaPlayer.Type mMediaType = MediaPlayer.Type.SYSTEM_PLAYER;

    protected int mCurrentState = 0;
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    /**
     * Stays -1 until the first position report.
     */
    protected int mPositionWhenComplete = -1;
    protected int mDurationWhenComplete = -1;
    /**
     * Preparing timeout, in milliseconds (30 s).
     */
    protected int mPreparingTimeout = 30 * 1000;

    private MediaPlayerCore.PositionChangedListener mOnCurrentPositionChanged;
    protected com.zalmefen.ad.c.b mAdPlayerListener = null;
    protected WeakViewHandler mHandler;

    private int mRegisterNumShowTime = -1;
    private int mLicenseNumShowTime = -1;
    private RegisterLicenseNumView mRegisterLicenseNumView = null;
    private boolean mAudioFocused = true;
    private boolean mPausedByUser = false;
    private boolean mPauseByActivity = false;
    boolean mActivityBackground = false;
    private int mLastPlayPosition = -1;
    private BfAdMonitor mBFAdMonitor;
    /**
     * Runs on the main thread, separate from mHandler, and only carries the deferred loading-state
     * report.
     */
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * -1 means no deferred state is waiting.
     */
    int mPendingState = -1;
    private PrepareListener mPrepareListener = null;
    protected boolean mIsFullScreen = false;
    private TextView mTvPlayStatus = null;

    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public WeakViewHandler(final OTTVideoView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * Every message is routed through the view's switch on what, so a Runnable posted to this
         * handler is never run as its own callback. Once the view is collected, pending delayed
         * messages are dropped with only a warning.
         */
        @Override
        public void dispatchMessage(Message msg) {
            if(null != viewRef && null != viewRef.get()) {
                viewRef.get().dispatchMessage(msg);
            } else {
                if(SLog.isEnable()){
                    SLog.w("OTTVideoView","dispatchMessage get mVideoView null");
                }
            }
        }
    }
    @Override
    public void notifyState(int state) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "notifyState() called with: state = [" + state + "]");
        }
        // Only state 3 is handled here. Keeping the screen on happens only in full screen, and
        // failures are logged, not thrown.
        if (state == 3) {
            setCurrentState(3);
            clearVideoViewBg();
            try {
                if (isFullScreen()) {
                    setScreenOnWhilePlaying(true);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "notifyState: ", e);
                }
            }
        }
    }
    @Override
    public void onActivityStateChange(ActivityStateEnum state) {
        if (OTTPlayer.getInstance().isDebugMode()) {
            SLog.d("OTTVideoView", "onActivityStateChange " + state);
        }
        if(state == ActivityStateEnum.STATE_PAUSED){
            mActivityBackground = true;
        }else if(state == ActivityStateEnum.STATE_RESUMED){
            mActivityBackground=false;
        }
        // mVideo is dereferenced without a check, so setVideoView must have run before any
        // activity state arrives.
        mVideo.setActivityState(state);

        // Going to background stops preloading, clears the current program's preload entry and
        // releases the preload manager.
        if (state == ActivityStateEnum.STATE_PAUSED) {
            MediaPreloadManager.getInstance().stopPreload();
            String vid = (null != mPlaybackInfo) ? mPlaybackInfo.getProgramId() : null;
            MediaPreloadManager.getInstance().clear(vid);
            MediaPreloadManager.getInstance().release();
        }
        if(null != mAdControl) {
            if (state == ActivityStateEnum.STATE_PAUSED) {
                mAdControl.d();
            } else if (state == ActivityStateEnum.STATE_RESUMED) {
                mAdControl.e();
            } else if (state == ActivityStateEnum.STATE_DESTROIED) {
                mAdControl.f();
            }
        }
    }
    public Handler getMainHandler() {
        return mHandler;
    }

    @Override
    public void onPositionChanged(int position, int duration) {
        if (OTTPlayer.getInstance().isDebugMode()) {
            SLog.d("OTTVideoView", "onPositionChanged position=" + position + ", lastPosition=" + mLastPlayPosition);
        }
        // Heartbeat and P2P traffic stats are committed only when the position actually moves, not
        // on repeated reports.
        if (mLastPlayPosition != position) {
            VpmLogManager.getInstance().commitHeartBeat(position);
            boolean pcdnUpdated = PcdnTrafficStats.getInstance().updateDownloadSizes(mVideo, false);
            VpmLogManager.getInstance().commitPp2pVod(false, pcdnUpdated);
            VpmLogManager.getInstance().commitPp2pLive(false, pcdnUpdated);
        }
        mLastPlayPosition = position;
        mPositionWhenComplete = position;
        // Negative durations are clamped to 0 before being stored and passed on.
        mDurationWhenComplete = Math.max(0, duration);
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onCurrentPositionChanged(position);
        }
        if (mOnCurrentPositionChanged != null) {
            mOnCurrentPositionChanged.onPositionChanged(position, mDurationWhenComplete);
        }
        if (mBFAdMonitor.hasAdSegments()) {
            mBFAdMonitor.onPlayPosition(position);
        }
        if (!isAdPlaying() && isPlaying()) {
            if(null != mOttVideoInfo){
                if(null == mRegisterLicenseNumView){
                    mRegisterLicenseNumView = new RegisterLicenseNumView(this);
                }

                // Remaining display time is the configured duration minus the position. For
                // example, 10000 - 3000 leaves 7000. The number is shown while this is above zero
                // and position is above zero. It is shown again if it is hidden or its hide
                // message is no longer pending.
                mRegisterNumShowTime = mOttVideoInfo.registerNumShowDuration - position;
                boolean needShowRegisterNum = (mRegisterNumShowTime > 0)
                        && (!mRegisterLicenseNumView.isRegisterNumShown() || !mHandler.hasMessages(MESSAGE_REJISTER_TOOLONG)) && position > 0;
                if (needShowRegisterNum) {
                    showRegisterNum(mOttVideoInfo.registerNum);
                }
                mLicenseNumShowTime = mOttVideoInfo.licenseNumShowDuration - position;
                boolean needShowLicenseNum = (mLicenseNumShowTime > 0)
                        && (!mRegisterLicenseNumView.isLicenseNumShown() || !mHandler.hasMessages(MESSAGE_LICENSE_TOOLONG)) && position > 0;
                if (needShowLicenseNum) {
                    showLicenseNum(mOttVideoInfo.licenseNum);
                }
                // Hiding needs a strictly negative remainder, so at exactly zero the number
                // neither shows nor hides.
                if (mLicenseNumShowTime < 0 && mRegisterLicenseNumView.isLicenseNumShown()) {
                    hideTvLicenseNum();
                }
                if (mRegisterNumShowTime < 0 && mRegisterLicenseNumView.isRegisterNumShown()) {
                    hideRegisterNum();
                }
            }
        }
    }
    @Override
    public void setOnPositionChangedListener(MediaPlayerCore.PositionChangedListener l) {
        mOnCurrentPositionChanged = l;
    }

    @Override
    public void setOnPreloadListener(IPreloadListener l) {
        mPreloadListener = l;
    }

    @Override
    public void onPreloadPrepared(MediaPlayerCore mp) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "onPreloadPrepared");
        }
        if (mp != null) {
            int width = mp.getVideoWidth();
            int height = mp.getVideoHeight();
            // Resizes only when both dimensions are known, that is, positive.
            if(width > 0 && height > 0) {
                setDimensionByDimenMode(width, height);
            }
        }
        if (mPreloadListener != null) {
            mPreloadListener.onPreloadPrepared(mp);
        }
    }

    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 10001:
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatch message preparing timeout");
                }

                dispatchPreparingTimeout();
                break;
            case MESSAGE_LOADING_OVERTIME_LOG:// 10002
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatch message MESSAGE_POOR_QUALITY_NETWORK");
                }
                // The loading timers may fire after loading ended, so they act only if the state
                // is still 6.
                if (getCurrentState() == 6) {
                    dispatchLoadingOverTime();
                }

                break;
            case MESSAGE_LOADING_TOO_LONG_SHOW_ERROR:// 10003
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "dispatch message MESSAGE_LOADING_TOO_LONG_SHOW_ERROR");
                }

                if (getCurrentState() == 6) {
                    dispatchLoadingTooLong();
                }
                break;

            case MESSAGE_LISTENER_STATUS:
                if (!isAdPlaying() && (getCurrentState() == 3)) {
                    int curPosition = getCurrentPosition();
                    // Reports at most about once per whole second. For example, last 1999 and
                    // current 2010 give 1 != 2 and report, while last 1200 and current 1500 report
                    // only because last is under 1000.
                    if ((curPosition > 0 && mLastPlayPosition < 1000) || (curPosition > -1 && curPosition / 1000 != mLastPlayPosition / 1000)) {
                        onPositionChanged(getCurrentPosition(), getDuration());
                    }

                    // Polling continues every 500 ms only while state is 3 and no ad plays.
                    // Otherwise the loop ends here without rescheduling.
                    sendGetPositionMessage(500);
                }
                break;
            case MESSAGE_REJISTER_TOOLONG:
                hideRegisterNum();
                break;
            case MESSAGE_SETSURFACE_NOTIFY_TRANSPARENT_DELAY:
                if (SLog.isEnable()) {
                    SLog.i("OTTVideoView", "handle msg set surface transparent");
                }
                setSurfaceTransparent();
                break;
            case MESSAGE_UPS_CMD:
                if(isPlaying()){
                    executeUpsCmd((UpsCmd) msg.obj);
                }else{
                    // ups指令到达的时候，还不是playing状态, 延迟重新发送
                    mHandler.sendMessageDelayed(Message.obtain(msg), 500);
                }
                break;
            case MESSAGE_ACTION_AD_ERROR:
                retryPlay();
                break;
            case MESSAGE_TIME_WATER_MARK_SHOW:
                showWatermarkTime();
                break;

            case MESSAGE_TIME_WATER_MARK_HIDE:
                hideWatermarkTime();
                break;
            case MESSAGE_LICENSE_TOOLONG:
                hideTvLicenseNum();
                break;
            // Unknown what values go to mAdStrategy, so new message codes here must not collide
            // with its codes.
            default:
                mAdStrategy.handleMessage(msg);
                break;
        }
    }

    protected VideoInfoDetail mOttVideoInfo;
    protected PlaybackInfo mPlaybackInfo;
    protected FullPlayerApi.VideoStateChangeListener mOnVideoStateChangeListener;
    private ISDKAdControl mAdControl;

    @Override
    public void setScreenOnWhilePlaying(boolean isScreenOn) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setScreenOnWhilePlaying() called with: isScreenOn = [" + isScreenOn + "], isFullScreen = [" + mIsFullScreen + "].");
        }
        // The flag is set on both the view and the surface holder, so it holds whichever one is on
        // screen.
        setKeepScreenOn(isScreenOn);
        SurfaceView sv = getSurfaceView();
        if (sv != null) {
            SurfaceHolder holder = sv.getHolder();
            if (holder != null) {
                holder.setKeepScreenOn(isScreenOn);
            }
        }
    }

    public String getYkGuid() {
        return Tools.getGuid();
    }

    /**
     * Holds the view weakly, so a queued refresh does nothing once the view is gone.
     */
    public static class StatusRefreshTask implements Runnable{
        private WeakReference<OTTVideoView> viewRef = null;
        public StatusRefreshTask(OTTVideoView view){
            viewRef = new WeakReference<>(view);
        }
        @Override
        public void run() {
            if(OTTPlayer.getInstance().isDebugMode()){
                SLog.d("OTTVideoView", "tsInfo refresh info mWeakOTTView : "+viewRef);
            }
            if(viewRef != null){
                OTTVideoView view = viewRef.get();
                if(OTTPlayer.getInstance().isDebugMode()){
                    SLog.d("OTTVideoView", "tsInfo refresh info view : "+view);
                }
                if(view != null){
                    view.showPlayerStatusHandler();
                }
            }
        }
    }

    /**
     * Every call cancels the preparing timeout (10001). It is re-armed, for mPreparingTimeout ms,
     * only when state 1 is set while the current state is already 1. Listeners, the ad strategy
     * and the UT event fire only on a real change of state.
     */
    public void setCurrentState(int state) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "setCurrentState state:" + state + " mCurrentState=" + mCurrentState);
        }
        // remove preparding timeout message first, when status enter preparding
        mHandler.removeMessages(10001);

        MediaPlayerAccs.getInstance().setCurrentState(state);
        if (state == 1 && mCurrentState == state) {
            if (SLog.isEnable()) {
                SLog.d("OTTVideoView", "send timeout delay");
            }
            mHandler.sendEmptyMessageDelayed(10001, mPreparingTimeout);
        } else {
            // Starting playback resets the error to -1/0 and clears the user pause and the
            // audio-focus flag.
            if (state == 3) {
                requestAudioFocus();
                mErrorCode = -1;
                mErrorExtend = 0;
                // 开始播放，去掉用户的暂停状态
                mPausedByUser = false;
                mAudioFocused = true;
            }
            if (mCurrentState != state) {
                mCurrentState = state;
                if (state == 4) {// 暂停
                    if (isFullScreen() && !isAdPlaying()) {
                    }
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            hidePauseAd();
                        }
                    });
                }
                boolean logicWantIgnoreLoadingState =  CloudPlayerConfig.getInstance().isNeedLoadingDelay() && !needSurfaceBlack();
                // With the loading delay enabled, entering 6 or 1 is not reported at once. It is
                // parked in mPendingState and posted after the configured delay, 800 ms by
                // default. Any later change of state cancels the parked one and resets
                // mPendingState to -1.
                if ((state == 6 || state == 1) && logicWantIgnoreLoadingState) {
                    mDelayHandler.removeCallbacks(mLoadingDelayRun);
                    long time = CloudPlayerConfig.getInstance().getConfigLongValue("ott_loading_delay_time", 800);
                    if (SLog.isEnable()) {
                        SLog.i("OTTVideoView", " loading delay state="+state +" delay time: " + time);
                    }
                    mPendingState = state;
                    mDelayHandler.removeCallbacks(mLoadingDelayRun);
                    mDelayHandler.postDelayed(mLoadingDelayRun, time);
                } else {
                    mDelayHandler.removeCallbacks(mLoadingDelayRun);
                    mPendingState = -1;
                    onStateChange(state);
                }
                if (mAdStrategy != null) {
                    mAdStrategy.onPlayStateChanged(this, state);
                }

                OttUtManager.getInstance().onPlayerEvent2(this, state);

                if (SLog.isEnable()) {
                    SLog.d("OTTVideoView", "isAdPlaying=" + isAdPlaying());
                }
            }

        }
    }

    protected void onStateChange(int state) {
        if (SLog.isEnable()) {
            SLog.d("OTTVideoView", "onStateChange " + state);
        }
        if (mOnVideoStateChangeListener != null) {
            mOnVideoStateChangeListener.onStateChange(state);
        }
        if (mPreloadManager != null) {
            mPreloadManager.onPlayState(state);
        }

        // Entering playing pushes the current position at once and starts the position poll with
        // no delay. Any other state stops the poll.
        if (state == 3) {
            int currPos = getCurrentPosition();
            if (currPos > 0) {
                onPositionChanged(currPos, getDuration());
            }

            if (OTTPlayer.getInstance().isDebugMode()) {
                SLog.d("OTTVideoView", "onStateChange " + getCurrentState() + " currPos : " + currPos);
            }
            // 每隔500ms时间回调
            sendGetPositionMessage(0);
        } else {
            removeGetPositionMessage();
        }

        if (mAdPlayerListener != null) {
            if (state == 4) {
                // A pause caused by the activity is not reported to the ad listener. The flag is
                // consumed by this one pause.
                if (!mPauseByActivity) {
                    mAdPlayerListener.onVideoPause();
                }
                mPauseByActivity = false;
            } else if (state == 3) {
                mAdPlayerListener.onLoaded();
                mAdPlayerListener.onVideoStart();
            } else if (state == 6) {
                mAdPlayerListener.onLoading();
            }
        }
    }

    private void sendGetPositionMessage(int delayMillis) {
        // Any pending poll is removed first, so only one poll loop ever runs.
        removeGetPositionMessage();
        if (mHandler != null) {
            if (delayMillis > 0) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_LISTENER_STATUS, delayMillis);
            } else {
                mHandler.sendEmptyMessage(MESSAGE_LISTENER_STATUS);
            }
        }
    }

    private void removeGetPositionMessage() {
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_LISTENER_STATUS);
        }
    }

    protected void setVideoView(AdPlayer video, boolean isFirstInitialized) {
        if (video == null) {
            SLog.e("OTTVideoView", "video is null");
        } else {
            // The old player is detached from every listener before it stops, so its late
            // callbacks cannot reach this view.
            if (mVideo != null) {
                if (SLog.isEnable()) {
                    SLog.w("OTTVideoView", "videoView already set,remove prev video");
                }
                mVideo.setOnPreparedListener(null);
                mVideo.setOnErrorListener(null);
                mVideo.setOnInfoListener(null);
                mVideo.setOnInfoExtendListener(null);
                mVideo.setOnCompletionListener(null);
                mVideo.setOnBufferingUpdateListener(null);
                mVideo.setOnSeekCompleteListener(null);
                mVideo.setOnAdRemainTimeListener(null);
                mVideo.setOnAudioInfoListener(null);
                mVideo.setSurfaceCallback(null);
                mVideo.setOnVideoSizeChangeListener(null);
                mVideo.setOnFirstFrameListener(null);
                mVideo.setTsRequestCallback((AdPlayer.TsRequestCallback)null);
                mVideo.setOnDefinitionChangedListener(null);
                mVideo.setOnVideoInfoListener(null);
                mVideo.setVideoListener(null);
                mVideo.setAdErrorListener2((IAdErrorListener) null);
                mVideo.setAdActionListener(null);
                mVideo.setAdStateListener((IAdStateChangeListener)null);
                mVideo.setNotifyListener((INotifyListener) null);

                if (mVideo instanceof VideoViewImpl) {
                    ((VideoViewImpl) mVideo).setPreloadListener((IPreloadListener) null);
                }
                mVideo.stopPlayback();
                // 为 true 时释放旧播放器并移除其视图
                if (isFirstInitialized) {
                    mVideo.release();
                    removeView(mVideo.getPlayerView());
                    if(mVideo instanceof VideoViewImpl){
                        InteractionViewImpl interactionView = ((VideoViewImpl) mVideo).getInteractionAdapter();
                        if(null != interactionView && null != interactionView.getInteractionView()){
                            removeView(interactionView.getInteractionView());
                            if(SLog.isEnable()){
                                SLog.d("OTTVideoView", "removeView interactionView : " + interactionView.getInteractionSurfaceView());
                            }
                        }
                    }

                }
            }

            mVideo = video;

            mVideo.setOnPreparedListener(this);
            mVideo.setOnErrorListener(this);
            mVideo.setOnInfoListener(this);
            mVideo.setOnInfoExtendListener(this);
            mVideo.setOnCompletionListener(this);
            mVideo.setOnBufferingUpdateListener(this);
            mVideo.setOnSeekCompleteListener(this);
            mVideo.setOnAdRemainTimeListener(this);
            mVideo.setOnAudioInfoListener(this);
            mVideo.setSurfaceCallback(this);
            mVideo.setOnVideoSizeChangeListener(this);
            mVideo.setOnFirstFrameListener(this);
            mVideo.setTsRequestCallback((AdPlayer.TsRequestCallback) this);
            mVideo.setOnDefinitionChangedListener(this);
            mVideo.setOnVideoInfoListener(this);
            mVideo.setVideoListener(this);
            mVideo.setAdErrorListener2((IAdErrorListener) this);
            mVideo.setAdActionListener(this);
            mVideo.setNotifyListener((INotifyListener) this);
            mVideo.setAdStateListener((IAdStateChangeListener)this);

            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).setPreloadListener((IPreloadListener) this);
                ((VideoViewImpl) mVideo).setPrepareListener(mPrepareListener);
                ((VideoViewImpl) mVideo).setVideoInfoChangeListener((VideoInfoChangeListener) this);
            }

            mMediaType = mVideo.getMediaPlayerType();
            // 为 true 时重新添加播放器视图
            if (isFirstInitialized) {
                // All children are dropped, including the status TextView, so its reference is
                // cleared. The player view goes in at index 0, and the interaction view, added
                // afterwards also at index 0, ends up beneath it.
                removeAllViewsInLayout();
                mTvPlayStatus = null;
                if(null != mVideo && null != mVideo.getPlayerView()){
                    addView(mVideo.getPlayerView(), 0, createVideoViewLayoutParams());
                }
                if(mVideo instanceof VideoViewImpl){
                    InteractionViewImpl interactionView = ((VideoViewImpl) mVideo).getInteractionAdapter();
                    if(null != interactionView && null != interactionView.getInteractionView()){
                        addView(interactionView.getInteractionView(), 0, createVideoViewLayoutParams());
                        if(SLog.isEnable()){
                            SLog.d("OTTVideoView", "addView interactionView : " + interactionView.getInteractionSurfaceView());
                        }
                    }
                }
            }
            // Applied after any re-layout so the new surface also starts black.
            if (needSurfaceBlack()) {
                setSurfaceBlack();
            }
        }

    }

    /**
     * Defaults to a full switch that releases the previous player and rebuilds the child views.
     */
    protected void setVideoView(AdPlayer video) {
        setVideoView(video, true);
    }

    /**
     * Fills the parent and centres the content. A new instance is built for each added view.
     */
    private FrameLayout.LayoutParams createVideoViewLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    public void setVideoFrom(int from) {
        setVideoFrom(from, false);
    }

    /**
     * 0 and 1 map to 0, 7 and 9 to 4, 10 to 5, 11 to 6 and 12 to 7. Every other value maps to 4,
     * so the initial 7 is always overwritten.
     */
    private int fromToType(int from) {
        int rt = 7;
        switch (from) {
            case 0:
            case 1:
                rt = 0;
                break;
            case 7:
            case 9:
                rt = 4;
                break;
            case 10:
                rt = 5;
                break;
            case 11:
                rt = 6;
                break;
            case 12:
                rt = 7;
                break;
            default:
                rt = 4;
                break;
        }
        return rt;
    }

}
