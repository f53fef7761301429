/*
 * Runs one full-screen playback described by a caller-supplied PlayConfig, with no program or
 * episode sequence behind it. The constructor makes the window full screen, attaches a
 * YingshiMediaController and records Back or Escape presses. readyToPlay turns the config and
 * ConfigManager timeouts into a PlaybackInfo and starts the video view. onVideoResume,
 * restartPlayback and handler message 1000 all lead back into readyToPlay. setPlayConfig must come
 * before readyToPlay, onVideoResume, getExtraUtParams or getUrl can do anything useful. Danmaku
 * calls pass through to danmakuController only while it is set.
 */
package com.youku.tv.playerFullscreen;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.reflect.TypeToken;
import com.youku.tv.common.activity.BaseActivity;
import com.youku.tv.detail.dao.JsonHelper;
import com.youku.tv.detail.video.YingshiMediaController;
import com.youku.tv.playerFullscreen.danmaku.DanmakuController;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.proxy.VpmLogProxy;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.util.ResUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import com.yunos.tv.yingshi.boutique.R;

public class FullscreenVideoManager extends VideoManager {
	
	/**
	 * Caller-filled parameters read by readyToPlay, getExtraUtParams and getUrl. drmType is a
	 * numeric string, and fieldId is used only when videoType is 2.
	 */
	public static class PlayConfig {
		public String uri;
		public String drmType;
		public String drmKey;
		
		public int videoType;
		public String title;
		
		public String fieldId;
		public String vpmToken;
		
		public String projSeq;
		public String projMode;
		public String projOs;
		public String extraTrackJson;
		
		public int playIndex;
	}
	
	// UI 控件
	private YingshiMediaController mediaController;
	/**
	 * Package-private and only null-checked here. Every danmaku call below does nothing while it
	 * is null, and getDanmuInfo then falls back to the base.
	 */
	DanmakuController danmakuController;
	
	// 参数实例  
	private BaseActivity activity;
	
	// 参数数据
	private PlaybackInfo playbackInfo;
	private PlayConfig playConfig;
	private boolean danmakuEnabled = false;
	private boolean playOnlyMode = false;
	/**
	 * Set on a Back or Escape key-down seen by the video view. The constructor clears it both
	 * before and after installing the listener.
	 */
	private boolean backKeyPressed = false;
	
	public FullscreenVideoManager(BaseActivity hostActivity, 
			TVBoxVideoView videoView, MediaCenterView centerView) {
		super(hostActivity, hostActivity.getTBSInfo(), videoView, centerView, YingshiConfig.playMode);
		activity = hostActivity;
		
		setPlayOnlyMode(true);
		mediaController = new YingshiMediaController(hostActivity);
		setBackKeyPressed(false);
		// Returning false lets the video view and activity still handle the key. The listener only
		// records Back or Escape on ACTION_DOWN and ignores key-up.
		videoView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_DOWN) {
					setBackKeyPressed(true);
				}
				return false;
			}
		});
		setBackKeyPressed(false);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		videoView.setIsFullScreen(true);
		// A null center view skips hiding and detaching, but the controller below still receives
		// it.
		if(centerView != null) {
			centerView.hideAll();
			centerView.removeSelf();
		}
		// The controller gets its center view and is reset before it is attached to the video
		// view.
		mediaController.setCenterView(centerView);
		mediaController.reset();
		videoView.setMediaController(mediaController);
		
		bindPlayerToCenter();
	}

	/** This player plays only its source: no program, no sequence. */
	private void setPlayOnlyMode(boolean value) {
		playOnlyMode = value;
	}

	private void setBackKeyPressed(boolean value) {
		backKeyPressed = value;
	}

	/** Playing keeps the screen on (the base's onStop lets it go). */
	private void onPlayStarted() {
		setScreenOn(true);
	}
	
	public void setPlayConfig(PlayConfig cfg) {
		playConfig = cfg;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onPlayStarted();
	}
	
	public void playByVid(String vid) {
		
	}
	
	public void playByOrder(int order, String vid) {
		
	}
	
	public String getVideoId() {
		return null;
	}
	
	public void stopPlayback() {
		
	}
	
	public void readyToPlay() {
		Logger2.debug("BaseVideoManager", "readyToPlay in");
		// While the screen-lock pause applies, the view is paused and no playback info is built.
		if (isScreenLockPause()) {
			videoView.pause();
			return;
		}
		// Any exception here is only logged, and the view gets no start call. That includes a null
		// playConfig failing at its first field read.
		try {
			showLoading();
			// 设置标题
			if (mediaController != null) {
				mediaController.setTitle(playConfig.title);
			}
			// 设置播放参数
			if (playbackInfo == null) {
				playbackInfo = new PlaybackInfo();
			}

			Logger2.info("BaseVideoManager", "DRM_TYPE:" + playConfig.drmType);
			
			playbackInfo.putInt("video_type", 3);
			playbackInfo.putString("uri", playConfig.uri);

			// An empty drmType adds no drm_type. "2" gives 2, while a non-numeric value such as
			// "x" falls back to 1.
			if (!TextUtils.isEmpty(playConfig.drmType)) {
				int drmType = 1;
				try {
					drmType = Integer.parseInt(playConfig.drmType);
				} catch (Exception e) {
					
				}
				playbackInfo.putInt("drm_type", drmType);
			}
			if (!TextUtils.isEmpty(playConfig.drmKey)) {
				playbackInfo.putString("drm_key", playConfig.drmKey);
			}


			playbackInfo.putBoolean("need_ad", false);

			playbackInfo.putInt("video_type", playConfig.videoType);
			if (playConfig.videoType == 2) {
				playbackInfo.putString("filed_id", playConfig.fieldId);
			}
			// The value is in milliseconds, defaults to 10000 and is raised to at least 10000:
			// "5000" becomes 10000, while "15000" stays. A non-numeric value throws here, so the
			// outer catch logs it and playback never starts.
			int ups_timeout;
			String ups_timeout_value = ConfigManager.getInstance().getValue(
					"yingshi_ups_timeout",
					String.valueOf(10 * 1000));
			ups_timeout = Integer.parseInt(ups_timeout_value);
			if (ups_timeout < 10 * 1000) {
				ups_timeout = 10 * 1000;
			}
			playbackInfo.putInt("ups_timeout", ups_timeout);

			// Both buffer timeouts (45000 and 60000 ms by default) are used as configured, with no
			// lower bound.
			String buffer_timeout_value = ConfigManager.getInstance().getValue(
					"yingshi_bufferstart_timeout",
					String.valueOf(45 * 1000));
			playbackInfo.putInt("buffer_timeout",
					Integer.parseInt(buffer_timeout_value));

			String sys_buffer_timeout_value = ConfigManager
					.getInstance()
					.getValue("yingshi_sysplayer_bufferstart_timeout",
							String.valueOf(60 * 1000));
			playbackInfo.putInt("sys_buffer_timeout",
					Integer.parseInt(sys_buffer_timeout_value));

			// The info is handed to the view and the VPM token is logged before start.
			// onPlayStarted then keeps the screen on.
			videoView.setVideoInfo(playbackInfo, "PlayerActivity");
			VpmLogProxy.getInstance().commonApi(6, playConfig.vpmToken);
			videoView.start();
			onPlayStarted();
		} catch (Exception e) {
			Logger2.debug("BaseVideoManager", "readyToPlay exception=", e);
		}
	}


	@Override
	protected void retryPlayback() {
		Logger2.debug("BaseVideoManager", "sendTryMessage ");
		if (handler == null) {
			Logger2.warn("BaseVideoManager", "sendTryMessage mHandler==null");
			return;
		}
		// Drops pending message-1000 retries, which handleMessage routes to restartPlayback,
		// before retryPlay is given the retry_fail text.
		handler.removeMessages(1000);
		handler.obtainMessage(1000);
		Logger2.debug("BaseVideoManager", "sendTryMessage: isAdComplete="
				+ isAdComplete());
		retryPlay(ResUtil.getString(R.string.retry_fail));
	}
	
	@Override
	public void onVideoResume() {
		// When already playing, only the screen-on flag is refreshed.
		if (videoView != null && videoView.isPlaying()) {
			onPlayStarted();
			Logger2.warn("BaseVideoManager",
					"resumePlay() mVideoView already playing");
		} else {
			if (playConfig == null) {
				return;
			} else {
				// Replays only when a config exists and the page is resumed (state 4). Any other
				// state leaves the view as it is.
				if (!(activity.getPageState() == BaseActivity.STATE_RESUMED))
					return;
			}
			this.readyToPlay();
		}
	}
	
    /**
     * This is the message-1000 retry path. It replays only under onVideoResume's conditions.
     */
    public void restartPlayback() {
        onVideoResume();
    }

	@Override
	public void onPauseHdmi() {
		if(videoView != null) {
			if(videoView.isPlaying()) {
				videoView.pause();
			}
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Null messages and every what value other than 1000 are ignored.
		if (msg != null) {
			final int msgType = msg.what;
			switch (msgType) {
			case 1000:
				restartPlayback();
			    break;
			default:
				break;
			}
		}
	}


	public void playNext() {
		
	}

	@Override
	public int getCurrentSequenceIndex() {
		return 0;
	}

	public void seekBy(int diff) {

	}

	@Override
	public BaseMediaController getMediaController() {
		return mediaController;
	}

	@Override
	public void onVideoInfoUpdated(OttVideoInfo info) {

	}

	public void refreshVideo() {
		
	}
	
	public int getLastPosition() {
		return 0;
	}
	
	/**
	 * Only the danmaku controller gets the rate. The video view is not touched here.
	 */
	public void setPlayRate(int rate) {
		if(danmakuController != null) {
			danmakuController.setRate(rate);
		}
	}

	public void setDanmakuEnabled(boolean enabled) {
		danmakuEnabled = enabled;
	}
	
	@Override
	public void handleDanmakuCommand(Intent intent) {
		if(intent != null) {
			// A missing extra reads as false, meaning switched off.
			final boolean switchDS = intent.getBooleanExtra("DANMAKU_SWITCH", false);
			Logger2.info("BaseVideoManager", "onDanmakuCommand DANMAKU_SWITCH:" + switchDS);
			// 只处理弹幕开关变化的事件
			if(switchDS != danmakuEnabled) {
				// The flag changes even when there is no controller, so a later intent carrying
				// the same value is ignored.
				danmakuEnabled = switchDS;
				if(danmakuController != null) {
					if(danmakuEnabled) {
						danmakuController.open();
					} else {
						danmakuController.close();
					}
				}
			}
		}
	}

	@Override
	public String getDanmuInfo() {
		return ((danmakuController != null) ?
				danmakuController.getInfo() : super.getDanmuInfo());
	}
	
	protected void onDanmakuStart(boolean danmaku, int rate) {
		if (danmakuController != null) {
			danmakuController.start(danmaku, rate);
		}
	}

	protected void onDanmakuStop(boolean danmaku, int rate) {
		if (danmakuController != null) {
			danmakuController.stop(danmaku, rate);
		}
	}
	
	@Override
	public Map<String, String> getExtraUtParams() {
		// No config gives null, not an empty map.
		if (playConfig == null) {
			return null;
		} else {
			Map<String, String> extraTrackMap = new HashMap<String, String>();
			// 添加配置的统计项
			if (!TextUtils.isEmpty(playConfig.projSeq)) {
				extraTrackMap.put("proj_seq", playConfig.projSeq);
			}

			if (!TextUtils.isEmpty(playConfig.projMode)) {
				extraTrackMap.put("proj_mode", playConfig.projMode);
			}

			if (!TextUtils.isEmpty(playConfig.projOs)) {
				extraTrackMap.put("proj_os", playConfig.projOs);
			}

			// JSON entries are merged last, so a key such as proj_mode in extraTrackJson overrides
			// the field value. A parse failure is printed, and the map is still returned with any
			// proj_* entries.
			if (!TextUtils.isEmpty(playConfig.extraTrackJson)) {
				try {
					Type type = new TypeToken<Map<String, String>>() {
					}.getType();
					Map<String, String> paramMap = JsonHelper.gson.fromJson(
							playConfig.extraTrackJson, type);
					if (paramMap != null)
						extraTrackMap.putAll(paramMap);
					Logger2.debug(
							"BaseVideoManager",
							"getExtraTrackMap:"
									+ (paramMap == null ? "null" : paramMap.size()));
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			return extraTrackMap;
		}
	}

	@Override
	public void refreshProgress(int position) {
	}

	@Override
	public void onUpdateControls() {
	}

	@Override
	public void onAdCompletion() {
	}

	@Override
	public int getSelectedIndex() {
		return 0;
	}

	@Override
	public void onVideoCompletion() {
	}

	@Override
	public String getUrl() {
		return playConfig != null ? playConfig.uri : null;
	}
}
