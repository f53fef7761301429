/*
 * Hosts an OTT video player inside a Weex page. WXOTTVideoView wraps a VideoViewProxy, acts as its
 * IVideoListener, relays pause-ad, insert-ad and ad start/stop events to optional listeners, and
 * announces its creation with a local broadcast. The nested Wrapper owns one WXOTTVideoView at
 * child index 0, inflates overlay views above it (cover, pause icon, spinner, error text, title,
 * seek bar, playlist) and registers itself for every player callback, so it can update those
 * overlays before passing each event to the listener fields set through its setters. A start runs
 * through setVideoInfo, which fetches a login token on AccountUtil's handler and posts back to a
 * main-looper Handler to give the item to the player. That Handler also times the auto-hides, the
 * debounced D-pad seek and a 500 ms position poll, while fullScreen and unFullScreen move the
 * Wrapper between its parent and the root view with the player's ignore-destroy flag set around
 * each move.
 */
package com.yunos.tv.weex.component.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.component.ILayer;
import com.youku.tv.view.focusengine.FocusFrameLayout;
import com.youku.tv.widget.leanback.VerticalGridView;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.proxy.VideoViewProxy;
import com.yunos.tv.weex.event.AccountUtil;
import com.yunos.tv.weex.util.Fade;
import com.yunos.tv.weexsdk.component.SnakeProgressBar;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import com.yunos.tv.yingshi.boutique.R;

/**
 *
 * OTT的播放器
 *
 */
public class WXOTTVideoView extends FrameLayout implements IVideoListener {
    private static final String TAG = "WXOTTVideoView";
    /**
     * Read once when the class loads; it only gates the debug logs in onLayout,
     * onVisibilityChanged and onVideoSizeChanged.
     */
    private static final boolean DEBUG = WXEnvironment.isApkDebugable();

    /**
     * Wrapper calls these after its init and already-in-that-mode checks, but before it changes
     * mIsFullScreen or moves the view, so a listener still sees the old layout.
     */
    public interface FullScreenListener {
        void onFullScreen();

        void onUnFullScreen();
    }

    /**
     * Wrapper calls this from its polling path only when the position crosses into a new whole
     * second; the value is in the units of getCurrentPosition, which stringForTime treats as
     * milliseconds.
     */
    public interface OnCurrentPositionChanged {
        void onPositionChanged(int position);
    }

    /**
     * WXOTTVideoView passes only the isAd flag through here and drops the player's error code;
     * Wrapper implements this interface itself so it can react before forwarding.
     */
    public static interface OnAdSwitchListener {
        /**
         * 视频开始播放，包括广告开始
         */
        void onVideoStart(boolean isAd);

        /**
         * 视频停止播放，包括广告停止
         */
        void onVideoStop(boolean isAd);
    }

    /**
     * Folds the player's separate show and hide callbacks into one method whose flag tells them
     * apart.
     */
    public static interface OnPauseAdListener {
        /**
         * 显示暂停广告
         * @param show 是否显示暂停广告
         */
        void onPauseAdShow(boolean show);
    }

    /**
     * Passed straight through from the player's insert-ad callbacks by WXOTTVideoView.
     */
    public static interface OnInsertAdListener {
        void onInsertAdPlay();
        void onInsertAdWillPlay();
    }

    /**
     * Created once in init and never replaced; Wrapper reaches it through getVideoView for every
     * playback call and listener registration.
     */
    VideoViewProxy mVideoView;

    /**
     * Given to the proxy once, in init; nothing in this class writes it afterwards.
     */
    private int mDimensionMode = 0;


    /**
     * Every constructor chains to the three-argument one, so init runs exactly once per instance.
     */
    public WXOTTVideoView(Context context) {
        this(context, null);
    }

    public WXOTTVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXOTTVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the proxy, makes this view its IVideoListener, adds it as the only child, and then
     * broadcasts that a player view exists.
     */
    private void init() {
        // Stops the proxy and its children from taking focus, so key events reach this layout or
        // its ancestors, such as the Wrapper that handles remote keys.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        // 创建播放器
        mVideoView = new VideoViewProxy(getContext());
        // Configured before addView, so the proxy is already in windowed (not full-screen) mode
        // when it first attaches.
        mVideoView.setDimensionMode(mDimensionMode);
        mVideoView.setIsFullScreen(false);
        mVideoView.setVideoListener(this);
        addView(mVideoView);

        // 发送播放器创建消息
        sendCreatedBroadcast();
    }

    /**
     * The whole send is inside try/catch, so any failure is only logged and cannot break view
     * construction; the broadcast goes through the application context's LocalBroadcastHelper, not
     * the view's context.
     */
    private void sendCreatedBroadcast() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.yunos.tv.media.view.tvboxvideoview.created");
            LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
            Logger2.d("TVBoxVideoView", "send TVBOX_VIDEO_VIEW_CREATED success!");
        } catch (Exception e) {
            Logger2.e("TVBoxVideoView", "send TVBOX_VIDEO_VIEW_CREATED error", e);
        }
    }

    /**
     * Always the same proxy created in init.
     */
    public VideoViewProxy getVideoView(){
        return mVideoView;
    }

    // 调试相关功能
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout is left entirely to FrameLayout; this override adds only a debug log.
        super.onLayout(changed, left, top, right, bottom);
        if (DEBUG) {
            Log.d(TAG, String.format("onLayout(%d,%d,%d,%d)", left, top, right, bottom));
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (DEBUG) {
            Log.d(TAG, String.format("onVisibilityChanged(%d)", visibility));
        }
    }

    /**
     * Each listener field may be null, in which case the matching player event is dropped.
     */
    private OnPauseAdListener mOnPauseAdListener;

    public void setOnPauseAdListener(OnPauseAdListener listener) {
        mOnPauseAdListener = listener;
    }

    private OnInsertAdListener mOnInsertAdListener;

    public void setOnInsertAdListener(OnInsertAdListener listener) {
        mOnInsertAdListener = listener;
    }

    private OnAdSwitchListener mOnAdSwitchListener;

    public void setOnAdSwitchListener(OnAdSwitchListener listener) {
        mOnAdSwitchListener = listener;
    }



    // IVideoListener callbacks

    @Override
    public void onPauseAdShow() {
        // Show and hide both go to onPauseAdShow, with true for show and false for hide.
        if (null != mOnPauseAdListener) {
            mOnPauseAdListener.onPauseAdShow(true);
        }
    }

    @Override
    public void onPauseAdHide() {
        if (null != mOnPauseAdListener) {
            mOnPauseAdListener.onPauseAdShow(false);
        }
    }

    @Override
    public void onDefinitionChanging(DefinitionChangingInfo newDefinitionInfo) {
    }

    @Override
    public void onVideoStart(boolean isAd, int errorCode) {
        if (null != mOnAdSwitchListener) {
            mOnAdSwitchListener.onVideoStart(isAd);
        }
    }

    @Override
    public void onVideoStop(boolean isAd, int errorCode) {
        if (null != mOnAdSwitchListener) {
            mOnAdSwitchListener.onVideoStop(isAd);
        }
    }

    @Override
    public void onInsertAdPlay() {
        if (null != mOnInsertAdListener) {
            mOnInsertAdListener.onInsertAdPlay();
        }
    }

    @Override
    public void onInsertAdWillPlay() {
        if (null != mOnInsertAdListener) {
            mOnInsertAdListener.onInsertAdWillPlay();
        }
    }

    /**
     * Sits between the player and the WXOTTPlayer component: it implements every player listener
     * so it can drive the overlay views first and then call the matching external listener field,
     * and as Handler.Callback it receives its own delayed messages on the main looper.
     */
    public static class Wrapper extends FocusFrameLayout implements MediaPlayerCore.BufferingUpdateListener,
            MediaPlayerCore.CompletionListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoListener,
            MediaPlayerCore.PreparedListener, MediaPlayerCore.SeekCompleteListener, MediaPlayerCore.OnVideoSizeChangedListener, FullPlayerApi.VideoStateChangeListener,
            Handler.Callback, ILayer,OnAdSwitchListener,MediaPlayerApi.AdRemainTimeListener {

        /**
         * Created in createVideoView at child index 0, so the overlay layout inflated afterwards
         * draws on top of the video.
         */
        private WXOTTVideoView mVideoView;
        private LayoutInflater mInflater;

        /**
         * Captured by initParams the first time fullScreen runs and used by unFullScreen to put
         * the view back; once set they are never cleared.
         */
        protected FrameLayout.LayoutParams mOriginLayoutParams;
        protected ViewGroup mParent;
        protected ViewGroup mRootView;

        /**
         * Gates the media controller (it only appears in full screen); setIsFullScreen changes it
         * without moving the view.
         */
        protected boolean mIsFullScreen;

        /**
         * Default source passed to the player when the item has no "video_from" entry.
         */
        private int mVideoFrom = 1;
        /**
         * Compared by identity in the deferred start, so a start whose item has since been
         * replaced is dropped; mPlaybackInfos is null whenever a single item was set.
         */
        private PlaybackInfo mPlaybackInfo = null;
        private List<PlaybackInfo> mPlaybackInfos = null;
        private String mPageName = null;

        /**
         * The title, seek bar and playlist views stay null until initVideoInfo sets this, so every
         * path that touches them calls initVideoInfo first.
         */
        private boolean mInitVideoInfo = false;
        private View mPauseIcon;
        private ImageView mVideoCover;
        private SnakeProgressBar mProgressBar;
        private View mTitleLayout;

        private View mErrorLayout;
        private TextView mError;
        private TextView mTitle;
        private View mSeekControl;
        private SeekBar mSeekBar;
        /**
         * Buffered progress in seek-bar units (0 to 1000); whenever it is applied it is raised to
         * at least the primary progress, and it is reset to 0 on each new start and on completion.
         */
        private int mSecondProgress;
        private TextView mDuration;
        private TextView mCurrentTime;
        private ViewGroup mVideoListLayout;
        private VerticalGridView mVideoList;
        /**
         * Tracks whether the controller overlays are faded in, so fade-in and fade-out run once
         * per transition.
         */
        private boolean mIsControlShowing = false;
        private boolean mIsListShowing = false;
        /**
         * True while a seek is in progress (drag or D-pad); setCurrentPosition() stays silent
         * meanwhile so the bar is not pulled back to the old position.
         */
        private boolean mInSeeking = false;
        /**
         * -1 means no pending D-pad seek; otherwise the target in milliseconds, built up by
         * repeated left/right presses and committed by MSG_DO_SEEK.
         */
        private int mSeekPosition = -1;
        private boolean mAutoPlay;
        /**
         * Set only by pause(true); while set, setVideoInfo shows the cover instead of
         * auto-starting, until start or resume clears it.
         */
        private boolean mUserPaused;
        private boolean mInitialFullScreen;
        private boolean mForceFullScreen;
        private boolean mLoop;
        /**
         * Integer division truncates toward zero, so -1 / 1000 is 0 and positions 0 to 999 compare
         * equal to it; the first position report therefore comes at 1000 ms or later.
         */
        private int mLastPlayPosition = -1;
        private boolean mCanSeek = true;
        /**
         * mLaidOut and window attachment must both hold before automatic full screen, and
         * mFullScreened keeps that automatic entry to at most once per Wrapper.
         */
        private boolean mLaidOut;
        private int mOldLayer = 0;
        private boolean mFullScreened = false;
        /**
         * Message codes handled in handleMessage; the delays are in milliseconds.
         */
        private static final int MSG_HIDE_MEDIA_CONTROLLER = 101;
        private static final int MSG_DO_SEEK = 102;
        private static final int MSG_HIDE_VIDEO_LIST = 103;
        private static final int MSG_POSITION_CHANGE = 10005;
        private static final long DELAY_HIDE_MEDIA_CONTROLLER = 3000;
        private static final long DELAY_DO_SEEK = 300;
        private static final long DELAY_HIDE_VIDEO_LIST = 3000;
        /**
         * The seek bar runs from 0 to 1000, so its progress is a per-mille share of the duration;
         * being a long, it also makes products with it long arithmetic.
         */
        private static final long SEEKBAR_MAX_VALUE = 1000;
        /**
         * Built on the main looper with this Wrapper as callback, so token results and timed
         * messages all run on the UI thread.
         */
        Handler mHandler;
        /**
         * Held weakly so the Wrapper does not keep the component alive; rewriteImageUrl
         * dereferences it and needs the component to still exist.
         */
        private WeakReference<WXOTTPlayer> mComponent;

        /**
         * External listeners; each is called only after the Wrapper's own handling of the event
         * and may be null.
         */
        MediaPlayerCore.BufferingUpdateListener mOnBufferingUpdateListener;
        MediaPlayerCore.CompletionListener mOnCompletionListener;
        MediaPlayerCore.ErrorListener mOnErrorListener;
        MediaPlayerCore.InfoListener mOnInfoListener;
        MediaPlayerCore.PreparedListener mOnPreparedListener;
        MediaPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
        FullPlayerApi.VideoStateChangeListener mVideoStateChangeListener;
        MediaPlayerApi.AdRemainTimeListener mOnAdRemainTimeListener;
        OnAdSwitchListener mOnAdSwitchListener;
        OnCurrentPositionChanged mOnCurrentPositionChanged;

        FullScreenListener mFullScreenListener;



        public Wrapper(Context context,WXOTTPlayer player) {
            super(context);
            // Stored before init, since init creates the overlay views that later load images
            // through the component's instance.
            mComponent = new WeakReference<>(player);
            init(context);
        }

        private void init(Context context) {
            // init must run in this order: the player view is added first so it sits at index 0,
            // the overlay layout is inflated after it, and the findViewById lookups need that
            // inflation.
            mHandler = new Handler(context.getMainLooper(), this);
            mInflater = LayoutInflater.from(context);
            setBackgroundColor(Color.BLACK);
            createVideoView();

            LayoutInflater.from(context).inflate(R.layout.weex_video, this, true);
            mPauseIcon = findViewById(R.id.pause_icon);
            mProgressBar = (SnakeProgressBar) findViewById(R.id.progress);
            mErrorLayout = findViewById(R.id.video_error_layout);
            mError = (TextView) findViewById(R.id.video_error);
            mVideoCover = (ImageView) findViewById(R.id.video_cover);
        }

        /**
         * 创建一个默认的视频播放器显示界面的封装。
         */
        private void createVideoView() {
            Context context = getContext();
            // Each Wrapper owns exactly one WXOTTVideoView, sized to fill the Wrapper and centred.
            WXOTTVideoView videoView = new WXOTTVideoView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            videoView.setLayoutParams(params);
            this.addView(videoView, 0);
            mVideoView = videoView;
            // The Wrapper registers itself for every player callback; callers attach their own
            // listeners through the Wrapper's setters, which store them in fields that are called
            // after the overlay updates.
            mVideoView.getVideoView().setOnBufferingUpdateListener(this);
            mVideoView.getVideoView().setOnCompletionListener(this);
            mVideoView.getVideoView().setOnAdRemainTimeListener(this);
            mVideoView.setOnAdSwitchListener(this);
            mVideoView.getVideoView().setOnVideoStateChangeListener(this);
            mVideoView.getVideoView().setOnVideoSizeChangeListener(this);
            mVideoView.getVideoView().setOnInfoListener(this);
            mVideoView.getVideoView().setOnErrorListener(this);
            mVideoView.getVideoView().setOnPreparedListener(this);
            mVideoView.getVideoView().setOnSeekCompleteListener(this);
        }

        public void setVideoInfo(PlaybackInfo playbackInfo, String pageName) {
            // A single item clears the list, which disables the playlist overlay and list stepping
            // on loop; whether it starts follows mAutoPlay.
            mPlaybackInfos = null;
            mPageName = pageName;
            setVideoInfo(playbackInfo, mAutoPlay);
        }

        public void setVideoInfo(List<PlaybackInfo> playbackInfos, String pageName) {
            // With a null or empty list only the page name changes and the current item stays;
            // otherwise the first item is used.
            mPageName = pageName;
            if(playbackInfos == null || playbackInfos.size()<=0) {
                return;
            }
            mPlaybackInfos = playbackInfos;
            PlaybackInfo playbackInfo = playbackInfos.get(0);
            setVideoInfo(playbackInfo, mAutoPlay);
        }

        private String rewriteImageUrl(String url) {
            // Passes non-empty URLs through the Weex instance's URI adapter as an "image" URL;
            // null or empty input comes back unchanged.
            if (!TextUtils.isEmpty(url)) {
                WXSDKInstance wxsdkInstance = mComponent.get().getInstance();
                Uri uri = Uri.parse(url);
                url = wxsdkInstance.getURIAdapter().rewrite(wxsdkInstance, "image", uri).toString();
            }
            return url;
        }

        /**
         * Switches to a new item and either starts it or shows its cover: starting needs the view
         * visible, autoStart true and no user pause; otherwise the pause icon and cover image are
         * shown and playback is not touched.
         */
        private void setVideoInfo(final PlaybackInfo playbackInfo, boolean autoStart) {
            if (playbackInfo != null) {
                // Any queued or accumulated seek belongs to the old item, so it is dropped before
                // the switch.
                mHandler.removeMessages(MSG_DO_SEEK);
                mInSeeking = false;
                mSeekPosition = -1;
                mPlaybackInfo = playbackInfo;
                try {
                    // Defaults to true when the key is missing; if reading it throws, mCanSeek
                    // keeps its previous value.
                    mCanSeek = mPlaybackInfo.getBoolean("user_can_seek", true);
                } catch (Throwable ignored) {
                }
                if (isVisible() && autoStart && !mUserPaused) {
                    Log.d(TAG, "forceStart play.");
                    // The current stream is stopped before the new one so two streams never run at
                    // once.
                    stopPlayback();
                    int videoFrom = mVideoFrom;
                    try {
                        // A per-item "video_from" overrides mVideoFrom for this start only.
                        videoFrom = mPlaybackInfo.getInt("video_from", videoFrom);
                    } catch (Throwable ignored) {
                    }
                    // Overlays are reset and the spinner shown at once, before the token is ready,
                    // so the user gets feedback during the fetch.
                    hideVideoList();
                    hideMediaController();
                    hideError();
                    showLoading();
                    Handler handler = AccountUtil.instance().getHandler();
                    // Passed false as prepared, since playback was just stopped.
                    mVideoView.getVideoView().setVideoFrom(videoFrom,
                            /* 不在播放，肯定不是 prepared 状态 */
                            false);
                    // The token is read on AccountUtil's handler and then posted back onto
                    // mHandler, so the player and view calls run on the main looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 获取 token
                            final String stoken = LoginManager.instance().getStoken();

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops a start that went stale while the token was fetched:
                                    // for example, if the user picks item B from the list while
                                    // item A's fetch is pending, A's runnable finds mPlaybackInfo
                                    // is B and does nothing.
                                    if (isVisible() && mPlaybackInfo == playbackInfo) {
                                        mPlaybackInfo.putString("stoken", stoken);
                                        mPlaybackInfo.putString("ptoken", "");
                                        // Buffered progress restarts at zero for the new stream.
                                        mSecondProgress = 0;
                                        mVideoView.getVideoView().setVideoInfo(mPlaybackInfo, mPageName);
                                        mVideoView.getVideoView().start();
                                        // The cover is hidden and the image loader is given a null
                                        // URL for it, so it stops showing the still once playback
                                        // begins.
                                        mVideoCover.setVisibility(GONE);
                                        mVideoCover.setImageDrawable(null);
                                        WXSDKEngine.getIWXImgLoaderAdapter().setImage(null, mVideoCover, null, null);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    // The pause icon appears only when the player is not already in a playback
                    // state.
                    if (!(mVideoView.getVideoView().isInPlaybackState())) {
                        mPauseIcon.setVisibility(View.VISIBLE);
                    }
                    String cover = null;
                    try {
                        // Any failure reading or rewriting the cover leaves it null, and then the
                        // existing cover view is left as it is.
                        cover = rewriteImageUrl(mPlaybackInfo.getString("video_cover", ""));
                    } catch (Throwable e) {
                    }
                    if (!TextUtils.isEmpty(cover)) {
                        mVideoCover.setImageDrawable(null);
                        mVideoCover.setVisibility(VISIBLE);
                        WXSDKEngine.getIWXImgLoaderAdapter().setImage(cover, mVideoCover, null, null);
                    }
                }
            }
        }

        public void setVideoFrom(int videoFrom) {
            // Takes effect on the next start of an item that has no "video_from" of its own.
            mVideoFrom = videoFrom;
        }

        /**
         * Clears the user-pause flag and reruns setVideoInfo on the current item; with force false
         * this only shows the cover and pause icon, and with no item it does nothing.
         */
        public void start(boolean force) {
            mUserPaused = false;
            if (mPlaybackInfo != null) {
                setVideoInfo(mPlaybackInfo, force);
            }
        }

        public boolean isUserPaused() {
            return mUserPaused;
        }

        public void pause(boolean initiative) {
            // Only a pause initiated by the user sets mUserPaused, which then blocks auto-starts
            // from visibility, window focus or setAutoPlay.
            if (initiative) {
                mUserPaused = true;
            }
            // Video type 2 items are never paused here.
            if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() != 2) {
                mVideoView.getVideoView().pause();
            }
        }

        /**
         * Clears the user pause, then resumes a paused player; when the player is not in a
         * playback state it restarts the item through start(true), which fetches the token again;
         * a playing player is left as is.
         */
        public void resume() {
            mUserPaused = false;
            if (mVideoView.getVideoView().isPause()) {
                mVideoView.getVideoView().resume();
            } else if (!mVideoView.getVideoView().isInPlaybackState()){
                start(true);
            }
        }

        public void stopPlayback() {
            // Wrapper.onVisibilityChanged calls this and release together when the view is hidden
            // outside a full-screen move.
            mVideoView.getVideoView().stopPlayback();
        }

        public void release() {
            mVideoView.getVideoView().release();
        }

        public void setDefinition(int type, int definition) {
            mVideoView.getVideoView().setDefinition(type, definition);
        }

        public void setLanguage(String language) {
            mVideoView.getVideoView().setLanguage(language);
        }

        public void setForceFullScreen(boolean force) {
            // Forced full screen enters full screen automatically on attach or layout, and makes
            // the back key leave the handling to the host instead of exiting full screen.
            mForceFullScreen = force;
        }

        public void setInitialFullScreen(boolean initialFullScreen) {
            // Requests one automatic full-screen entry once the view is both attached and laid
            // out.
            mInitialFullScreen = initialFullScreen;
        }

        public void setLoop(boolean loop) {
            // Read only in onCompletion, to replay or move to the next list item.
            mLoop = loop;
        }

        public boolean isFullScreen() {
            return mIsFullScreen;
        }

        public void setIsFullScreen(boolean isFullScreen) {
            // Changes only the flag: the view is not moved and focus and click handling are not
            // changed.
            mIsFullScreen = isFullScreen;
        }

        private boolean isInit() {
            // All three must be captured before the view can be moved and later put back.
            return ((mOriginLayoutParams != null) && (mParent != null) && (mRootView != null));
        }

        /**
         * Fills only the fields still null, from the view's current position; before attachment
         * getParent is null, so isInit stays false and fullScreen returns. The cast expects
         * FrameLayout.LayoutParams in the original parent.
         */
        private void initParams() {
            if (!isInit()) {
                if (mOriginLayoutParams == null) {
                    mOriginLayoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                }
                if (mParent == null) {
                    mParent = (ViewGroup) getParent();

                }
                if (mRootView == null) {
                    mRootView = (ViewGroup) getRootView();
                }
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Every message is reported as handled.
            switch (msg.what) {
                case MSG_HIDE_MEDIA_CONTROLLER: {
                    hideMediaController();
                    break;
                }
                case MSG_DO_SEEK: {
                    // Runs 300 ms after the last left/right key-up. If a target exists it is sent
                    // to the player and mInSeeking stays true until onSeekComplete clears it; with
                    // no target the seek simply ends. Either way the target is cleared.
                    if (mInSeeking) {
                        showMediaController();
                        if (mSeekPosition >= 0) {
                            mVideoView.getVideoView().seekTo(mSeekPosition);
                        } else {
                            mInSeeking = false;
                        }
                        mSeekPosition = -1;
                    }
                    break;
                }
                case MSG_HIDE_VIDEO_LIST: {
                    hideVideoList();
                    break;
                }
                case MSG_POSITION_CHANGE: {
                    // Polling stops, without rescheduling, while an ad plays or the state is
                    // anything other than 3; onStateChange posts it again when state 3 comes back.
                    if (mVideoView.getVideoView().isAdPlaying()|| (mVideoView.getVideoView().getCurrentState() != 3)) {
                        break;
                    }
                    int pos = mVideoView.getVideoView().getCurrentPosition();
                    // Reports only when the whole second changes: with the last report at 12400,
                    // 12900 gives 12 and 12, so nothing is sent, while 13050 gives 13 and is
                    // reported.
                    if (pos > -1 && pos / 1000 != mLastPlayPosition / 1000) {
                        onPositionChanged(pos);
                    }
                    // Keeps polling every 500 ms while the conditions above hold.
                    mHandler.sendEmptyMessageDelayed(MSG_POSITION_CHANGE, 500L);
                    break;
                }
            }
            return true;
        }

        private void initVideoInfo() {
            // Runs once: it reveals the video_info container and looks up its child views for all
            // later calls.
            if (this.mInitVideoInfo) {
                return;
            }
            findViewById(R.id.video_info).setVisibility(VISIBLE);
            mTitleLayout = findViewById(R.id.title_layout);
            mTitle = (TextView) findViewById(R.id.title);
            mSeekControl = findViewById(R.id.layout_seek_control);
            mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
            // The bar works in per-mille units; positions are converted through the duration each
            // time.
            mSeekBar.setMax((int) SEEKBAR_MAX_VALUE);
            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Dragging only previews the target time in the current-time label; the seek
                    // itself happens when tracking stops.
                    if (fromUser) {
                        showMediaController();
                        setCurrentPosition(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Blocks setCurrentPosition() so player updates do not fight the drag.
                    mInSeeking = true;
                    showMediaController();
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Records whether a seek was sent; if none was, the bar is put back to the
                    // real position.
                    boolean flag = false;
                    // Cancels any pending D-pad seek so the touch target wins.
                    resetSeeking();
                    showMediaController();
                    mInSeeking = false;
                    // Seeks only when seeking is allowed, no ad is playing and the player is in a
                    // playback state.
                    if (mCanSeek && !mVideoView.getVideoView().isAdPlaying()&&mVideoView.getVideoView().isInPlaybackState()) {
                        int duration = mVideoView.getVideoView().getDuration();
                        if (duration <= 0) {
                            duration = 0;
                        }
                        if (duration > 0) {
                            // For example, a 600000 ms video with the bar at 250 seeks to 600000 ×
                            // 250 / 1000 = 150000 ms; the float factor stops the product
                            // overflowing int for long videos (10800000 × 1000 would).
                            mVideoView.getVideoView().seekTo((int) (duration * seekBar.getProgress() * 1f / SEEKBAR_MAX_VALUE));
                            flag = true;
                        }
                        // A seek from the bar also resumes a paused video.
                        if (mVideoView.getVideoView().isPause()) {
                            mVideoView.getVideoView().resume();
                        }
                    }
                    if (!flag) {
                        setCurrentPosition();
                    }
                }
            });
            mDuration = (TextView) findViewById(R.id.tv_time_total);
            mCurrentTime = (TextView) findViewById(R.id.tv_time_current);
            mVideoListLayout = (ViewGroup) findViewById(R.id.videoListLayout);
            mVideoList = (VerticalGridView) findViewById(R.id.videoList);
            mInitVideoInfo = true;
        }

        private void showMediaController() {
            // A paused video keeps the controller up with no auto-hide (-1); otherwise it hides
            // after 3000 ms.
            long delayTime = (mVideoView.getVideoView().isInPlaybackState() && mVideoView.getVideoView().isPause()) ? -1 : DELAY_HIDE_MEDIA_CONTROLLER;
            showMediaController(delayTime);
        }

        /**
         * Controller and playlist never show together, so the list is hidden first. The controller
         * shows only with an item, in full screen and with no ad; repeat calls while it is up just
         * restart the hide timer, and a delay of zero or less leaves it up.
         */
        private void showMediaController(long delayTime) {
            hideVideoList();
            mHandler.removeMessages(MSG_HIDE_MEDIA_CONTROLLER);
            if (mPlaybackInfo != null && isFullScreen() && !mVideoView.getVideoView().isAdPlaying()) {
                if (!mIsControlShowing) {
                    initVideoInfo();
                    // Set before setCurrentPosition, which does nothing while the controller is
                    // not showing.
                    mIsControlShowing = true;
                    Fade.fadeIn(mTitleLayout, 3);
                    mTitle.setText(mPlaybackInfo.getVideoName());
                    // With seeking disabled only the title is faded in; the seek bar stays hidden.
                    if (mCanSeek) {
                        Fade.fadeIn(mSeekControl, 4);
                        setCurrentPosition();
                    }
                }
                if (delayTime > 0) {
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_MEDIA_CONTROLLER, delayTime);
                }
            }
        }

        private void hideMediaController() {
            // Besides fading out, this always discards any pending D-pad seek target and its
            // message, even when the controls were already hidden.
            if (mIsControlShowing) {
                mIsControlShowing = false;
                if (mTitleLayout != null) {
                    Fade.fadeOut(mTitleLayout, 3);
                }
                if (mSeekControl != null) {
                    Fade.fadeOut(mSeekControl, 4);
                }
            }
            mSeekPosition = -1;
            mHandler.removeMessages(MSG_DO_SEEK);
        }

        private void showLoading() {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        private void hideLoading() {
            mProgressBar.setVisibility(View.GONE);
        }

        /**
         * The spinner is hidden first so it never covers the error message.
         */
        private void showError(String error) {
            hideLoading();
            mErrorLayout.setVisibility(View.VISIBLE);
            mError.setText(error);
        }

        private void hideError() {
            mErrorLayout.setVisibility(View.GONE);
        }

        private void showVideoList() {
            // Uses the list captured at this moment; with fewer than two items there is nothing to
            // pick, so nothing is shown.
            final List<PlaybackInfo> playbackInfos = mPlaybackInfos;
            if (playbackInfos == null || playbackInfos.size() <= 1) {
                return;
            }
            initVideoInfo();
            hideMediaController();
            if (!mIsListShowing) {
                // A new adapter is built over the captured list each time the playlist opens.
                mVideoList.setAdapter(new RecyclerView.Adapter<VideoItemHolder>() {
                    @Override
                    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                        return new VideoItemHolder(mInflater.inflate(R.layout.weex_video_list_item, mVideoList, false));
                    }

                    @Override
                    public void onBindViewHolder(VideoItemHolder holder, int position) {
                        try {
                            // Any failure while binding is swallowed, so one bad item leaves its
                            // row partly filled instead of crashing the list.
                            final PlaybackInfo playbackInfo = playbackInfos.get(position);
                            holder.itemView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (playbackInfo != null) {
                                        // Picking an item forces a start (autoStart true) whatever
                                        // mAutoPlay is; a user pause still blocks it.
                                        setVideoInfo(playbackInfo, true);
                                    }
                                }
                            });
                            String title = playbackInfo.getVideoName();
                            TextView videoName = (TextView) holder.itemView.findViewById(R.id.video_name);
                            if (TextUtils.isEmpty(title)) {
                                // Items with no title show their zero-based position instead.
                                videoName.setText(String.valueOf(position));
                            } else {
                                videoName.setText(title);
                            }
                            ImageView videoIcon = (ImageView) holder.itemView.findViewById(R.id.video_icon);
                            videoIcon.setImageDrawable(null);
                            // Each item's "video_icon" is rewritten like the cover; without one
                            // the loader is given null so a reused row does not keep an old icon.
                            String cover = rewriteImageUrl(playbackInfo.getString("video_icon", ""));
                            if (!TextUtils.isEmpty(cover)) {
                                WXSDKEngine.getIWXImgLoaderAdapter().setImage(cover, videoIcon,null,null);
                            } else {
                                WXSDKEngine.getIWXImgLoaderAdapter().setImage(null, videoIcon, null, null);
                            }
                        } catch (Throwable ignored) {
                        }
                    }

                    @Override
                    public void onViewRecycled(VideoItemHolder holder) {
                        // Recycled rows drop their click handler and icon, so a reused row cannot
                        // start the wrong item or show a stale image.
                        holder.itemView.setOnClickListener(null);
                        ImageView videoIcon = (ImageView) holder.itemView.findViewById(R.id.video_icon);
                        if (videoIcon != null) {
                            WXSDKEngine.getIWXImgLoaderAdapter().setImage(null, videoIcon, null, null);
                            videoIcon.setImageDrawable(null);
                        }
                    }

                    @Override
                    public int getItemCount() {
                        return playbackInfos.size();
                    }
                });
                if (mPlaybackInfo != null) {
                    // indexOf matches by equals, and the current item is preselected only when
                    // found.
                    int index = playbackInfos.indexOf(mPlaybackInfo);
                    if (index >= 0) {
                        mVideoList.setSelectedPosition(index);
                    }
                }
                // Pads the list so one 80 dp row sits mid-height: with a height of 1080 px and
                // density 1.5, 80 dp is 120 px and each pad is (1080 − 120) / 2 = 480 px.
                final int  padding=(int)((getHeight()-80*getContext().getResources().getDisplayMetrics().density)/2);
                mVideoList.setPadding(0,padding,0,padding);
                // Focus moves into the list; the 3000 ms auto-hide is restarted by every key
                // passed through dispatchKeyEvent.
                mVideoList.requestFocus();
                mHandler.removeMessages(MSG_HIDE_VIDEO_LIST);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO_LIST, DELAY_HIDE_VIDEO_LIST);
                Fade.fadeIn(mVideoListLayout, 1);
                mIsListShowing = true;
            }
        }

        private void hideVideoList() {
            if (!mIsListShowing) {
                return;
            }
            // mVideoList is set together with mVideoListLayout in initVideoInfo, so this only
            // checks that the views exist before fading.
            if (mVideoList != null) {
                Fade.fadeOut(mVideoListLayout, 1);
            }
            // In full screen focus comes back to the Wrapper, which keeps receiving the remote
            // keys.
            if (mIsFullScreen) {
                requestFocus();
            }
            mHandler.removeMessages(MSG_HIDE_VIDEO_LIST);
            mIsListShowing = false;
        }

        // Full screen

        public void fullScreen() {
            // 初始化参数
            initParams();

            // 检测是否初始化成功，再进行下一步操作
            if (!isInit()) {
                // initParams could not capture the parent, layout params or root view, which
                // happens before attachment, so the view stays where it is.
                return;
            }

            if (mIsFullScreen) {
                return;
            }

            // 隐藏播放列表
            hideVideoList();

            // The listener is told before the flag changes and before the view is moved.
            if (mFullScreenListener != null) {
                mFullScreenListener.onFullScreen();
            }

            // mIsFullScreen is true from here on, which lets showMediaController show the controls
            // below.
            mIsFullScreen = true;
            // 保存全屏前的层级
            mOldLayer = getLayer();
            // 全屏时重置层级
            setLayer(0);
            // 播放器不销毁
            mVideoView.getVideoView().setIgnoreDestroy(true);
            // 从原来的布局中移除
            mParent.removeView(this);
            // 重新添加此布局到根布局中
            mRootView.addView(WXOTTVideoView.Wrapper.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 恢复播放器销毁
            mVideoView.getVideoView().setIgnoreDestroy(false);
            // 拦截遥控器事件
            setFocusable(true);
            // The Wrapper becomes focusable only in full screen, which is why requestFocus can
            // succeed here; unFullScreen turns both flags off again.
            setFocusableInTouchMode(true);
            requestFocus();
            // 显示控制界面
            showMediaController();

            // 从小窗口变成全屏窗口时，如果自动播放失败了，尝试播放
            if(!mVideoView.getVideoView().isInPlaybackState() ) {
                // setVideoInfo still requires the view to be visible and not user-paused before it
                // starts.
                setVideoInfo(mPlaybackInfo, true);
            }

            // 设置点击事件
            setOnClickListener(new OnClickListener() {
                // The click handler exists only in full screen; unFullScreen removes it and makes
                // the view non-clickable.
                @Override
                public void onClick(View v) {
                    // The first click shows the controller and a click while it is showing toggles
                    // pause and resume.
                    if (mIsControlShowing) {
                        togglePauseResume();
                    } else {
                        showMediaController();
                    }
                }
            });
        }

        /**
         * 如果自动播放，在页面可见时未能开启播放，则在获取到焦点后开启播放。
         */
        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
            // Retries the start when the window gains focus, the player is idle and either full
            // screen or autoplay applies; setVideoInfo's own visibility and user-pause checks
            // still apply.
            if (hasWindowFocus && (isFullScreen() || mAutoPlay) && mPlaybackInfo != null && !mVideoView.getVideoView().isInPlaybackState()) {
                setVideoInfo(mPlaybackInfo, true);
            }
        }

        /**
         * Reverses fullScreen: restores the saved layer, takes the view out of the root while
         * ignore-destroy is set, drops its focusability, and puts it back in the original parent
         * with the saved layout params.
         */
        public void unFullScreen() {
            if (!isInit()) {
                return;
            }
            if (!mIsFullScreen) {
                return;
            }
            hideVideoList();
            if (mFullScreenListener != null) {
                mFullScreenListener.onUnFullScreen();
            }
            mIsFullScreen = false;
            // 还原之前的层级
            setLayer(mOldLayer);
            // While set, Wrapper.onVisibilityChanged skips its stop-and-release branch, so hiding
            // during the move does not end playback.
            mVideoView.getVideoView().setIgnoreDestroy(true);
            mRootView.removeView(this);
            setFocusable(false);
            setFocusableInTouchMode(false);
            // Focus goes to the original parent before the view is re-added, because the Wrapper
            // is no longer focusable.
            if (mParent.hasFocusable()) {
                mParent.requestFocus();
            }
            // 加回到原来的父布局中
            mParent.addView(this, 0, mOriginLayoutParams);

            // 恢复播放器销毁
            mVideoView.getVideoView().setIgnoreDestroy(false);

            setOnClickListener(null);
            setClickable(false);
        }

        /**
         * Ads ignore the toggle. A playing, pausable video is paused with pause(false), which does
         * not set mUserPaused; type 2 items only bring up the controller. A paused or idle player
         * in a playback state is resumed, and otherwise the item is restarted.
         */
        void togglePauseResume() {
            if (mVideoView.getVideoView().isAdPlaying()) {
                return;
            }
            if (mVideoView.getVideoView().isPlaying() && mVideoView.getVideoView().canPause()) {
                if ((mPlaybackInfo != null && mPlaybackInfo.getVideoType() != 2)) {
                    pause(false);
                } else {
                    showMediaController();
                }
            } else if (mVideoView.getVideoView().isInPlaybackState()){
                showMediaController();
                resume();
            } else if(mPlaybackInfo !=null ){
                start(true);
            }
        }

        private void resetSeeking() {
            // Cancels the queued seek message and clears both the flag and the target.
            mHandler.removeMessages(MSG_DO_SEEK);
            mInSeeking = false;
            mSeekPosition = -1;
        }

        /**
         * Preview from a bar value: only the current-time label changes. For example, a 3600000 ms
         * duration at progress 500 shows 1800000 ms as "0:30:00"; with an unknown duration nothing
         * changes.
         */
        private void setCurrentPosition(int progress) {
            if (!mIsControlShowing) {
                return;
            }
            initVideoInfo();
            if (mVideoView.getVideoView().isInPlaybackState()) {
                int duration = mVideoView.getVideoView().getDuration();
                if (duration <= 0) {
                    duration = 0;
                }
                int current = 0;
                if (duration > 0) {
                    current = (int) (duration * progress * 1f / SEEKBAR_MAX_VALUE);
                    mCurrentTime.setText(stringForTime(current));
                }
            }
        }

        private void setCurrentPosition() {
            // Syncs the label and bar from the player, but not while a seek is in progress, where
            // it would undo the user's target.
            if (!mIsControlShowing || mInSeeking) {
                return;
            }
            initVideoInfo();
            if (mVideoView.getVideoView().isInPlaybackState()) {
                int duration = mVideoView.getVideoView().getDuration();
                int current = mVideoView.getVideoView().getCurrentPosition();
                // An unknown duration (zero or less) shows both times as zero and leaves the bar's
                // progress as it was.
                if (duration <= 0) {
                    duration = 0;
                    current = 0;
                }
                mCurrentTime.setText(stringForTime(current));
                mDuration.setText(stringForTime(duration));
                if (duration > 0) {
                    // For example, 90000 ms into a 360000 ms video gives 90000 × 1000 / 360000 =
                    // 250; the long constant makes the product long, so it cannot overflow.
                    mSeekBar.setProgress((int) (current * SEEKBAR_MAX_VALUE / duration));
                }
                // The buffered mark is never drawn below the played mark.
                if (mSecondProgress < mSeekBar.getProgress()) {
                    mSecondProgress = mSeekBar.getProgress();
                }
                mSeekBar.setSecondaryProgress(mSecondProgress);
            } else {
                // When there is no playback state everything reads zero.
                mCurrentTime.setText("0:00:00");
                mDuration.setText("0:00:00");
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
            }
        }

        private void setSeekPosition() {
            // Same display as setCurrentPosition() but showing the pending D-pad target instead of
            // the real position; it does nothing when there is no target or the controller is
            // hidden.
            if (!mIsControlShowing || mSeekPosition < 0) {
                return;
            }
            initVideoInfo();
            if (mVideoView.getVideoView().isInPlaybackState()) {
                int duration = mVideoView.getVideoView().getDuration();
                int current = mSeekPosition;
                if (duration <= 0) {
                    duration = 0;
                    current = 0;
                }
                mCurrentTime.setText(stringForTime(current));
                mDuration.setText(stringForTime(duration));
                if (duration > 0) {
                    mSeekBar.setProgress((int) (current * SEEKBAR_MAX_VALUE / duration));
                }
                if (mSecondProgress < mSeekBar.getProgress()) {
                    mSecondProgress = mSeekBar.getProgress();
                }
                mSeekBar.setSecondaryProgress(mSecondProgress);
            } else {
                mCurrentTime.setText("0:00:00");
                mDuration.setText("0:00:00");
                mSeekBar.setProgress(0);
                mSeekBar.setSecondaryProgress(0);
            }
        }

        /**
         * Formats milliseconds as H:MM:SS with whole seconds truncated and hours unbounded:
         * 3725000 ms is 3725 s, shown as "1:02:05".
         */
        private String stringForTime(int timeMs) {
            int totalSeconds = timeMs / 1000;

            int seconds = totalSeconds % 60;
            int minutes = (totalSeconds / 60) % 60;
            int hours   = totalSeconds / 3600;

            StringBuilder formatBuilder = new StringBuilder();
            Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

            try {
                formatBuilder.setLength(0);
                return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
            } finally {
                if (formatter != null) {
                    formatter.close();
                }
            }
        }

        @Override
        public void onPrepared(Object iMediaPlayer) {
            if (mOnPreparedListener != null) {
                // The external listener runs first; then the controller is offered and the spinner
                // removed.
                mOnPreparedListener.onPrepared(iMediaPlayer);
            }
            showMediaController();
            hideLoading();
        }

        @Override
        public void onSeekComplete() {
            // Clears the seeking flag set by a drag or D-pad seek so position updates show again
            // at once.
            mInSeeking = false;
            setCurrentPosition();
        }

        @Override
        public void onBufferingUpdate(Object iMediaPlayer, int percent) {
            int value = percent;
            // During ads the raw percent is forwarded and the bar is untouched; otherwise the
            // percent is clamped to 0–100 and scaled, so 37% becomes 370 bar units.
            if (!mVideoView.getVideoView().isAdPlaying()) {
                // 限制在 0~100
                value = percent > 100 ? 100 : percent;
                value = value < 0 ? 0 : value;
                mSecondProgress = (int) (value * SEEKBAR_MAX_VALUE / 100);
                // SeekBar
                if (mIsControlShowing) {
                    initVideoInfo();
                    // Buffered progress is only applied while the controls show, and never below
                    // the played progress.
                    if (mSecondProgress < mSeekBar.getProgress()) {
                        mSecondProgress = mSeekBar.getProgress();
                    }
                    mSeekBar.setSecondaryProgress(mSecondProgress);
                }
            }
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(iMediaPlayer, value);
            }
        }

        @Override
        public boolean onInfo(Object iMediaPlayer, int what, int extra) {
            // Player buffering start and end notices drive the spinner.
            if (what == OTTPlayer.MEDIA_INFO_BUFFERING_START) {
                showLoading();
            } else if (what == OTTPlayer.MEDIA_INFO_BUFFERING_END){
                hideLoading();
            }

            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(iMediaPlayer, what, extra);
            }
            // Always reports the event as unhandled, whatever the external listener returns.
            return false;
        }


        /**
         * Called from the polling message; it records the reported position for the whole-second
         * comparison and refreshes the bar.
         */
        public void onPositionChanged(int position) {
            mLastPlayPosition = position;
            setCurrentPosition();
            if (mOnCurrentPositionChanged != null) {
                mOnCurrentPositionChanged.onPositionChanged(position);
            }
        }

        @Override
        public boolean onError(ErrorInfo errorInfo) {
            boolean error = false;
            // A failed stream drops any pending seek.
            resetSeeking();
            String msg = String.format("播放器异常，无法播放(%d:%d)", errorInfo.getCode(), errorInfo.getExtra());
            Log.w(TAG, msg);
            // The error text includes the player's code and extra values.
            showError(msg);
            if (mOnErrorListener != null) {
                error |= mOnErrorListener.onError(errorInfo);
            }
            // Returns false when no external listener is set, otherwise that listener's result.
            return error;
        }

        @Override
        public void onAdRemainTime(int remainTime) {

            if (mOnAdRemainTimeListener != null) {
                mOnAdRemainTimeListener.onAdRemainTime(remainTime);
            }
        }

        @Override
        public void onVideoStart(boolean isAd) {
            // An ad start hides the spinner and controller, and a main video start offers the
            // controller, before the external listener runs.
            if (isAd) {
                hideLoading();
                hideMediaController();
            } else {
                showMediaController();
            }
            if(null!=mOnAdSwitchListener){
                mOnAdSwitchListener.onVideoStart(isAd);
            }
        }

        @Override
        public void onVideoStop(boolean isAd) {
            if(null!=mOnAdSwitchListener){
                mOnAdSwitchListener.onVideoStop(isAd);
            }
        }



        @Override
        public void onCompletion(Object iMediaPlayer) {
            int playingType = mVideoView.getVideoView().getPlayingType();
            Log.d(TAG,"onCompletion playingType="+playingType);
            // Playing types 1 and 2 end here before any handling, so the external completion
            // listener is not called for them.
            if(playingType == 2 || playingType==1){
                return;
            }
            resetSeeking();
            mSecondProgress = 0;
            if (mLoop) {
                Log.d(TAG, "looping");
                PlaybackInfo playbackInfo = mPlaybackInfo;
                // With a list, looping steps to the next item and wraps: in a 3-item list, index 2
                // goes to (2 + 1) % 3 = 0. If the current item is not in the list it replays; if
                // there is none, the first item plays.
                if (mPlaybackInfos != null && mPlaybackInfos.size() > 0) {
                    int index = -1;
                    PlaybackInfo nextPlaybackInfo = playbackInfo;
                    if (playbackInfo != null) {
                        index = mPlaybackInfos.indexOf(playbackInfo);
                    }
                    if (index >= 0) {
                        index = (index + 1) % mPlaybackInfos.size();
                        nextPlaybackInfo = mPlaybackInfos.get(index);
                    }
                    if (nextPlaybackInfo == null) {
                        nextPlaybackInfo = mPlaybackInfos.get(0);
                    }
                    playbackInfo = nextPlaybackInfo;
                }
                // Looping restarts through setVideoInfo with autoStart true, so a user pause or a
                // hidden view still keeps it idle.
                setVideoInfo(playbackInfo, true);
            } else {
                // Without looping the stream ends with the pause icon shown.
                mPauseIcon.setVisibility(View.VISIBLE);
            }
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(iMediaPlayer);
            }
        }

        @Override
        public void onVideoSizeChanged(Object iMediaPlayer, int width, int height) {
            if (DEBUG) {
                Log.d(TAG, String.format("onVideoSizeChanged(%d,%d)", width, height));
            }
            if (mOnVideoSizeChangedListener != null) {
                mOnVideoSizeChangedListener.onVideoSizeChanged(iMediaPlayer, width, height);
            }
        }

        @Override
        public void onStateChange(int state) {
            // State 4 keeps the controller up with no auto-hide and shows the pause icon, state 5
            // leaves the icon as it is, and every other state hides it.
            if (state == 4) {
                showMediaController(-1);
                mPauseIcon.setVisibility(View.VISIBLE);
            } else if (state != 5) {
                mPauseIcon.setVisibility(View.GONE);
            }
            // Any state except -1 clears a shown error.
            if (state != -1) {
                hideError();
            }
            if (mVideoStateChangeListener != null) {
                mVideoStateChangeListener.onStateChange(state);
            }
            // Entering state 3 posts the position poll; any other state cancels it.
            if (state == 3) {
                mHandler.sendEmptyMessage(MSG_POSITION_CHANGE);
            } else {
                mHandler.removeMessages(MSG_POSITION_CHANGE);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Any key while the playlist shows restarts its 3000 ms auto-hide.
            if (mIsListShowing) {
                // Keep updating delay message.
                mHandler.removeMessages(MSG_HIDE_VIDEO_LIST);
                mHandler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO_LIST, DELAY_HIDE_VIDEO_LIST);
            }

            // The focused child (such as the playlist) and this view's onKeyDown and onKeyUp get
            // the event first.
            boolean handled = super.dispatchKeyEvent(event);
            int keyCode = event.getKeyCode();
            // An unhandled back or escape closes the playlist on key-up and consumes both down and
            // up; with forced full screen it is left unconsumed for the host; otherwise it is
            // consumed.
            if (!handled && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)) {
                if (mIsListShowing) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        hideVideoList();
                    }
                    handled = true;
                } else if (mForceFullScreen) {
                    handled = false;
                } else {
                    handled = true;
                }
            } else {
                // On an unhandled key-down while the playlist has focus, focus is searched only
                // inside the playlist layout, so arrows and Tab cannot move it out.
                if (!handled && mIsListShowing && mVideoListLayout.hasFocus() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    int direction = 0;

                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            if (event.hasNoModifiers()) {
                                direction = View.FOCUS_UP;
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (event.hasNoModifiers()) {
                                direction = View.FOCUS_DOWN;
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            if (event.hasNoModifiers()) {
                                direction = View.FOCUS_LEFT;
                            }
                            break;

                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            if (event.hasNoModifiers()) {
                                direction = View.FOCUS_RIGHT;
                            }
                            break;

                        case KeyEvent.KEYCODE_TAB:
                            if (event.hasNoModifiers()) {
                                direction = View.FOCUS_FORWARD;
                            } else if (event.hasModifiers(KeyEvent.META_SHIFT_ON)) {
                                direction = View.FOCUS_BACKWARD;
                            }
                            break;
                    }
                    if (direction != 0) {
                        View nextFocus = FocusFinder.getInstance().findNextFocus(mVideoListLayout, mVideoListLayout.findFocus(), direction);
                        if (nextFocus != null) {
                            nextFocus.requestFocus(direction);
                        }
                        // Consumed for any arrow or Tab direction, even when no next view exists,
                        // which keeps focus in the list.
                        return true;
                    }
                }
                // Arrows and Tab always return true here; every other key returns false, whatever
                // super returned, except Menu in full screen, which returns true.
                handled = true;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_TAB:
                        break;

                    default:
                        if (keyCode != KeyEvent.KEYCODE_MENU || !mIsFullScreen) {
                            handled = false;
                        }
                        break;
                }
            }

            return handled;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Left and right seek only when the controller already shows, the player is in a
            // playback state and seeking is allowed; otherwise the first press just brings up the
            // controller.
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && !mVideoView.getVideoView().isAdPlaying()) {
                if (!mIsControlShowing || !mVideoView.getVideoView().isInPlaybackState() || !mCanSeek) {
                    // 只有显示控制时才能调节进度
                    showMediaController();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    mHandler.removeMessages(MSG_HIDE_MEDIA_CONTROLLER);
                    // Seeking stops the controller auto-hide and blocks position updates until the
                    // seek is committed.
                    mInSeeking = true;
                    if (mSeekPosition < 0) {
                        // The first press starts from the current position, and later presses
                        // build on the pending target.
                        mSeekPosition = mVideoView.getVideoView().getCurrentPosition();
                    }
                    // The step grows with key repeats and is capped: repeat 0 is 5 s, repeat 10 is
                    // 15 s, repeat 25 or more is 30 s.
                    int increase = Math.min(5000 + event.getRepeatCount() * 1000, 30000);
                    mSeekPosition -= increase;
                    // The target never goes below 0 ms.
                    if (mSeekPosition < 0) {
                        mSeekPosition = 0;
                    }
                    setSeekPosition();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    mHandler.removeMessages(MSG_HIDE_MEDIA_CONTROLLER);
                    mInSeeking = true;
                    if (mSeekPosition < 0) {
                        mSeekPosition = mVideoView.getVideoView().getCurrentPosition();
                    }
                    int increase = Math.min(5000 + event.getRepeatCount() * 1000, 30000);
                    mSeekPosition += increase;
                    // The target stops 1000 ms short of the end: in a 600000 ms video, 598000 +
                    // 5000 is clamped to 599000.
                    if (mSeekPosition > mVideoView.getVideoView().getDuration() - 1000) {
                        mSeekPosition = mVideoView.getVideoView().getDuration() - 1000;
                    }
                    setSeekPosition();
                }
            }
            // The event always reaches the superclass too, so the D-pad adjustment above does not
            // consume it.
            return super.onKeyDown(keyCode, event);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            boolean handled = true;
            if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) && mInSeeking) {
                // 处理seek事件
                mHandler.removeMessages(MSG_DO_SEEK);
                mHandler.sendEmptyMessageDelayed(MSG_DO_SEEK, DELAY_DO_SEEK);
            } else if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && isFullScreen()) {
                // 处理播放器的按键事件
                if (mIsControlShowing || mIsListShowing) {
                    hideMediaController();
                    hideVideoList();
                } else if (!mForceFullScreen) {
                    unFullScreen();
                } else {
                    handled = super.onKeyUp(keyCode, event);
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                // 显示播放列表
                if (!mIsListShowing) {
                    // Up and down open the playlist when it has at least two items and otherwise
                    // fall back to the controller.
                    showVideoList();
                }
                if (!mIsListShowing) {
                    showMediaController();
                }
            } else if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_SPACE) && !mVideoView.getVideoView().isAdPlaying()) {
                // 暂停恢复播放
                togglePauseResume();
            } else {
                handled = super.onKeyUp(keyCode, event);
            }
            // Every branch except the two superclass fallbacks reports the key as handled.
            return handled;
        }

        // 对外方法，封装播放器方法

        public void setDimensionMode(int mode) {
            // Applied to the proxy directly.
            mVideoView.getVideoView().setDimensionMode(mode);
        }

        public void setOnVideoSizeChangeListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
            mOnVideoSizeChangedListener = listener;
        }

        public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener listener) {
            mOnBufferingUpdateListener = listener;
        }

        public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener listener) {
            // Registered directly on the proxy with no handling by the Wrapper.
            mVideoView.getVideoView().setOnInfoExtendListener(listener);
        }

        public void setOnPreparedListener(MediaPlayerCore.PreparedListener listener) {
            mOnPreparedListener = listener;
        }

        public void setOnErrorListener(MediaPlayerCore.ErrorListener listener) {
            mOnErrorListener = listener;
        }

        public void setOnInfoListener(MediaPlayerCore.InfoListener listener) {
            mOnInfoListener = listener;
        }

        public void setOnCompletionListener(MediaPlayerCore.CompletionListener listener) {
            mOnCompletionListener = listener;
        }

        public void setOnVideoStateChangeListener(FullPlayerApi.VideoStateChangeListener l) {
            mVideoStateChangeListener = l;
        }

        public void setOnAdRemainTimeListener(MediaPlayerApi.AdRemainTimeListener l) {
            mOnAdRemainTimeListener = l;
        }

        public void setOnPauseAdListener(OnPauseAdListener l) {
            // Stored on the inner WXOTTVideoView, which relays the player's pause-ad callbacks to
            // it.
            mVideoView.setOnPauseAdListener(l);
        }

        public void setOnInsertAdListener(OnInsertAdListener l) {
            // Stored on the inner WXOTTVideoView, which relays the player's insert-ad callbacks to
            // it.
            mVideoView.setOnInsertAdListener(l);
        }

        public void setOnAdSwitchListener(OnAdSwitchListener listener) {
            // Called after the Wrapper's own ad start and stop handling, since the Wrapper is the
            // inner view's ad switch listener.
            mOnAdSwitchListener = listener;
        }

        public void setOnPositionChangedListener(OnCurrentPositionChanged listener) {
            mOnCurrentPositionChanged = listener;
        }

        public void setAutoPlay(boolean autoPlay) {
            // Acts only on a change; turning autoplay on while visible starts the current item,
            // and turning it off does not stop playback.
            if (mAutoPlay != autoPlay) {
                mAutoPlay = autoPlay;
                // when player is visible, resume play.
                if (mPlaybackInfo != null && mAutoPlay && isVisible()) {
                    setVideoInfo(mPlaybackInfo, true);
                }
            }
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            // Hiding this view or an ancestor stops and releases the player, except during a
            // full-screen move when ignore-destroy is set.
            if (visibility != VISIBLE && !mVideoView.getVideoView().getIgnoreDestroy()) {
                stopPlayback();
                release();
            } else if (mAutoPlay && mPlaybackInfo != null && !mVideoView.getVideoView().isInPlaybackState()) {
                setVideoFrom(mVideoFrom);
                setVideoInfo(mPlaybackInfo, mPageName);
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // The inner player view takes the Wrapper's visibility at attach time.
            mVideoView.setVisibility(isVisible() ? VISIBLE : INVISIBLE);
            if (mLaidOut) {
                // fullScreen re-adds this view to the root, which attaches it again and re-enters
                // this method; mFullScreened is set before the call so that re-entry does not run
                // fullScreen again.
                if (!mFullScreened && (mForceFullScreen || mInitialFullScreen)) {
                    mFullScreened = true;
                    fullScreen();
                }
            }
        }

        /**
         * Only the first call acts; together with onAttachedToWindow, whichever of layout and
         * attachment comes second triggers the one automatic full-screen entry.
         */
        void laidOut() {
            if (!mLaidOut) {
                mLaidOut = true;
                if ((getWindowToken() != null) && !mFullScreened && (mForceFullScreen || mInitialFullScreen)) {
                    mFullScreened = true;
                    fullScreen();
                }
            }
        }

        /**
         * True only when attached to a window and every view from this one up to the last View
         * ancestor is VISIBLE; for example, a visible Wrapper under a GONE grandparent gives
         * false.
         */
        public boolean isVisible() {
            if (getWindowToken() == null) {
                return false;
            }
            View view = this;
            do {
                if (view.getVisibility() != VISIBLE) {
                    return false;
                }
                ViewParent parent = view.getParent();
                if (!(parent instanceof View)) {
                    return true;
                }
                view = (View) parent;
            } while (view != null);
            return true;
        }

        /**
         * A plain holder: rows look up their title and icon views by id on every bind.
         */
        private class VideoItemHolder extends RecyclerView.ViewHolder {
            public VideoItemHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
