/*
 * Wraps a TVBoxVideoView player for a Weex component. The outer WXNewOTTVideoView only logs layout
 * and visibility when debugging; the nested Wrapper does the real work. Wrapper inflates the
 * player layout when given an Activity and forwards playback, settings and listener calls to the
 * player. Playback starts through setVideoInfoAndPlayVideo, which fetches a login stoken on the
 * AccountUtil handler and then returns to the main looper to start the player. Full screen moves
 * the wrapper from its parent into the root view and back. Visibility, window focus, attach and
 * layout callbacks start auto play or a pending initial full screen.
 */
package com.yunos.tv.weex.component.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.weex.WXEnvironment;
import com.taobao.weex.ui.component.ILayer;
import com.youku.tv.view.focusengine.FocusFrameLayout;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.weex.event.AccountUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import com.yunos.tv.yingshi.boutique.R;

public class WXNewOTTVideoView extends FrameLayout {
    private static final String TAG = "WXOTTVideoView";
    /**
     * Gates the onLayout and onVisibilityChanged debug logging, and is read once when the class
     * loads.
     */
    private static final boolean DEBUG = WXEnvironment.isApkDebugable();

    public WXNewOTTVideoView(Context context) {
        this(context, null);
    }

    public WXNewOTTVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXNewOTTVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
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
     * Called before mIsFullScreen changes, so a listener still sees the old state through
     * isFullScreen.
     */
    public static interface FullScreenListener {
        public void onFullScreen();
        public void onUnFullScreen();
    }

    /**
     * Hosts the inflated player view and owns full-screen moves, playback triggers and focus
     * handling for one component.
     */
    public static class Wrapper extends FocusFrameLayout implements Handler.Callback, ILayer {

        /**
         * Held weakly, so this view does not by itself keep the component reachable.
         */
        private WeakReference<WXNewOTTPlayer> mComponent;

        /**
         * Only applied to the player once, in initNewPlayer; later setDimensionMode calls bypass
         * this field.
         */
        private int mDimensionMode = 0;
        private boolean mAutoPlay;
        private boolean mLaidOut;
        /**
         * Either this flag or mForceFullScreen asks for one automatic full screen, performed when
         * the view is both laid out and attached.
         */
        private boolean mInitialFullScreen;
        private boolean mForceFullScreen;
        /**
         * Set by a user pause and checked in setVideoInfoAndPlayVideo, so no automatic trigger
         * restarts a video the user paused; cleared by startNewPlay and resume.
         */
        private boolean mUserPaused;
        private boolean mLoop;
        /**
         * Bound to the main looper, and stays null when the context is not an Activity.
         */
        Handler mHandler;
        FullScreenListener mFullScreenListener;

        protected boolean mIsFullScreen;
        private int mVideoFrom = 1;

        protected FrameLayout.LayoutParams mOriginLayoutParams;
        protected ViewGroup mParent;
        protected ViewGroup mRootView;

        private WXNewOTTVideoView mVideoView;
        private PlaybackInfo mPlaybackInfo = null;
        private List<PlaybackInfo> mPlaybackInfos = null;
        private String mPageName = null;
        private LayoutInflater mInflater;
        private TVBoxVideoView mBoxVideoView;
        /**
         * Holds the layer in use before full screen so unFullScreen can restore it.
         */
        private int mOldLayer = 0;
        private TBSInfo mTBSInfo;

        private TextView mDescView;
        private TextView mDescViewPrevue;
        private TextView mTip10MinutesFree;

        /**
         * Ensures automatic full screen happens at most once, whether onAttachedToWindow or
         * laidOut reaches it first.
         */
        private boolean mFullScreened = false;
        private ViewTreeObserver.OnGlobalFocusChangeListener mFocusListener;

        public Wrapper(Context context, WXNewOTTPlayer com) {
            super(context);
            mComponent = new WeakReference<>(com);
            // Without an Activity nothing is inflated, mBoxVideoView stays null, isNewPlayer is
            // false and every player call becomes a no-op.
            if (!(context instanceof Activity)) return;
            initNewPlayer((Activity) context);
        }

        private void initNewPlayer(Activity context) {
            Log.d("WXOTTVideoView", "initNewPlayer");
            mHandler = new Handler(context.getMainLooper(),this);
            // Inflated with this wrapper as the parent, so the player view is a child of this
            // layout.
            View contentView = LayoutInflater.from(context).inflate(R.layout.weex_new_player_layout, this, true);
            mBoxVideoView = (TVBoxVideoView) contentView.findViewById(R.id.play_list_videoview);
            mTip10MinutesFree   = (TextView)contentView.findViewById(R.id.play_tip_buy_free);
            mTBSInfo = TBSInfo.handleTbsInfo(new Intent(), null, "weex_player", "0.0.0.0");
            initVideo();
            mFocusListener = new ViewTreeObserver.OnGlobalFocusChangeListener(){

                @Override
                public void onGlobalFocusChanged(View oldFocus,View newFocus) {
                    Log.d("WXOTTVideoView","oldFocus:" + oldFocus + ";newFocus:" + newFocus, new Exception());
                }
            };
            // Keeps focus off the player's children; the wrapper itself takes focus while full
            // screen.
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            mBoxVideoView.setDimensionMode(mDimensionMode);

        }

        private void initVideo(){
            Logger2.log(TAG, "initVideo==");
            mBoxVideoView.setMediaController(null);
        }

        /**
         * Stores pb even when it will not play, so later triggers such as resume, window focus or
         * full screen can replay it. A start needs the view to be visible, isPlay to be true and
         * the user not to have paused.
         */
        private void setVideoInfoAndPlayVideo(final PlaybackInfo pb, boolean isPlay){
            Log.d("WXOTTVideoView", "setVideoInfoAndPlayVideo");
            if(pb == null){
                return;
            }

            mPlaybackInfo = pb;
            if(isVisible() && isPlay && !mUserPaused){
                Log.d("WXOTTVideoView", "forceStart play.");
                // The stoken is fetched on the AccountUtil handler, and the player is then driven
                // back on mHandler on the main looper.
                Handler handler = AccountUtil.instance().getHandler();
                Log.d("WXOTTVideoView", "handler address:" + handler);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        final String stoken = LoginManager.instance().getStoken();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Time has passed since the request, so a hidden view or a newer
                                // info object, compared by reference, cancels this stale start.
                                if(!isVisible() || mPlaybackInfo != pb){
                                    return;
                                }

                                int videoFrom = mVideoFrom;
                                try {
                                    // A video_from value in the info overrides the stored one:
                                    // with mVideoFrom 1 and video_from 7, the player gets 7.
                                    videoFrom = mPlaybackInfo.getInt("video_from", videoFrom);
                                    mBoxVideoView.setVideoFrom(videoFrom, false);
                                    // The fetched stoken is written into the shared info object
                                    // and ptoken is cleared before the player reads them.
                                    mPlaybackInfo.putString("stoken", stoken);
                                    mPlaybackInfo.putString("ptoken", "");
                                    mBoxVideoView.setVideoInfo(mPlaybackInfo, mPageName);
                                    mBoxVideoView.start();
                                } catch (Throwable e) {
                                    //nothing to do
                                }
                            }
                        });
                    }
                });
            }
        }

        /**
         * Clears the user pause and replays the current info; if no info was set yet, nothing
         * happens.
         */
        public void startNewPlay(boolean isPlay){
            Log.d("WXOTTVideoView", "startNewPlay--"+"forcePlay:"+isPlay);
            mUserPaused = false;
            setVideoInfoAndPlayVideo(mPlaybackInfo, isPlay);
        }

        public void setNewVideoInfo(final PlaybackInfo pb, String pageName) {
            Log.d("WXOTTVideoView", "setNewVideoInfo");
            mPageName = pageName;
            // Whether it plays depends on mAutoPlay.
            setVideoInfoAndPlayVideo(pb, mAutoPlay);
        }

        public void setNewVideoInfo(final List<PlaybackInfo> pbs, String pageName) {
            mPageName = pageName;
            // A null or empty list leaves the previous info in place; otherwise the list is kept
            // and only its first entry is played.
            if (pbs == null || pbs.size() <= 0) {
                return;
            }

            mPlaybackInfos = pbs;
            setVideoInfoAndPlayVideo(mPlaybackInfos.get(0), mAutoPlay);
        }

        public void setVideoFrom(int videoFrom) {
            this.mVideoFrom = videoFrom;
        }

        public boolean isUserPaused() {
            return mUserPaused;
        }

        public void pause(boolean fromUser) {
            if (fromUser) {
                mUserPaused = true;
            }
            // The pause flag is recorded even when the player is not paused, for example when
            // there is no info or its video type is 2.
            if (mPlaybackInfo != null
                    && mPlaybackInfo.getVideoType() != 2
                    && isNewPlayer()) {
                mBoxVideoView.pause();
            }
        }

        public void resume() {
            mUserPaused = false;
            if (isNewPlayer()) {
                // A paused player resumes in place; a player not in a playback state is started
                // fresh from mPlaybackInfo; one that is already playing is left alone.
                if (mBoxVideoView.isPause()) {
                    mBoxVideoView.resume();
                } else if (!mBoxVideoView.isInPlaybackState()) {
                    startNewPlay(true);
                }
            }
        }

        public void stopPlayback() {
            if (isNewPlayer()) {
                try {
                    mBoxVideoView.stopPlayback();
                } catch (Throwable e) {

                }
            }
        }

        public long getCurrentPosition() {
            if (isNewPlayer()) {
                return mBoxVideoView.getCurrentPosition();
            }
            // -1 signals that no player was created.
            return -1;
        }

        public void release() {
            if (isNewPlayer()) {
                mBoxVideoView.release();
            }
        }

        public void setDefinition(int format, int subformat) {
            if (isNewPlayer()) {
                mBoxVideoView.setDefinition(format, subformat);
            }
        }

        public void setLanguage(String Language) {
            if (isNewPlayer()) {
                mBoxVideoView.setLanguage(Language);
            }
        }

        // Listener method
        public void setOnErrorListener(final MediaPlayerCore.ErrorListener l) {
            if (isNewPlayer()) {
                mBoxVideoView.setOnErrorListener(l);
            }
        }

        public void setOnPreparedListener(MediaPlayerCore.PreparedListener l) {
            if (isNewPlayer()) {
                mBoxVideoView.setOnPreparedListener(l);
            }
        }

        public void setOnCompletionListener(MediaPlayerCore.CompletionListener l) {
            if (isNewPlayer()) {
                // the completion listener is not forwarded to the video view
            }
        }

        public void setOnVideoStateChangeListener(FullPlayerApi.VideoStateChangeListener l) {
            if (isNewPlayer()) {
                mBoxVideoView.setOnVideoStateChangeListener(l);
            }
        }

        public void setOnInfoListener(MediaPlayerCore.InfoListener l) {
            if (isNewPlayer()) {
                mBoxVideoView.setOnInfoListener(l);
            }
        }

        public void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener l) {
            if (isNewPlayer()) {
                mBoxVideoView.setOnVideoSizeChangeListener(l);
            }
        }

        public void setOnAdRemainTimeListener(MediaPlayerApi.AdRemainTimeListener l) {
            if (isNewPlayer()) {
                mBoxVideoView.setOnAdRemainTimeListener(l);
            }
        }

        public void setOnPositionChangedListener(MediaPlayerCore.PositionChangedListener l) {
            if (isNewPlayer()) {
                mBoxVideoView.setOnPositionChangedListener(l);
            }
        }

        public void setForceFullScreen(boolean force) {
            mForceFullScreen = force;
        }

        public void setInitialFullScreen(boolean initial) {
            mInitialFullScreen = initial;
        }

        public void setLoop(boolean loop) {
            mLoop = loop;
        }

        public boolean isFullScreen() {
            return mIsFullScreen;
        }

        /**
         * All three are captured together by initParams; until the view has a parent, full screen
         * cannot proceed.
         */
        private boolean isInit() {
            return mOriginLayoutParams != null && mParent != null && mRootView != null;
        }

        /**
         * Parent, params and root are captured only the first time, so unFullScreen always
         * restores to the original parent. The cast requires the parent to supply
         * FrameLayout.LayoutParams.
         */
        private void initParams() {
            if (isInit()) return;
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

        public void fullScreen() {
            Log.d("WXOTTVideoView", "fullScreen++++++");

            initParams();

            // Stops when the view is not yet attached to a parent or is already full screen, so
            // repeated calls do nothing.
            if (!isInit() || mIsFullScreen) return;

            if (mFullScreenListener != null) {
                mFullScreenListener.onFullScreen();
            }

            mIsFullScreen = true;

            // The layer is dropped to 0 while full screen and restored from mOldLayer afterwards.
            mOldLayer = getLayer();

            setLayer(0);
            // Ignore-destroy is set around the remove and add, so the visibility change during the
            // move does not stop and release the player in onVisibilityChanged.
            if (isNewPlayer()) {
                mBoxVideoView.setIgnoreDestroy(true);
            }
            mParent.removeView(this);
            // Re-added to the root view with MATCH_PARENT, so the wrapper covers the whole window.
            mRootView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (isNewPlayer()) {
                mBoxVideoView.setIgnoreDestroy(false);
            }
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            // Entering full screen starts playback even with auto play off; visibility and the
            // user pause are still checked.
            if (isNewPlayer() && !mBoxVideoView.isInPlaybackState()) {
                setVideoInfoAndPlayVideo(mPlaybackInfo, true);
            }
        }
        
        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {
        	super.onWindowFocusChanged(hasWindowFocus);
        	if (hasWindowFocus && 
        			(isFullScreen() || mAutoPlay) &&
        			mPlaybackInfo != null && isNewPlayer()) {
        		Log.d("WXOTTVideoView", "onWindowFocusChanged++++++++++++++");
                if (!mBoxVideoView.isInPlaybackState()) {
                    setVideoInfoAndPlayVideo(mPlaybackInfo, true);
                }
        	}
        }

        public void unFullScreen() {
            Log.d("WXOTTVideoView", "unFullScreen++++++++++++++++");
            // Does nothing if the view never went full screen or was never initialised.
            if (!isInit() || !mIsFullScreen) return;

            if (mFullScreenListener != null) {
                mFullScreenListener.onUnFullScreen();
            }

            mIsFullScreen = false;

            setLayer(mOldLayer);
            if (isNewPlayer()) {
                mBoxVideoView.setIgnoreDestroy(true);
            }
            mRootView.removeView(this);

            setFocusable(false);
            setFocusableInTouchMode(false);
            // The wrapper has just become unfocusable, so focus moves to the original parent
            // before the wrapper is re-added.
            if (mParent.hasFocusable()) {
                mParent.requestFocus();
            }
            // Re-added as the parent's first child with its original params; its original child
            // index is not kept.
            mParent.addView(this, 0, mOriginLayoutParams);
            if (isNewPlayer()) {
                mBoxVideoView.setIgnoreDestroy(false);
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            Log.d("WXOTTVideoView", "dispatchKeyEvent++++++++" + event.getKeyCode());
            Log.d("WXOTTVideoView", "dispatchKeyEvent++++++++isNewPlayer" + isNewPlayer());
            if (isNewPlayer()) {
                Log.d("WXOTTVideoView", "new player dispatchKeyEvent");
            }
            return super.dispatchKeyEvent(event);
        }

        public void setDimensionMode(int mode) {
            if (isNewPlayer()) {
                mBoxVideoView.setDimensionMode(mode);
            }
        }

        /**
         * Only a real change matters; switching it on with info present and the view visible
         * starts playback at once.
         */
        public void setAutoPlay(boolean mAutoPlay) {
            if (this.mAutoPlay != mAutoPlay) {
                this.mAutoPlay = mAutoPlay;
                if (mPlaybackInfo != null && this.mAutoPlay && isVisible()) {
                    setVideoInfoAndPlayVideo(mPlaybackInfo, true);
                }
            }
        }

        /**
         * True only when an Activity context let initNewPlayer inflate the player.
         */
        private boolean isNewPlayer() {
            return mBoxVideoView != null;
        }

        @Override
        protected void onVisibilityChanged(View changedView, int visibility) {
            super.onVisibilityChanged(changedView, visibility);
            if (isNewPlayer()) {
                // Hiding the view stops and releases the player unless a full-screen move is in
                // progress; showing it with auto play restarts a player that is not in a playback
                // state.
                if (visibility != VISIBLE && !mBoxVideoView.getIgnoreDestroy()) {
                    stopPlayback();
                    release();
                } else {
                    if (mAutoPlay && mPlaybackInfo != null
                            && !mBoxVideoView.isInPlaybackState()) {
                        setVideoFrom(mVideoFrom);
                        setNewVideoInfo(mPlaybackInfo,mPageName);
                    }
                }
            }
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if (mFocusListener != null) {
                getViewTreeObserver().addOnGlobalFocusChangeListener(mFocusListener);
            }
            if (isNewPlayer()) {
                // Keeps the player's own visibility in step with the whole ancestor chain when the
                // view is attached.
                mBoxVideoView.setVisibility(isVisible() ? VISIBLE : INVISIBLE);
            }
            // Covers the case where layout finished before attachment; laidOut covers the reverse
            // order.
            if (mLaidOut && !mFullScreened && (mForceFullScreen || mInitialFullScreen)) {
                mFullScreened = true;
                fullScreen();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            if (mFocusListener != null) {
                getViewTreeObserver().removeOnGlobalFocusChangeListener(mFocusListener);
            }
            super.onDetachedFromWindow();
        }

        /**
         * Runs once. If the view is already attached it performs any pending automatic full
         * screen; otherwise onAttachedToWindow does it later.
         */
        void laidOut() {
        	if (mLaidOut) return;
        	mLaidOut = true;
        	if (getWindowToken() == null) return;
            if (!mFullScreened && (mForceFullScreen || mInitialFullScreen)) {
                mFullScreened = true;
            	fullScreen();
            }
        }
        
        /**
         * Visible only when the view is attached and every ancestor up to the first non-View
         * parent is VISIBLE; for example, one INVISIBLE container anywhere above gives false.
         */
        public boolean isVisible() {
            if (getWindowToken() == null) return false;
            View view = this;
            while (view != null) {
                if (view.getVisibility() != VISIBLE) {
                    return false;
                }
                ViewParent parent = view.getParent();
                if (parent instanceof View) {
                    view = (View) parent;
                } else {
                    break;
                }
            }
            return true;
        }

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    }
}
