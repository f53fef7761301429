/*
 * A video view built on the proxy player that adds hint overlays, listener fan-out, media
 * controller wiring and window sizing. Each constructor registers this view as the base player's
 * state and ad-remaining-time listener, and it forwards each callback to a general listener and a
 * media-center listener that callers set. Before playback info reaches super it gets the passport
 * stoken, and definition-change states drive a lazily built hint view. Keys go to an attached
 * controller when no ad is playing, and the full-screen container is resized for a windowed "M
 * mode" and restored on exit.
 */
package com.yunos.tv.media.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.youku.passport.PassportManager;
import com.yunos.tv.image.ImageLoader;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.media.MediaCenterView2;
import com.yunos.tv.media.config.MediaConfigManager;
import com.yunos.tv.manager.LocalBroadcastHelper;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.DefinitionChangingState;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaControllerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.proxy.VideoViewProxy;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.playvideo.manager.CubicDataManager;
import com.yunos.tv.playvideo.manager.InsertAdHintManager;
import com.yunos.tv.playvideo.manager.NextPlayHintView;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.yingshi.boutique.R;

/**
 * 继承之VideoViewProxy 主要用于添加额外的控件及监听
 */
public class TVBoxVideoView extends VideoViewProxy
		implements
			MediaCenterView2,
			MediaPlayerApi.AdRemainTimeListener,
			FullPlayerApi.VideoStateChangeListener {

	/**
	 * Action of the local broadcast sent each time this view is attached to a window.
	 */
	public static final String TVBOX_VIDEO_VIEW_CREATED = "com.yunos.tv.media.view.tvboxvideoview.created";

	private static final String TAG = "TVBoxVideoView";
	private static final int TS_MAX_TIME = 1000;

	private boolean mIsCustomError = false;
	/**
	 * True from enterMMode until exitMMode; callers read it through isInMVideoMode.
	 */
	protected boolean mIsInMVideoMode = false;

	private InsertAdHintManager                             insertAdHintViewManager;
	private NextPlayHintView                                switchPictureHintViewManager;
	/**
	 * Caller-supplied listeners. The base player holds this view instead, and this view relays to
	 * these through onStateChange and onAdRemainTime.
	 */
	private FullPlayerApi.VideoStateChangeListener          mOnVideoStateChangeListener;
	private FullPlayerApi.VideoStateChangeListener          mOnVideoStateChangeListenerForMediaCenterView;
	private com.yunos.tv.player.media.MediaPlayerApi.AdRemainTimeListener   mOnAdRemainTimeListener;
	private com.yunos.tv.player.media.MediaPlayerApi.AdRemainTimeListener   mOnAdRemainTimeListenerForMediaCenterView;
	private com.yunos.tv.player.media.FullPlayerApi.PreparingTimeoutListener mOnPreparingTimeoutListener;

	private String                                          toPlayVideoName = null;
	private String                                          mSdkParams;

	private CubicDataManager                                mCubicDataManager;
	public TVBoxVideoView(final Context context) {
		super(context);
		init();
	}

	public TVBoxVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TVBoxVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	static {
		// Runs once when the class is loaded, so the media config manager is initialised before
		// the first constructor runs.
		Log.i(TAG, " init success");
		MediaConfigManager.getInstance().init();
	}
	
	/**
	 * The super setters are called on purpose: this class overrides them to store caller
	 * listeners, so calling the overrides would store this view in its own field and make
	 * onStateChange call itself without end.
	 */
	private void init(){
		super.setOnVideoStateChangeListener(this);
		super.setOnAdRemainTimeListener(this);
	}
	
	private void sendCreatedBroadcast() {
		// Any failure while sending is caught and only logged, so attaching to a window never
		// fails because of the broadcast.
		try {
			Intent intent = new Intent();
			intent.setAction(TVBOX_VIDEO_VIEW_CREATED);
			LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).sendBroadcast(intent);
			if (Logger2.isEnabled()) {
				Logger2.debug(TAG, "send TVBOX_VIDEO_VIEW_CREATED success!");
			}
		} catch (Exception e) {
			if (Logger2.isEnabled()) {
				Logger2.error(TAG, "send TVBOX_VIDEO_VIEW_CREATED error", e);
			}
		}
	}

	public void setCubicDataManger(CubicDataManager cubicDataManger) {
		this.mCubicDataManager = cubicDataManger;
	}
	
	@Override
	public void setDefinition(int clarity,int definitionType) {
		if (SLog.isEnable()) {
			SLog.i(TAG, " supper set definition");
		}
		// A definition-change hint still on screen is cancelled before the request reaches super,
		// and checkForPlayerChecker then sees the same clarity value.
		hideDefinitionChanging();
		super.setDefinition(clarity,definitionType);
		checkForPlayerChecker(clarity);
	}

    @Override
    public void setVideoInfo(PlaybackInfo info, String sdkParams) {
    	String stoken = null;
		try {
			stoken = PassportManager.getInstance().getSToken();
			if (SLog.isEnable()) {
				SLog.i(TAG, " current stoken: " + (TextUtils.isEmpty(stoken) ? "empty" : "present"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If PassportManager throws, stoken stays null and null is still written under "stoken",
		// so the key is set whenever info is non-null.
		if (info != null) {
			info.putString("stoken", stoken);
		}
		super.setVideoInfo(info, sdkParams);
    }

	@Override
	public void onInsertAdWillPlay() {
		// Created on the first insert ad and reused after that.
		if (insertAdHintViewManager == null) {
			insertAdHintViewManager = new InsertAdHintManager(this, getContext());
		}

		insertAdHintViewManager.showHint(5000);
	}

	@Override
	public void onDefinitionChanging(DefinitionChangingInfo info) {
		if (SLog.isEnable()) {
			SLog.i(TAG, " on definition changing: " + info);
		}
		// A missing info or state is handled like CANCEL and only hides the hint.
		if (info == null || info.getState() == null) {
			hideDefinitionChanging();
			return;
		}

		DefinitionChangingState state = info.getState();
		if (state == DefinitionChangingState.START) {
			showDefinitionChanging(info.getToPicture());
		} else if (state == DefinitionChangingState.FAILED) {
			// The last definition is written back to QualityUtils only when positive, so zero or
			// negative leaves the stored index unchanged. FAILED and COMPLETE both update the hint
			// with 3000, but only COMPLETE passes true for isToShowTime, and any other state does
			// nothing.
			if (info.getLastDefinition() > 0) {
				QualityUtils.setHuazhiIndex(info.getLastDefinition());
			}
			updateDefinitionChanging(info.getToPicture(),   3000, false);
		} else if (state == DefinitionChangingState.CANCEL) {
			hideDefinitionChanging();
		} else if (state == DefinitionChangingState.COMPLETE ) {
			updateDefinitionChanging(info.getToPicture(),   3000 , true);
		}
	}

	private void showDefinitionChanging(String picture) {
		// Shares one lazily built NextPlayHintView with updateDefinitionChanging.
		if (switchPictureHintViewManager == null) {
			switchPictureHintViewManager = new NextPlayHintView(this, getContext());
		}

		switchPictureHintViewManager.showPlayHint(picture, -1);
	}

	private void updateDefinitionChanging(String picture, int resultCode, boolean isToShowTime) {
		if (switchPictureHintViewManager == null) {
			switchPictureHintViewManager = new NextPlayHintView(this, getContext());
		}

		switchPictureHintViewManager.showNextHint(picture, resultCode, isToShowTime);
	}

	private void  hideDefinitionChanging() {
		// Does nothing until a hint view exists, so calls before any definition change are
		// harmless.
		if (switchPictureHintViewManager == null) {
			return;
		}

		if (SLog.isEnable()) {
			SLog.i(TAG, " hide definition changing");
		}
		switchPictureHintViewManager.cancelHint();
	}

	public void onDefinitionChange(boolean bSuccess, int clarity) {
		// Only clarities 4, 6, 7 and 8 close the hint, and bSuccess is not read. With clarity 8
		// the hint is cancelled and the field cleared, so the next show builds a new view; with
		// clarity 5 the hint stays.
		boolean toClose = false;
		if (clarity == 4 || clarity == 6
				|| clarity == 8 || clarity == 7) {
			toClose = true;
		}
		
		if (SLog.isEnable()) {
			SLog.i(TAG, " definition change need close tip: " + toClose);
		}

		if (toClose && switchPictureHintViewManager != null) {
			switchPictureHintViewManager.cancelHint();
			switchPictureHintViewManager = null;
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// While an ad plays, keys skip the controller and go to super. Otherwise the controller
    	// gets the event first with 1 as its first argument, and a true result consumes it so
    	// super never sees it. A null controller or a false result falls through to super.
    	boolean consumer = false;
        if (isAdPlaying()) {
        	consumer = super.dispatchKeyEvent(event);
        } else if(mMediaController != null && mMediaController.dispatchKeyEvent(1,event)) {
        	if (Logger2.isEnabled()) {
				Logger2.debug(TAG,"dispatchKeyEvent event consumed by media controller");
        	}
        	consumer = true;
        } else {
        	consumer = super.dispatchKeyEvent(event);
        }
        return consumer;
    }
    public void setToPlayVideoName(String name){
    	// A non-empty name is formatted into the loading string resource. Null or empty is stored
    	// as it is, so getVideoName can return null or "".
    	if(!TextUtils.isEmpty(name)){
    		toPlayVideoName = String.format(getResources().getString(R.string.media_loading_soon_to_play),name);
    	}else {
    		toPlayVideoName = name;
    	}
    }

    public void setToPlayVideoName(String name, String pre) {
    	// Plain concatenation, so a null part becomes the text "null": pre "A" with name null
    	// gives "Anull".
    	toPlayVideoName = pre + name;
	}

	@Override
	public String getVideoName() {
		return toPlayVideoName;
	}

	public void setDimensionOrigin() {
		setDimensionMode(FullPlayerApi.DIMEN_MODE_ORIGIN);
	}

	public void setDimensionFull() {
    	setDimensionMode(FullPlayerApi.DIMEN_MODE_FULL);
	}

    public void setDimension_16_9() {
    	setDimensionMode(FullPlayerApi.DIMEN_MODE_16_9);
    }

	public void setDimension_4_3() {
		setDimensionMode(FullPlayerApi.DIMEN_MODE_4_3);
	}

	@Override
	public CubicDataManager getCubicDataManger() {
		return mCubicDataManager;
	}

	//********************************* mediacenterview2 support **************//
	@Override
	public void onStateChange(final int state) {

		// On the main thread both listeners run at once, the general one first. From any other
		// thread the call is posted to mUIHandler and the fields are read when the runnable runs,
		// so a listener cleared in the meantime is skipped.
		if (Thread.currentThread() == Looper.getMainLooper().getThread()){
			if(mOnVideoStateChangeListener != null){
				mOnVideoStateChangeListener.onStateChange(state);
			}
			if (mOnVideoStateChangeListenerForMediaCenterView != null){
				mOnVideoStateChangeListenerForMediaCenterView.onStateChange(state);
			}
		} else {
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					if(mOnVideoStateChangeListener != null){
						mOnVideoStateChangeListener.onStateChange(state);
					}
					if (mOnVideoStateChangeListenerForMediaCenterView != null){
						mOnVideoStateChangeListenerForMediaCenterView.onStateChange(state);
					}
				}
			});
		}
	}

	@Override
	public void onAdRemainTime(int time) {
		// Unlike onStateChange, this forwards on the calling thread with no switch to the UI
		// handler.
		if(mOnAdRemainTimeListener != null){
			mOnAdRemainTimeListener.onAdRemainTime(time);
		}
		if(mOnAdRemainTimeListenerForMediaCenterView != null){
			mOnAdRemainTimeListenerForMediaCenterView.onAdRemainTime(time);
		}
	}

	@Override
	public void setOnVideoStateChangeListener(
			FullPlayerApi.VideoStateChangeListener l) {
		// Replaces only the caller's listener; the base player keeps the registration made in
		// init.
		mOnVideoStateChangeListener = l;
	}

	@Override
	public void setOnAdRemainTimeListener(
			com.yunos.tv.player.media.MediaPlayerApi.AdRemainTimeListener l) {
		mOnAdRemainTimeListener = l;
	}

	@Override
	public void setOnVideoStateChangeListenerForMediaCenterView(
			com.yunos.tv.player.media.FullPlayerApi.VideoStateChangeListener l) {
		mOnVideoStateChangeListenerForMediaCenterView = l;
	}

	@Override
	public void setOnAdRemainTimeListenerForMediaCenterView(
			com.yunos.tv.player.media.MediaPlayerApi.AdRemainTimeListener l) {
		mOnAdRemainTimeListenerForMediaCenterView = l;
	}


	protected MediaControllerApi mMediaController;
	public MediaControllerApi getMediaController() {
		return mMediaController;
	}

	public void setMediaController(MediaControllerApi controller) {
		if (BusinessConfig.debugEnabled) {
			SLog.d(TAG, "setMediaController");
		}
		// The old controller is disposed before it is replaced, so passing null disposes it and
		// leaves no controller.
		if (mMediaController != null) {
			mMediaController.dispose();
		}
		mMediaController = controller;
		attachMediaController();
	}

	private void attachMediaController() {
		if (mMediaController != null) {
			mMediaController.setMediaPlayer(this);
			mMediaController.setAnchorView(this);
			// The controller is enabled only while in a playback state. If playback is already
			// under way, showOnFirstPlay is posted, and it checks for null again because the
			// controller can be replaced or cleared before the runnable runs.
			mMediaController.setEnabled(isInPlaybackState());
			if (isInPlaybackState()) {
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						if(mMediaController != null){
							mMediaController.showOnFirstPlay();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The controller is disposed on detach unless getIgnoreDestroy is true; the field itself
		// is not cleared here.
		if (!getIgnoreDestroy() && mMediaController != null) {
			mMediaController.dispose();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		sendCreatedBroadcast();
	}

	/**
	 * Static, so it is shared by every instance. It is set on the calling thread before the task
	 * is queued, so only the first call with definition 4 or 8 in a process schedules the
	 * preference write.
	 */
	private static boolean mEverCheck4KPlay = false;
	private void checkForPlayerChecker(final int definition) {
		// For example, setDefinition(8) first sets the flag and the task stores
		// player_ever_check_4k as true if it was false; a later setDefinition(4) does nothing.
		if ((definition == 4 || definition == 8) && !mEverCheck4KPlay) {
			mEverCheck4KPlay = true;
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					SharedPreferences preference = BusinessConfig.getAppContext().getSharedPreferences("ott_player_player_checker", 0);
					boolean everCheck = preference.getBoolean("player_ever_check_4k", false);
					if (!everCheck) {
						preference.edit().putBoolean("player_ever_check_4k", true).commit();
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returns super's result unchanged; the result is logged on every touch event.
		boolean res = super.onTouchEvent(ev);
		Log.e(TAG, "onTouchEvent event:" + res);
		return res;
	}

	public FrameLayout getFullscreenContainer(){
		return flContainer;
	}

	public void enterMMode(boolean config, int[] custom) {

		// custom is read as {left, top, width, height} and is used only with exactly four entries
		// and positive width and height. For example, {100, 50, 640, 360} with config true lays
		// the view out 640x360 at (100, 50) from the top left, while {0, 0, 0, 360} falls back to
		// the dimension resources, centred with zero margins.
		if (custom != null && custom.length == 4 && custom[2] > 0 && custom[3] > 0) {
			mFullWidth = custom[2];
			mFullHeight = custom[3];
			// When config is false or the container is null, only mFullWidth and mFullHeight
			// change, yet the mode flag is still set below.
			if (config && flContainer != null) {
				flParams.width = mFullWidth;
				flParams.height = mFullHeight;
				flParams.leftMargin = custom[0];
				flParams.topMargin = custom[1];
				flParams.gravity = Gravity.TOP | Gravity.LEFT;
				flContainer.updateViewLayout(TVBoxVideoView.this, flParams);
				flContainer.setBackgroundResource(R.drawable.black_bg);
			}
		} else {
			mFullWidth = getResources().getDimensionPixelSize(R.dimen.bkbx_width);
			mFullHeight = getResources().getDimensionPixelSize(R.dimen.bkbx_height);
			if (config && flContainer != null) {
				flParams.width = mFullWidth;
				flParams.height = mFullHeight;
				flParams.leftMargin = 0;
				flParams.topMargin = 0;
				flParams.gravity = Gravity.CENTER;
				flContainer.updateViewLayout(TVBoxVideoView.this, flParams);
				flContainer.setBackgroundResource(R.drawable.black_bg);
			}
		}
		mIsInMVideoMode = true;
		if (Logger2.isEnabled()) {
			Logger2.debug(TVBoxVideoView.TAG,"enterMMode");
		}
	}

	public void setMModeBackground(Bitmap bt) {
		// Needs the container, the bitmap and mBlurBg. The bitmap gets a black overlay with alpha
		// 100 of 255 drawn SRC_OVER, and exceptions are only printed.
		if (flContainer != null && bt != null && mBlurBg != null) {
			try {
				mBlurBg.setImageBitmap(bt);
				mBlurBg.setColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_OVER);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void setWindowPos(int left, int top, int width, int height) {

		// With no container nothing changes, including mFullWidth and mFullHeight; the sizes given
		// are applied with no checks.
		if (flContainer != null) {
			mFullWidth = width;
			mFullHeight = height;

			flParams.width = mFullWidth;
			flParams.height = mFullHeight;
			flParams.leftMargin = left;
			flParams.topMargin = top;

			flParams.gravity = Gravity.TOP | Gravity.LEFT;

			flContainer.updateViewLayout(TVBoxVideoView.this, flParams);
		}
	}

	public void exitMMode(boolean config) {

		if (config && flContainer != null) {
			// -1 is MATCH_PARENT, so the view fills the container again, centred with zero
			// margins.
			flParams.width = -1;
			flParams.height = -1;
			flParams.leftMargin = 0;
			flParams.topMargin = 0;
			flParams.gravity = Gravity.CENTER;
			flContainer.updateViewLayout(TVBoxVideoView.this, flParams);
		}

		// The full size is reset from the default display metrics even when config is false, and
		// full-screen state is then set to true.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		mFullWidth = dm.widthPixels;
		mFullHeight = dm.heightPixels;

		setIsFullScreen(true);


		mIsInMVideoMode = false;
		if (Logger2.isEnabled()) {
			Logger2.debug(TVBoxVideoView.TAG,"exitMMode");
		}
	}

	public boolean isInMVideoMode() {
		return mIsInMVideoMode;
	}

	@Override
	public void fullScreen() {

		// super runs first; the memory clearing that follows is on unless the device setting turns
		// it off, as its default is true.
		super.fullScreen();

		// 全屏后按配置清除一下内存
		if (DeviceInfo.getBoolean("ottsdk_full_screen_clear_mem", true)) {
				// 直接清除内存，减少对象
				ImageLoader.clearMemory();
		}
	}

	public void toggleScreen() {
		// Chooses the direction from the current isFullScreen state.
		if (isFullScreen()){
			unFullScreen();
		}else{
			fullScreen();
		}
	}

	@Override
	public void onVideoInfoReady(final OttVideoInfo info) {
		// super handles the info first. Passport cookie-error handling then runs on a background
		// task, and any Throwable there is swallowed so it never reaches the executor. A null info
		// is only logged.
		super.onVideoInfoReady(info);
		if (Logger2.isEnabled()) {
			Logger2.debug("TVBoxVideoView","onVideoInfoReady .....");
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (Logger2.isEnabled()) {
					Logger2.debug(TAG,"onVideoInfoReady info.getPassportYksCode = " + (info == null ? "null" : info.getPassportYksCode()));
				}
				if (info != null) {
					int cookieErrCode = info.getPassportYksCode();
					try {
						if (Logger2.isEnabled()) {
							Logger2.debug(TAG,"onVideoInfoReady info.handleCookieError = " + cookieErrCode);
						}
						PassportManager.getInstance().handleCookieError(cookieErrCode);
					} catch (Throwable th) {

					}
				}
			}
		});
	}
}
