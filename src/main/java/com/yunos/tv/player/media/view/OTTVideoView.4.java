package com.yunos.tv.player.media.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.yunos.tv.common.concurrent.TaskExecutor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.AccsConfig;
import com.yunos.tv.player.accs.AccsParams;
import com.yunos.tv.player.accs.MediaPlayerAccs;
import com.yunos.tv.player.accs.UpsCmd;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.callback.AccsChangeDefinitionCallback;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.DefinitionChangingState;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.errorstore.PlayErrorStore;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.presenter.AdPresenterImpl;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.retry.AdBlockStrategy;
import com.yunos.tv.player.retry.RetryCounter;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A frame layout that wraps one AdPlayer (mVideo) and receives both ad and main-video callbacks.
 * It keeps the play state, forwards events to the registered listeners and answers UPS commands
 * pushed over ACCS.
 */
public class OTTVideoView extends FrameLayout implements SurfaceHolder.Callback, VideoInfoChangeListener, IAdErrorListener, INotifyListener, IAdActionListener,
		IAdStateChangeListener, IPreloadListener, IVideoListener, OnDefinitionChangedListener, OnVideoInfoListener,MediaPlayerApi.AdRemainTimeListener,
		 MediaPlayerApi.AudioInfoListener, MediaPlayerApi.FirstFrameListener, AdPlayer.TsRequestCallback, MediaPlayerCore.BufferingUpdateListener, MediaPlayerCore.CompletionListener,
		 MediaPlayerCore.PositionChangedListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener, MediaPlayerCore.InfoListener, MediaPlayerCore.PreparedListener,
		 MediaPlayerCore.SeekCompleteListener, MediaPlayerCore.OnVideoSizeChangedListener, FullPlayerApi {
	/**
	 * Static, so it is shared by every instance. The first onVideoStart of any view clears it, and
	 * onVideoStop uses it to decide whether to black the surface.
	 */
	public static boolean mFirstPlay = true;

	/**
	 * Holds the view weakly, so queued messages do not keep a detached view alive.
	 */
	protected OTTVideoView.WeakViewHandler mHandler;
	private IAdActionListener mAdActionListener;
	protected IAdErrorListener mAdErrorListener;
	private RetryCounter mRetryCounter;
	protected IVideoListener mVideoListener;
	protected AdPlayer mVideo = null;
	/**
	 * State -1, 0 and 1 count as outside playback (see isInPlaybackState) and 4 counts as paused.
	 * Release resets both states to 0.
	 */
	protected int mCurrentState = 0;
	protected int mTargetState = 0;
	/**
	 * Only ever raised by getCurrentPosition through Math.max. Nothing in this class lowers it,
	 * not even release.
	 */
	protected int mCurrentPositionTmp = 0;
	protected int mErrorCode = 0;
	protected String mErrorMsg = "";
	protected String mErrorReason = "";
	protected ErrorInfo mMediaError = null;
	protected boolean mbPrepared = false;
	protected long mVideoAdShowTime = 0;
	protected boolean mIsReleased = false;
	protected int mCurrentDefinition = -1;
	protected PlaybackInfo mPlaybackInfo;
	protected VideoInfoDetail mOttVideoInfo;
	protected AdBlockStrategy mAdStrategy;
	protected AdPlayerListener mAdPlayerListener = null;
	private PlayErrorStore mErrorDetector = null;
	protected boolean mVideoStarted = false; // whether onVideoStart has been called

	protected Handler mUiHandler = new Handler(Looper.getMainLooper());

	private boolean proxyIsEnable = false;

	/**
	 * Posted through the TS proxy callback. The weak reference lets the view be collected, and a
	 * run after that does nothing.
	 */
	public static class StatusRefreshTask implements Runnable {
		private WeakReference<OTTVideoView> viewRef;

		public StatusRefreshTask(OTTVideoView view) {
			viewRef = new WeakReference<OTTVideoView>(view);
		}

		@Override
		public void run() {
			if (OTTPlayer.getInstance().isDebug()) {
				SLog.d("OTTVideoView", "tsInfo refresh info mWeakOTTView : " + viewRef);
			}
			if (viewRef != null) {
				OTTVideoView view = viewRef.get();
				if (OTTPlayer.getInstance().isDebug()) {
					SLog.d("OTTVideoView", "tsInfo refresh info view : " + view);
				}
				if (view != null) {
					view.showPlayerStatusHandler();
				}
			}
		}
	}

	/**
	 * Overriding dispatchMessage means this Handler never runs posted Runnables or handleMessage
	 * itself. Every message goes to the view's dispatchMessage and is dropped, with a warning,
	 * once the view is gone.
	 */
	protected static class WeakViewHandler extends Handler{
        private final WeakReference<OTTVideoView> viewRef;
        public WeakViewHandler(OTTVideoView view){
        	viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if(viewRef != null && viewRef.get() != null){
				viewRef.get().dispatchMessage(msg);
            }else{
            	if(SLog.isEnable()){
            		SLog.w("OTTVideoView", "dispatchMessage get mVideoView null");
            	}
            }
        }
    }

	/**
	 * Retries setVideoInfo with the pending info and page name. Release removes it so it cannot
	 * fire afterwards.
	 */
	private Runnable mWaitInitRunnable = new Runnable() {
		@Override
		public void run() {
			if(SLog.isEnable()){
				SLog.i("OTTVideoView", " waiting set video info");
			}
			setVideoInfo(mWaitInitPlaybackInfo, mWaitInitPageName);
		}
	};

	private AccsChangeDefinitionCallback mAccsChangeDefinitionCallback = null;

	private VideoInfoChangeListener mVideoInfoChangeListener = null;

	protected long mFullScreenPlayTime = 0;

	@Override
	public void setAccsChangeDefinitonCallback(AccsChangeDefinitionCallback accsChangeDefinitionCallback) {
		mAccsChangeDefinitionCallback = accsChangeDefinitionCallback;
	}

	public void setOnVideoInfoChangeListener(VideoInfoChangeListener videoInfoChangeListener) {
		mVideoInfoChangeListener = videoInfoChangeListener;
	}

	/**
	 * The cast assumes the pushed info is a VideoInfoDetail. Replies are 401 while an ad plays and
	 * 406 while paused, and executeUpsCmd replies 200. If none of these states holds, no reply is
	 * sent at all.
	 */
	@Override
	public void changed(OttVideoInfo ottVideoInfo, UpsCmd upsCmd) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", " change_video info: " + ottVideoInfo);
		}
		mOttVideoInfo = (VideoInfoDetail) ottVideoInfo;
		if (mVideoInfoChangeListener != null) {
			mVideoInfoChangeListener.changed(ottVideoInfo, upsCmd);
		}

		if (isPlaying() && !isAdPlaying()) {
			executeUpsCmd(upsCmd);
		} else if (isAdPlaying()) {
			MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(upsCmd, 401);
		} else if (isPause()) {
			MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(upsCmd, 406);
		}
	}

	/**
	 * mAccsChangeDefinitionCallback must be set before any UPS command arrives, since it is used
	 * unchecked. Type 2 steps down only when the current definition is no longer offered, and
	 * otherwise reports -1. Type 1 reapplies the current definition at the current position to
	 * pick up the changed stream, or steps down if it was dropped. A negative result from
	 * getLittleDefinition means no switch, but 200 is still sent.
	 */
	private void executeUpsCmd(UpsCmd upsCmd) {
		List<Definition> videoDefinitions = mOttVideoInfo.getDefinitions(getCurrentLanguage());
		if (upsCmd.cmdType == 2) {
			if(SLog.isEnable()){
				SLog.i("OTTVideoView", " change_video current def: " + getCurrentDefinition());
			}
			if (!DefinitionDetail.includeDefinition(videoDefinitions, getCurrentDefinition())) {
				int newDefinition = DefinitionDetail.getLittleDefinition(videoDefinitions, getCurrentDefinition());
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " change definition change new def: " + newDefinition);
				}
				if (newDefinition >= 0) {
					mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
					setDefinition(newDefinition, getCurrentPosition());
				}
			} else {
				mAccsChangeDefinitionCallback.accsChangeDefinition(-1);
			}
		} else if (upsCmd.cmdType == 1) {
			if (DefinitionDetail.includeDefinition(videoDefinitions, getCurrentDefinition())) {
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " change_video video stream changed: " + getCurrentDefinition());
				}
				mAccsChangeDefinitionCallback.accsChangeDefinition(getCurrentDefinition());
				setDefinition(getCurrentDefinition(), getCurrentPosition());
			} else {
				int newDefinition = DefinitionDetail.getLittleDefinition(videoDefinitions, getCurrentDefinition());
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " video stream change definition change new def: " + newDefinition);
				}
				if (newDefinition >= 0) {
					mAccsChangeDefinitionCallback.accsChangeDefinition(newDefinition);
					setDefinition(newDefinition, getCurrentPosition());
				}
			}
		}
		MediaPlayerAccs.getInstance().sendUpsCmdExecuteResponse(upsCmd, 200);
	}

	@Deprecated
	public void releaseLastPlayer() {
	}
	
	@Override
	public void release() {
		release(true);
	}

	/**
	 * cleartaskread false keeps the TopAdDataManager data and the TS proxy callback registered.
	 * mRetryCounter must be non-null here.
	 */
	public void release(boolean cleartaskread) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "release start");
		}
		// Set first, so callbacks arriving during teardown can see the view is released.
		mIsReleased = true;
		mbPrepared = false;
		mMediaError = null;
		if(mVideo != null){
			setCurrentState(0);
			mTargetState = 0;
			mVideo.setAdControl((ISDKAdControl) null);
			mVideo.release();
		}

		if (mHandler != null) {
			mHandler.removeMessages(10001);
			mHandler.removeCallbacksAndMessages(null);
		}
		// Posted via the view itself rather than mHandler, so it needs its own removal.
		removeCallbacks(mWaitInitRunnable);
		deinitAdControl();
		mRetryCounter.resetTryTimes();

		if (cleartaskread) {
			TopAdDataManager.getInstance().clearData();
			TsProxyManager.getInstance().unregisterCallback();
		}
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "release end");
		}

		// Abandon audiofocus
		abandonAudioFocus();
		OttUtManager.getInstance().stopLiveHeartBeat();
	}
	public boolean isReleased() {
		return mIsReleased;
	}

	@Override
	public int getDuration() {
		return mVideo != null ? mVideo.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		// remember the furthest position reached
		int currPos = (int)((mVideo != null && isInPlaybackState()) ? mVideo.getCurrentPosition(): 0);
		mCurrentPositionTmp = Math.max(mCurrentPositionTmp, currPos);

		if(OTTPlayer.getInstance().isDebug()) {
		}
		return currPos;
	}

	/**
	 * Returns the furthest position ever read, not the current one.
	 */
	public int getCurrentPositionTmp() {
		if(OTTPlayer.getInstance().isDebug()) {
			SLog.d("OTTVideoView", "getCurrentPositionTmp " + mCurrentPositionTmp);
		}
		return mCurrentPositionTmp;
	}

	@Override
	public void seekTo(int msec) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "seekTo pos=" + msec);
		}

		// Video type 2 is treated as live, and seeks are dropped.
		if (mPlaybackInfo != null && mPlaybackInfo.getVideoType() == 2) {
			if(SLog.isEnable()){
				SLog.d("OTTVideoView", "seekTo when play live, ignore");
			}
			return;
		}

		// A seek before prepare is only logged, not queued.
		if (mVideo != null && mbPrepared) {
			int duration = getDuration();
			// keep the target at least one second before the end
			if (duration > 0 && !isAdoPlayer()) {
				// For example, with duration 60000 a request for 59500 or 70000 becomes 59000,
				// while 30000 passes unchanged. No clamping happens when the duration is unknown
				// or for the Ado player.
				msec = msec >= (duration - 1000) ? (duration - 1000) : msec;
			} else {
				if (SLog.isEnable()) {
					SLog.w("OTTVideoView", "not in playback state or duration <= 0");
				}
			}
			// Read before seeking so the analytics event gets the start point of the seek.
			int beforeSeekPosition = getCurrentPosition();
			mVideo.seekTo(msec);
			VpmLogManager.getInstance().updateShuttleValue("seek_pos",String.valueOf(msec));
			mTargetState = 3;
			if(SLog.isEnable()){
				SLog.d("OTTVideoView", "seekTo " + msec + " isInPlaybackState:" + isInPlaybackState() + ",duration:" + duration);
			}
			OttUtManager.getInstance().onSeekStart(this, msec, beforeSeekPosition);
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "seeTo invoke before videoView is created!");
			}
		}
	}



	@Override
	public boolean isPlaying() {
		return isInPlaybackState() && (mVideo != null && mVideo.isPlaying());
	}

	@Override
	public boolean isPause() {
		return isInPlaybackState() && (mCurrentState == 4);
	}

	@Override
	public boolean isInPlaybackState() {
		return (mVideo != null && mCurrentState != -1
				&& mCurrentState != 0 && mCurrentState != 1);
	}

	@Override
	public boolean canPause() {
		return mVideo != null ? mVideo.canPause() : false;
	}

	@Override
	public boolean canSeekBackward() {
		return mVideo != null ? mVideo.canSeekBackward() : false;
	}

	@Override
	public boolean canSeekForward() {
		return mVideo != null ? mVideo.canSeekForward() : false;
	}

	@Override
	public int getCurrentState() {
		return mCurrentState;
	}

	@Override
	public int getTargetState() {
		return mTargetState;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}

	public String getErrorReason() {
		return mErrorReason;
	}

	public JSONObject getAdReqParams() {
		JSONObject jsonObject = null;
		if(mVideo != null){
			jsonObject = mVideo.getAdInfo();
		}
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "getAdReqParams:" + jsonObject);
		}
		return jsonObject;
	}
	
	@Override
	public ErrorInfo getMediaError(){
		return mMediaError;
	}

	@Override
	public int getAudioType(){
		return (mVideo != null) ? mVideo.getAudioType() : -1;
	}

	@Override
	public boolean onAdError(ErrorInfo mediaError) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "onAdError");
		}
		this.mMediaError = mediaError;
		int errorCode = 0;
		if (mediaError != null) {
			errorCode = mediaError.getCode();
			mediaError.getExtra();
		}
		if(isFullScreen()){
			updateFullScreenPlayTime();
			setFullScreenPlayTime();
		}
		resetFullScreenPlayTime();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		mFullScreenPlayTime = 0;
		setCurrentState(mTargetState);
		setAdComplete(true);
		if (mAdErrorListener != null) {
			mAdErrorListener.onAdError(mediaError);
		}
		if(mAdStrategy != null){
			mAdStrategy.setLastError(mediaError);
		}
		if(mAdPlayerListener != null){
			mAdPlayerListener.onError(errorCode, mediaError != null ? mediaError.getErrorMsg() : "");
		}
		return true;
	}

	@Override
	public void onPauseAdShow() {
		VpmLogManager.getInstance().onAdPauseStart();
		if (mVideoListener != null) {
			mVideoListener.onPauseAdShow();
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
	}


	@Override
	public void onPauseAdHide() {
		VpmLogManager.getInstance().onAdPauseEnd();
		if (mVideoListener != null) {
			mVideoListener.onPauseAdHide();
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
	}

	@Override
	public void onVideoStart(final boolean isAd, final int adType) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", "onVideoStart isAd=" + isAd+" adType="+adType);
		}

		mFirstPlay = false;

		if(mVideoStarted){
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "onVideoStart already started, ignore");
			}
			return ;
		}
		if(isPlaying() || isAdPlaying()){
			mVideoStarted = true;
		}else{
			mVideoStarted = false;
		}

		if(OTTPlayer.getInstance().isDebug()){
			showPlayerStatus();
			if(proxyIsEnable) {
				TsProxyManager.getInstance().setCallback(new StatusRefreshTask(this));
			}
		}
		if(!isAd){
			showWaterMark();
			VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
			AdPresenterImpl.getInstance().invalidAdData();
			storeVideoInfo();
			// Debug-only: injects a player error 30 s after the main video starts.
			if(OTTPlayer.getInstance().isDebug() && DebugConfig.getBoolean("debug.ottsdk.error", false)){
				postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ErrorInfo errorInfo = ErrorInfoFactory.createErrorInfoWithMessage(MediaType.FROM_YOUKU,
																	ErrorType.DNA_PLAYER_ERROR, -9998, 0, "");
						onError(errorInfo);
					}
				}, 30000);
			}
		}else{
			hideWatermarkTime();
		}
		// mAdStrategy must be non-null here.
		mAdStrategy.onVideoStart(isAd, adType);
		if(isAd){
			hideRegisterNum();
			hideTvLicenseNum();
			VpmLogManager.getInstance().onAdStart();
			mFullScreenPlayTime = 0;
			mVideoAdShowTime = System.currentTimeMillis();
			setCurrentState(3);
			setAdComplete(false);
			// Ad type 7 maps to playing type 1 and other ads to 2. The main video is 3.
			setPlayingType(adType == 7 ? 1 : 2);
			if(mAdPlayerListener != null){
				mAdPlayerListener.onAdBegin(adType, 1);
			}
		}else{
			setPlayingType(3);
			setAdComplete(true);
			onAdRemainTime(-1);
			if(mAdPlayerListener != null){
				mAdPlayerListener.onRealVideoStart();
			}
			VpmLogManager.getInstance().updateShuttleValue("video_duration",String.valueOf(getDuration()));
			if(AccsConfig.needUploadUps()){
				if(SLog.isEnable()){
					SLog.i("OTTVideoView", " MediaPlayerAccs: " + MediaPlayerAccs.getInstance().upsAccsBeatHeartStarted());
				}
				AccsParams.updateStreamType(mOttVideoInfo, getCurrentDefinition(), getCurrentLanguage());
			}
		}
		if (mVideoListener != null) {
			// Listener callbacks are delivered on the main thread: directly when already there,
			// otherwise posted.
			if(Thread.currentThread() == Looper.getMainLooper().getThread()){
				mVideoListener.onVideoStart(isAd, adType);
			}else{
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						mVideoListener.onVideoStart(isAd, adType);
					}
				});
			}
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
		OttUtManager.getInstance().onBufferChanged(this, isAd, adType);
	}

	/**
	 * Runs on a TaskExecutor thread and creates the store lazily there. mPlaybackInfo is read at
	 * run time and must still be non-null. View type 4 is recorded as "youku" and anything else as
	 * "wasu".
	 */
	private void storeVideoInfo(){
		TaskExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				if(mErrorDetector == null){
					mErrorDetector = new PlayErrorStore(getContext());
				}
				mErrorDetector.saveBasicInfo(getMediaInfoAndPlayInfo());
				mErrorDetector.saveM3u8Url(getCurrentPlayUrl());
				boolean isYoukuPlayer = getVideoViewType() == 4;
				mErrorDetector.saveVideoInfo(mPlaybackInfo.getFiledId(), isYoukuPlayer ? "youku" : "wasu");
			}
		});
	}

	@Override
	public void onVideoStop(final boolean isAd, final int adType) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", "onVideoStop isAd=" + isAd+" adType="+adType);
		}
		 // This runs before the duplicate check, so even an ignored stop blacks the surface. It is
		 // skipped only while nothing has started yet on the very first play.
		 if ( mVideoStarted || !mFirstPlay) {
             setSurfaceBlack();
         }
		if(!mVideoStarted){
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "onVideoStop already stopped, ignore");
			}
			return ;
		}
		mVideoStarted = false;
		setPlayingType(0);
		mAdStrategy.onVideoStop(isAd, adType);
		hideRegisterNum();
		hideTvLicenseNum();
		if (isAd) {
			// Ad type 8 leaves the current state unchanged.
			if (adType != 8)
				setCurrentState(6);
			if (!VpmLogManager.getInstance().isVvBegun()) {
				VpmLogManager.getInstance().onVVBegin2();
			}
			if (SLog.isEnable())
				SLog.d("OTTVideoView", "onVideoStop mTargetState=" + mTargetState);
			// A pending pause (4) survives the end of an ad. Any other target becomes 3, so the
			// main video plays on.
			if (mTargetState != 4)
				mTargetState = 3;
			updateFullScreenPlayTime();
			setFullScreenPlayTime();
			resetFullScreenPlayTime();
			VpmLogManager.getInstance().onAdEnd();
			if (mAdPlayerListener != null) {
				mAdPlayerListener.onAdEnd(adType, 1);
			}
		}
		if (mVideoListener != null) {
			mVideoListener.onVideoStop(isAd, adType);
		} else {
			if(SLog.isEnable()){
				SLog.w("OTTVideoView", "mVideoListener is null");
			}
		}
		OttUtManager.getInstance().onBufferingState(this, isAd, adType);
		if(isAd){
			mFullScreenPlayTime = 0;
		}
	}

	@Override
	public void onInsertAdPlay() {
		if(OTTPlayer.getInstance().isDebug()){
			SLog.d("OTTVideoView", "onInsertAdPlay");
		}
		if (mVideoListener != null) {
			mVideoListener.onInsertAdPlay();
		}
	}

	@Override
	public void onInsertAdWillPlay() {
		if(OTTPlayer.getInstance().isDebug()){
			SLog.d("OTTVideoView", "onInsertAdWillPlay");
		}
		if (mVideoListener != null) {
			mVideoListener.onInsertAdWillPlay();
		}
	}

	@Override
	public void onDefinitionChanging(DefinitionChangingInfo info) {
		if(SLog.isEnable()){
			SLog.i("OTTVideoView", "OnDefinitionChanging>>> " + info);
		}
		if (OTTPlayer.getInstance().isDebug()) {
			SLog.d("OTTVideoView", "onDefinitionChange state=" + info);
		}
		if (info != null) {
			// Only COMPLETE updates mCurrentDefinition. Failures in the log call are swallowed, so
			// the listener is still notified, including with null info.
			if (info.getState() == DefinitionChangingState.COMPLETE) {
				mCurrentDefinition = info.getDefinition();
				try{
					VpmLogManager.getInstance().onChangeDefinitionEnd(getCodecInfo(), getDuration(), 0f, getSourceBitrate());
				}catch(Throwable throwable){
				}
			}
		}
		if (mVideoListener != null) {
			mVideoListener.onDefinitionChanging(info);
		}
	}

	@Override
	public void onBuyVipClick(String url) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "onBuyVipClick: " + url);
		}
        if (mAdActionListener != null) {
            mAdActionListener.onBuyVipClick(url);
        }
	}

	@Override
	public void onAdClick(final int type, final String url, final int cuf, final int adverType) {
		if(SLog.isEnable()){
			SLog.d("OTTVideoView", "onAdClick url=" + url+" cuf="+cuf);
		}
		if (mAdActionListener != null) {
			mAdActionListener.onAdClick(type, url, cuf, adverType);
		} 
	}

	@Override
	public void skipAd() {
		if(mVideo != null){
			mVideo.skipAd();
		}
	}
}
