/*
 * Draws the playback overlay for a TV video player: a top bar with title, rate badge, audio badge
 * and clock, and a bottom bar with seekbar, time labels and an optional snapshot strip, plus
 * mirrored copies of both bars in 3D mode and a direction-arrow layer in cubic mode.
 * setVideoManager, setCenterView, setMediaPlayer and setAnchorView wire it up; setAnchorView
 * builds the view tree lazily, and the first global layout creates the slide interpolators that
 * dispatchDraw applies each frame. show() attaches the overlay to the video view's root and drives
 * a main-looper Handler that refreshes progress every second and hides the overlay after a
 * timeout. Key and touch input build a pending seekPosition while mSeekDragging is set, and a
 * debounced MEDIAPLAYER_DO_SEEK message commits it through doSeekFinished. After dispose(), show()
 * and hide() return early until reset() or setMediaPlayer() clears isDisposed.
 */
package com.yunos.tv.media.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.raptor.framework.anim.interpolator.TimeValueInterpolator;
import com.youku.raptor.framework.anim.interpolator.ValueInterpolator;
import com.youku.raptor.framework.anim.interpolator.impl.DefaultValueInterpolator;
import com.youku.raptor.framework.focus.FocusRootLayout;
import com.youku.raptor.framework.focus.selector.DrawableSelector;
import com.youku.raptor.leanback.BaseGridView;
import com.youku.raptor.leanback.HorizontalGridView;
import com.youku.raptor.leanback.OnChildViewHolderSelectedListener;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.utils.BitmapUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.image.ImageLoadTicket;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.media.MediaCenterView2;
import com.yunos.tv.media.config.MediaConfigManager;
import com.yunos.tv.player.media.MediaControllerApi;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.adapter.VideoSnapshotAdapter;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.playvideo.manager.CubicDataManager;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import com.yunos.tv.yingshi.boutique.R;

/**
 * Implements MediaControllerApi. Every visual update to a main view is repeated on its mirror
 * twin, and the twin is null outside 3D mode, so single-view setups cost only null checks.
 */
public class MediaController extends FrameLayout implements MediaControllerApi {
    /**
     * Source tags for dispatchKeyEvent(int, KeyEvent). Only KEYEVNET_FROM_VIDEOVIEW changes
     * behaviour: a back key that came from the video view is not sent back to it.
     */
    public static final int KEYEVNET_FROM_MEDIACONTROLLER = 0;
    public static final int KEYEVNET_FROM_VIDEOVIEW = 1;
    public static final int KEYEVNET_FROM_CUBIC = 2;
    private static String TAG = "MediaController";
    /**
     * Auto-hide delay in milliseconds used by show() and by the snapshot key-up path.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * FADE_OUT hides with the slide animation, except in cubic mode; FADE_OUT_IMMEDIATELY removes
     * the overlay at once.
     */
    private static final int FADE_OUT = 1;
    /**
     * Handler message that refreshes the time labels and reschedules itself while the player is
     * playing.
     */
    public static final int SHOW_PROGRESS = 2;
    /**
     * Event codes for PlayEventListener. They are a separate value space from the Handler "what"
     * codes, so overlaps such as PLAY_PREV and FADE_OUT both being 1 do not collide.
     */
    public final static int PLAY_NEXT = 0;
    public final static int PLAY_PREV = 1;
    public final static int PLAY_PAUSE = 2;
    public final static int PLAY_START = 3;
    /**
     * Handler message that commits seekPosition to the player if a drag is still in progress when
     * it arrives.
     */
    public final static int MEDIAPLAYER_DO_SEEK = 4;
    private static final int FADE_OUT_IMMEDIATELY = 6;
    /**
     * Debounce in milliseconds between the last seekbar key or touch and the actual seek. The
     * cubic-mode key paths also use it as the show() timeout.
     */
    private static final int sSeekInvokeDelay = 500;
    private static final int sSeekUnit = 30000;
    /**
     * Longer debounce for snapshot-strip navigation, so several selection changes can pass before
     * one seek is committed.
     */
    private static final int sSnapshotSeekDelay = 2000;
    /**
     * Pending seek target in milliseconds. It is seeded from the current position when a drag
     * starts, moved by key steps, touches or snapshot selections, and clamped to [0, duration] by
     * setProgressOnSeeking.
     */
    private int seekPosition = 0;
    /**
     * Buffered amount on the 0..SEEKBAR_MAX_VALUE scale, taken from the buffering listener.
     */
    private int mSecondProgress = 0;
    /**
     * mShowing and mTopShowing are set together by show() and cleared by hide(). isShowing() is
     * true if either one is set.
     */
    private boolean mShowing = false;
    private boolean mTopShowing = false;
    /**
     * True while the user is choosing a seek target. It stops setSeekbarUi from overwriting the
     * thumb with the playback position, and hide() clears it, so any commit still queued is then
     * dropped.
     */
    protected boolean mSeekDragging = false;

    protected IMediaCenterView mCenterView;

    /**
     * Set at the end of dispose(). show(), hide() and the center view's onShow all refuse to act
     * while it is true.
     */
    protected boolean isDisposed = false;
    private AudioManager audioManager;

    // 播放器的布局
    private FrameLayout.LayoutParams wParams;
    // 加载use box和暂停键的布局
    private FrameLayout.LayoutParams wParamsCenter;

    protected String mTitle = null;
    /**
     * Selects the rate badge in setDefinition. The initial -1 matches no case, so no badge is
     * shown.
     */
    private int mRateType = -1;
    private int mPlayType = -1;
    protected Context mContext;
    /**
     * Whether the top bar may be shown. initAnimations reads it on the first layout; showTop() and
     * hideTop() change it.
     */
    private boolean mTopVisible = true;
    /**
     * Visibility applied to both clocks, both when the tree is built and in setTimeVisibility.
     */
    private int mTimeVisible = View.VISIBLE;
    private boolean mIsSecondProgressbarVisible = true;
    private boolean mIs3DMode = false;

    /**
     * Holder of the mirrored views. It is looked up only in 3D mode; while it is null,
     * show3DModeViewIfNecessary does nothing.
     */
    private FrameLayout m3DMirrorRoot;
    /**
     * The mirror groups stay null outside 3D mode. The main groups stay null until the first
     * global layout runs initAnimations.
     */
    protected ViewGroup mLayTopMirror = null;
    protected ViewGroup mLayControlMirror = null;
    protected ViewGroup mLayTop = null;
    protected ViewGroup mLayControl = null;
    /**
     * Value interpolators for the top and bottom slide. They are created only when animations are
     * enabled, and their TimeValueInterpolator wrappers are what dispatchDraw reads each frame.
     */
    private ValueInterpolator mTopInterpolator;
    private ValueInterpolator mBottomInterpolator;
    private TimeValueInterpolator mTopTimeInterpolator;
    private TimeValueInterpolator mBottomTimeInterpolator;
    /**
     * Slide duration in milliseconds. hide(true) posts FADE_OUT_IMMEDIATELY after this delay so
     * the view is removed once the reverse slide has run.
     */
    private static final int animateDuration = 200;
    /**
     * Set after the five cubic arrow drawables are loaded, so addView loads them once per view
     * tree.
     */
    private boolean mImageLoaded = false;
    /**
     * Cleared in the constructor on devices whose level is below 2. show() then makes the bars
     * visible without sliding, and the interpolators are never created.
     */
    boolean mShowAnimation = true;

    protected MediaCenterView2 mPlayer;
    protected SeekBarChangeListener mOnMediaSeekBarChangeListener;
    protected PlayKeyListener mOnPlayKeyEvent;
    protected PlayEventListener mOnPlayEvent;
    private View.OnClickListener mOnClickListener;
    /**
     * Layout inflated for the controller when the view provider returns no view. It is read only
     * on the first makeControllerView call.
     */
    protected int mMediaControllerResId = R.layout.media_controller;
    protected View mRoot;
    /**
     * Focus root of the controller layout. Its focus renderer is started in show() and stopped in
     * hide().
     */
    private FocusRootLayout mRootView;
    protected SeekBar mSeekbar;

    private SeekBar mSeekbarMirror;
    /**
     * Created on the first showSnapshot call and kept for later calls.
     */
    private VideoSnapshotAdapter mSnapshotAdapter;

    protected ImageView mPauseImage;

    private TextView tvTimeCurrent;
    private TextView tvTimeTotal;
    private TextView tvTimeSeek;

    private TextView tvTimeCurrentMirror;
    private TextView tvTimeTotalMirror;
    private TextView tvTimeSeekMirror;

    private TextView tvTitle;
    private TextView tvTitleMirror;

    private HorizontalGridView mSnapshotListView;
    private TextView mSnapshotTime;

    private ImageView imgDefinition;
    private ImageView imgAudioInfo;

    private ImageView imgDefinitionMirror;
    private ImageView imgAudioInfoMirror;

    /**
     * Builder and Formatter shared by stringForTime. The builder is cleared on each call, so each
     * result is copied to a String before the next call.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private HomeshellDigitalClock tvClock;
    ImageView mImageViewDown;
    ImageView mImageViewLeft;
    ImageView mImageViewRight;
    ImageView mImageViewUp;
    ImageView mImageViewCenter;
    View mCubicRootView;
    TextView mPlayListTipText;

    private HomeshellDigitalClock tvClockMirror;
    private LinearLayout mLineaLayoutCubicVideoTip;
    protected LinearLayout mllVideoMenuTip;
    protected TextView tvDanmuMenuTip;
    protected ImageView imgDanmuMenuTip;

    protected VideoManager mVideoManager;

    static {
        MediaConfigManager.getInstance().init();
    }

    public void setVideoManager(VideoManager videoManager) {
        mVideoManager = videoManager;
    }

    public TVBoxVideoView getVideoView() {
        // Returns null until setVideoManager is called. Callers such as addViewImpl and
        // addCenterView then skip attaching.
        return mVideoManager != null ? mVideoManager.getVideoView() : null;
    }

    public MediaController(Context context) {
        this(context, null);
    }

    /**
     * Looks up the audio service on the application context for volume keys, decides whether to
     * animate from the device level, and sets focus behaviour. The view tree itself is built
     * later, in setAnchorView.
     */
    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (MiscUtils.getDeviceLevel() < 2) {
            mShowAnimation = false;
        }
        this.initFloatingWindow();
        this.initFloatingWindowLayout();
        this.initFloatingWindowLayoutPausePlay();
    }

    /**
     * Clears seek state and the disposed flag, and hides the audio badge. setMediaPlayer calls it
     * before the badge is recomputed for the new player.
     */
    public void reset() {
        if (Logger2.isLoggable()) {
            Logger2.info(TAG, "reset");
        }
        seekPosition = 0;
        mSeekDragging = false;
        isDisposed = false;
        setVisibility(imgAudioInfo, imgAudioInfoMirror, View.GONE);
    }

    @Override
    public void setMediaPlayer(MediaCenterView2 mediaCenterView) {
        if (mediaCenterView == null) {
            return;
        }

        reset();
        mPlayer = mediaCenterView;
        if (mCenterView != null) {
            mCenterView.setPlayer(mPlayer);
        } else {
            if (Logger2.isLoggable())
                Logger2.warn(TAG, "setMediaPlayer mCenterView is null");
        }

        mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

        setAudioInfo(imgAudioInfo);
        setAudioInfo(imgAudioInfoMirror);
    }

    /**
     * Takes effect only if called before the first setAnchorView, because makeControllerView looks
     * up the mirror views only when it builds the tree.
     */
    public void set3DMode(boolean is3DMode) {
        this.mIs3DMode = is3DMode;
    }

    private void initFloatingWindowLayout() {
        // Full-size parameters used when the controller is attached to the video view's root and
        // when that layout is updated.
        wParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    private void initFloatingWindowLayoutPausePlay() {
        // Full-size parameters used when the center view is attached to the video view's root.
        wParamsCenter = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void setTimeVisibility(int timeVisible) {
        this.mTimeVisible = timeVisible;
        setVisibility(tvClock, tvClockMirror, mTimeVisible);
    }

    /**
     * Makes the controller focusable while letting its children (seekbar, snapshot strip) take
     * focus first. The outer dispatchKeyEvent still sees every key.
     */
    private void initFloatingWindow() {
        setFocusable(true);
        setFocusableInTouchMode(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * Raises the music stream by one step and shows the system volume UI.
     */
    protected void audioRaise() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Lowers the music stream by one step and shows the system volume UI.
     */
    protected void audioLower() {
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * View whose layout changes trigger layoutChangeListener. setAnchorView moves the listener
     * from the old anchor to the new one.
     */
    private View mAnchor;

    // keeps this view's layout in sync with the anchor, re-adding it when it has lost its parent
    View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // Acts only while the controller is meant to be attached, so an anchor relayout never
            // re-adds a hidden controller.
            if (mAdded) {
                try {
                    ViewParent parent = MediaController.this.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).updateViewLayout(MediaController.this, wParams);
                    } else {
                        addViewImpl();
                    }
                } catch (Exception e) {
                    if (Logger2.isLoggable()) {
                        Logger2.warn(TAG, " OnLayoutChangeListener-onLayoutChange" + e.toString());
                    }
                }
            }
        }
    };

    @Override
    public void setAnchorView(View view) {
        if (mAnchor != null) {
            mAnchor.removeOnLayoutChangeListener(layoutChangeListener);
        }
        mAnchor = view;
        if (mAnchor != null) {
            mAnchor.addOnLayoutChangeListener(layoutChangeListener);
        }
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        removeAllViews();
        View v = makeControllerView();
        v.setBackgroundResource(android.R.color.transparent);
        addView(v, frameParams);
    }

    protected void initRootView() {
        // Uses the view the config provider supplies for key 33 when it is a View; otherwise
        // inflates mMediaControllerResId with no parent.
        LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Object obj = MediaConfigManager.getInstance().viewProvider.provide(33);
        if (obj != null && obj instanceof View) {
            mRoot = (View) obj;
        } else {
            mRoot = inflate.inflate(mMediaControllerResId, null);
        }

    }

    private View makeControllerView() {
        // Builds the tree only once. The global layout listener registered here later runs
        // initAnimations, once real sizes are known, and performs any show() that was deferred.
        if (mRoot == null) {
            initRootView();
            mRoot.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
            initControllerView(mRoot);

            if (mIs3DMode) {
                m3DMirrorRoot = (FrameLayout) mRoot.findViewById(R.id.layout_mirror);
                initControllerViewMirror(mRoot);
            }
            setVisibility(tvClock, tvClockMirror, mTimeVisible);
        }
        return mRoot;
    }

    private void initControllerView(View v) {
        // Looks up the main views, installs a transparent default focus selector, attaches the key
        // and touch listeners to the seekbar, and caches the cubic overlay views. The returned
        // views are cast without checks, so the layout must contain these ids with matching types.
        if (v != null) {

            mRootView = (FocusRootLayout) v.findViewById(R.id.controller_root_view);
            mRootView.getFocusRender().setDefaultSelector(
                    new DrawableSelector(getResources().getDrawable(R.color.transparent)));
            tvTitle = (TextView) v.findViewById(R.id.video_title);
            imgDefinition = (ImageView) v.findViewById(R.id.video_definition);
            setDefinition(imgDefinition);
            imgAudioInfo = (ImageView) v.findViewById(R.id.dolby_image);
            imgAudioInfo.setImageResource(R.drawable.audio_dolby);
            setAudioInfo(imgAudioInfo);

            tvTimeCurrent = (TextView) v.findViewById(R.id.tv_time_current);
            tvTimeTotal = (TextView) v.findViewById(R.id.tv_time_total);
            tvTimeSeek = (TextView) v.findViewById(R.id.tv_time_seek);

            mSeekbar = (SeekBar) v.findViewById(R.id.main_seekbar);
            ImageView cubicIcon = ((ImageView) v.findViewById(R.id.cubic_icon));
            cubicIcon.setImageResource(R.drawable.cubic_icon_back);
            ImageView cubicMenu = ((ImageView) v.findViewById(R.id.cubic_menu));
            cubicMenu.setImageResource(R.drawable.icon_player_menu);
            mllVideoMenuTip = (LinearLayout) v.findViewById(R.id.ll_menu_tip);
            mllVideoMenuTip.setOnClickListener(mInnerClickListener);
            tvDanmuMenuTip = (TextView) v.findViewById(R.id.ll_menu_tip_text);
            imgDanmuMenuTip = (ImageView) v.findViewById(R.id.ll_menu_tip_icon);
            mPlayListTipText = (TextView) v.findViewById(R.id.ll_menu_tip_playlist_text);

            mSnapshotListView = (HorizontalGridView) v.findViewById(R.id.snapshot_listview);
            SnapshotSelectListener seletListener = new SnapshotSelectListener();
            // One listener serves both selection and click: selection moves the pending seek
            // target, and click commits it.
            mSnapshotListView.setOnChildViewHolderSelectedListener(seletListener);
            mSnapshotListView.setOnItemClickListener(seletListener);

            mSnapshotTime = (TextView) v.findViewById(R.id.snapshot_time);
            mSeekbar.setSeekEnabled(true);

            if (mSeekbar != null) {
                // The seekbar works on a fixed 0..1000 scale; setSeekbarUi and
                // setProgressOnSeeking convert milliseconds to it.
                mSeekbar.setMaxValue((int) SEEKBAR_MAX_VALUE);
                mSeekbar.setOnKeyListener(mSeekBarKeyListener);
                mSeekbar.setOnTouchListener(mSeekbarOnTouchListener);
            }

            setSeekbarDrawable(mSeekbar);

            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            tvClock = (HomeshellDigitalClock) v.findViewById(R.id.digitalClock);

            mLineaLayoutCubicVideoTip = (LinearLayout) mRoot.findViewById(R.id.ll_cubic_tip);
            initCubicView(v);

            mPauseImage = (ImageView) v.findViewById(R.id.view_controller_pause_icon);
            mPauseImage.setOnClickListener(mInnerClickListener);

        }

    }

    /**
     * Hook for the menu tip click; it does nothing here.
     */
    protected void showMenu() {

    }

    private void initCubicView(View v) {
        // Caches the cubic arrow views and the cubic root whose background dims. mImageLoaded is
        // cleared so the arrow drawables are loaded on the next addView in cubic mode.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "initCubicView: ");
        }
        mImageLoaded = false;
        mImageViewCenter = (ImageView) v.findViewById(R.id.cubic_center);
        mImageViewLeft = (ImageView) v.findViewById(R.id.cubic_left);
        mImageViewRight = (ImageView) v.findViewById(R.id.cubic_right);
        mImageViewUp = (ImageView) v.findViewById(R.id.cubic_up);
        mImageViewDown = (ImageView) v.findViewById(R.id.cubic_down);
        mCubicRootView = mRoot.findViewById(R.id.view_cubic);

    }

    /**
     * Cubic input is accepted only when a player exists and is either paused or playing.
     */
    private boolean isCubicVideoPlayerInValidState() {
        if (mPlayer == null
                || !(mPlayer.isPause() || mPlayer.isPlaying())) {
            return false;
        }

        return true;
    }

    /**
     * In cubic mode with a valid player, a key down shows the arrow for the pressed D-pad
     * direction, and a key up or null event clears all arrows. Other key codes on down leave the
     * current arrows unchanged.
     */
    private void showCubiView(KeyEvent event) {
        if (isCubicVideoMode()) {
            if (!isCubicVideoPlayerInValidState()) {
                if (Logger2.isLoggable()) {
                    Logger2.warn(TAG, "showCubiView: mPlayer is invalid state");
                }
                return;
            }
            if (event == null) {
                showNothing();
                return;
            }
            boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "showCubiView: isDown=" + isDown + " event=" + KeyEvent.keyCodeToString(event.getKeyCode())
                        + " repeatcount=" + event.getRepeatCount());
            }
            if (isDown) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        showLeft();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        showRight();
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        showUp();
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        showDown();
                        break;
                    default:
                        break;
                }

            } else {
                // up
                showNothing();
            }

        }
    }

    /**
     * Loads the five arrow drawables on the first cubic addView rather than when the tree is
     * built.
     */
    private void loadCubeViewImage() {
        if (!mImageLoaded) {
            mImageViewCenter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.cubic_center));
            mImageViewLeft.setImageDrawable(getContext().getResources().getDrawable(R.drawable.cubic_left));
            mImageViewRight.setImageDrawable(getContext().getResources().getDrawable(R.drawable.cubic_right));
            mImageViewUp.setImageDrawable(getContext().getResources().getDrawable(R.drawable.cubic_up));
            mImageViewDown.setImageDrawable(getContext().getResources().getDrawable(R.drawable.cubic_down));
            mImageLoaded = true;
        }
    }

    /**
     * Hides all arrows and clears the dimmed background. Each show* helper calls it first, so at
     * most one arrow is visible at a time.
     */
    private void showNothing() {
        setViewVisibility(mImageViewCenter, GONE);
        setViewVisibility(mImageViewLeft, GONE);
        setViewVisibility(mImageViewRight, GONE);
        setViewVisibility(mImageViewUp, GONE);
        setViewVisibility(mImageViewDown, GONE);
        mCubicRootView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showNothing: ");
        }
    }

    /**
     * Only the center hint dims the background; the direction arrows leave it transparent because
     * showNothing resets it.
     */
    private void showCenter() {
        showNothing();
        setViewVisibility(mImageViewCenter, VISIBLE);
        mCubicRootView.setBackgroundColor(mContext.getResources().getColor(R.color.opt_10_black));
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showCenter: ");
        }
    }

    private void showLeft() {
        showNothing();
        setViewVisibility(mImageViewLeft, VISIBLE);

        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showLeft: ");
        }
    }

    private void showRight() {
        showNothing();
        setViewVisibility(mImageViewRight, VISIBLE);
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showRight: ");
        }
    }

    private void showUp() {
        showNothing();
        setViewVisibility(mImageViewUp, VISIBLE);
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showUp: ");
        }
    }

    private void showDown() {
        showNothing();
        setViewVisibility(mImageViewDown, VISIBLE);
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showDown: ");
        }
    }

    /**
     * Mirror counterpart of initControllerView. It creates a new builder and Formatter pair, which
     * replaces the first pair, and stringForTime uses whichever pair is current.
     */
    private void initControllerViewMirror(View v) {
        if (v != null) {
            tvTitleMirror = (TextView) v.findViewById(R.id.video_title_mirror);
            imgDefinitionMirror = (ImageView) v.findViewById(R.id.video_definition_mirror);
            setDefinition(imgDefinitionMirror);
            imgAudioInfoMirror = (ImageView) v.findViewById(R.id.dolby_image_mirror);
            imgAudioInfoMirror.setImageResource(R.drawable.audio_dolby);
            setAudioInfo(imgAudioInfoMirror);

            tvTimeCurrentMirror = (TextView) v.findViewById(R.id.tv_time_current_mirror);
            tvTimeTotalMirror = (TextView) v.findViewById(R.id.tv_time_total_mirror);
            tvTimeSeekMirror = (TextView) v.findViewById(R.id.tv_time_seek_mirror);

            mSeekbarMirror = (SeekBar) v.findViewById(R.id.main_seekbar_mirror);
            mSeekbarMirror.setSeekEnabled(true);
            if (mSeekbarMirror != null) {
                mSeekbarMirror.setMaxValue((int) SEEKBAR_MAX_VALUE);
                mSeekbarMirror.setOnKeyListener(mSeekBarKeyListener);
                mSeekbarMirror.setOnTouchListener(mSeekbarOnTouchListener);
            }

            setSeekbarDrawable(mSeekbarMirror);

            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
            tvClockMirror = (HomeshellDigitalClock) v.findViewById(R.id.digitalClock_mirror);

        }
    }

    /**
     * Rebuilds both seekbar drawables so the secondary (buffered) track is added or removed.
     */
    public void enableSecondProgressbar(boolean visible) {
        this.mIsSecondProgressbarVisible = visible;
        setSeekbarDrawable(mSeekbar);
        setSeekbarDrawable(mSeekbarMirror);
    }

    private void setSeekbarDrawable(SeekBar seekBar) {
        // The secondary track reuses the background bitmap and is passed as null when disabled, so
        // no buffered bar is drawn.
        if (null != seekBar && null != mContext) {
            seekBar.setDrawable(drawable2BitmapDrawable(mContext.getResources().getDrawable(
                            R.drawable.seekbar_bg)),
                    ResUtil.getDrawable(R.drawable.seekbar_progress), mIsSecondProgressbarVisible ?
                            drawable2BitmapDrawable(mContext.getResources().getDrawable(R.drawable.seekbar_bg)) : (BitmapDrawable) null,
                    mContext.getResources().getDimensionPixelSize(R.dimen.media_seekbar_width),
                    mContext.getResources().getDimensionPixelSize(R.dimen.media_seekbar_procecss_height));
        }
    }

    /**
     * Returns a BitmapDrawable for bitmap or nine-patch input and null for any other drawable
     * type. Nine-patches are rasterized into a new bitmap.
     */
    private BitmapDrawable drawable2BitmapDrawable(Drawable drawable) {
        BitmapDrawable tmp = null;
        if (drawable instanceof BitmapDrawable) {
            tmp = ((BitmapDrawable) drawable);
        } else if (drawable instanceof NinePatchDrawable && mContext != null) {
            Bitmap tmpBitmap = BitmapUtils.drawableToBitmap(drawable);
            tmp = new BitmapDrawable(mContext.getResources(), tmpBitmap);
        }
        return tmp;
    }

    protected int setProgress() {
        // Updates both bars and time labels from the player and returns the position used.
        // Example: position 125,400 with duration 120,000 is clamped to 120,000. A duration of 0
        // or less leaves the position unclamped, and the bar then shows 0.
        int position = 0;
        if (mSeekbar == null || mPlayer == null) {
            return position;
        }

        position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0 && duration < position) {
            position = duration;
        }

        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "currentPosition:" + mPlayer.getCurrentPosition());
        }
        this.setSeekbarUi(mSeekbar, duration, position);
        setText(tvTimeCurrent, stringForTime(position));
        setText(tvTimeTotal, stringForTime(duration));
        this.setSeekbarUi(mSeekbarMirror, duration, position);
        setText(tvTimeCurrentMirror, stringForTime(position));
        setText(tvTimeTotalMirror, stringForTime(duration));
        return position;
    }

    /**
     * Maps milliseconds to the 0..1000 scale in long arithmetic. Example: 900,000 of 3,600,000
     * gives 250. Skipped while dragging, so the periodic refresh never moves the thumb away from
     * the chosen target.
     */
    private void setSeekbarUi(SeekBar seekbar, int duration, long position) {
        if (seekbar != null && !mSeekDragging) {
            long pos = duration > 0 ? SEEKBAR_MAX_VALUE * position / duration : 0;
            seekbar.setProgress((int) pos);
        }
    }

    private void setSecondProgress(SeekBar seekBar) {
        if (seekBar != null) {
            // The buffered mark is never drawn behind the current progress. Example: buffered 300
            // with progress 450 draws 450.
            int percent = mSecondProgress < seekBar.getProgress() ? seekBar.getProgress() : mSecondProgress;
            seekBar.setSecProgress(percent);
        }

    }

    protected void setProgressOnSeeking(int position) {
        // Does nothing unless a drag is active and the duration is positive. Example: duration
        // 600,000 and a request of -15,000 gives seekPosition 0 and bar 0; a request of 650,000
        // gives 600,000 and bar 1000.
        int duration = mPlayer.getDuration();

        if (duration <= 0 || !mSeekDragging) {
            return;
        }
        if (position > duration) {
            position = duration;
        }
        if (position < 0) {
            position = 0;
        }
        // SEEKBAR_MAX_VALUE is a long, so the product is computed in long and does not overflow
        // for long videos.
        int pos = (int) (duration > 0 ? SEEKBAR_MAX_VALUE * position / duration : 0);
        seekPosition = position;
        setSeekbarUiOnSeeking(mSeekbar, tvTimeSeek, pos, position);
        setSeekbarUiOnSeeking(mSeekbarMirror, tvTimeSeekMirror, pos, position);
    }

    private void setSeekbarUiOnSeeking(SeekBar seekbar, TextView textViewSeek, int progress, int position) {
        if (seekbar != null && textViewSeek != null) {
            seekbar.setProgress(progress);
            this.setSecondProgress(seekbar);
            // Without snapshots, the time bubble is centred over the thumb: progress width minus
            // half the bubble width minus the thumb radius. Example: 500 − 60 − 10 gives a left
            // margin of 430. In snapshot mode, the strip's time label shows the value instead.
            if (!isSeekbarSnapshotMode) {
                MarginLayoutParams mgrParams = (MarginLayoutParams) textViewSeek.getLayoutParams();
                mgrParams.leftMargin = seekbar.getProgressWidth() - textViewSeek.getWidth() / 2
                        - seekbar.getProgressRadius();
                setViewVisibility(textViewSeek, VISIBLE);

                setText(textViewSeek, stringForTime(position));
                textViewSeek.setLayoutParams(mgrParams);
            } else {
                setText(mSnapshotTime, stringForTime(position));
            }
        }
    }

    protected void doSeekFinished(int position) {
        // Commits a seek, ends the drag and force-hides the overlay. The pause state is read
        // before seekTo, so it reflects the state before the seek. If the player was paused, it is
        // paused again when playerPageInBackground() reports true, and the center view's pause
        // display is cancelled.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "seekTo:" + position);
        }
        boolean isPause = false;
        if (mPlayer != null) {
            if (Logger2.isLoggable()) {
                Logger2.info(TAG, " pause status: " + mPlayer.isPause());
            }
            isPause = mPlayer.isPause();
        }

        mPlayer.seekTo(position);
        mSeekDragging = false;
        setVisibility(tvTimeSeek, tvTimeSeekMirror, View.INVISIBLE);
        hide(false, true);
        if (isPause) {
            if (playerPageInBackground()) {
                mPlayer.pause();
            }

            if (mCenterView != null) {
                mCenterView.cancelPause();
            }
        }

    }

    protected boolean playerPageInBackground() {
        // Reads the two most recent running tasks. It returns true if one of them has more than
        // one activity and a base activity whose class name contains this context's class name.
        ActivityManager cm = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = cm.getRunningTasks(2);
        if (runningTaskInfos != null) {
            for (int i = 0; i < runningTaskInfos.size(); i++) {
                ActivityManager.RunningTaskInfo info = runningTaskInfos.get(i);
                if (Logger2.isLoggable()) {
                    Logger2.info(TAG, "base activity: " + info.baseActivity.getClassName() + " context name: " + mContext.getClass().getName());
                }
                if (info.numActivities > 1 && info.baseActivity.getClassName().contains(mContext.getClass().getName())) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Bound to the main looper, so fade, progress and seek messages always run on the UI thread
     * whatever thread posts them.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MediaController.this.dispatchMediaControllerMessage(msg);
        }
    };

    public void dispatchMediaControllerMessage(Message msg) {

        switch (msg.what) {
            case FADE_OUT:
                // In cubic mode the bars are removed without the slide.
                if (isCubicVideoMode()) {
                    hide(false);
                } else {
                    hide(true);
                }

                break;
            case FADE_OUT_IMMEDIATELY:
                hide(false);
                break;

            case SHOW_PROGRESS:
                int pos = setProgress();
                if (mPlayer != null && mPlayer.isPlaying()) {
                    // Reschedules for the next whole second of playback. Example: position 12,345
                    // waits 655 ms to land near 13,000. The loop stops once the player is not
                    // playing, and show() restarts it.
                    mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000 - (pos % 1000));
                }
                break;
            case MEDIAPLAYER_DO_SEEK:
                // A seek queued before hide() cleared mSeekDragging is dropped here.
                if (mSeekDragging) {
                    doSeekFinished(seekPosition);
                }
                break;
            default:
                break;
        }

    }

    private String stringForTime(int position) {
        // Formats milliseconds as h:mm:ss. Example: 3,725,000 ms gives 3,725 s, which prints as
        // 1:02:05. A negative input gives 0:00:00, and hours are not wrapped, so 100 hours prints
        // as 100:00:00.
        int totalSeconds = position / 1000;
        int hours;
        int minutes;
        int seconds;
        seconds = totalSeconds % 60;
        minutes = (totalSeconds / 60) % 60;
        hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours < 0 || minutes < 0 || seconds < 0) {
            hours = minutes = seconds = 0;
        }
        String result = mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();

        if (BusinessConfig.debugEnabled && Logger2.isLoggable()) {
            Logger2.debug(TAG, "stringForTime: result=" + result);
        }

        return result;
    }

    public void doPauseResume() {
        // Toggles only when the player can pause. Pausing shows the play icon and the center
        // view's pause display; resuming switches the icon back, and is skipped while
        // isActivityToBackground() is true. Exceptions are logged and swallowed.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "doPauseResume");
        }
        try {
            if (mPlayer.canPause()) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                    mPauseImage.setImageResource(R.drawable.icon_play_sdk);
                    setViewVisibility(mPauseImage, View.VISIBLE);
                    if (mCenterView != null) {
                        mCenterView.showPause();
                    }
                } else {
                    if (mPlayer instanceof MediaCenterView2) {
                        if (!isActivityToBackground()) {
                            mPlayer.resume();
                        }
                    } else {
                        mPlayer.start();
                    }
                    mPauseImage.setImageResource(R.drawable.icon_pause_sdk);
                }
            }
        } catch (Exception e) {
            Logger2.error(TAG, "doPauseResume exception, e=" + e.toString());
            e.printStackTrace();
        }

    }

    /**
     * Hook that blocks resume while it returns true; here it always returns false.
     */
    protected boolean isActivityToBackground() {
        return false;
    }

    private void initAnimations() {
        // Runs from the first global layout, because the slide ranges need measured heights. The
        // top bar slides from minus its height to 0. Example: controls at top 900 with height 180
        // slide from 1080 to 900. Finally it picks which bars are visible from cubic mode, full
        // screen and mTopVisible.
        mLayTop = (ViewGroup) findViewById(R.id.layout_top);
        mLayControl = (ViewGroup) findViewById(R.id.layout_control_wrap);
        if (mIs3DMode) {
            mLayTopMirror = (ViewGroup) findViewById(R.id.layout_top_mirror);
            mLayControlMirror = (ViewGroup) findViewById(R.id.layout_control_wrap_mirror);
        }
        if (mShowAnimation) {
            int layTopHeight = mLayTop.getHeight();
            int layControlHeight = mLayControl.getHeight();

            mTopInterpolator = new DefaultValueInterpolator();
            mTopTimeInterpolator = new TimeValueInterpolator(mTopInterpolator);
            mTopInterpolator.setDuration(animateDuration);
            mTopInterpolator.setRange(-layTopHeight, 0.0F);

            mBottomInterpolator = new DefaultValueInterpolator();
            mBottomTimeInterpolator = new TimeValueInterpolator(mBottomInterpolator);
            mBottomInterpolator.setDuration(animateDuration);
            mBottomInterpolator.setRange(mLayControl.getTop() + layControlHeight, mLayControl.getTop());
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "initAnimations:bottomStartAndTarget:" + (mLayControl.getTop() + layControlHeight) + ","
                        + mLayControl.getTop());
            }

        }

        // The seekbar is shown only outside cubic mode, and only in full screen when a video
        // manager exists.
        if (!isCubicVideoMode() && (mVideoManager == null || mVideoManager.isFullScreen())) {
            showSeekbar();
        } else {
            hideSeekbar();
        }

        if (mTopVisible && (mVideoManager == null || mVideoManager.isFullScreen())) {
            showTop();
        } else {
            hideTop();
        }

    }

    public void showCubicVideoTip(boolean isShow) {
        if (mLineaLayoutCubicVideoTip != null) {
            setViewVisibility(mLineaLayoutCubicVideoTip, isShow ? VISIBLE : GONE);
        }
    }

    /**
     * Also clears mTopVisible, so a later first layout keeps the top bar hidden until showTop().
     */
    public void hideTop() {
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "hideTop mTopvisible:" + mTopVisible);
        }
        mTopVisible = false;
        setVisibility(mLayTop, mLayTopMirror, View.GONE);
    }

    /**
     * Makes the mirror holder visible; outside 3D mode it is null and nothing happens.
     */
    protected void show3DModeViewIfNecessary() {
        setVisibility(m3DMirrorRoot, null, View.VISIBLE);
    }

    /**
     * Reveals the top bar on both sides and picks which tip it shows.
     */
    public void showTop() {
        mTopVisible = true;
        show3DModeViewIfNecessary();
        randomShowTopMenuTip();
        setVisibility(mLayTop, mLayTopMirror, View.VISIBLE);
    }

    private void randomShowTopMenuTip() {
        // In cubic mode the cubic tip replaces the menu tip; otherwise the menu tip is offered,
        // subject to canShowMenuTip().
        if (isCubicVideoMode()) {
            showCubicVideoTip(true);
            showMenuMoreSettingTip(false);
        } else {
            showCubicVideoTip(false);
            showMenuMoreSettingTip(true);
        }
    }

    protected void showMenuMoreSettingTip(boolean isShow) {
        // Shows the menu tip with its text and icon when asked and allowed. In every other case
        // the tip is set to GONE.
        if (isShow && canShowMenuTip()) {
            if (mllVideoMenuTip != null) {
                setViewVisibility(mllVideoMenuTip, View.VISIBLE);
            }
            if (tvDanmuMenuTip != null) {
                setViewVisibility(mllVideoMenuTip, View.VISIBLE);
                tvDanmuMenuTip.setText(getResources().getString(R.string.yingshi_video_full_tip));
            }

            if (imgDanmuMenuTip != null) {
                setViewVisibility(mllVideoMenuTip, View.VISIBLE);
                imgDanmuMenuTip.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_player_menu));
            }
        } else {
            if (mllVideoMenuTip != null) {
                setViewVisibility(mllVideoMenuTip, View.GONE);
            }
        }
    }


    /**
     * Hook that gates the menu tip; it always allows it here.
     */
    protected boolean canShowMenuTip() {
        return true;
    }

    public void hideSeekbar() {
        // Undoes the hang-show-pause request made by showSeekbar, and resumes image loading, which
        // quick snapshot scrolling may have paused.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "hideSeekbar ");
        }
        if (mCenterView != null && hasdHangeShowPause) {
            mCenterView.setNeedHangeShowPause(false);
            hasdHangeShowPause = false;
        }
        ImageLoader.resume(BusinessConfig.getAppContext());
        setVisibility(mLayControl, mLayControlMirror, View.GONE);
    }

    /**
     * Applies one visibility to a main view and its mirror; either one may be null.
     */
    private void setVisibility(View v1, View v2, int visibility) {
        if (v1 != null) {
            setViewVisibility(v1, visibility);
        }
        if (v2 != null) {
            setViewVisibility(v2, visibility);
        }
    }

    /**
     * Skips setVisibility when the value is unchanged, so repeated show and hide calls do not
     * touch views that are already correct.
     */
    private void setViewVisibility(View v1, int visibility) {
        if (null != v1 && v1.getVisibility() != visibility) {
            v1.setVisibility(visibility);
        }
    }

    private void showSnapshot() {
        // Only in snapshot mode: fills the adapter with the manager's snapshots, selects the item
        // for the current time, shows the strip and its time label, moves focus from the seekbar
        // to the strip, and hides the pause icon. showSeekbar makes the seekbar focusable again.
        if (isSeekbarSnapshotMode && mSnapshotListView != null) {
            if (mSnapshotAdapter == null) {
                mSnapshotAdapter = new VideoSnapshotAdapter();
                mSnapshotListView.setAdapter(mSnapshotAdapter);
            }
            mSnapshotAdapter.setSnapshot(mVideoManager.getSnapshot(), mPlayer.getDuration());
            setViewVisibility(mSnapshotListView, View.VISIBLE);
            mSnapshotAdapter.notifyDataSetChanged();
            int currentTime = mPlayer.getCurrentPosition();
            int pos = mSnapshotAdapter.getPositionByTime(currentTime, mVideoManager == null ? null : mVideoManager.getBaricAds());
            mSnapshotListView.setSelectedPosition(pos);
            if (mSnapshotTime != null) {
                setViewVisibility(mSnapshotTime, View.VISIBLE);
                setText(mSnapshotTime, stringForTime(currentTime));
            }
            mSeekbar.setFocusable(false);
            mSnapshotListView.requestFocus();

            if (mPauseImage != null) {
                setViewVisibility(mPauseImage, View.INVISIBLE);
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "showSnapshot mPauseImage.setVisibility(INVISIBLE)");
                }
            }
        }
    }

    private void hideSnapshot() {
        // Cancels the image loads of the visible snapshot items, found through ImageLoadTicket
        // tags, before hiding the strip and its time label.
        if (mSnapshotListView != null && mSnapshotListView.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < mSnapshotListView.getChildCount(); i++) {
                View view = mSnapshotListView.getChildAt(i);
                if ((view != null) && (view.getTag() instanceof ImageLoadTicket)) {
                    ImageLoadTicket ticket = (ImageLoadTicket) view.getTag();
                    if (ticket != null) {
                        ticket.cancel();
                    }
                }
            }
            setViewVisibility(mSnapshotListView, View.GONE);
        }
        if (mSnapshotTime != null) {
            setViewVisibility(mSnapshotTime, View.GONE);
        }
    }

    /**
     * Decided anew on each showSeekbar call from the current snapshot data. It chooses between the
     * strip and the plain seekbar for left/right keys.
     */
    private boolean isSeekbarSnapshotMode = false;

    public void showSeekbar() {
        // Re-checks snapshot availability, gives the seekbar focus, asks the center view to keep
        // its pause display, and sets the pause icon. Paused shows the play icon; touch mode shows
        // the pause icon; otherwise the icon is hidden unless the center view is showing its pause
        // state.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showSeekbar: ");
        }
        show3DModeViewIfNecessary();

        isSeekbarSnapshotMode = false;
        // update snapshot info
        if (mVideoManager != null && mVideoManager.getSnapshot() != null && mPlayer != null) {
            if (VideoSnapshotAdapter.isSnapshotAvailable(mVideoManager.getSnapshot(), mPlayer.getDuration(),
                    mVideoManager.getBaricAds(), VideoRateUtils.totalAdDuration(mVideoManager.getBaricAds()))) {
                isSeekbarSnapshotMode = true;
            } else {
                if (Logger2.isLoggable())
                    Logger2.warn(TAG, "showSeekbar VideoSnapshot checkSnapshotInfo sValid fail!");
            }
        }

        if (mSeekbar != null) {
            mSeekbar.setFocusable(true);
            mSeekbar.requestFocus();
        }

        if (mCenterView != null) {
            mCenterView.setNeedHangeShowPause(true);
            hasdHangeShowPause = true;
        }
        if (mPauseImage != null) {
            if (mPlayer != null && mPlayer.isPause()) {
                mPauseImage.setImageResource(R.drawable.icon_play_sdk);
                setViewVisibility(mPauseImage, View.VISIBLE);
            } else if (isInTouchMode()) {
                mPauseImage.setImageResource(R.drawable.icon_pause_sdk);
                setViewVisibility(mPauseImage, View.VISIBLE);
            } else {
                if (Logger2.isLoggable()) {
                    if (mCenterView != null && mPlayer != null) {
                        Logger2.debug(TAG, "showSeekbar isPauseShowing:" + mCenterView.isPauseShowing()
                                + ", mPlayer CurrentState:" + mPlayer.getCurrentState());

                    }
                }
                if (mCenterView != null && !mCenterView.isPauseShowing()) {
                    setViewVisibility(mPauseImage, View.INVISIBLE);
                    if (Logger2.isLoggable()) {
                        if (mCenterView != null && mPlayer != null) {
                            Logger2.debug(TAG, "showSeekbar mPauseImage.setVisibility(INVISIBLE)");
                        }
                    }
                }
            }

        }
        setVisibility(mLayControl, mLayControlMirror, View.VISIBLE);
    }

    /**
     * Reports whether the bottom bar is visible; the seekbar key listener ignores keys while it is
     * hidden. mLayControl is set only by initAnimations.
     */
    private boolean isSeekbarVisible() {
        return mLayControl.getVisibility() == View.VISIBLE;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the tip keeps its place in the layout.
     */
    public void hideMenuTip() {
        if (mllVideoMenuTip != null) {
            mllVideoMenuTip.setVisibility(INVISIBLE);
        }
    }

    private boolean isMenuTipVisible() {
        return mllVideoMenuTip != null && (mllVideoMenuTip.getVisibility() == VISIBLE);
    }
    /**
     * True between addView and removeView. It gates re-attachment from the anchor listener and the
     * removal in removeView.
     */
    private boolean mAdded = false;

    private synchronized void addView() {
        // Attaches the controller once. In cubic mode the arrow drawables are loaded and the
        // center hint is shown if the cubic manager still asks for it; the request is then
        // cleared, so the hint appears once. mAdded is set even if attaching throws.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "addView: mAdded=" + mAdded);
        }
        if (!mAdded) {
            try {
                if (isCubicVideoMode()) {
                    loadCubeViewImage();
                    if (isNeedShowCubicOperationTip()) {
                        showCenter();
                        setNeedShowCubicOperationTip(false);
                    } else {
                        showNothing();
                    }
                } else {
                    showNothing();
                }
                addViewImpl();
            } catch (Exception e) {
                if (Logger2.isLoggable()) {
                    Logger2.warn(TAG, Log.getStackTraceString(e));
                }
            }
            mAdded = true;
        }
    }

    private synchronized void addViewImpl() {
        // Attaches to the root view of the video view only when the controller has no parent and a
        // video view exists.
        TVBoxVideoView videoView = getVideoView();
        if (getParent() == null && videoView != null) {
            View parent = videoView.getRootView();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).addView(this, wParams);
            }
        }
    }

    private synchronized void removeView() {
        // Detaches from whatever parent holds the controller, then cancels any pending
        // FADE_OUT_IMMEDIATELY so a delayed removal cannot run after it.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "removeView: isRemoveWmView=" + isRemoveWmView());
        }
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "hide 11111:");
        }
        if (mAdded) {
            try {
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(this);
                }
            } catch (Exception e) {
                if (Logger2.isLoggable()) {
                    Logger2.warn(TAG, "remove view error!");
                }

                e.printStackTrace();

            }
        }
        mHandler.removeMessages(FADE_OUT_IMMEDIATELY);
        mAdded = false;
    }

    /**
     * Cleared by show() and by every key dispatch. isReMoveView and isRemoveWmView only log it and
     * return it.
     */
    protected boolean isKeyBack = false;

    private boolean isReMoveView() {
        Logger2.error(TAG, "isKeyBack=" + isKeyBack);
        return isKeyBack;
    }

    private boolean isRemoveWmView() {
        Logger2.error(TAG, "isKeyBack=" + isKeyBack);
        return isKeyBack;
    }

    /**
     * Hides with the slide animation, without forcing.
     */
    public void hide() {
        this.hide(true);
    }

    /**
     * Forwards to hide(isAnimation, false), so a paused player defers the hide.
     */
    public void hide(boolean isAnimation) {
        this.hide(isAnimation, false);
    }

    public void hide(boolean isAnimation, boolean isForce) {
        // Without force, a paused player keeps the overlay: FADE_OUT leads to a
        // FADE_OUT_IMMEDIATELY one second later, which calls hide(false), which defers again. The
        // overlay therefore stays until playback resumes or a forced hide. Otherwise the focus
        // renderer stops and the pause hold is released. With animation, both interpolators
        // reverse and removal follows 200 ms later; without animation, or when not showing, the
        // view is removed at once.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "hide mShowing:" + mShowing + ",isAnimation:" + isAnimation + ",mTopShowing==" + mTopShowing);
        }

        if (isDisposed) {
            if (Logger2.isLoggable()) {
                Logger2.warn(TAG, "hide is disposed!");
            }
            return;
        }
        if (!isForce && mPlayer != null && mPlayer.isPause()) {
            Logger2.debug(TAG, "isPause hide is drop!");
            mHandler.sendEmptyMessageDelayed(FADE_OUT_IMMEDIATELY, 1000);
            return;
        }

        if (mRootView != null && mRootView.getFocusRender() != null) {
            mRootView.getFocusRender().stop();
        }

        if (hasdHangeShowPause && mCenterView != null) {
            mCenterView.setNeedHangeShowPause(false);
            hasdHangeShowPause = false;
        }
        if (isAnimation) {
            if (isShowing()) {
                // Interpolators exist only after an animated initAnimations. Without them the call
                // drops to the immediate path.
                if (mTopTimeInterpolator != null && mBottomTimeInterpolator != null) {
                    mTopShowing = false;
                    mTopTimeInterpolator.reverse();
                    mBottomTimeInterpolator.reverse();
                    invalidate();
                    mHandler.sendEmptyMessageDelayed(FADE_OUT_IMMEDIATELY, animateDuration);
                } else {
                    if (Logger2.isLoggable())
                        Logger2.warn(TAG, "hide layTop null remove view with out animation");
                    hide(false);
                }
            } else {
                if (Logger2.isLoggable()) {
                    Logger2.warn(TAG, "hide MediaController not showing");
                }
                mTopShowing = false;
                removeView();
            }
        } else {
            mTopShowing = false;
            removeView();
        }
        // Shared tail: ends any drag, so a queued seek is dropped, stops the progress loop and
        // hides the seek time bubbles.
        mSeekDragging = false;
        mShowing = false;
        mHandler.removeMessages(SHOW_PROGRESS);
        setVisibility(tvTimeSeek, tvTimeSeekMirror, View.INVISIBLE);
    }

    /**
     * Shows with the given timeout unless isPlayingAd() reports an ad.
     */
    public void showOnFirstPlay(int timeout) {
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showOnFirstPlay: timeout=" + timeout + ",isPlayingAd=" + isPlayingAd());
        }
        if (!isPlayingAd()) {// 广告时不展示播放栏
            show(timeout);
        }
    }

    @Override
    public void showOnFirstPlay() {
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "showOnFirstPlay: isPlayingAd=" + isPlayingAd());
        }
        // Low-level devices never show the bar automatically on first play.
        if (MiscUtils.getDeviceLevel() < 2) {
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "showOnFirstPlay ignore");
            }
        } else if (!isPlayingAd()) {// 广告时不展示播放栏
            show();
        }
    }

    public void show() {
        show(sDefaultTimeout);
    }

    /**
     * Only a timeout of 3,600,000 (one hour) is used while seeking, to keep the bar up during a
     * drag.
     */
    public synchronized void show(int timeout) {
        // Refuses when disposed, without a player, during an ad, outside playback state, or while
        // the center view's audio animation runs. Otherwise it chooses the seekbar or cubic
        // layout, attaches and animates if not fully shown, and refreshes the title. The progress
        // loop and the fade timer are then restarted.
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "show:" + mShowing + " timeout=" + timeout);
        }
        isKeyBack = false;
        if (isDisposed) {
            if (Logger2.isLoggable()) {
                Logger2.warn(TAG, "invalid show,disposed!");
            }
            return;
        }
        if (mPlayer == null) {
            if (Logger2.isLoggable()) {
                Logger2.warn(TAG, "invalid show, mPlayer == null!");
            }
            return;
        }
        if ((mPlayer != null && (mPlayer.isAdPlaying() || !mPlayer.isInPlaybackState()))
                || (mVideoManager != null && mVideoManager.isAdPlaying())) {
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "invalid show, Ad playing!");
            }
            return;
        }
        if (mCenterView != null && mCenterView.dolbyAnimationRunning()) {
            return;
        }

        try {
            if (mRootView != null) {
                mRootView.getFocusRender().start();
            }

            show3DModeViewIfNecessary();
            hideSnapshot();
            if (isCubicVideoMode()) {
                hideSeekbar();
            } else {
                showSeekbar();
            }

            // Runs when either flag is clear, so a half-hidden state is brought fully back.
            if (!mShowing || !mTopShowing) {
                setProgress();
                addView();
                randomShowTopMenuTip();
                // Before the first layout mLayTop is still null. The show is remembered and
                // repeated by the global layout listener once the sizes and interpolators exist.
                if (mLayTop == null) {
                    mIsShowOnGlobalLayout = true;
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "show onGlobalLayout!");
                    }
                } else if (mShowAnimation) {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "start show anim");
                    }
                    // Starting the time interpolators and invalidating lets dispatchDraw move the
                    // bars each frame. In cubic mode only the top bar slides in.
                    mTopTimeInterpolator.start();
                    if (!isCubicVideoMode()) {
                        mBottomTimeInterpolator.start();
                    }
                    mShowing = true;
                    mTopShowing = true;
                    invalidate();
                } else {
                    mShowing = true;
                    mTopShowing = true;
                    // Without animation only the bottom bar's visibility is set here; in cubic
                    // mode it is INVISIBLE.
                    setViewVisibility(mLayControl, isCubicVideoMode() ? View.INVISIBLE : View.VISIBLE);
                }

            }
            setTitle();
        } catch (Exception e) {
            if (Logger2.isLoggable()) {
                Logger2.warn(TAG, "show error:" + ((e == null) ? "null" : (e.getLocalizedMessage() + ((e == null) ? "null" : (" " + Log
                        .getStackTraceString(e))))));
            }
        }

        // Restarts the one-second progress loop at once.
        mHandler.removeMessages(SHOW_PROGRESS);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        Message msg = mHandler.obtainMessage(FADE_OUT);
        // A timeout of 0 schedules no new fade and leaves any pending FADE_OUT in place.
        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }

    }

    /**
     * Set when show() runs before the first layout; the global layout listener then calls show()
     * and clears it.
     */
    private boolean mIsShowOnGlobalLayout = false;

    /**
     * Stays registered, so it runs on every layout. initAnimations sets mLayTop, so it runs only
     * until that lookup succeeds.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (Logger2.isLoggable()) {
                Logger2.info(TAG, "onGlobalLayout");
            }
            if (mLayTop == null) {
                initAnimations();
            }

            if (mIsShowOnGlobalLayout) {
                show();
                mIsShowOnGlobalLayout = false;
            }

        }
    };

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mTopTimeInterpolator != null) {
            float topTarget = mTopTimeInterpolator.getCurrentValue();
            float bottomTarget = mBottomTimeInterpolator.getCurrentValue();
            // Once finished, the exact target is used, so the bars settle at the end of the range.
            if (mTopTimeInterpolator.isFinished()) {
                topTarget = mTopTimeInterpolator.getTargetValue();
            }
            if (mBottomTimeInterpolator.isFinished()) {
                bottomTarget = mBottomTimeInterpolator.getTargetValue();
            }
            int top = (int) topTarget - mLayTop.getTop();

            int bottom = (int) bottomTarget - mLayControl.getTop();

            mLayTop.offsetTopAndBottom(top);
            mLayControl.offsetTopAndBottom(bottom);

            if (mLayTopMirror != null) {
                mLayTopMirror.offsetTopAndBottom(top);
            }
            if (mLayControlMirror != null) {
                mLayControlMirror.offsetTopAndBottom(bottom);
            }

            if (mTopTimeInterpolator.isRunning() || mBottomTimeInterpolator.isRunning()) {
                invalidate();

            }

            if (!mShowing || !mTopShowing) {
                if (mTopTimeInterpolator.getStage() == 4) {
                    mHandler.sendEmptyMessage(FADE_OUT_IMMEDIATELY);
                }
            }

        }
    }

    /**
     * Null without a player; every cubic query below then reports false.
     */
    private CubicDataManager getCubicDataManager() {
        return mPlayer != null && mPlayer instanceof MediaCenterView2 ? mPlayer.getCubicDataManger() : null;
    }

    public boolean isCubicVideo() {
        return getCubicDataManager() != null ? getCubicDataManager().isCubicVideo() : false;
    }

    public boolean isCubicVideoMode() {
        return getCubicDataManager() != null ? getCubicDataManager().isCubicVideoMode() : false;

    }

    /**
     * The operation hint is shown only when the cubic manager asks for it and the player is paused
     * or playing.
     */
    protected boolean isNeedShowCubicOperationTip() {
        return getCubicDataManager() != null ? (getCubicDataManager().isNeedShowOperationTip() && isCubicVideoPlayerInValidState()) : false;
    }

    protected void setNeedShowCubicOperationTip(boolean flag) {
        if (getCubicDataManager() != null) {
            getCubicDataManager().setNeedShowOperationTip(flag);
        }
    }

    /**
     * Delegates the loading display to the center view and only logs when there is none.
     */
    public void showLoading(int showLoadingType) {
        if (mCenterView != null)
            mCenterView.showLoading(showLoadingType);
        else {
            if (Logger2.isLoggable())
                Logger2.warn(TAG, "showLoading mCenterView is null");
        }
    }


    /**
     * Asks the center view to look up its parent and layout parameters again.
     */
    public void initParam() {
        if (mCenterView != null) {
            mCenterView.requestParentAndLayoutParams();
        }
    }

    /**
     * The center view is attached to or detached from the video root through its visibility
     * callbacks. A click on its pause icon toggles playback and shows the bar. In touch mode an
     * untagged view does the same, and cubic mode then hides the bar at once. Other clicks go to
     * the listener set by setOnClickListener. When the center view shows its pause state, the
     * controller is shown if hidden.
     */
    public void setCenterView(IMediaCenterView mediaCenterView) {
        mCenterView = mediaCenterView;

        if (mCenterView != null) {
            mCenterView.setOnVisibilityChange(mOnCenterViewVisibleChangeListener);
            mCenterView.setFocusable(false);
            if (mPlayer != null) {
                mCenterView.setPlayer(mPlayer);
            }
            mCenterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v != null) {
                        if (mCenterView.isPauseIcon(v)) {
                            doPauseResume();
                            mCenterView.clearCurrFocus();
                            show();
                        } else if (mCenterView.isInTouchMode() && v.getTag() == null) {
                            doPauseResume();
                            show();
                            if (isCubicVideoMode()) {
                                hide(false);
                            }
                        } else if (mOnClickListener != null) {
                            mOnClickListener.onClick(v);
                        }
                    }

                }
            });

            mCenterView.setIPauseShowCallback(new IMediaCenterView.IPauseShowCallback() {
                @Override
                public void onPauseShow() {
                    if (!isShowing()) {
                        show();
                    }
                }
            });
        } else {
            if (Logger2.isLoggable())
                Logger2.warn(TAG, "setCenterView mCenterView is null");
        }
    }

    /**
     * Center-view visibility callbacks. onShow refuses after dispose, so no center view is
     * attached to a disposed player. Both methods are synchronized on the listener object.
     */
    private IMediaCenterView.OnVisibilityChangeListener mOnCenterViewVisibleChangeListener = new IMediaCenterView.OnVisibilityChangeListener() {
        @Override
        public synchronized boolean onShow() {
            if (isDisposed) {
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "add addCenterView on dispose!");
                }
                return false;
            }
            addCenterView();
            return true;
        }

        @Override
        public synchronized boolean onHide() {
            removeCenterView();
            return true;
        }

    };

    /**
     * Hook that suppresses the first-play show during ads and changes updateTitle; it always
     * returns false here.
     */
    protected boolean isPlayingAd() {
        return false;
    }

    /**
     * isDestroyed exists only from API level 17, so older devices check isFinishing only.
     * Non-activity contexts are never reported as over.
     */
    protected boolean isActivityOver(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (Build.VERSION.SDK_INT >= 17) {
                if (activity.isDestroyed()) {
                    return true;
                }
            }
            if (activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Attaches the center view to the video view's root only when it is not showing and has no
     * parent, and refuses if its activity is finishing or destroyed. The window mode is set to
     * fullscreen even when no video view is available. Exceptions are logged and swallowed.
     */
    private void addCenterView() {
        if (mCenterView != null && !mCenterView.isShowing()) {
            try {
                if (mCenterView.getParent() == null) {
                    if (isActivityOver(mCenterView.getContext())) {
                        Logger2.error(TAG, "addCenterView after activity Destroyed!");
                        return;
                    }
                    TVBoxVideoView videoView = getVideoView();
                    if (videoView != null) {
                        View parent = videoView.getRootView();
                        if (parent instanceof ViewGroup) {
                            ((ViewGroup) parent).addView(mCenterView, wParamsCenter);
                        }
                    }
                    mCenterView.setWindowMode("fullscreen");
                    if (Logger2.isLoggable()) {
                        Logger2.info(TAG, "addCenterView success");
                    }
                }
            } catch (Exception e) {
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "add centerView error!");
                }

                e.printStackTrace();

            }
        }
    }

    /**
     * Removes the center view only when its parent is the video view's root, so a center view
     * placed elsewhere by addCenterViewToItParent is left alone.
     */
    private void removeCenterView() {
        TVBoxVideoView videoView = getVideoView();
        if (videoView != null && mCenterView != null) {
            View parent = videoView.getRootView();
            if (parent instanceof ViewGroup && (parent == mCenterView.getParent())) {
                ((ViewGroup) parent).removeView(mCenterView);
            }
        }

    }

    /**
     * A null title keeps the old one. The ad title is cleared only while an ad plays and the
     * center view is attached; every other case only logs.
     */
    public void updateTitle(String title) {
        if (title != null) {
            mTitle = title;
        }
        if (mCenterView != null && isPlayingAd() && mCenterView.getParent() != null) {
            mCenterView.setAdRemainTitle("");
        } else {
            if (Logger2.isLoggable())
                Logger2.warn(TAG, "setTitle mCenterView is null(can't be null), isPlayingAd = " + isPlayingAd());
        }
        setTitle();
    }

    public boolean isShowing() {
        return mShowing || mTopShowing;
    }

    /**
     * Queued fade, progress and seek messages are removed before anything else, so none of them
     * runs against the disposed state.
     */
    @Override
    public void dispose() {
        if (Logger2.isLoggable()) {
            Logger2.info(TAG, "dispose");
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        // Order matters. reset() clears isDisposed so the forced hide is not skipped, and isDisposed
        // is set only at the end, after which show() and hide() return early.
        reset();
        hide(false, true);
        if (mCenterView != null) {
            mCenterView.hideAll();
        } else {
            if (Logger2.isLoggable())
                Logger2.warn(TAG, "dispose mCenterView is null");
        }
        isDisposed = true;
    }

    /**
     * Null or the literal text "null" in any letter case becomes an empty title. The center view's
     * ad title is cleared in either case.
     */
    public void setTitle(String title) {
        if (title != null && !title.equalsIgnoreCase("null")) {
            mTitle = title;
        } else {
            mTitle = "";
        }
        if (mCenterView != null)
            mCenterView.setAdRemainTitle("");
        else if (Logger2.isLoggable())
            Logger2.warn(TAG, "setTitle mCenterView is null");
        setTitle();
    }

    /**
     * Without a player the badge is left as it is; reset() has hidden it. Both DOBLY types share
     * one icon, and any unknown type hides the badge.
     */
    private void setAudioInfo(ImageView imageView) {
        if (imageView != null && mPlayer != null) {
            switch (mPlayer.getAudioType()) {
                case MediaPlayerApi.AUDIO_TYPE_DTS:
                    setViewVisibility(imageView, View.VISIBLE);
                    imageView.setImageResource(R.drawable.audio_dts);
                    break;
                case MediaPlayerApi.AUDIO_TYPE_DTS_EXPRESS:
                    setViewVisibility(imageView, View.VISIBLE);
                    imageView.setImageResource(R.drawable.audio_dts_express);
                    break;
                case MediaPlayerApi.AUDIO_TYPE_DTS_HD_MASTER_AUDIO:
                    setViewVisibility(imageView, View.VISIBLE);
                    imageView.setImageResource(R.drawable.audio_dts_master_audio);
                    break;
                case MediaPlayerApi.AUDIO_TYPE_DOBLY:
                    setViewVisibility(imageView, View.VISIBLE);
                    imageView.setImageResource(R.drawable.audio_dolby);
                    break;
                case MediaPlayerApi.AUDIO_TYPE_DOBLY_PLUS:
                    setViewVisibility(imageView, View.VISIBLE);
                    imageView.setImageResource(R.drawable.audio_dolby);
                    break;
                default:
                    setViewVisibility(imageView, View.GONE);
                    break;
            }
        }
    }

    /**
     * Stores the rate type and refreshes the badge on both sides.
     */
    public void setDefinition(int rateType) {
        mRateType = rateType;
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "setDefinition mRateType=" + mRateType);
        }
        setDefinition(imgDefinition);
        setDefinition(imgDefinitionMirror);
    }

    /**
     * Only rate types 4, 100 and 101 have a badge; any other value makes the badge INVISIBLE,
     * keeping its layout space.
     */
    void setDefinition(ImageView imageDefinition) {
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "setDefinition mDefinition:" + mRateType + ", imgDefinition:" + imgDefinition);
        }
        if (imageDefinition != null) {
            int resid = -1;
            switch (mRateType) {
                case 4:
                    resid = R.drawable.d_tip_jiqing;
                    break;
                case 100:
                    resid = R.drawable.d_tip_playback;
                    break;
                case 101:
                    resid = R.drawable.d_tip_lookfirst;
                    break;
                default:
                    break;
            }

            if (resid > 0) {
                imageDefinition.setImageResource(resid);
                setViewVisibility(imageDefinition, View.VISIBLE);
            } else {
                setViewVisibility(imageDefinition, View.INVISIBLE);
            }
        }

    }

    /**
     * Writes only to views that are shown, so hidden labels keep old text. show() calls
     * setProgress before addView, and the SHOW_PROGRESS message that follows fills the labels once
     * they are on screen.
     */
    private void setText(TextView textView, String text) {
        if (textView != null && textView.isShown()) {
            textView.setText(text);
        }
    }

    /**
     * Seekbar scale. It is a long so that millisecond products such as 1000 × 7,200,000 do not
     * overflow int.
     */
    public static final long SEEKBAR_MAX_VALUE = 1000;

    /**
     * Pushes the stored title and rate badge to both sides.
     */
    public void setTitle() {
        setText(tvTitle, mTitle);
        setDefinition(imgDefinition);

        setText(tvTitleMirror, mTitle);
        setDefinition(imgDefinitionMirror);
    }

    /**
     * Commits a pending drag when the player reports a seek completion; without a drag it does
     * nothing.
     */
    public void seekComplete() {
        if (Logger2.isLoggable()) {
            Logger2.info(TAG, "seekComplete");
        }
        if (mSeekDragging) {
            doSeekFinished(seekPosition);
            mSeekDragging = false;
        }
    }

    /**
     * Defers to the default handling and logs the result.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouchEvent = super.onTouchEvent(event);
        Log.e(TAG, "onTouchEvent event:" + isTouchEvent);
        return isTouchEvent;
    }

    /**
     * Defers to the default click handling and logs the result.
     */
    @Override
    public boolean performClick() {
        boolean isPerformClick = super.performClick();
        Log.e(TAG, "performClick:" + isPerformClick);
        return isPerformClick;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the key is consumed, and false to let the single-argument overload fall
     * back to default dispatch, which reaches the focused seekbar or strip.
     */
    @Override
    public boolean dispatchKeyEvent(int source, KeyEvent event) {

        isKeyBack = false;
        int keyCode = event.getKeyCode();
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "dispatchKeyEvent event=" + KeyEvent.keyCodeToString(event.getKeyCode()) + " repeatcount="
                    + event.getRepeatCount());
        }

        // Volume and unknown keys are never handled here, so default dispatch receives them.
        boolean isSupportKey = keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
                && keyCode != KeyEvent.KEYCODE_UNKNOWN;
        if (!isSupportKey) {
            if (Logger2.isLoggable()) {
                Logger2.warn(TAG, "unSupport keyCode!");
            }
            return false;

        }

        boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN);
        boolean isUp = (event.getAction() == KeyEvent.ACTION_UP);

        if (keyCode == KeyEvent.KEYCODE_UNKNOWN) {
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "unknow keyCode!");
            }
            return false;
        }
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "dispatchKeyEvent: keyevent="
                    + KeyEvent.keyCodeToString(event.getKeyCode()) + " isCubicVideoMode=" + isCubicVideoMode() + " down="
                    + isDown);
        }

        // In cubic mode a key down is offered to the cubic manager first. If it handles back or
        // escape, isAngleReseted records that, so a back press while the bar is hidden is consumed
        // instead of passed on.
        boolean isAngleReseted = false;
        if (isCubicVideoMode() && isDown && isCubicVideoPlayerInValidState()) {
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "dispatchKeyEvent: in cublic mode");
            }
            CubicDataManager cubicDataMgr = getCubicDataManager();
            if (cubicDataMgr != null) {
                boolean handledCublic = cubicDataMgr.dispatchKeyEvent(event);
                if (handledCublic) {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "dispatchKeyEvent: cubic video YES handled action");
                    }
                    isAngleReseted = event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                } else {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "dispatchKeyEvent: cubic video NOT handled action");
                    }
                }
            }
        }

        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "dispatchKeyEvent: isAngleReseted=" + isAngleReseted);
        }

        // Next and previous are consumed only when a play-event listener is set; otherwise they
        // fall through to return false.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT && isDown) {
            if (mOnPlayEvent != null) {
                mOnPlayEvent.onEvent(PLAY_NEXT);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS && isDown) {
            if (mOnPlayEvent != null) {
                mOnPlayEvent.onEvent(PLAY_PREV);
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            // While showing, the video view gets the back key first, unless it sent it. On down a
            // paused player is resumed and the bar is force-hidden with animation. Both down and
            // up are consumed, so back closes the bar without leaving the page.
            if (isShowing()) {
                if (source != KEYEVNET_FROM_VIDEOVIEW && getVideoView() != null && getVideoView().dispatchKeyEvent(event)) {
                    return true;
                }
                if (isDown) {
                    if (mPlayer != null && mPlayer.isPause()) {
                        doPauseResume();
                    }

                    hide(true, true);
                }
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "dispatchKeyEvent: back escape return true");
                }
                return true;
            } else {
                if (isAngleReseted) {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "dispatchKeyEvent: angle reseted");
                    }
                    return true;
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            // Toggles on key up only; both actions are consumed and reported to the key listener.
            if (isUp) {
                doPauseResume();
                show();
            }
            if (mOnPlayKeyEvent != null) {
                mOnPlayKeyEvent.onEvent(keyCode);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode ==
                KeyEvent.KEYCODE_SPACE) {
            // While dragging, these keys fall through to default dispatch, where the seekbar
            // listener commits the seek on key up. Otherwise a visible center view gets the key
            // first, unless the pause hold is active. If it does not consume the key, key up
            // toggles playback.
            if (!mSeekDragging) {
                boolean consumed = false;
                if (mCenterView != null && mCenterView.isShowing() && !hasdHangeShowPause)
                    consumed = mCenterView.dispatchKeyEvent(event);
                boolean handled = consumed;
                if (!consumed && isUp) {
                    doPauseResume();
                    show();
                    if (isCubicVideoMode()) {
                        hide(false);
                    }
                    handled = true;
                }
                if (mOnPlayKeyEvent != null) {
                    mOnPlayKeyEvent.onEvent(keyCode);
                }
                return handled;
            }
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            // Starts only a player that is not already playing, then shows the bar.
            if (isUp) {
                if (mPlayer != null && !mPlayer.isPlaying()) {
                    mPlayer.start();
                }
                show();
            }
            if (mOnPlayKeyEvent != null) {
                mOnPlayKeyEvent.onEvent(keyCode);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            // Stop and pause both only pause a playing player; the bar is shown either way.
            if (isUp) {
                if (mPlayer != null && mPlayer.isPlaying()) {
                    mPlayer.pause();
                }
                show();
            }
            if (mOnPlayKeyEvent != null) {
                mOnPlayKeyEvent.onEvent(keyCode);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode ==
                KeyEvent.KEYCODE_MEDIA_REWIND || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
            // A visible purchase view takes left/right, and keys during an ad are left unhandled.
            // On key down: cubic mode shows the bar briefly with the arrow; a hidden bar is only
            // shown by the first press; a visible bottom bar routes the key to the snapshot strip
            // or the seekbar.
            if (isBuyCenterViewShow()) {
                return mCenterView.dispatchKeyEvent(event);
            }

            if (mPlayer.isAdPlaying()) {
                return false;
            }

            if (isDown) {
                if (isCubicVideoMode()) {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "dispatchKeyEvent: LEFT CubicVideoMode");
                    }
                    // Only the first press of a held key re-hides the bar. Repeats just extend the
                    // 500 ms show, so the slide does not restart on every repeat.
                    if (event.getRepeatCount() == 0) {
                        hide(false);
                    }
                    show(sSeekInvokeDelay);
                    showCubiView(event);
                    return true;

                }
                if (!mShowing) {
                    show();
                    return true;
                } else {
                    if (mLayControl != null && mLayControl.getVisibility() == View.VISIBLE) {
                        if (mSeekbar != null) {
                            if (mSnapshotListView != null && mSnapshotListView.getVisibility() == View.VISIBLE) {
                                if (mSnapshotListView != null) {
                                    // Holding the key past two repeats switches the strip to quick
                                    // mode: seekPosition jumps by the step table and a seek is
                                    // queued 2 s out. Steps: repeat 3 gives 30,000 ms, 4 and 5
                                    // give 40,000, beyond 5 gives 50,000 for videos of at least an
                                    // hour and 40,000 otherwise.
                                    if (event.getRepeatCount() > 2) {
                                        mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
                                        isSnapshotInQuickMode = true;
                                        if (mOnMediaSeekBarChangeListener != null) {
                                            mOnMediaSeekBarChangeListener.onSeekPositionCommit(mSeekbar,
                                                    seekPosition);
                                        }
                                        long step = 0;
                                        int repeat = event.getRepeatCount();
                                        if (repeat <= 5) {
                                            step = getInterval(repeat);
                                        } else if (getVideoDuration() >= TIME_ONE_HOUR) {
                                            step = Count.STEP.getValue();
                                        } else {
                                            step = Count.FOUR.getValue();
                                        }

                                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                                            seekPosition += step;
                                            mHandler.sendMessageDelayed(
                                                    mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK), sSnapshotSeekDelay);
                                            setProgressOnSeeking(seekPosition);
                                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                                            mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
                                            // Rewinding uses computeDurationOfKeyCodeEvent. Since
                                            // repeats here are above 2, it returns the same table
                                            // as the forward step.
                                            seekPosition -= computeDurationOfKeyCodeEvent(event.getRepeatCount(),
                                                    mLastCurrentTime);

                                            mHandler.sendMessageDelayed(
                                                    mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK), sSnapshotSeekDelay);
                                            setProgressOnSeeking(seekPosition);
                                        }

                                        // The strip selection follows seekPosition. Image loading
                                        // pauses while the selection is inside the strip and
                                        // resumes at either end, so fast scrolling does not start
                                        // loads for items it passes.
                                        int selectedPos = mSnapshotAdapter.getPositionByTime(seekPosition,
                                                mVideoManager == null ? null : mVideoManager.getBaricAds());
                                        mSnapshotListView.setSelectedPosition(selectedPos);
                                        int maxPos = mSnapshotAdapter.getItemCount() - 1;
                                        if (selectedPos == 0 || selectedPos >= maxPos) {
                                            ImageLoader.resume(BusinessConfig.getAppContext());
                                        } else {
                                            ImageLoader.pause(BusinessConfig.getAppContext());
                                        }

                                        return true;
                                    }
                                    try {
                                        // Below three repeats, the strip moves one item per key;
                                        // its selection listener updates seekPosition.
                                        return mSnapshotListView.dispatchKeyEvent(event);
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                            } else {
                                return mSeekbar.dispatchKeyEvent(event);
                            }
                        }
                    }
                }
            } else {
                // On key up, quick mode ends, the strip reselects the item for the final target,
                // and image loading resumes. With the strip visible, the target is reported and
                // the fade timer restarts at 3 s, unless a seek is still pending; doSeekFinished
                // then hides the bar.
                if (isSnapshotInQuickMode && mSnapshotListView != null && mSnapshotAdapter != null) {
                    mSnapshotListView.setSelectedPosition(mSnapshotAdapter.getPositionByTime(seekPosition, mVideoManager == null ? null : mVideoManager.getBaricAds()));
                }
                isSnapshotInQuickMode = false;
                ImageLoader.resume(BusinessConfig.getAppContext());
                if (mSnapshotListView != null && mSnapshotListView.getVisibility() == View.VISIBLE) {
                    if (mOnMediaSeekBarChangeListener != null) {
                        mOnMediaSeekBarChangeListener.onSeekPositionCommit(mSeekbar, seekPosition);
                    }

                    mHandler.removeMessages(FADE_OUT);
                    if (!mHandler.hasMessages(MEDIAPLAYER_DO_SEEK)) {
                        mHandler.sendEmptyMessageDelayed(FADE_OUT, sDefaultTimeout);
                    }
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // A visible center view gets up/down first. Outside cubic mode its answer is final; in
            // cubic mode the key still shows the bar and arrow on key down.
            if (mCenterView != null && mCenterView.isShowing()) {
                boolean isConsumed = mCenterView.dispatchKeyEvent(event);
                if (!isCubicVideoMode()) {
                    return isConsumed;
                } else {
                    if (Logger2.isLoggable()) {
                        Logger2.debug(TAG, "dispatchKeyEvent: cubic video not return");
                    }

                }
            }
            if (isCubicVideoMode()) {
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "dispatchKeyEvent: UP || DOWN cubicvideomode show mediacontroller title");
                }
                if (isDown) {

                    if (event.getRepeatCount() == 0) {
                        hide(false);
                    }
                    show(sSeekInvokeDelay);
                    showCubiView(event);
                    return true;
                }

            } else {
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "dispatchKeyEvent: no video handle");
                }
                return false;
            }
        }
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "dispatchKeyEvent: to father handle");
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mOnKeyListener != null) {
            mOnKeyListener.onKey(this, event.getKeyCode(), event);
        }
        if (Logger2.isLoggable()) {
            Logger2.debug(TAG, "dispatchKeyEvent: getcurrentfocus" + isFocused());
        }

        if (mPlayer != null && dispatchKeyEvent(KEYEVNET_FROM_MEDIACONTROLLER, event)) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private OnKeyListener mOnKeyListener = null;

    /**
     * Exceptions from the center view are treated as the purchase view not being shown.
     */
    private boolean isBuyCenterViewShow() {
        boolean ret = false;
        try {
            if (mCenterView != null) {
                if (mCenterView.isBuyCenterViewShow()) {
                    ret = true;
                }
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Detaches the center view from the video root and drops its visibility callbacks, so later
     * onShow/onHide calls no longer move it. It then switches it to non-fullscreen mode and lets
     * it add itself to its own parent.
     */
    public void addCenterViewToItParent() {
        removeCenterView();
        if (mCenterView != null) {
            mCenterView.setOnVisibilityChange(null);
            mCenterView.setWindowMode("no_fullscreen");
            mCenterView.addToParent();
        } else {
            if (Logger2.isLoggable())
                Logger2.warn(TAG, "center view is null");
        }

    }

    /**
     * Receives raw key codes for play/pause, play, pause, stop and the center keys, on both down
     * and up.
     */
    public interface PlayKeyListener {
        public void onEvent(int event);
    }

    /**
     * Receives PLAY_NEXT or PLAY_PREV on a media next/previous key down.
     */
    public interface PlayEventListener {
        public void onEvent(int event);
    }

    /**
     * onSeekPositionChange reports the target while it is chosen; onSeekPositionCommit reports it
     * on key up and during quick snapshot jumps.
     */
    public interface SeekBarChangeListener {
        public void onSeekPositionChange(SeekBar seekbar, int position);

        public void onSeekPositionCommit(SeekBar seekbar, int position);
    }

    public void setOnPlayEvent(PlayEventListener listener) {
        this.mOnPlayEvent = listener;
    }

    public void setOnMediaSeekBarChangeListener(SeekBarChangeListener listener) {
        this.mOnMediaSeekBarChangeListener = listener;
    }

    /**
     * Set while showSeekbar has asked the center view to keep its pause display. hideSeekbar and
     * hide release that request, and while it is set the center keys bypass the center view.
     */
    protected boolean hasdHangeShowPause = false;

    public IMediaCenterView getMediaCenterView() {
        return mCenterView;
    }


    public void setOnPlayKeyEvent(PlayKeyListener listener) {
        this.mOnPlayKeyEvent = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        this.mOnClickListener = l;
    }

    public void setOnKeyEventListener(OnKeyListener l) {
        this.mOnKeyListener = l;
    }

    /**
     * Handles clicks on the pause icon, which toggles playback, and on the menu tip, which calls
     * the showMenu hook.
     */
    private OnClickListener mInnerClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e(TAG, "mInnerClickListener:" + view);
            if (view == mPauseImage) {
                doPauseResume();
            } else if (view == mllVideoMenuTip) {
                showMenu();
            }
        }
    };

    /**
     * Only logs the request.
     */
    protected void showMenuPlayListTip(boolean isShow) {
        Log.i(TAG, "==showMenuPlayListTip=" + isShow);
    }

    /**
     * Selection of a snapshot item, outside quick mode, starts a drag if needed with a one-hour
     * show timeout. It sets seekPosition to the item's adjusted time and queues the seek 2 s out,
     * so browsing several items seeks once. A click commits the pending seek at once.
     */
    private class SnapshotSelectListener extends OnChildViewHolderSelectedListener implements BaseGridView.OnItemClickListener {

        @Override
        public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int position, int subposition, boolean is) {
            if (Logger2.isLoggable()) {
                Logger2.debug(TAG, "SnapshotItemSelectedListener onItemSelected position:" + position + " isSelected:" + is);
            }

            if (is && !isSnapshotInQuickMode) {// snapshot
                if (!mSeekDragging) {
                    mSeekDragging = true;
                    show(3600000);
                }
                int time = mSnapshotAdapter.getAdjustedTime(position, mVideoManager == null ? null : mVideoManager.getBaricAds());
                mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
                seekPosition = time;
                if (Logger2.isLoggable()) {
                    Logger2.debug(TAG, "SnapshotItemSelectedListener onItemSelected getTime position:" + position + " time:" + time);
                }

                mHandler.sendMessageDelayed(
                        mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK), sSnapshotSeekDelay);
                setProgressOnSeeking(seekPosition);
                if (mOnMediaSeekBarChangeListener != null) {
                    mOnMediaSeekBarChangeListener.onSeekPositionChange(mSeekbar, seekPosition);
                }
            }

        }

        @Override
        public void onItemClick(RecyclerView parent, View view, int position) {
            if (Logger2.isLoggable()) {
                Logger2.info(TAG, "do seek on SnapshotListView click:" + position);
            }
            mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
            mHandler.sendEmptyMessage(MEDIAPLAYER_DO_SEEK);
        }

    }

    /**
     * Step in milliseconds for one seek key. For a fresh press (repeat 0) within 500 ms of the
     * previous one, the step grows: 20,000, then 30,000, then 40,000. A slower press resets it to
     * 10,000. For auto-repeats: 10,000, 20,000, 30,000, then 40,000 up to repeat 5, and beyond
     * that 50,000 for videos of at least an hour, else 40,000.
     */
    private long computeDurationOfKeyCodeEvent(int repeatCount, long currentTime) {
        long loopKeyCodeSeekInterval = 30000;

        if (repeatCount == 0) {
            // currentTime is the time of the last handled seek key. It starts at 0, so the first
            // press is never treated as quick.
            boolean islooped = (System.currentTimeMillis() - currentTime) <= 500;
            if (islooped) {
                // Lifting a reset count to 1 before the increment makes the first quick press use
                // index 2, which is 20,000 ms.
                if (this.times == 0) {
                    this.times = 1;
                }
                times++;
                loopKeyCodeSeekInterval = getInterval(times);
            } else {
                times = 0;
                loopKeyCodeSeekInterval = Count.ONE.getValue();
            }
        } else {
            times = 0;
            if (repeatCount <= 5) {
                loopKeyCodeSeekInterval = getInterval(repeatCount);
            } else if (getVideoDuration() >= TIME_ONE_HOUR) {
                loopKeyCodeSeekInterval = Count.STEP.getValue();
            } else {
                loopKeyCodeSeekInterval = Count.FOUR.getValue();
            }
        }

        return loopKeyCodeSeekInterval;
    }

    /**
     * Duration in milliseconds, or 0 without a player.
     */
    public int getVideoDuration() {
        return mPlayer != null ? mPlayer.getDuration() : 0;
    }

    /**
     * Count of quick successive presses; computeDurationOfKeyCodeEvent resets it on a slow press
     * or an auto-repeat.
     */
    private int times = 0;
    /**
     * One hour in milliseconds. Held keys at videos at least this long step 50 s instead of 40 s.
     */
    private long TIME_ONE_HOUR = 60 * 60 * 1000;

    /**
     * Maps 1, 2 and 3 to 10, 20 and 30 seconds; any other index, including 0 and 5, gives 40
     * seconds.
     */
    private long getInterval(int index) {
        long id = Count.FOUR.getValue();
        if (index == 1) {
            id = Count.ONE.getValue();
        } else if (index == 2) {
            id = Count.TWO.getValue();
        } else if (index == 3) {
            id = Count.THREE.getValue();
        } else {
            id = Count.FOUR.getValue();
        }

        return id;
    }

    /**
     * Records when the last seek key was handled; computeDurationOfKeyCodeEvent measures the 500
     * ms quick-press window from it.
     */
    private void assignValue(int keyCode) {
        mLastKeyCode = keyCode;
        mLastCurrentTime = System.currentTimeMillis();
    }

    private int mLastKeyCode = 0;
    private long mLastCurrentTime = 0;

    private final int KEY_PRESS_INTERVAL = 500;

    private SeekBar.OnKeyListener mSeekBarKeyListener = new SeekBar.OnKeyListener() {
        // Acts only while the bottom bar is visible and the player is in playback state with a
        // positive duration and no ad. If neither seek direction is allowed, nothing seeks, and a
        // live player shows a toast at most once per 5 s. The first key down starts a drag from
        // the current position. Example: from 60,000, two slow right presses queue 70,000 then
        // 80,000, each resetting the 500 ms debounce.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (mPlayer == null) {
                Logger2.error(TAG, "seekbar onKey player==null");
                return false;
            }
            boolean isHandle = false;
            if (Logger2.isLoggable()) {
                Logger2.info(TAG, "seekbar onKey:" + KeyEvent.keyCodeToString(keyCode)
                        + ",action:" + event.getAction() + ",isSeekbarVisible=" + isSeekbarVisible()
                        + ",isInPlaybackState:" + mPlayer.isInPlaybackState());
            }
            if (!isSeekbarVisible()) {
                return false;
            }
            boolean isUp = event.getAction() == KeyEvent.ACTION_UP;
            boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
            if (mPlayer.isInPlaybackState() && mPlayer.getDuration() > 0 && !mPlayer.isAdPlaying()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                        || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    if (isBuyCenterViewShow()) {
                        return mCenterView.dispatchKeyEvent(event);
                    }
                    if (isDown) {
                        if (!mPlayer.canSeekBackward() && !mPlayer.canSeekForward()) {
                            if (mPlayer.getMediaPlayerType() == MediaPlayer.Type.GO_LIVE_PLAYER) {
                                long currentTime = System.currentTimeMillis();
                                if (currentTime - lastSeekTime > 5 * 1000) {
                                    Toast.makeText(mContext, R.string.golive_media_forbidden_seek, Toast.LENGTH_LONG).show();
                                    lastSeekTime = System.currentTimeMillis();
                                }
                            }
                            return isHandle;
                        }
                        if (!mSeekDragging) {
                            seekPosition = mPlayer.getCurrentPosition();
                            mSeekDragging = true;
                            show(3600000);
                        }
                        // In snapshot mode the first key down only opens the strip. Focus moves
                        // there, so later keys take the strip path in dispatchKeyEvent.
                        if (isSeekbarSnapshotMode) {// snapshot
                            showSnapshot();
                            return true;
                        } else {
                            if (mOnMediaSeekBarChangeListener != null) {
                                mOnMediaSeekBarChangeListener.onSeekPositionChange(mSeekbar, seekPosition);
                            }
                            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                                mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
                                long duration = computeDurationOfKeyCodeEvent(event.getRepeatCount(), mLastCurrentTime);
                                seekPosition += duration;
                                mHandler.sendMessageDelayed(
                                        mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK), sSeekInvokeDelay);
                                setProgressOnSeeking(seekPosition);
                                assignValue(keyCode);
                                isHandle = true;
                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                                mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
                                long duration = computeDurationOfKeyCodeEvent(event.getRepeatCount(), mLastCurrentTime);
                                seekPosition -= duration;
                                mHandler.sendMessageDelayed(
                                        mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK), sSeekInvokeDelay);
                                setProgressOnSeeking(seekPosition);

                                assignValue(keyCode);
                                isHandle = true;
                            }

                        }
                    } else {
                        // Key up reports the target but returns false, so the debounced seek still
                        // commits it.
                        if (mOnMediaSeekBarChangeListener != null) {
                            mOnMediaSeekBarChangeListener.onSeekPositionCommit(mSeekbar, seekPosition);
                        }
                        return false;
                    }
                }
                // While dragging, center, enter or space key up commits the seek at once instead
                // of waiting for the debounce; key down is just consumed.
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && mSeekDragging) {
                    if (isUp) {
                        if (Logger2.isLoggable()) {
                            Logger2.info(TAG, "do seek on dpadcenter");
                        }
                        mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
                        mHandler.sendEmptyMessage(MEDIAPLAYER_DO_SEEK);
                    }
                    isHandle = true;
                }
            }

            return isHandle;
        }
    };

    private SeekBar.OnTouchListener mSeekbarOnTouchListener = new SeekBar.OnTouchListener() {
        // Maps the touch x position onto the duration. Example: x 480 on a 1920-wide bar with a
        // 600,000 ms video gives 150,000. The seek is queued 500 ms out, so a moving finger sends
        // one seek after it stops.
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mPlayer == null) {
                Logger2.error(TAG, "seekbar onTouch player==null");
                return false;
            }

            boolean isTouch = false;
            if (mPlayer.isInPlaybackState() && (mPlayer.getDuration() > 0) && (mPlayer.canSeekBackward() || mPlayer.canSeekForward()) && !mPlayer.isAdPlaying() && (v instanceof SeekBar)) {
                SeekBar seekBar = (SeekBar) v;

                if (mPlayer.getDuration() >= 0 && seekBar.getWidth() > 0) {
                    float x = event.getX();
                    seekPosition = (int) ((x * (mPlayer.getDuration())) / seekBar.getWidth());
                    mSeekDragging = true;
                    mHandler.removeMessages(MEDIAPLAYER_DO_SEEK);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MEDIAPLAYER_DO_SEEK), sSeekInvokeDelay);
                    setProgressOnSeeking(seekPosition);
                    isTouch = true;
                }
            }

            return isTouch;
        }
    };
    /**
     * Time of the last forbidden-seek toast, which limits it to one per 5 s.
     */
    private long lastSeekTime;

    /**
     * Clamps the percentage to 0..100 and scales it to the seekbar range. Example: 37 becomes 370.
     * Updates made while the seekbar is not shown are dropped.
     */
    private MediaPlayerCore.BufferingUpdateListener mBufferingUpdateListener = new MediaPlayerCore.BufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(Object playerObj, int percent) {
            if (mSeekbar != null && mSeekbar.isShown()) {
                if (percent > 100) {
                    percent = 100;
                }
                if (percent < 0) {
                    percent = 0;
                }
                mSecondProgress = (int) (percent * SEEKBAR_MAX_VALUE / 100);
                setSecondProgress(mSeekbar);
                setSecondProgress(mSeekbarMirror);

            }

        }

    };
    /**
     * True while a strip key is held past two repeats. It stops the selection listener from
     * resetting seekPosition from each item the strip passes.
     */
    private boolean isSnapshotInQuickMode = false;

    /**
     * Seek step sizes in milliseconds. The index only labels each step; getInterval and
     * computeDurationOfKeyCodeEvent read the values.
     */
    public enum Count {
        ONE(1, 10000), TWO(2, 20000), THREE(3, 30000), FOUR(4, 40000), STEP(5, 50000);

        private int index;
        private long value;

        Count(int index, long defaultvalue) {
            this.index = index;
            this.value = defaultvalue;
        }

        public int getIndex() {
            return index;
        }

        public long getValue() {
            return value;
        }


    }

    /**
     * Ignores the argument and re-reads the audio type from the player for both badges.
     */
    public void onAudio(int audioType) {
        setAudioInfo(imgAudioInfo);
        setAudioInfo(imgAudioInfoMirror);
    }

    public void setSeeTaMode(boolean isSeeTaMode) {
        if (mVideoManager != null) {
        }
    }
}
