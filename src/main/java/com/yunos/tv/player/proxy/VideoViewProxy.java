/*
 * Wraps a player view that may not exist yet behind the FullPlayerApi interface. Construction asks
 * VideoViewFactory for the real view; if it returns null, a 1x1 SurfaceView placeholder is added
 * and the proxy waits for the OTTPlayerProxy init callback before retrying. Until the real view
 * exists, setters record their arguments in fields and getters return fixed fallbacks. Once it
 * exists, initRealVideoView replays the recorded settings once, and playback requests made early
 * run through onPluginReady. fullScreen and unFullScreen move this view between its original
 * parent and a root ViewGroup, optionally inside a black container with a background ImageView.
 */
package com.yunos.tv.player.proxy;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calbetra.agileplugin.AgilePluginManager;
import com.calbetra.agileplugin.IPluginInitListener;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.callback.AccsChangeDefinitionCallback;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.CommonApi;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.InitListener;
import com.yunos.tv.player.listener.OnCommonEventListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.listener.OnVideoVipLimitedListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.plugin.PluginError;

import java.util.HashMap;
import java.util.List;

/**
 * The class implements the player callback interfaces itself so that initRealVideoView can hand
 * the real view this object as a fixed listener. The caller's listeners for those callbacks live
 * only in fields, so they can be replaced at any time without touching the real view.
 */
public class VideoViewProxy extends FrameLayout implements IAdErrorListener, IVideoListener, OnVideoInfoListener, MediaPlayerCore.CompletionListener, MediaPlayerCore.PositionChangedListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener
		, MediaPlayerCore.PreparedListener, MediaPlayerCore.SeekCompleteListener
		, FullPlayerApi, FullPlayerApi.VideoStateChangeListener
{
	private static final String TAG="VideoViewProxy";

	/**
	 * Stays null until VideoViewFactory returns a view. Every delegating method checks it first,
	 * so calls made before creation fall back to stored values or logged no-ops.
	 */
	private FullPlayerApi mVideoView = null;
	/**
	 * Guards the one-time replay in initRealVideoView; nothing in this class sets it back to
	 * false.
	 */
	protected boolean hasVideoViewInit = false;

	/**
	 * This field and the ones below hold settings recorded while the real view is absent.
	 * initRealVideoView pushes them to the real view when it first initializes it.
	 */
	protected int mDimenMode = 0;
	/**
	 * Returned by getVideoViewType only while the real view is absent; no code here assigns it.
	 */
	private int mVideoViewType = 4;
	private boolean mIsVideoFloat = false;
	private int mVideoFrom = 7;
	private boolean mIsVR = false;
	private boolean mSkipTrailer = true;
	protected boolean mKeepScreenOn = false;
	protected PlaybackInfo mPlaybackInfo = null;
	protected String mPageName = null;
	protected List<PlaybackInfo> mPlayList = null;
	protected FullPlayerApi.PlayItemChangedListener mPlayItemChangedListener = null;
	/**
	 * A value of -1 means no pending playlist request; onPluginReady replays an item only when
	 * this is 0 or more.
	 */
	protected int mItemIndex = -1;
	protected int mItemPos = 0;
	protected boolean mNeedSurfaceBlack = false;
	/**
	 * Child index used when unFullScreen re-adds this view to its original parent; the default 0
	 * puts it first among the parent's children.
	 */
	protected int mVideoViewPosition = 0;
	/**
	 * Replayed by initRealVideoView only when non-null, so the real view never receives a null
	 * activity state from here.
	 */
	private ActivityStateEnum mActivityStateEnum = null;

	/**
	 * For the callbacks this class implements (state, position, info-extend, prepared, error,
	 * completion, seek, video info, video listener, ad error), the setters below only store the
	 * listener and the forwarding methods read it. The other listener setters store the listener
	 * and also push it to the real view.
	 */
	private FullPlayerApi.VideoStateChangeListener mVideoStateChangeListener = null;
	private OnPlayerUTListener mOnPlayerUTListener = null;
	private MediaPlayerCore.PositionChangedListener mOnCurrentPositionChanged = null;
	private AccsChangeDefinitionCallback mAccsChangeDefinitionCallback = null;
	private IAdStateChangeListener mAdStateChangeListener = null;
	private IAdErrorListener mAdErrorListener = null;
	private SurfaceHolder.Callback mSurfaceCallback = null;

	private MediaPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener = null;
	private MediaPlayerCore.BufferingUpdateListener mOnBufferingUpdateListener = null;
	private MediaPlayerCore.InfoExtendListener mOnInfoExtendListener = null;
	private MediaPlayerApi.AudioInfoListener mOnAudioInfoListener = null;
	private MediaPlayerCore.PreparedListener mOnPreparedListener = null;
	protected MediaPlayerCore.ErrorListener mOnErrorListener = null;
	private MediaPlayerCore.InfoListener mOnInfoListener = null;
	private MediaPlayerCore.CompletionListener mOnCompletionListener = null;
	private MediaPlayerCore.SeekCompleteListener mOnSeekCompleteListener = null;
	private MediaPlayerApi.FirstFrameListener mOnFirstFrameListener = null;
	private MediaPlayerApi.AdRemainTimeListener mOnAdRemainTimeListener = null;
	protected OnDefinitionChangedListener mOnDefinitionChangedListener = null;
	private OnVideoInfoListener mOnVideoInfoListener = null;
	private IVideoListener mVideoListener = null;
	private IAdActionListener mAdActionListener = null;
	private FullPlayerApi.LoadingTimeoutListener mOnLoadingOverTimeListener = null;
	private FullPlayerApi.PreparingTimeoutListener mOnPreparingTimeoutListener = null;
	private OnCommonEventListener mOnCommonEventListener = null;
	private OnVideoVipLimitedListener mOnVideoVipLimitedListener = null;
	private IPreloadListener mPreloadListener = null;
	/**
	 * Set by onPluginError. getMediaError returns it while no real view exists.
	 */
	private ErrorInfo mPluginError = null;

	// full screen
	protected FrameLayout flContainer;
	/**
	 * Layout params for this view inside flContainer, which fill the container on both axes.
	 */
	protected FrameLayout.LayoutParams flParams;
	/**
	 * Added to flContainer before this view, so it is drawn beneath the video.
	 */
	protected ImageView mBlurBg;
	/**
	 * Target ViewGroup for the no-argument fullScreen. It is taken from the root view on first use
	 * and refreshed in unFullScreen.
	 */
	protected ViewGroup mDecorRootView;
	protected ViewGroup mRootView;
	/**
	 * Captured once by checkLayoutParams before the first full-screen switch. unFullScreen does
	 * nothing while it is null, and it is reused when the view is put back.
	 */
	protected ViewGroup.LayoutParams mOriginLayoutParams = null;
	protected FrameLayout.LayoutParams mFullScreenLayoutParams = null;
	protected FrameLayout.LayoutParams mRealVideoViewLayoutParams = null;
	protected FullScreenChangedListener mFullScreenChangedListener = null;
	protected boolean mIsFullScreen = false;
	/**
	 * Set to true on each full-screen and un-full-screen transition.
	 */
	protected boolean mTriggerScreenChange = false;
	protected boolean mAllowReSetSurfaceSize = false;
	/**
	 * Wall-clock time in milliseconds taken at the end of a successful fullScreen.
	 */
	protected long mFullScreenPlayStart = 0;
	protected long mFullScreenPlayTime = 0;
	protected int mVideoLeftMargin = 0;
	protected int mVideoTopMargin = 0;
	protected int mVideoRightMargin = 0;
	protected int mVideoBottomMargin = 0;
	private int mFixedWidth = 0;
	private int mFixedHeight = 0;
	protected int mOriginWidth = 0;
	protected int mOriginHeight = 0;
	/**
	 * Size applied to the full-screen layout params and passed to the real view's fullScreen.
	 */
	protected int mFullWidth = 0;
	protected int mFullHeight = 0;
	protected int mCurrentWidth = 0;
	protected int mCurrentHeight = 0;
	/**
	 * Chooses between wrapping this view in flContainer and adding it directly to the target
	 * ViewGroup. Both fullScreen and unFullScreen read it.
	 */
	protected boolean mEnableSWSX = true;
	/**
	 * Parent this view had before going full screen. unFullScreen needs it to put the view back.
	 */
	protected ViewGroup mParent;
	/**
	 * Kept in step with onAttachedToWindow and onDetachedFromWindow. The no-argument fullScreen
	 * refuses to run while it is false.
	 */
	private boolean mAttachedToWindow = false;
	/**
	 * Plugin and init callbacks post their work here, so view creation, addView and listener
	 * removal run on the main thread whatever thread the callback arrives on.
	 */
	protected Handler mUIHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by the first failed creation, which adds the placeholder and registers the init
	 * listener. Later failures skip that setup, and nothing here clears the flag.
	 */
	private boolean hasAddListener = false;
	/**
	 * 1x1 placeholder present only while creation has failed. It is removed as soon as the real
	 * view is added.
	 */
	private SurfaceView mFakeSurface = null;

	private IPluginInitListener mPluginInstallListener = null;
	private InitListener mInitListener = null;

	/**
	 * Each constructor attempts creation right away. At that point no state listener or playback
	 * info is set yet, so a failure cannot send a state callback.
	 */
	public VideoViewProxy(Context context) {
		super(context);
		createRealVideoView(context);
	}

	public VideoViewProxy(Context context, AttributeSet attrs) {
		super(context, attrs);
		createRealVideoView(context);
	}

	public VideoViewProxy(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createRealVideoView(context);
	}

	/**
	 * Does nothing once a real view exists. On success, it swaps the placeholder for the real
	 * player view. On the first failure, it sets up the placeholder and then either reports an
	 * error or waits for SDK init. On a later failure while an init listener is still registered,
	 * it only re-sends the state callback.
	 */
	private void createRealVideoView(Context context) {
		if (null == mVideoView) {
			mVideoView = VideoViewFactory.createVideoView(context);
			if (null == mVideoView) {
				if (!hasAddListener) {
					hasAddListener = true;
					mFakeSurface = new SurfaceView(context);
					// Keeps a SurfaceView in the hierarchy at 1x1 pixels while the real view is
					// missing.
					addView(mFakeSurface, new FrameLayout.LayoutParams(1, 1));

					boolean init = OTTPlayerProxy.getInstance().hasInitted();

					if (DebugUtils.isDebug()) {
						SLog.d(TAG, "createRealVideoView hasInit=" + init);
					}

					// When the SDK reports it has already finished init, waiting for an init
					// callback is pointless. The failure therefore goes straight to onPluginError
					// with its own code and message.
					if(init) {
						onPluginError(-2, "sdk initted but create videoview failed");
					} else {
						// The state callback fires only when a caller has both a listener and
						// pending playback info. A bare construction therefore stays silent.
						if (mVideoStateChangeListener != null && mPlaybackInfo != null) {
							mVideoStateChangeListener.onStateChange(1);
						}
						addInitListener();
					}
				} else if (mInitListener != null && mVideoStateChangeListener != null && mPlaybackInfo != null) {
					// Creation was retried while init is still pending.
					mVideoStateChangeListener.onStateChange(1);
				}
			} else {
				// The placeholder is dropped before the real view goes in, so the two never
				// coexist.
				if (mFakeSurface != null) {
					removeView(mFakeSurface);
					mFakeSurface = null;
				}
				View view = mVideoView.getPlayerView();
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.CENTER;
				// Index 0 draws the player view below any other children of this FrameLayout. It
				// fills the proxy and is centered.
				addView(view, 0, params);
			}
		}
	}

	/**
	 * Registers at most one plugin-install listener, keyed by the plugin name. Success retries
	 * creation and then either reports an error or replays pending playback; failure passes the
	 * plugin's code and message to onPluginError.
	 */
	private void addPluginListener() {
		if (mPluginInstallListener == null) {
			mPluginInstallListener = new IPluginInitListener() {
				@Override
				public void onInstallSuccess() {
					mUIHandler.post(new Runnable() {
						@Override public void run() {
							// Unregistering first means a repeated install callback does nothing,
							// because the field is already null.
							removePluginListener();
							createRealVideoView(getContext());
							if (null == mVideoView) {
								onPluginError(-1, "create VideoView failed!");
							} else {
								onPluginReady();
							}
						}
					});
				}

				@Override
				public void onInstallFail(final int code, final String message) {
					mUIHandler.post(new Runnable() {
						@Override public void run() {
							removePluginListener();
							onPluginError(code, message);
						}
					});
				}
			};
			AgilePluginManager.instance().addPluginInitListener("com.youku.ott.player.plugin",
					mPluginInstallListener);

		}
	}

	/**
	 * Safe to call repeatedly; after the first call the field is null and the manager is not
	 * touched.
	 */
	private void removePluginListener() {
		if (mPluginInstallListener != null) {
			AgilePluginManager.instance().removePluginInitListener("com.youku.ott.player.plugin",
					mPluginInstallListener);
			mPluginInstallListener = null;
		}
	}

	/**
	 * Registers at most one init listener with OTTPlayerProxy. Its callback is posted to the main
	 * thread, unregisters the listener, and then either retries creation or reports "sdk init
	 * failed".
	 */
	private void addInitListener() {
		if (mInitListener == null) {
			mInitListener = new InitListener() {
				@Override
				public void onInitComplete(final boolean success) {
					mUIHandler.post(new Runnable() {
						@Override public void run() {
							// The listener is cleared before retrying creation. If the retry fails
							// again, hasAddListener is already true and mInitListener is now null,
							// so createRealVideoView sends no state callback. The flow ends in
							// onPluginError with code -1.
							removeInitListener();
							if (success) {
								createRealVideoView(getContext());
								if (null == mVideoView) {
									onPluginError(-1, "create VideoView failed!");
								} else {
									onPluginReady();
								}
							} else {
								onPluginError(-1, "sdk init failed");
							}
						}
					});

				}
			};
			OTTPlayerProxy.getInstance().registerInitListener(mInitListener);
		}
	}

	/**
	 * Idempotent in the same way as removePluginListener; stopPlayback and release call it to
	 * cancel a pending init wait.
	 */
	private void removeInitListener() {
		if (mInitListener != null) {
			OTTPlayerProxy.getInstance().unregisterInitListener(mInitListener);
			mInitListener = null;
		}
	}

	/**
	 * Records the error for getMediaError and passes it to the caller's error listener, if any. It
	 * does not change mVideoView or any pending request.
	 */
	private void onPluginError(int code, String message) {
		SLog.i(TAG, "onPluginError " + code + ":" + message);
		mPluginError = new PluginError(code, message);
		if (mOnErrorListener != null) {
			mOnErrorListener.onError(mPluginError);
		}
	}

	/**
	 * Replays the request that arrived before the view existed, and playback info takes priority
	 * over a playlist. Example: setPlayList(list) then playItemIndex(2, 5000) with no view leaves
	 * mPlaybackInfo null, mPlayList set and mItemIndex 2. This reaches realPlayItem, which sends
	 * the list during init and then calls playItemIndex(2, 5000).
	 */
	private void onPluginReady() {
		SLog.i(TAG, "onPluginReady");
		if (mPlaybackInfo != null) {
			realSetVideoInfo();
		} else if (mPlayList != null && mItemIndex >= 0) {
			realPlayItem();
		}
	}

	/**
	 * Query methods share one pattern: delegate when the real view exists, otherwise log a warning
	 * and return a neutral value. A few return the last value recorded locally instead.
	 */
	@Override
	public boolean isPause() {
		if(null != mVideoView) {
			return mVideoView.isPause();
		}
		SLog.w(TAG, "isPause called when videoView not ready");
		return false;
	}

	@Override
	public boolean isInPlaybackState() {
		if(null != mVideoView) {
			return mVideoView.isInPlaybackState();
		}
		SLog.w(TAG, "isInPlaybackState called when videoView not ready");
		return false;
	}

	@Override
	public int getCurrentState() {
		if(null != mVideoView) {
			return mVideoView.getCurrentState();
		}
		SLog.w(TAG, "getCurrentState called when videoView not ready");
		return 0;
	}

	@Override
	public int getTargetState() {
		if(null != mVideoView) {
			return mVideoView.getTargetState();
		}
		SLog.w(TAG, "getTargetState called when videoView not ready");
		return 0;
	}

	/**
	 * Setters of this kind store the value first and then forward it if possible. The stored copy
	 * is what initRealVideoView sends when the view is first initialized.
	 */
	@Override
	public void setDimensionMode(int mode){
		if (SLog.isEnable()) {
			SLog.d(TAG, "setDimensionMode " + mode);
		}
		mDimenMode=mode;
		if(null != mVideoView) {
			mVideoView.setDimensionMode(mode);
		} else {
			SLog.w(TAG, "setDimensionMode called when videoView not ready");
		}
	}

	@Override
	public void onActivityStateChange(ActivityStateEnum TVInActivityStateEnum) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "onActivityStateChange");
		}
		// Stored for replay during init; a later non-null state overwrites the earlier one.
		mActivityStateEnum = TVInActivityStateEnum;
		if(null != mVideoView) {
			mVideoView.onActivityStateChange(TVInActivityStateEnum);
		} else {
			SLog.w(TAG, "onActivityStateChange called when videoView not ready");
		}
	}

	/**
	 * Store-only. The real view reports to this object through onStateChange, and
	 * createRealVideoView and stopPlayback call the stored listener directly while the view is
	 * absent.
	 */
	@Override
	public void setOnVideoStateChangeListener(FullPlayerApi.VideoStateChangeListener listener) {
		mVideoStateChangeListener = listener;
	}

	@Override
	public long getDownloadSpeed() {
		if(null != mVideoView) {
			return mVideoView.getDownloadSpeed();
		}
		SLog.w(TAG, "getDownloadSpeed called when videoView not ready");
		return 0;
	}

	@Override
	public int getVideoViewType() {
		if(null != mVideoView) {
			return mVideoView.getVideoViewType();
		}
		SLog.w(TAG, "getVideoViewType called when videoView not ready");
		// Fallback comes from the field's initial value because no shown code changes it.
		return mVideoViewType;
	}

	@Override
	public boolean changePlayerType( PlayerType playerType, int opType, int flags){
		if (SLog.isEnable()) {
			SLog.d(TAG, "changePlayerType " + playerType);
		}
		if(null != mVideoView) {
			return mVideoView.changePlayerType(playerType, opType, flags);
		}
		SLog.w(TAG, "changePlayerType called when videoView not ready");
		return false;
	}

	@Override
	public void setVideoFloat(boolean isFloat) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "setVideoFloat " + isFloat);
		}
		mIsVideoFloat = isFloat;
		if(null != mVideoView) {
			mVideoView.setVideoFloat(isFloat);
		} else {
			SLog.w(TAG, "setVideoFloat called when videoView not ready");
		}
	}

	@Override
	public boolean isVideoFloat() {
		if(null != mVideoView) {
			return mVideoView.isVideoFloat();
		}
		SLog.w(TAG, "isVideoFloat called when videoView not ready");
		// Without a real view, this reports the last value passed to setVideoFloat.
		return mIsVideoFloat;
	}

	/**
	 * Not stored: a preload request made before the real view exists is dropped after the warning.
	 */
	@Override
	public void setPreLoadVideoInfo(PlaybackInfo playbackInfo) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "setPreLoadVideoInfo");
		}
		if(null != mVideoView) {
			mVideoView.setPreLoadVideoInfo(playbackInfo);
		} else {
			SLog.w(TAG, "setPreLoadVideoInfo called when videoView not ready");
		}
	}

	@Override
	public void setVideoFrom(int from, boolean isVR) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "setVideoFrom from=" + from + " isVR=" + isVR);
		}
		mVideoFrom = from;
		mIsVR = isVR;
		if(null != mVideoView) {
			mVideoView.setVideoFrom(from, isVR);
		} else {
			SLog.w(TAG, "setVideoFrom called when videoView not ready");
		}
	}

	@Override
	public void setOnPlayerUTListener(OnPlayerUTListener listener) {
		mOnPlayerUTListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnPlayerUTListener(listener);
		} else {
			SLog.w(TAG, "setOnPlayerUTListener called when videoView not ready");
		}
	}

	/**
	 * Store-only; the real view gets this object, and onPositionChanged forwards to the stored
	 * listener.
	 */
	@Override
	public void setOnPositionChangedListener(MediaPlayerCore.PositionChangedListener listener) {
		mOnCurrentPositionChanged = listener;
	}

	@Override
	public void onTrailerChange(boolean SkipTrailer) {
		mSkipTrailer = SkipTrailer;
		if(null != mVideoView) {
			mVideoView.onTrailerChange(SkipTrailer);
		} else {
			SLog.w(TAG, "onTrailerChange called when videoView not ready");
		}
	}

	@Override
	public void setAccsChangeDefinitonCallback(AccsChangeDefinitionCallback accsChangeDefinitonCallback) {
		mAccsChangeDefinitionCallback = accsChangeDefinitonCallback;
		if(null != mVideoView) {
			mVideoView.setAccsChangeDefinitonCallback(accsChangeDefinitonCallback);
		} else {
			SLog.w(TAG, "setAccsChangeDefinitonCallback called when videoView not ready");
		}
	}

	@Override
	public void setOnAdStateChangeListener(IAdStateChangeListener callback) {
		mAdStateChangeListener = callback;
		if(null != mVideoView) {
			mVideoView.setOnAdStateChangeListener(callback);
		} else {
			SLog.w(TAG, "setOnAdStateChangeListener called when videoView not ready");
		}
	}

	@Override
	public void setAdErrorListener(IAdErrorListener listener) {
		// Store-only; onAdError reads it when the real view reports through this object.
		mAdErrorListener = listener;
	}

	@Override
	public void setFullScreenChangedListener(FullScreenChangedListener listener) {
		mFullScreenChangedListener = listener;
		if(null != mVideoView) {
			mVideoView.setFullScreenChangedListener(listener);
		} else {
			SLog.w(TAG, "setFullScreenChangedListener called when videoView not ready");
		}
	}

	/**
	 * Answers from the local flag set by setIsFullScreen rather than asking the real view.
	 */
	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	@Override
	public ErrorInfo getMediaError() {
		if(null != mVideoView) {
			return mVideoView.getMediaError();
		}
		SLog.w(TAG, "getMediaError called when videoView not ready");
		// Before the real view exists, this returns the last plugin or init error, or null if none
		// occurred.
		return mPluginError != null? mPluginError : null;
	}

	@Override
	public OttVideoInfo getVideoInfo() {
		if(null != mVideoView) {
			return mVideoView.getVideoInfo();
		}
		SLog.w(TAG, "getVideoInfo called when videoView not ready");
		return null;
	}

	@Override
	public void setOnLoadingOverTimeListener(FullPlayerApi.LoadingTimeoutListener listener) {
		mOnLoadingOverTimeListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnLoadingOverTimeListener(listener);
		} else {
			SLog.w(TAG, "setOnLoadingOverTimeListener called when videoView not ready");
		}
	}

	@Override
	public void setOnPreparingTimeoutListener(FullPlayerApi.PreparingTimeoutListener listener) {
		mOnPreparingTimeoutListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnPreparingTimeoutListener(listener);
		} else {
			SLog.w(TAG, "setOnPreparingTimeoutListener called when videoView not ready");
		}
	}

	@Override
	public void setOnCommonEventListener(OnCommonEventListener l) {
		mOnCommonEventListener = l;
		if(null != mVideoView) {
			mVideoView.setOnCommonEventListener(l);
		} else {
			SLog.w(TAG, "setOnCommonEventListener called when videoView not ready");
		}
	}

	@Override
	public Object commonApi(int what, Object arg) {
		if(null != mVideoView) {
			return mVideoView.commonApi(what, arg);
		}
		SLog.w(TAG, "commonApi called when videoView not ready");
		// Without a real view, this returns the sentinel from CommonApi.invalid() rather than
		// null.
		return CommonApi.invalid();
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		mKeepScreenOn = screenOn;
		if(null != mVideoView) {
			mVideoView.setScreenOnWhilePlaying(screenOn);
		} else {
			SLog.w(TAG, "setScreenOnWhilePlaying called when videoView not ready");
		}
	}

	@Override
	public int getCurrentDefinition() {
		if(null != mVideoView) {
			return mVideoView.getCurrentDefinition();
		}
		SLog.w(TAG, "getCurrentDefinition called when videoView not ready");
		return 0;
	}

	@Override
	public MediaPlayer.Type getMediaPlayerType() {
		if(null != mVideoView) {
			return mVideoView.getMediaPlayerType();
		}
		SLog.w(TAG, "getVideoInfo called when videoView not ready");
		return null;
	}

	/**
	 * Main entry for starting playback. The info and page name are kept in fields either way. With
	 * a real view, they are applied at once through realSetVideoInfo. Otherwise the info waits for
	 * onPluginReady and creation is retried.
	 */
	@Override
	public void setVideoInfo(PlaybackInfo playbackInfo, String pageName) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "setVideoInfo");
		}
		mPlaybackInfo = playbackInfo;
		mPageName = pageName;
		if(null != mVideoView) {
			realSetVideoInfo();
		} else {
			SLog.w(TAG, "setVideoInfo called when videoView not ready");
			createRealVideoView(getContext());
		}
	}

	@Override
	public void pause(boolean showAd) {
		// Pause and the other control methods below are not queued: without a real view they only
		// log.
		if(null != mVideoView) {
			mVideoView.pause(showAd);
		} else {
			SLog.w(TAG, "pause called when videoView not ready");
		}
	}

	@Override
	public void pauseBackground() {
		if(null != mVideoView) {
			mVideoView.pauseBackground();
		} else {
			SLog.w(TAG, "pauseBackground called when videoView not ready");
		}
	}

	/**
	 * Caller must ensure mVideoView is non-null. Init runs first so settings and listeners are in
	 * place before the video info reaches the real view.
	 */
	private void realSetVideoInfo() {
		if (SLog.isEnable()) {
			SLog.i(TAG, "realSetVideoInfo mPlaybackInfo=" + mPlaybackInfo);
		}
		initRealVideoView();
		mVideoView.setVideoInfo(mPlaybackInfo, mPageName);
	}

	/**
	 * Same precondition as realSetVideoInfo. The playlist goes to the real view inside
	 * initRealVideoView, before the index request.
	 */
	private void realPlayItem() {
		initRealVideoView();
		mVideoView.playItemIndex(mItemIndex, mItemPos);
	}

	/**
	 * Runs once per proxy. It pushes recorded settings, then listeners, then activity state and
	 * the stored playlist. This object is registered for every callback it implements, so those
	 * callbacks reach whichever caller listener is stored when they fire.
	 */
	private void initRealVideoView() {
		if (hasVideoViewInit) {
			return;
		}

		hasVideoViewInit = true;
		mVideoView.setVideoFrom(mVideoFrom, mIsVR);
		mVideoView.setVideoFloat(mIsVideoFloat);
		mVideoView.onTrailerChange(mSkipTrailer);
		mVideoView.setDimensionMode(mDimenMode);
		mVideoView.setScreenOnWhilePlaying(mKeepScreenOn);
		mVideoView.setIsFullScreen(mIsFullScreen);
		mVideoView.setNeedBlackSurface(mNeedSurfaceBlack);

		// Handing over this object rather than mVideoStateChangeListener means later calls to
		// setOnVideoStateChangeListener still take effect without touching the real view.
		mVideoView.setOnVideoStateChangeListener(this);
		mVideoView.setOnPlayerUTListener(mOnPlayerUTListener);
		mVideoView.setOnPositionChangedListener(this);
		mVideoView.setAccsChangeDefinitonCallback(mAccsChangeDefinitionCallback);
		mVideoView.setOnAdStateChangeListener(mAdStateChangeListener);
		mVideoView.setFullScreenChangedListener(mFullScreenChangedListener);
		mVideoView.setSurfaceCallback(mSurfaceCallback);
		mVideoView.setOnVideoSizeChangeListener(mOnVideoSizeChangedListener);
		mVideoView.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
		mVideoView.setOnInfoExtendListener(this);
		mVideoView.setOnAudioInfoListener(mOnAudioInfoListener);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnInfoListener(mOnInfoListener);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnSeekCompleteListener(this);
		mVideoView.setOnFirstFrameListener(mOnFirstFrameListener);
		mVideoView.setOnAdRemainTimeListener(mOnAdRemainTimeListener);
		mVideoView.setOnDefinitionChangedListener(mOnDefinitionChangedListener);
		mVideoView.setOnVideoInfoListener(this);
		mVideoView.setVideoListener(this);
		mVideoView.setAdActionListener(mAdActionListener);
		mVideoView.setOnLoadingOverTimeListener(mOnLoadingOverTimeListener);
		mVideoView.setOnPreparingTimeoutListener(mOnPreparingTimeoutListener);
		mVideoView.setOnCommonEventListener(mOnCommonEventListener);
		mVideoView.setPlayItemChangedListener(mPlayItemChangedListener);
		mVideoView.setOnVipLimitedListener(mOnVideoVipLimitedListener);
		mVideoView.setOnPreloadListener(mPreloadListener);
		mVideoView.setAdErrorListener(this);
		if (mActivityStateEnum != null) {
			mVideoView.onActivityStateChange(mActivityStateEnum);
		}

		// Sent during init so that a playItemIndex replayed by realPlayItem finds the list already
		// on the real view.
		if(mPlayList != null) {
			mVideoView.setPlayList(mPlayList, mPageName);
		}
	}

	@Override
	public void start() {
		if (SLog.isEnable()) {
			SLog.d(TAG, "start");
		}
		if(null != mVideoView) {
			mVideoView.start();
		} else {
			SLog.w(TAG, "start called when videoView not ready");
		}
	}

	@Override
	public void resume() {
		if (SLog.isEnable()) {
			SLog.d(TAG, "resume");
		}
		if(null != mVideoView) {
			mVideoView.resume();
		} else {
			SLog.w(TAG, "resume called when videoView not ready");
		}
	}

	@Override
	public void pause() {
		if (SLog.isEnable()) {
			SLog.d(TAG, "pause");
		}
		if(null != mVideoView){
			mVideoView.pause();
		} else {
			SLog.w(TAG, "pause called when videoView not ready");
		}
	};

	/**
	 * Without a real view, both pending listeners are unregistered so a late init or install
	 * result cannot create the view and replay playback. The state listener then gets state 0.
	 * mPlaybackInfo is cleared on both paths, while mPlayList and mItemIndex keep their values.
	 */
	@Override
	public void stopPlayback() {
		if (SLog.isEnable()) {
			SLog.d(TAG, "stopPlayback");
		}
		if(null != mVideoView){
			mVideoView.stopPlayback();
		} else {
			SLog.w(TAG, "stopPlayback called when videoView not ready");
			removePluginListener();
			removeInitListener();
			if (mVideoStateChangeListener != null) {
				mVideoStateChangeListener.onStateChange(0);
			}
		}
		mPlaybackInfo = null;
	}

	/**
	 * Same cleanup as stopPlayback, but without the state callback.
	 */
	@Override
	public void release() {
		if (SLog.isEnable()) {
			SLog.d(TAG, "release");
		}
		if(null != mVideoView){
			mVideoView.release();
		} else {
			SLog.w(TAG, "release called when videoView not ready");
			removePluginListener();
			removeInitListener();
		}
		mPlaybackInfo = null;
	}

	@Override
	public boolean isPlaying() {
		if(null != mVideoView){
			return mVideoView.isPlaying();
		}
		SLog.w(TAG, "isPlaying called when videoView not ready");
		return false;
	}

	@Override
	public void seekTo(int msec) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "seekTo " + msec);
		}
		if(null != mVideoView){
			mVideoView.seekTo(msec);
		} else {
			SLog.w(TAG, "seekTo called when videoView not ready");
		}
	}

	@Override
	public int getDuration() {
		if(null != mVideoView){
			return mVideoView.getDuration();
		}
		SLog.w(TAG, "getDuration called when videoView not ready");
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		if(null != mVideoView){
			return mVideoView.getCurrentPosition();
		}
		SLog.w(TAG, "getCurrentPosition called when videoView not ready");
		return 0;
	}

	@Override
	public int getVideoWidth() {
		if(null != mVideoView){
			return mVideoView.getVideoWidth();
		}
		SLog.w(TAG, "getVideoWidth called when videoView not ready");
		return 0;
	}

	@Override
	public int getVideoHeight() {
		if(null != mVideoView){
			return mVideoView.getVideoHeight();
		}
		SLog.w(TAG, "getVideoHeight called when videoView not ready");
		return 0;
	}

	@Override
	public View getPlayerView() {
		if(null != mVideoView){
			return mVideoView.getPlayerView();
		}
		SLog.w(TAG, "getPlayerView called when videoView not ready");
		return null;
	}

	@Override
	public SurfaceView getSurfaceView() {
		if(null != mVideoView) {
			return mVideoView.getSurfaceView();
		}
		SLog.w(TAG, "getSurfaceView called when videoView not ready");
		return null;
	}

	@Override
	public void setDefinition(int definitionIndex, int position) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "setDefinition definition=" + definitionIndex + " currentPosition=" + position);
		}
		if(null != mVideoView){
			mVideoView.setDefinition(definitionIndex, position);
		} else {
			SLog.w(TAG, "setDefinition called when videoView not ready");
		}
	}

	@Override
	public void changeDataSource(int definition, String url, int position, HashMap<String, String> params) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "changeDataSource definition=" + definition + " url=" + url + " pos=" + position);
		}
		if(null != mVideoView){
			mVideoView.changeDataSource(definition, url, position, params);
		} else {
			SLog.w(TAG, "changeDataSource called when videoView not ready");
		}
	}

	@Override
	public boolean canPause() {
		if(null != mVideoView){
			return mVideoView.canPause();
		}
		SLog.w(TAG, "canPause called when videoView not ready");
		return false;

	}

	@Override
	public boolean canSeekForward() {
		if(null != mVideoView){
			return mVideoView.canSeekForward();
		}
		SLog.w(TAG, "canSeekForward called when videoView not ready");
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		if(null != mVideoView){
			return mVideoView.canSeekBackward();
		}
		SLog.w(TAG, "canSeekBackward called when videoView not ready");
		return false;
	}

	@Override
	public int getAudioType() {
		if(null != mVideoView){
			return mVideoView.getAudioType();
		}
		SLog.w(TAG, "getAudioType called when videoView not ready");
		return 0;
	}

	@Override
	public boolean isAdPlaying() {
		if(null != mVideoView){
			return mVideoView.isAdPlaying();
		}
		SLog.w(TAG, "isAdPlaying called when videoView not ready");
		return false;
	}

	@Override
	public int getAdRemainTime() {
		if(null != mVideoView){
			return mVideoView.getAdRemainTime();
		}
		SLog.w(TAG, "getAdRemainTime called when videoView not ready");
		return 0;
	}

	@Override
	public void setOnVideoSizeChangeListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnVideoSizeChangeListener(listener);
		} else {
			SLog.w(TAG, "setOnVideoSizeChangeListener called when videoView not ready");
		}
	}

	@Override
	public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnBufferingUpdateListener(listener);
		} else {
			SLog.w(TAG, "setOnBufferingUpdateListener called when videoView not ready");
		}
	}

	@Override
	public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener listener) {
		mOnInfoExtendListener = listener;
	}

	@Override
	public void setOnAudioInfoListener(MediaPlayerApi.AudioInfoListener listener) {
		mOnAudioInfoListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnAudioInfoListener(listener);
		} else {
			SLog.w(TAG, "setOnAudioInfoListener called when videoView not ready");
		}
	}

	@Override
	public void setOnPreparedListener(MediaPlayerCore.PreparedListener listener){
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnErrorListener(MediaPlayerCore.ErrorListener listener){
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(MediaPlayerCore.InfoListener listener){
		mOnInfoListener = listener;
		if(null != mVideoView){
			mVideoView.setOnInfoListener(listener);
		} else {
			SLog.w(TAG, "setOnInfoListener called when videoView not ready");
		}
	}

	@Override
	public void setOnCompletionListener(MediaPlayerCore.CompletionListener listener){
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(MediaPlayerCore.SeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener listener) {
		mOnFirstFrameListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnFirstFrameListener(listener);
		} else {
			SLog.w(TAG, "setOnFirstFrameListener called when videoView not ready");
		}
	}

	@Override
	public void setOnAdRemainTimeListener(MediaPlayerApi.AdRemainTimeListener listener) {
		mOnAdRemainTimeListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnAdRemainTimeListener(listener);
		} else {
			SLog.w(TAG, "setOnAdRemainTimeListener called when videoView not ready");
		}
	}

	@Override
	public void setSurfaceCallback(SurfaceHolder.Callback callback) {
		mSurfaceCallback = callback;
		if(null != mVideoView) {
			mVideoView.setSurfaceCallback(callback);
		} else {
			SLog.w(TAG, "setSurfaceCallback called when videoView not ready");
		}
	}

	@Override
	public void setLanguage(String languageCode) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "setLanguage " + languageCode);
		}
		if(null != mVideoView) {
			mVideoView.setLanguage(languageCode);
		} else {
			SLog.w(TAG, "setLanguage called when videoView not ready");
		}
	}

	@Override
	public String getCurrentLanguage() {
		if(null != mVideoView) {
			return mVideoView.getCurrentLanguage();
		}
		SLog.w(TAG, "getCurrentLanguage called when videoView not ready");
		return null;
	}

	@Override
	public String getCurrentPlayUrl() {
		if(null != mVideoView) {
			return mVideoView.getCurrentPlayUrl();
		}
		SLog.w(TAG, "getCurrentPlayUrl called when videoView not ready");
		return null;
	}

	@Override
	public boolean setPlaySpeed(float speed) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "setPlaySpeed " + speed);
		}
		if(null != mVideoView){
			return mVideoView.setPlaySpeed(speed);
		}
		SLog.w(TAG, "setPlaySpeed called when videoView not ready");
		return false;
	}

	@Override
	public boolean isSupportSetPlaySpeed() {
		if(null != mVideoView){
			return mVideoView.isSupportSetPlaySpeed();
		}
		SLog.w(TAG, "isSupportSetPlaySpeed called when videoView not ready");
		return false;
	}

	@Override
	public void setOnVipLimitedListener(OnVideoVipLimitedListener listener) {
		mOnVideoVipLimitedListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnVipLimitedListener(listener);
		} else {
			SLog.w(TAG, "setOnVipLimitedListener called when videoView not ready");
		}
	}

	@Override
	public void setOnDefinitionChangedListener(OnDefinitionChangedListener listener) {
		mOnDefinitionChangedListener = listener;
		if(null != mVideoView) {
			mVideoView.setOnDefinitionChangedListener(listener);
		} else {
			SLog.w(TAG, "setOnDefinitionChangedListener called when videoView not ready");
		}
	}

	@Override
	public void setOnVideoInfoListener(OnVideoInfoListener listener) {
		mOnVideoInfoListener = listener;
	}

	@Override
	public Object getMediaPlayer() {
		if(null != mVideoView){
			return mVideoView.getMediaPlayer();
		}
		SLog.w(TAG, "getMediaPlayer called when videoView not ready");
		return null;
	}

	@Override
	public void setVideoListener(IVideoListener listener) {
		mVideoListener = listener;
	}

	@Override
	public void skipAd() {
		if(null != mVideoView){
			mVideoView.skipAd();
		} else {
			SLog.w(TAG, "skipAd called when videoView not ready");
		}
	}

	@Override
	public void setIgnoreDestroy(boolean ignore) {
		if(null != mVideoView) {
			mVideoView.setIgnoreDestroy(ignore);
		} else {
			SLog.w(TAG, "setIgnoreDestroy called when videoView not ready");
		}
	}

	@Override
	public boolean getIgnoreDestroy() {
		if(null != mVideoView) {
			return mVideoView.getIgnoreDestroy();
		}
		SLog.w(TAG, "getIgnoreDestroy called when videoView not ready");
		return false;
	}

	@Override
	public void setViewDirection(double xAngle, double yAngle) {
		if(null != mVideoView) {
			mVideoView.setViewDirection(xAngle, yAngle);
		} else {
			SLog.w(TAG, "setViewDirection called when videoView not ready");
		}
	}

	@Override
	public boolean isAngleReset() {
		if(null != mVideoView) {
			return mVideoView.isAngleReset();
		}
		SLog.w(TAG, "isAngleReset called when videoView not ready");
		return false;
	}

	@Override
	public void setAdActionListener(IAdActionListener listener) {
		mAdActionListener = listener;
		if(null != mVideoView) {
			mVideoView.setAdActionListener(listener);
		} else {
			SLog.w(TAG, "setAdActionListener called when videoView not ready");
		}
	}

	@Override
	public boolean canSmoothChangeDataSource() {
		if(null != mVideoView){
			return mVideoView.canSmoothChangeDataSource();
		}
		SLog.w(TAG, "canSmoothChangeDataSource called when videoView not ready");
		return false;
	}

	/**
	 * The real view gets the first chance at each key event. The FrameLayout default handles it
	 * only when the real view is absent or returns false.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		boolean handled = false;
		if(mVideoView != null){
			handled = mVideoView.dispatchKeyEvent(event);
		}
		if (handled) {
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void setPlayList(List<PlaybackInfo> videoInfoList, String pageName) {
		if(SLog.isEnable()) {
			SLog.d(TAG, "setPlayList");
		}

		// A null or empty list is rejected before anything is stored, so an earlier playlist stays
		// in place.
		if(videoInfoList == null || videoInfoList.size() <= 0) {
			SLog.w(TAG, "setPlayList called invalid param");
			return;
		}

		// Stored even when the real view exists, so onPluginReady and initRealVideoView can still
		// see it.
		mPlayList = videoInfoList;
		mPageName = pageName;

		if(null != mVideoView){
			mVideoView.setPlayList(videoInfoList, pageName);
		} else {
			SLog.w(TAG, "setPlayList called when videoView not ready");
		}

	}

	@Override
	public int getCurrentItemIndex() {
		if(null != mVideoView){
			return mVideoView.getCurrentItemIndex();
		}
		// Unlike the other queries, this returns 0 without logging when the real view is absent.
		return 0;
	}

	/**
	 * Convenience overload that starts the item at position 0.
	 */
	public void playItemIndex(int index) {
		playItemIndex(index, 0);
	}

	/**
	 * Records the index and start position first. realPlayItem then initializes the real view if
	 * needed. Without a view, the request waits for onPluginReady while creation is retried.
	 */
	@Override
	public void playItemIndex(int index, int startPosition) {
		if (SLog.isEnable()) {
			SLog.d(TAG, "playItemIndex index=" + index + " pos=" + startPosition);
		}

		mItemIndex = index;
		mItemPos = startPosition;
		if(null != mVideoView){
			realPlayItem();
		} else {
			SLog.w(TAG, "playItemIndex called when videoView not ready");
			createRealVideoView(getContext());
		}
	}

	@Override
	public void appendPlayList(List<PlaybackInfo> videoInfoList) {
		if(SLog.isEnable()) {
			SLog.d(TAG, "appendPlayList");
		}

		if(videoInfoList == null || videoInfoList.size() <= 0) {
			SLog.w(TAG, "setPlayList called invalid param");
			return;
		}

		// With a real view, only the real view gets the new items and mPlayList is left as it was.
		if(null != mVideoView){
			mVideoView.appendPlayList(videoInfoList);
		} else {
			// Without a view, the items are added to the stored list object itself, which is the
			// list earlier passed to setPlayList. Example: 3 stored items plus 2 appended gives
			// one 5-item list, which initRealVideoView later sends whole.
			if(mPlayList != null) {
				mPlayList.addAll(videoInfoList);
			} else {
				mPlayList = videoInfoList;
			}
			SLog.w(TAG, "setPlayList called when videoView not ready");
		}
	}

	@Override
	public void setPlayItemChangedListener(FullPlayerApi.PlayItemChangedListener listener){
		mPlayItemChangedListener = listener;
		if (mVideoView != null) {
			mVideoView.setPlayItemChangedListener(listener);
		} else {
			SLog.w(TAG, "setPlayItemChangedListener called when videoView not ready");
		}
	}

	@Override
	public void setNeedBlackSurface(boolean black) {
		mNeedSurfaceBlack = black;
		if(null != mVideoView) {
			mVideoView.setNeedBlackSurface(black);
		} else {
			SLog.w(TAG, "setNeedBlackSurface called when videoView not ready");
		}
	}

	@Override
	public int getPlayingType() {
		if (null != mVideoView) {
			return mVideoView.getPlayingType();
		}
		SLog.w(TAG, "getPlayingType called when videoView not ready");
		return 0;
	}

	@Override
	public String getFastPlayJsonStr(int fastPassedTime) {
		if (null != mVideoView) {
			return mVideoView.getFastPlayJsonStr(fastPassedTime);
		}
		SLog.w(TAG, "getFastPlayJsonStr called when videoView not ready");
		return null;
	}

	@Override
	public void setOnPreloadListener(IPreloadListener listener) {
		mPreloadListener = listener;
		if (mVideoView != null) {
			mVideoView.setOnPreloadListener(listener);
		} else {
			SLog.w(TAG, "setOnPreloadListener called when videoView not ready");
		}
	}

	@Override
	public boolean isAdComplete() {
		if (mVideoView != null) {
			return mVideoView.isAdComplete();
		}
		SLog.w(TAG, "isAdComplete called when videoView not ready");
		return false;
	}

	/**
	 * Only read by unFullScreen when choosing where to re-add this view in its original parent.
	 */
	public void setVideoViewPosition(int position) {
		mVideoViewPosition = position;
	}

	/**
	 * Changes the flag and informs the real view, but moves no views. fullScreen and unFullScreen
	 * call it as one step of the switch.
	 */
	@Override
	public void setIsFullScreen(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
		if(null != mVideoView) {
			mVideoView.setIsFullScreen(isFullScreen);
		} else {
			SLog.w(TAG, "setIsFullScreen called when videoView not ready");
		}
	}

	/**
	 * Read by both fullScreen and unFullScreen. Changing it while full screen makes unFullScreen
	 * take the direct-parent path for a view that sits inside flContainer.
	 */
	public void setSWSXEnable(boolean soft) {
		mEnableSWSX = soft;
	}

	public boolean isSWSXEnable() {
		return mEnableSWSX;
	}

	/**
	 * Captures the layout params only the first time, so later calls keep the pre-full-screen
	 * values for unFullScreen.
	 */
	private void checkLayoutParams() {
		if(mOriginLayoutParams == null) {
			mOriginLayoutParams = getLayoutParams();
		}
	}

	/**
	 * Uses this view's root as the target, unless an earlier call or unFullScreen already set
	 * mDecorRootView. Passes the root's current width and height, and zeros there make the
	 * overload fall back to the target's own size.
	 */
	public void fullScreen(){

		if(!mAttachedToWindow){
			SLog.e(TAG, "fullscreen called when detached");
			return;
		}

		ViewGroup root = (ViewGroup)getRootView();
		if (DebugUtils.isDebug()) {
			SLog.d(TAG, "fullScreen rootView=" + root);
		}
		mRootView = root;

		if(mRootView == null){
			if (SLog.isEnable()) {
				SLog.d(TAG, "fullscreen mRootView == null!");
			}
		}else{
			mDecorRootView = mDecorRootView == null ? mRootView : mDecorRootView;
			fullScreen(mDecorRootView, mRootView.getWidth(), mRootView.getHeight());
		}
	}

	/**
	 * Order matters in this method. It captures the original params, notifies the before-listener,
	 * sets the flag, and detaches from the current parent. Then it tells the real view, reattaches
	 * under the target with full-screen params, and takes focus. Calls with a null target or while
	 * already full screen stop after checkLayoutParams.
	 */
	@Override
	public void fullScreen(ViewGroup viewGroup, int width, int height) {
		checkLayoutParams();
		if(viewGroup == null){
			if (SLog.isEnable()) {
				SLog.d(TAG, "fullscreen viewGroup == null!");
			}
		}else if(mIsFullScreen){
			if (SLog.isEnable()) {
				SLog.d(TAG, "already fullScreen!");
			}
		} else{
			// Remembered for unFullScreen; with no parent, the method returns after
			// checkLayoutParams and makes no further change.
			mParent = (ViewGroup) getParent();
			if(mParent == null){
				SLog.e(TAG, "fullScreen mParent==null");
				return;
			}
			// Example: (vg, 1920, 1080) uses 1920x1080. (vg, 0, 1080) ignores both numbers and
			// takes vg.getWidth() and vg.getHeight().
			if(width > 0 && height > 0){
				mFullWidth = width;
				mFullHeight = height;
			}else{
				mFullWidth = viewGroup.getWidth();
				mFullHeight = viewGroup.getHeight();
			}

			//before full screen
			if(mFullScreenChangedListener != null){
				mFullScreenChangedListener.onBeforeFullScreen();
			}

			if (SLog.isEnable()) {
				SLog.d(TAG, "fullScreen isSWSXEnable=" + isSWSXEnable());
			}
			this.setActivated(true);
			setIsFullScreen(true);


			if(null != mVideoView){
				// The real view is told to ignore destroy from here until this view has been
				// re-added under the target, which covers the detach and reattach.
				mVideoView.setIgnoreDestroy(true);
			}

			// This view must be removed before it is added elsewhere, because Android's addView
			// throws IllegalStateException for a child that already has a parent.
			mParent.removeView(this);
			if (SLog.isEnable()) {
				SLog.d(TAG, "fullScreen mFullWidth="+mFullWidth
						+ " mFullHeight="+mFullHeight
				);
			}
			mTriggerScreenChange = true;

			if(null != mVideoView){
				mVideoView.fullScreen(viewGroup, mFullWidth, mFullHeight);
			}

			mFullScreenLayoutParams = new FrameLayout.LayoutParams(mFullWidth, mFullHeight);

			// The container and background image are created once and reused on later switches.
			// The image goes in first so this view draws above it, and the container takes the
			// full-screen size.
			if (isSWSXEnable()) {
				if (flContainer == null || mBlurBg == null) {
					flContainer = new FrameLayout(getContext());
					flContainer.setBackgroundColor(Color.BLACK);
					mBlurBg = new ImageView(getContext());
				}
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				flContainer.addView(mBlurBg, params);
				flParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				flContainer.addView(this, flParams);

				viewGroup.addView(flContainer, mFullScreenLayoutParams);
			} else {
				viewGroup.addView(this, mFullScreenLayoutParams);
			}

			if(null != mVideoView){
				mVideoView.setIgnoreDestroy(false);
			}

			// Taking focus after the move lets key events reach dispatchKeyEvent and so the real
			// view.
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.requestFocus();

			mFullScreenPlayStart = System.currentTimeMillis();

			if(mFullScreenChangedListener != null){
				mFullScreenChangedListener.onAfterFullScreen();
			}
		}

	}

	@Override
	public void unFullScreen() {

		// unFullScreen has three guards, and each exits without side effects: not full screen, no
		// remembered parent, or no captured layout params.
		if(!mIsFullScreen){
			if (SLog.isEnable()) {
				SLog.d(TAG, "already unFullScreen!");
			}
			return;
		} else if (mParent == null) {
			if (SLog.isEnable()) {
				SLog.d(TAG, "unFullScreen! mParent==null");
			}
			return;
		} else if (mOriginLayoutParams == null) {
			if (SLog.isEnable()) {
				SLog.d(TAG, "unFullScreen! mOriginLayoutParams==null");
			}
			return;
		}

		//before unfull screen
		if(mFullScreenChangedListener != null){
			mFullScreenChangedListener.onBeforeUnFullScreen();
		}

		if (SLog.isEnable()) {
			SLog.d(TAG, "unFullScreen isSWSXEnable=" + isSWSXEnable());
		}
		this.setActivated(false);
		setIsFullScreen(false);

		if(null != mVideoView){
			mVideoView.setIgnoreDestroy(true);
		}

		// Recording the current root here gives the next no-argument fullScreen the same target.
		mDecorRootView = (ViewGroup)getRootView();
		// Both children come out of the container and the container leaves its parent, but the
		// container itself is kept for the next fullScreen.
		if (isSWSXEnable() && flContainer != null) {
			ViewGroup parent = (ViewGroup) flContainer.getParent();
			flContainer.removeView(this);
			flContainer.removeView(mBlurBg);
			parent.removeView(flContainer);

		} else {
			((ViewGroup)getParent()).removeView(this);
		}

		mTriggerScreenChange = true;
		// Re-added at the recorded child index with the params captured before the first
		// fullScreen.
		mParent.addView(this, mVideoViewPosition, mOriginLayoutParams);

		// Unlike fullScreen, where the real view is told before this view is reattached, here it
		// is told after the view is back in its original parent.
		if(null != mVideoView){
			mVideoView.unFullScreen();
		}

		if(null != mVideoView){
			mVideoView.setIgnoreDestroy(false);
		}

		//after unfull screen
		if(mFullScreenChangedListener != null){
			mFullScreenChangedListener.onAfterUnFullScreen();
		}

	}

	/**
	 * These callbacks come from the real view through the registrations in initRealVideoView. Each
	 * one forwards to the caller's listener stored at call time and does nothing when none is set.
	 */
	@Override
	public void onPrepared(Object mp) {
		if(mOnPreparedListener != null){
			mOnPreparedListener.onPrepared(mp);
		}
	}

	@Override
	public void onStateChange(int state) {
		if (mVideoStateChangeListener != null) {
			mVideoStateChangeListener.onStateChange(state);
		}
	}

	/**
	 * Returns false when no caller error listener is stored, so the error counts as unhandled.
	 */
	@Override
	public boolean onError(ErrorInfo error) {
		if (mOnErrorListener != null) {
			return mOnErrorListener.onError(error);
		}
		return false;
	}

	@Override
	public void onCompletion(Object mp) {
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(mp);
		}
	}

	@Override
	public void onVideoInfoReady(OttVideoInfo videoInfo) {
		if (mOnVideoInfoListener != null) {
			mOnVideoInfoListener.onVideoInfoReady(videoInfo);
		}
	}

	@Override
	public void onPauseAdShow() {
		if (mVideoListener != null) {
			mVideoListener.onPauseAdShow();
		}
	}

	@Override
	public void onPauseAdHide() {
		if (mVideoListener != null) {
			mVideoListener.onPauseAdHide();
		}
	}

	@Override
	public void onVideoStart(boolean userClick, int autoStartType) {
		if (mVideoListener != null) {
			mVideoListener.onVideoStart(userClick, autoStartType);
		}
	}

	@Override
	public void onVideoStop(boolean isComplete, int activityStateEnum) {
		if (mVideoListener != null) {
			mVideoListener.onVideoStop(isComplete, activityStateEnum);
		}
	}

	@Override
	public void onInsertAdPlay() {
		if (mVideoListener != null) {
			mVideoListener.onInsertAdPlay();
		}
	}

	@Override
	public void onInsertAdWillPlay() {
		if (mVideoListener != null) {
			mVideoListener.onInsertAdWillPlay();
		}
	}

	@Override
	public void onDefinitionChanging(DefinitionChangingInfo info) {
		if (mVideoListener != null) {
			mVideoListener.onDefinitionChanging(info);
		}
	}

	/**
	 * Returns false without a stored ad error listener.
	 */
	@Override
	public boolean onAdError(ErrorInfo error) {
		if (mAdErrorListener != null) {
			return mAdErrorListener.onAdError(error);
		}
		return false;
	}

	@Override
	public void onSeekComplete() {
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete();
		}
	}

	@Override
	public void onPositionChanged(int position, int duration) {
		if (mOnCurrentPositionChanged != null) {
			mOnCurrentPositionChanged.onPositionChanged(position, duration);
		}
	}

	/**
	 * Returns false when no caller listener is stored to handle the extended info.
	 */
	@Override
	public boolean onInfoExtend(Object mp, int what, int extra, Object obj) {
		if (mOnInfoExtendListener != null) {
			return mOnInfoExtendListener.onInfoExtend(mp, what, extra, obj);
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(SLog.isEnable()) {
			SLog.d(TAG, "onAttachedToWindow");
		}
		// Enables the no-argument fullScreen; the flag is cleared again in onDetachedFromWindow.
		mAttachedToWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(SLog.isEnable()) {
			SLog.d(TAG, "onDetachedFromWindow");
		}
		mAttachedToWindow = false;
	}
}
