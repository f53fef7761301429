package com.yunos.tv.player.media.view;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.UTConst;
import com.yunos.tv.player.entity.AdState;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.PreloadManager;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.plugin.OTTPlayerPluginManager;
import com.yunos.tv.player.retry.AdBlockStrategy;
import com.yunos.tv.player.ut.OttUtManager;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class OTTVideoView
        extends FrameLayout
        implements SurfaceHolder.Callback,
        VideoInfoChangeListener,
        IAdErrorListener,
        INotifyListener,
        IAdActionListener,
        IAdStateChangeListener,
        IPreloadListener,
        IVideoListener,
        OnDefinitionChangedListener,
        OnVideoInfoListener,
        MediaPlayerApi.AdRemainTimeListener,
        MediaPlayerApi.AudioInfoListener,
        MediaPlayerApi.FirstFrameListener,
        AdPlayer.TsRequestCallback,
        MediaPlayerCore.BufferingUpdateListener,
        MediaPlayerCore.CompletionListener,
        MediaPlayerCore.PositionChangedListener,
        MediaPlayerCore.ErrorListener,
        MediaPlayerCore.InfoExtendListener,
        MediaPlayerCore.InfoListener,
        MediaPlayerCore.PreparedListener,
        MediaPlayerCore.SeekCompleteListener,
        MediaPlayerCore.OnVideoSizeChangedListener,
        FullPlayerApi {

    /**
     * Holds the view weakly so queued messages do not keep a detached view alive; once the view is
     * collected, each incoming message is logged and dropped instead of dispatched.
     */
    protected static class WeakViewHandler extends Handler {
        private final WeakReference<OTTVideoView> viewRef;

        public WeakViewHandler(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (viewRef == null || viewRef.get() == null) {
                if (SLog.isEnable()) {
                    SLog.w(TAG, "dispatchMessage get mVideoView null");
                }
                return;
            }

            viewRef.get().dispatchMessage(msg);

        }
    }

    private static final String TAG = "OTTVideoView";

    /**
     * Shared by all instances and set back to 0 whenever the init service connects.
     */
    private static int sNeteaseBundleRetryCount = 0;

    /**
     * Starts at 4, which setVideoFrom maps to a VideoViewImpl.
     */
    public int mVideoViewType = 4;

    protected boolean mIsVr = false;

    protected AdPlayer mVideo = null;

    /**
     * As used in this class, 0 means stopped, 3 means playing and 4 means paused.
     */
    protected int mCurrentState = 0;
    protected int mTargetState = 0;

    protected int mCurrentWidth = 0, mCurrentHeight = 0;
    protected boolean mbPrepared = false;
    protected int mCurrentDefinition = -1;

    protected AdPlayerListener mAdPlayerListener = null;

    private IAdActionListener mAdActionListener;

    protected IAdStateChangeListener mAdStateChangeListener;

    protected MediaPlayerApi.AdRemainTimeListener mOnAdRemainTimeListener;

    protected IAdErrorListener mAdErrorListener;

    protected MediaPlayerApi.FirstFrameListener mOnFirstFrameListener;

    protected MediaPlayerCore.BufferingUpdateListener mOnBufferingUpdateListener;

    protected MediaPlayerCore.CompletionListener mOnCompletionListener;

    protected boolean mVideoStarted = false;

    protected MediaPlayerCore.ErrorListener mOnErrorListener;

    protected MediaPlayerCore.InfoExtendListener mOnInfoExtendListener;

    protected MediaPlayerCore.InfoListener mOnInfoListener;

    protected MediaPlayerCore.PreparedListener mOnPreparedListener;

    protected MediaPlayerCore.SeekCompleteListener mOnSeekCompleteListener;

    protected MediaPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener;

    protected FullPlayerApi.VideoStateChangeListener mOnVideoStateChangeListener;

    protected FullPlayerApi.LoadingTimeoutListener mOverTimeListener;

    protected FullPlayerApi.PreparingTimeoutListener mOnPreparingTimeoutListener;

    protected MediaPlayerApi.AudioInfoListener mOnAudioInfoListener;

    protected IVideoListener mVideoListener;

    protected SurfaceHolder.Callback mSurfaceCallback;

    protected OTTVideoView.WeakViewHandler mHandler;

    protected AdBlockStrategy mAdStrategy;

    PreloadManager mPreloadManager;

    private int mVideoFrom;

    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;

    private boolean backGroundBlack = true;


    /**
     * Posted as a Runnable, so it holds the view weakly; if the view has been collected by the
     * time it runs, it does nothing.
     */
    public static class StatusRefreshTask implements Runnable {
        private WeakReference<OTTVideoView> viewRef;

        public StatusRefreshTask(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }
        @Override
        public void run() {

            if (OTTPlayer.getInstance().isDebug())
                SLog.d(TAG, "tsInfo refresh info mWeakOTTView : " + viewRef);

            if(null != viewRef) {

                OTTVideoView view = viewRef.get();

                if (OTTPlayer.getInstance().isDebug())
                    SLog.d(TAG, "tsInfo refresh info view : " + view);

                if (view != null) {
                    view.showPlayerStatusHandler();
                }
            }
        }
    }
    /**
     * Rebuilds the player view when the VR flag or view type changes, whenever VR is on, whenever
     * the type is 7, or when no player exists yet. In every other case the existing mVideo is
     * kept. Types 0 and 4 get a VideoViewImpl, type 7 gets a plugin view, and any other type
     * clears the view.
     */
    @Override
    public void setVideoFrom(int from, boolean isVr) {
        int videoType = fromToType(from);
        com.yunos.tv.player.ut.UtPublicInfo.getInstance().playFormat = from;
        mVideoFrom = from;
        if (SLog.isEnable()) {
            SLog.d(TAG, "setVideoFrom from: " + from + " isVR=" + isVr);
        }
        // VR模式和非VR模式间切换，或同为VR模式时，都需要创建新的VideoView
        if (isVr != mIsVr || videoType != mVideoViewType
                || isVr || mVideoViewType == 7 || mVideo == null) {
            mIsVr = isVr;
            if (mIsVr) {
                // Entering VR mode drops every preloaded item before the new view is built.
                com.yunos.tv.player.media.impl.MediaPreloadManager.getInstance().clearAll();
            }
            mVideoViewType = videoType;
            if (mVideoViewType == 0 || mVideoViewType == 4) {
                // G9 view,vr两种模式下使用一套代码
                setVideoView(new VideoViewImpl(getContext(), from, isVr), true);
            } else if (mVideoViewType == 7) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " current video view type: " + mVideoViewType
                            + " video from:  " + from);
                }

                // If the plugin is not initialised or has no view for this source, this starts
                // binding and returns without creating a view. mVideoViewType is already 7, and
                // type 7 always takes the rebuild branch, so calling setVideoFrom again after init
                // retries the creation.
                if (!OTTPlayer.getInstance().neteaseInited
                        || !OTTPlayerPluginManager.getInstance().isVideoViewExist(from)) {
                    OTTPlayer.getInstance().neteaseBundleLoaded = false;

                    initNeteasePlayerBundle();
                    return;
                }

                try {
                    Class type = OTTPlayerPluginManager.getInstance().getPluginVideoViewType(from);
                    if (SLog.isEnable()) {
                        SLog.i(TAG, " get exit video view: " + type);
                    }
                    setVideoView(
                            OTTPlayerPluginManager
                                    .instanceVideoView(type, getContext()), true);
                    mVideoViewType = fromToType(from);
                } catch (Exception e) {
                    if (SLog.isEnable()) {
                        SLog.i(TAG, "get exit video view: eeee");
                    }
                    // Any failure while loading or instantiating the plugin view is rethrown with
                    // the source value, so callers must be ready for an IllegalArgumentException.
                    throw new IllegalArgumentException("create plugin video type failed."+from);
                }

            } else {
                setVideoView(null, true);
            }
        } else {
            if (SLog.isEnable()) {
                SLog.i(TAG, "setVideoFrom no need change: from=" + from + " isVr=" + isVr);
            }
        }
    }

    /**
     * Binds through the application context, so the binding does not depend on this view's
     * context. A false result from bindService is only logged and nothing retries here. On connect
     * it marks init done and posts the notify task 100 ms later.
     */
    private void initNeteasePlayerBundle() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "Netease init net_ease edu player bundle ");
        }
        ServiceConnection serviceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                if (Logger2.isEnabled()) {
                    Logger2.info("OTTVideoView", "Netease Service connected: " + name);
                }

                if(SLog.isEnable()){
                    SLog.i(TAG," Netease delay notify init");
                }

                //service connected, start push notify init.
                removeCallbacks(mDelayNotifyNeteaseInited);

                sNeteaseBundleRetryCount = 0;

                OTTPlayer.getInstance().neteaseInited = true;
                postDelayed(mDelayNotifyNeteaseInited, 100);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                if (Logger2.isEnabled()) {
                    Logger2.info("OTTVideoView", "Service connected: " + name);
                }

            }

        };

        Intent intent = new Intent();

        intent.setClassName(getContext().getPackageName(),
                "sdk.youku.com.neteaseeduplayer.plugin.NeteasePlayerInitService");

        boolean boundService = getContext().getApplicationContext().bindService(intent, serviceConnection,
                Context.BIND_AUTO_CREATE);

        if(!boundService) {
            if(SLog.isEnable()) {
                SLog.d(TAG,"bindService returned false...");
            }
        }

    }


    @Override
    public int getVideoViewType() {
        return mVideoViewType;
    }

    @Override
    public boolean changePlayerType(PlayerType type, int width, int height) {

        // The call is forwarded when mVideo supports it, but the result is always false whatever
        // the player does.
        if(mVideo instanceof FullPlayerApi) {
            ((FullPlayerApi)mVideo).changePlayerType(type, width, height);
        }
        return false;
    }

    protected boolean isAdoPlayer() {
        return false;
    }

    // 视频尺寸
    @Override
    public int getVideoWidth() {
        return mVideo != null ? mVideo.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return mVideo != null ? mVideo.getVideoHeight() : 0;
    }

    @Override
    public View getPlayerView() {
        return this;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mVideo != null ? mVideo.getSurfaceView() : null;
    }

    @Override
    public void setDefinition(int def, int position) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setDefinition definition=" + def + " currentPosition="
                    + position);
        }
        // Same definition while playing: nothing reloads. It only seeks forward when playback is
        // behind the requested position and never seeks backward.
        if (def == getCurrentDefinition() && getCurrentState() == 3) {
            if (SLog.isEnable()) {
                SLog.i(TAG, " definition is same ");
            }
            if (getCurrentPosition() < position) {
                if (SLog.isEnable()) {
                    SLog.i(TAG, " seek to position ");
                }
                seekTo(position);
            }
            return;
        }
        if (mVideo != null) {
            // A paused target is kept only while not yet prepared. Otherwise the target becomes
            // playing, so the new stream starts once it is ready.
            if (!mbPrepared && mTargetState == 4) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "setDefinition mTargetState==STATE_PAUSED");
                }
            } else {
                mTargetState = 3;
            }
            if (canSmoothChangeDataSource()) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "setDefinition canSmoothChangeDataSource true");
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "setDefinition canSmoothChangeDataSource false");
                }
                // Without a smooth switch, the prepared, started, playing-type and current-state
                // values are reset, so the player goes through prepare again. A smooth switch
                // keeps them.
                mbPrepared = false;
                mVideoStarted = false;
                setPlayingType(0);
                setCurrentState(0);

            }

            com.yunos.tv.player.data.UTConst.stopPlayType = 1;
            mVideo.setDefinition(def, position);

            com.yunos.tv.player.ut.OttUtManager.getInstance().onDefinitionPlay(this, def);
        } else {
            if (SLog.isEnable()) {
                SLog.w(TAG, "setDefinition,bug mVideo not created!");
            }
        }
    }

    /**
     * Follows the same target-state rules as setDefinition, but it has no same-definition
     * shortcut. It also leaves mVideoStarted and the current state alone when the switch is not
     * smooth.
     */
    @Override
    public void changeDataSource(int def, String url, int currentPosition, HashMap<String, String> header) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "changeDataSource definition=" + def + " position=" + currentPosition
                    + " url=" + url);
        }
        if (mVideo != null) {
            if (!mbPrepared && mTargetState == 4) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "changeDataSource mTargetState==STATE_PAUSED");
                }
            } else {
                mTargetState = 3;
            }
            if (canSmoothChangeDataSource()) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "changeDataSource canSmoothChangeDataSource true");
                }
            } else {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "changeDataSource canSmoothChangeDataSource false");
                }
                mbPrepared = false;
                setPlayingType(0);
            }

            mVideo.changeDataSource(def, url, currentPosition, header);
        } else {
            if (SLog.isEnable()) {
                SLog.w(TAG, "changeDataSource,bug mVideo not created!");
            }
        }

    }

    /**
     * Requires mVideo to be set. Callers in this class check it first; setLanguage and
     * getCurrentLanguage need it too.
     */
    @Override
    public boolean canSmoothChangeDataSource() {
        return mVideo.canSmoothChangeDataSource();
    }

    /**
     * 切换语言，语言code
     *
     * @param langCode 语言code
     */
    @Override
    public void setLanguage(String langCode) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setLanguage langCode=" + langCode);
        }
        mVideo.setLanguage(langCode);

        //预加载
        com.yunos.tv.player.media.impl.MediaPreloadManager.getInstance().setLanguage(langCode);
    }

    /**
     * 获取当前语言，语言code
     *
     * @return langCode
     */
    @Override
    public String getCurrentLanguage() {
        return mVideo.getCurrentLanguage();
    }

    @Override
    public int getCurrentDefinition() {
        return mCurrentDefinition;
    }

    @Override
    public boolean isAdPlaying() {
        return mVideo != null ? mVideo.isAdPlaying() : false;
    }

    @Override
    public int getAdRemainTime() {
        return mVideo != null ? mVideo.getAdRemainTime() : -1;
    }

    @Override
    public void setOnAudioInfoListener(MediaPlayerApi.AudioInfoListener listener) {
        mOnAudioInfoListener = listener;
    }

    @Override
    public void onAudioInfo(int code) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "onAudioInfo:" + code);
        }

        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onAudioInfo(code);
        }
    }

    /**
     * Returns -1 when the proxy value is empty or cannot be read or parsed as a long.
     */
    @Override
    public long getDownloadSpeed() {
        try {
            String speed = PlayerProxyClient.getPlayerProxyClient().getProxyValueFromKey("ts_real_time_speed");
            if (!TextUtils.isEmpty(speed)) {
                return Long.valueOf(speed).longValue();
            }
        } catch (Throwable e) {
        }
        return -1;
    }

    @Override
    public void setOnVideoStateChangeListener(FullPlayerApi.VideoStateChangeListener listener) {
        this.mOnVideoStateChangeListener = listener;
    }

    @Override
    public void setOnVideoSizeChangeListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener listener) {
        this.mOnFirstFrameListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener listener) {
        this.mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener listener) {
        this.mOnInfoExtendListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerCore.PreparedListener listener) {
        this.mOnPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.ErrorListener listener) {
        this.mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.InfoListener listener) {
        this.mOnInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.CompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayerCore.SeekCompleteListener listener) {
        this.mOnSeekCompleteListener = listener;
    }

    public IVideoListener getVideoListener() {
        return mVideoListener;
    }

    @Override
    public void setVideoListener(IVideoListener listener) {
        this.mVideoListener = listener;
    }

    @Override
    public void setOnAdStateChangeListener(IAdStateChangeListener listener) {
        this.mAdStateChangeListener = listener;
    }

    @Override
    public void setAdErrorListener(IAdErrorListener listener) {
        this.mAdErrorListener = listener;
    }

    // 广告状态回调
    @Override
    public boolean onAdStateChange(AdState state) {
        // On PREPARED, mbPrepared is set and audio focus is requested before the listener runs.
        // The listener's result can still be turned to false below when the target is paused or
        // stopped.
        boolean ret = true;
        if (SLog.isEnable()) {
            SLog.d(TAG, "onAdStateChange() called with: state = [" + state + "]");
        }

        if (state == AdState.PREPARED) {
            mbPrepared = true;
            requestAudioFocus();
        }

        if (state == AdState.PLAYING || state == AdState.PAUSED || state == AdState.PREPARED
                || state == AdState.FINISHED) {
            setAdComplete(false);
        }
        if (state == AdState.PLAYING) {
            setCurrentState(3);
        }
        if (mAdStateChangeListener != null) {
            ret = mAdStateChangeListener.onAdStateChange(state);
        }

        // A false result holds the ad. When stopped, playback is also stopped. The first frame is
        // posted only if the result is still true.
        if (state == AdState.PREPARED && mVideo != null) {
            if (mTargetState == 4) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStateChange() ad prepared when paused");
                }
                ret = false; // 如果视频暂停状态下，广告prepared，暂停广告播放
            } else if (mTargetState == 0) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStateChange() ad prepared when stopped");
                }
                mVideo.stopPlayback();
                ret = false;
            }
            if (ret) {
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onAdStateChange postOnFirstFrame");
                }
                postOnFirstFrame();
            }
        }
        return ret;
    }

    @Override
    public void setOnAdRemainTimeListener(MediaPlayerApi.AdRemainTimeListener listener) {
        this.mOnAdRemainTimeListener = listener;
    }

    @Override
    public void setAdActionListener(IAdActionListener listener) {
        this.mAdActionListener = listener;
    }

    /**
     * When there is no listener, or the listener does not take over the retry, the view retries
     * itself: VideoViewImpl replays, and any other player reports a network error.
     */
    public void dispatchPreparingTimeout() {
        boolean result = mOnPreparingTimeoutListener == null ? false : mOnPreparingTimeoutListener
                .onPreparingTimeout();

        // 回调前台用户需要重试但前台用户不重试参数传的null的时候，重试
        if (!result) {
            if (mVideo instanceof VideoViewImpl) {
                ((VideoViewImpl) mVideo).retryPlayVideo();
            } else {
                onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.NETWORK_ERROR,
                        -9996, 0));
            }
        }

    }

    public void dispatchLoadingOverTime() {
        if (mOverTimeListener != null) {
            mOverTimeListener.onLoadingTimeout();
        }
    }

    public void dispatchLoadingTooLong() {
        if (mOverTimeListener != null) {
            mOverTimeListener.onLoadingRetry();
        }
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        mSurfaceCallback = callback;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "surfaceCreated");
        }
        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "surfaceChanged width=" + width + " height=" + height);
        }

        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "surfaceDestroyed");
        }

        // The sizes are cleared so the next surface starts from zero, and all queued handler
        // messages are dropped because they would target a destroyed surface.
        mSurfaceWidth = 0;
        mSurfaceHeight = 0;
        mCurrentWidth = 0;
        mCurrentHeight = 0;

        if (mHandler != null) {
            mHandler.removeMessages(10001);
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mSurfaceCallback != null) {
            mSurfaceCallback.surfaceDestroyed(holder);
        }

        // Releasing happens after the callback has been told, so the callback still sees the
        // surface. It is done only when the config enables it.
        if(CloudPlayerConfig.getInstance().isSurfaceRelease() && holder != null){
            Surface surface = holder.getSurface();
            if (surface != null) {
                surface.release();
                SLog.d(TAG, "surface.release ");
            }
        }
    }

    @Override
    public void onAdRemainTime(int remain) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "onAdRemainTime " + remain);
        }
        // mAdStrategy must be set before any ad countdown arrives.
        mAdStrategy.onAdRemainTime(remain);
        if (mOnAdRemainTimeListener != null) {
            mOnAdRemainTimeListener.onAdRemainTime(remain);
        }

        if(mAdPlayerListener != null){
            mAdPlayerListener.onAdCountUpdate(remain);
        }

        // A positive remaining time means an ad is showing, so the black background is cleared
        // once it is still set.
        if (remain > 0 && backGroundBlack) {
            clearVideoViewBg();
        }

        // -1 marks the end of the ad. The state becomes playing if the main video is already
        // playing; otherwise the current state is applied again unchanged.
        if (remain == -1) {
            boolean isPlaying = isPlaying();
            if (SLog.isEnable()) {
                SLog.d(TAG, "ad finished! isPlaying : " + isPlaying);
            }
            if (isPlaying) {
                setCurrentState(3);
            } else {
                setCurrentState(mCurrentState);
            }
        }
    }

    @Override
    public void onSeekComplete() {
        if (mOnSeekCompleteListener != null) {
            mOnSeekCompleteListener.onSeekComplete();
        }
        if (mPreloadManager != null) {
            mPreloadManager.onSeekComplete();
        }
        if (mAdPlayerListener != null) {
            mAdPlayerListener.onSeekComplete();
        }

        MediaPlayer.Type type = null;
        if (mVideo != null) {
            type = mVideo.getMediaPlayerType();

        }

        SLog.i(TAG, "onSeekComplete, type=" + type);
        // Seek statistics are reported here only for the system player.
        if (type == MediaPlayer.Type.SYSTEM_PLAYER) {
            OttUtManager.getInstance().onSeekComplete(this);
        }

        // A seek completed while the target is paused does not mark the player prepared.
        if (mTargetState != 4) {
            mbPrepared = true;

            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d(TAG, "onSeekComplete isPlaying=" + isPlaying());
            }
        }
    }

}
