package com.yunos.tv.playvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ut.mini.b_2;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.youku.android.mws.provider.threadpool.ThreadPoolProxy;
import com.yunos.tv.app.tools.LoginManager;
import com.yunos.tv.common.text.KeyBuilder;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.WorkAsyncTask2;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.common.utils.DebugUtils;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.ConfigManager;
import com.yunos.tv.dao.sql.SqlLastplayDao;
import com.yunos.tv.manager.HistoryCacheDataManager;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.EnhanceVideoType;
import com.yunos.tv.entity.MTopPlayerTrackInfo;
import com.yunos.tv.entity.OpenBuyTips;
import com.yunos.tv.entity.Program;
import com.yunos.tv.entity.ProgramAdvertInfo;
import com.yunos.tv.entity.ProgramAdvertItem;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.entity.SequenceRBO;
import com.yunos.tv.entity.TvPayInfoResp;
import com.yunos.tv.entity.VideoExtraInfo;
import com.yunos.tv.entity.VideoTypeEnum;
import com.yunos.tv.error.ErrorCodes;
import com.yunos.tv.exception.MTopException;
import com.yunos.tv.media.MediaCenterView2;
import com.yunos.tv.media.data.VideoSnapshot;
import com.yunos.tv.media.pause.PauseAdPlugin;
import com.yunos.tv.media.view.MediaCenterView;
import com.yunos.tv.media.view.MediaController;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.player.ad.paused.IPauseAdCallback;
import com.yunos.tv.player.ad.paused.IPauseCallback;
import com.yunos.tv.player.callback.AccsChangeDefinitionCallback;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.AdState;
import com.yunos.tv.player.entity.Audiolang;
import com.yunos.tv.player.entity.BaricFlowAdInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.DefinitionChangingInfo;
import com.yunos.tv.player.entity.DefinitionChangingState;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.error.ErrorDetail;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.MediaEnvInfo;
import com.yunos.tv.player.listener.FullScreenChangedListener;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.proxy.CloudConfigProxy;
import com.yunos.tv.player.proxy.MediaPreloadProxy;
import com.yunos.tv.player.proxy.VpmLogProxy;
import com.yunos.tv.playvideo.listener.OpenVipListener;
import com.yunos.tv.playvideo.manager.CubicDataManager;
import com.yunos.tv.playvideo.manager.PlayerErrorCodeManager;
import com.yunos.tv.playvideo.manager.ScreenWakeManager;
import com.yunos.tv.playvideo.manager.SeekDragTracker;
import com.yunos.tv.playvideo.manager.VideoBroadcastSender;
import com.yunos.tv.playvideo.manager.VideoOpenVipTipManager;
import com.yunos.tv.playvideo.dao.MtopHelperDao;
import com.yunos.tv.playvideo.projection.ProjectionListener;
import com.yunos.tv.playvideo.projection.ProjectionManager;
import com.yunos.tv.playvideo.quality.QualityUtils;
import com.yunos.tv.playvideo.rate.PlayRateTracker;
import com.yunos.tv.playvideo.rate.VideoRateUtils;
import com.yunos.tv.playvideo.retry.AdRetryCounter;
import com.yunos.tv.playvideo.retry.BuyPlayCounter;
import com.yunos.tv.playvideo.retry.RetryCounter;
import com.yunos.tv.playvideo.widget.BaseMediaController;
import com.yunos.tv.playvideo.widget.ClockReminder;
import com.yunos.tv.account.TagMapConverter;
import com.yunos.tv.ut.TBSInfo;
import com.yunos.tv.ut.TrackablePage;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.ActivityStarter;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.MiscUtils;
import com.yunos.tv.util.ResUtil;
import com.youku.tv.stats.StatEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import com.yunos.tv.yingshi.boutique.R;

public abstract class VideoManager implements MediaPlayerApi.FirstFrameListener, BaseVideoManager {
	public static final String ACTION_HDMISTATUS_CHANGED = "android.intent.action.HDMISTATUS_CHANGED";
	public static final String ACTION_HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";
	/**
	 * recordLoadTime and recordLaunchTime treat a measured time of 10,000 ms or more as an outlier
	 * and commit nothing to AppMonitor for it.
	 */
	public static final long APPMONITOR_BAD_TIME = 10 * 1000;
	/**
	 * Message codes that only mainHandler handles, and each acts only after the first PLAYING
	 * state has set hasStarted.
	 */
	public static final int HDMI_PAUSE = 1334;
	public static final int HDMI_PLAY = 1335;
	public final static int MSG_FULLSCREEN = 8194;
	/**
	 * Sent delayed by sendTryMessage (1 s) and retryPlay (5 s or 10 s), handled by the subclass's
	 * handleMessage, and dropped by onResume (when online), onPause, onStop and screenLockPause.
	 */
	public final static int MSG_RETRY_PLAY = 1000;
	/**
	 * The 60 s history timer: onVideoStart arms it, handleLocalMessage re-arms it after each
	 * record, and onVideoStop removes it.
	 */
	public final static int MSG_SAVE_HISTORY = 8199;
	public final static int MSG_START_LOGIN = 8193;
	public final static int MSG_TRIAL_LEFT_MINUTES = 8196;
	public final static int MSG_TRIAL_YOUKU_BUY_MINUTES = 8198;
	public final static int MSG_TV_TAOBAO_BROADCAST = 8192;
	public final static int MSG_UPDATE_BUTTON = 8195;
	public final static String TAG = "BaseVideoManager";
	/**
	 * retryPlay uses the 5 s delay while the counter allows a quick retry and the 10 s delay for a
	 * later retry; the 1 s and 3 min values are not read in this class.
	 */
	public final static int TIME_RETRY_PLAY_DUR_10s = 10000;
	public final static int TIME_RETRY_PLAY_DUR_1s = 1000;
	public final static int TIME_RETRY_PLAY_DUR_3min = 180000;
	public final static int TIME_RETRY_PLAY_DUR_5s = 5000;
	/**
	 * Static, so every manager shares it. It starts at 600,000 ms (10 min) and onVideoInfoReady
	 * overwrites it with the preview seconds times 1000, e.g. a preview time of 360 gives 360,000;
	 * nothing in this class sets it back.
	 */
	public static int previewDuration = 600000;
	public static String normalEndType = "normal";
	/**
	 * Static weak reference that every constructor replaces, so it points to the most recently
	 * built manager's activity without keeping that activity alive.
	 */
	private static WeakReference<Activity> activityRef = new WeakReference<Activity>(null);
	/**
	 * Static state of logAvMonitor, shared by all managers; the constructor resets the flag so a
	 * new manager always begins with a start event.
	 */
	static boolean avLogStarted = false;
	/**
	 * The 1-based order of the video whose start event was sent, reused in the matching end event
	 * so both carry the same order even when the sequence has moved on.
	 */
	static int avLogStartOrder = 0;
	protected PlayStateListener playStateListener;
	public WorkAsyncTask2 asyncTask;
	protected PositionListener positionListener;
	public VideoInfoCallback videoInfoCallback;
	protected String searchId;
	MTopPlayerTrackInfo trackInfo;
	protected List<Audiolang> audioLangs;
	protected VideoSnapshot snapshot;
	private VideoOpenVipTipManager openVipTipManager;
	private ClockReminder clockReminder;
	private OpenVipListener<Boolean> openVipListener;
	private ProjectionListener projectionListener;
	private PlaybackListener playbackListener;
	FullScreenChangedListener fullScreenListener;
	/**
	 * Filled from the video info in onVideoInfoReady; getBaricAds hands this list out as it is.
	 */
	protected List<BaricFlowAdInfo> baricAds;
	protected int adCursor;
	protected StatusListener statusListener;
	protected AudioTypeListener audioTypeListener;
	private ExtraListener extraListener;
	private CompleteListener completeListener;
	private SeekListener seekListener;
	private BroadcastReceiver hdmiReceiver;
	private InfoCallback infoCallback;
	private TrailerChangeListener trailerListener;
	/**
	 * Copied into every PlaybackInfo as ut_play_reason by setPlaybackInfo, so setPlayReason must
	 * come before the play is requested.
	 */
	private int playReason;
	protected ProgramRBO program;
	protected String referrer;
	public Program legacyProgram;
	protected VideoStateCallback stateCallback;
	protected boolean pendingLoad = false;
	protected PlaybackInfo playbackInfo = null;
	protected String sourceUrl = null;
	public boolean exitFlag = false;
	/**
	 * Stays -1 until setDefaultPlay4K maps priority 6 to a definition index.
	 */
	public int defaultDefinition = -1;
	public VideoPlayType playType = VideoPlayType.none;
	protected boolean pendingStop = false;
	/**
	 * Set by each setPlaybackInfo; recordLaunchTime measures the time to PREPARED from it.
	 */
	private long loadStartMillis = 0L;
	/**
	 * Set on STATE_LOADING and put back to 0 on PREPARED or PLAYING; 0 means no buffering is being
	 * timed.
	 */
	private long bufferStartMillis = 0L;
	/**
	 * Head and tail times of the current video, clamped to at least 0 by onVideoInfoReady and
	 * zeroed by resetOffsets when a play setting changes.
	 */
	private int headOffset = 0;
	private int tailOffset = 0;
	boolean adSkipped = false;
	protected boolean autoPlay = true;
	protected boolean stopRequested = false;
	protected boolean completed = false;
	/**
	 * Becomes true on the first PLAYING state and is never set back to false after the
	 * constructor, so HDMI pause and play messages work from then on.
	 */
	private boolean hasStarted = false;
	private boolean firstPlay = false;
	/**
	 * Makes startWatchOnCellphone run at most once per manager for error DNA_UPS_ERR_201004002, as
	 * nothing here resets it.
	 */
	private boolean cellphoneWatchStarted = false;
	public final int flushIntervalMs = 5000;
	private boolean cardNoMode = false;
	private boolean trialFlag = false;
	private boolean loginPending = false;
	private boolean keyLock = false;
	private boolean advertShown = false;
	/**
	 * Ad windows of the current program, replaced as a whole by setAdvertList and scanned by
	 * checkAdvertPosition.
	 */
	private List<ProgramAdvertItem> advertItems = new ArrayList<ProgramAdvertItem>();
	/**
	 * Holds at most one entry, sequence to position, because saveTrialTimeAndSequence clears the
	 * map before each put.
	 */
	protected HashMap<Integer, Integer> savedPositions = new HashMap<Integer, Integer>();
	private OttVideoInfo videoInfo = null;
	/**
	 * Reset by each setPlaybackInfo and told of every stop by onVideoStop, with whether the stop
	 * was an ad.
	 */
	protected final PlayRateTracker rateTracker = new PlayRateTracker();
	/**
	 * When true, setOpenVipTipVisible(true) passes every other check and then still shows nothing.
	 */
	public boolean openVipSuppressed = false;
	boolean youkuIdPresent = false;
	protected long pauseAdShowTime = 0L;
	protected long adStartTime = 0L;
	private boolean debugMode = false;
	private String lastFileId = null;
	/**
	 * The page's callback for definition changes that the player's ACCS callback reports; it is
	 * only called for a what of 0 or more.
	 */
	private AccsChangeDefinitionCallback accsCallback = null;
	private boolean hasPendingDefinition = false;
	/**
	 * The last PlaybackInfo given to setPlaybackInfo, replayed by singleLoopRunnable for
	 * single-loop play.
	 */
	PlaybackInfo currentInfo = null;
	/**
	 * Set by setSingleLoop or setCyclePlay and cleared by setPlaybackInfo whenever a different
	 * info object arrives.
	 */
	boolean singleLoop = false;
	private boolean manualUnFullScreen = false;
	private boolean screenLockPaused = false;
	private boolean screenSaverOn = false;
	private String pagePlayState;
	private boolean foreground = false;
	private boolean hasFocus = false;
	private boolean huazhiSupported = false;
	/** The quality list stays hidden in the player's menu. */
	public boolean hideHuazhiList = false;
	/**
	 * Restarts the current video from the start by passing the same PlaybackInfo object back to
	 * setPlaybackInfo; since it is the same instance, setPlaybackInfo keeps single loop on.
	 */
	Runnable singleLoopRunnable = new Runnable() {
		@Override
		public void run() {
			if (videoView != null && currentInfo != null) {
				if (Logger2.isEnabled()) {
					Logger2.i(TAG, "playSingleLoop run pos=" + currentInfo.getPosition());
				}
				// This writes into currentInfo itself, so the stored info now starts at 0 for
				// every later replay as well.
				currentInfo.putInt("position", 0);
				setPlaybackInfo(currentInfo);
			}
		}
	};
	public PauseAdPlugin pauseAdPlugin = null;
	private boolean pendingPlay = false;
	private boolean errorShown = false;
	private boolean pauseBeforeStop = false;
	/**
	 * Central handler of the view's state changes. The subclass hooks and the load and launch
	 * timers see each state before any listener, then come the callbacks, the history record, the
	 * controls and progress, then screen-wake, tip and play-log handling.
	 */
	protected FullPlayerApi.VideoStateChangeListener videoStateChangeListener = new FullPlayerApi.VideoStateChangeListener() {
		@Override
		public void onStateChange(int status) {
			onPlayerStateChanged(status);
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onStateChange state:" + status + ", mIsFullScreen:" + isFullScreen());
			}
			onStateHook(status);
			recordLoadTime(status);
			recordLaunchTime(status);
			// A PLAYING state clears the center view's error retry count, and when no ad is
			// playing the subclass is told the feature has begun through onAdPlayRequested(true).
			if (MediaPlayerApi.STATE_PLAYING == status) {
				if (centerView != null) {
					centerView.resetErrorRetryTimes();
				}
				if (!isAdPlaying()) {
					onAdPlayRequested(true);
				}
			}
			if (stateCallback != null) {
				stateCallback.onStateChange(status);
			}
			if (playStateListener != null) {
				playStateListener.onStateChange(status);
			}
			if (isProjectionEnabled() && projectionListener != null) {
				projectionListener.onVideoStateChange(status);
			}
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "video state change...satuts=" + status);
			}
			// Only feature states reach onProgramStateChange; with no program the show id passed
			// is null.
			if (!isAdPlaying()) {
				String showId = program != null ? program.getShow_showId() : null;
				onProgramStateChange(showId, status);
			}
			logAvMonitor(status);
			notifyVideoStateChanged(status);
			onUpdateControls();
			refreshProgress(0);
			// First PLAYING work: marks the play started and not completed, resets the retry
			// counter so a later error starts counting from zero, and clears the pending login.
			if (MediaPlayerApi.STATE_PLAYING == status) {
				hasStarted = true;
				completed = false;
				resetVideoRetryCounter("onVideoStateChange");
				setLoginPending(false);
				if (audioTypeListener != null) {
					audioTypeListener.onAudioType(videoView.getAudioType());
				}
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "mVideoView.getMediaPlayerType() =" + videoView.getMediaPlayerType());
				}
				// Seconds since the epoch, set only while it is 0 or less; nothing in this class
				// sets it back, so later plays keep the first value.
				if (playStartTime <= 0L) {
					playStartTime = System.currentTimeMillis() / 1000L;
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "==video state playStartTime=" + playStartTime);
					}
				}
				// A full-screen feature play clears pauseBeforeStop, so the next
				// stopPlaybackSafely records the pause state afresh.
				if (isFullScreen() && !isAdPlaying()) {
					setPauseBeforeStop(false);
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "onStateChange: playing  set pausebefore false");
					}
				}
				// Any exception from the wake manager is only logged so the rest of the state
				// handling still runs.
				try {
					if (isFullScreen()) {
						ScreenWakeManager.getInstance().setScreenAlwaysOn(true);
					}
				} catch (Exception e) {
					if (SLog.isEnable()) {
						SLog.w(TAG, "notifyState: ", e);
					}
				}
			} else if (MediaPlayerApi.STATE_ERROR != status) {
				// A pause is written to history only past position 0, so a pause before the video
				// has moved records nothing.
				if (MediaPlayerApi.STATE_PAUSED == status) {
					if (videoView.getCurrentPosition() > 0) {
						onRecord("pause");
					}
				} else if (MediaPlayerApi.STATE_PREPARED == status && getMediaController() != null) {
					// The controller is touched on the main thread; when the state arrives on
					// another thread the work is posted to handler, which runs on the main looper,
					// and the posted code checks the controller again because it may be gone by
					// then.
					if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
						getMediaController().setEnabled(isPlaybackActive());
						getMediaController().showOnFirstPlay();
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (getMediaController() != null) {
									getMediaController().setEnabled(isPlaybackActive());
									getMediaController().showOnFirstPlay();
								}
							}
						});
					}
				}
			}
			// keep the screen on while playing, buffering or prepared
			if (MediaPlayerApi.STATE_PLAYING == status || MediaPlayerApi.STATE_PREPARING == status || MediaPlayerApi.STATE_PREPARED == status) {
				// setScreenOn acts only when the value changes, so repeated PLAYING or PREPARED
				// states do not call the wake manager again; states not listed here, such as
				// LOADING, leave the screen as it is.
				setScreenOn(true);
			} else if (MediaPlayerApi.STATE_PAUSED == status || MediaPlayerApi.STATE_ERROR == status || MediaPlayerApi.STATE_PLAYBACK_COMPLETED == status) {
				setScreenOn(false);
			}
			// The VIP tip and clock reminder are asked to show on PLAYING and hidden on pause,
			// error, idle, completion or the custom error; other states leave them as they are.
			if (status == MediaPlayerApi.STATE_PLAYING) {
				setOpenVipTipVisible(true);
				setClockReminderVisible(true);
			} else if (status == MediaPlayerApi.STATE_PAUSED || status == MediaPlayerApi.STATE_ERROR || status == MediaPlayerApi.STATE_IDLE || status == MediaPlayerApi.STATE_PLAYBACK_COMPLETED || status == MediaCenterView2.STATE_ERROR_CUSTOMER_ERROR) {
				setOpenVipTipVisible(false);
				setClockReminderVisible(false);
			}
			// periodic play log reporting while playing
			synchronized (VideoManager.this) {
				// Any earlier report chain is cancelled before the new one starts, so only one
				// chain runs, and its first send is scheduled at once with delay 0. cancel(false)
				// lets a send already running finish.
				if (status == MediaPlayerApi.STATE_PLAYING) {
					if (playLogFuture != null) {
						playLogFuture.cancel(false);
						playLogFuture = null;
					}
					playLogFuture = ThreadPoolProxy.getProxy().schedule(playLogRunnable, 0L, TimeUnit.MILLISECONDS);
				} else if (status != MediaPlayerApi.STATE_PAUSED && status != MediaPlayerApi.STATE_LOADING && playLogFuture != null) {
					// PAUSED and LOADING keep the chain alive; every other state except PLAYING
					// cancels and clears it.
					playLogFuture.cancel(false);
					playLogFuture = null;
				}
			}
		}
	};
	/**
	 * Guarded by the manager's own monitor; playLogRunnable and the state listener compare and
	 * replace it inside synchronized blocks.
	 */
	Future<?> playLogFuture = null;
	private Runnable playLogRunnable = new Runnable() {
		@Override
		public void run() {
			// The field keeps this run's future while the send runs, so a state change can still
			// cancel it. The reschedule below happens only while that future is still current.
			Future<?> self;
			synchronized (VideoManager.this) {
				self = playLogFuture;
			}
			// When sending is not allowed nothing is sent and nothing is rescheduled, so the chain
			// ends until the next PLAYING state starts another.
			boolean willSend = MtopHelperDao.trimTsInfoAllowed(program);
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "SEND_PLAY_LOG_MSG willSend=" + willSend);
			}
			if (willSend) {
				// A device property of true, in any case, turns sending off; like the branch
				// above, the chain then ends.
				boolean isCancle = "true".equalsIgnoreCase(DeviceInfo.get("is_play_log_sync_close", "false"));
				if (Logger2.isEnabled()) {
					Logger2.i(TAG, "isPlayLogSyncClose:" + isCancle);
				}
				if (isCancle) {
					if (Logger2.isEnabled()) {
						Logger2.i(TAG, "sendPlayLogAsyn return isPlayLogSyncClose");
					}
				} else {
					try {
						// A failed send is only logged, so the chain still reschedules after it.
						boolean sendResult = MtopHelperDao.sendPlayLog(program, getCurrentSequenceIndex(), getCurrentPosition());
						if (Logger2.isEnabled()) {
							Logger2.d(TAG, "sendPlayLogAsyn sendResult=" + sendResult);
						}
					} catch (Exception e) {
						if (Logger2.isEnabled()) {
							Logger2.e(TAG, "sendPlayLogAsyn exception=", e);
						}
					}
					// The next send is scheduled getPushContentTime ms later, and only when the
					// future that launched this run is still the current one and not cancelled.
					synchronized (VideoManager.this) {
						if (self != null && playLogFuture == self && !self.isCancelled()) {
							playLogFuture = ThreadPoolProxy.getProxy().schedule(playLogRunnable, MtopHelperDao.getPushContentTime(),
								TimeUnit.MILLISECONDS);
						}
					}
				}
			}
		}
	};
	/**
	 * Posted 400 ms after setClockReminderVisible(true) and removed when the reminder is hidden.
	 */
	Runnable clockRunnable = new Runnable() {
		@Override
		public void run() {
			if (clockReminder != null) {
				clockReminder.show();
			}
		}
	};
	/**
	 * True from the moment a VIP tip is scheduled until setOpenVipTipVisible(false) runs.
	 */
	private boolean openVipTipShown = false;
	/**
	 * Posted 500 ms after the tip is set up: shows it, makes the controller show its OK-to-buy
	 * state and hands the program's pay info, when present, to the onPayInfo hook.
	 */
	Runnable openVipRunnable = new Runnable() {
		@Override
		public void run() {
			if (openVipTipManager != null) {
				openVipTipManager.show();
				setShowOkBuy(true);
				if (program.charge != null && program.charge.tvPayInfoResp != null) {
					onPayInfo(program.charge.tvPayInfoResp);
				}
			}
		}
	};
	/**
	 * Every info event goes on to infoCallback, and false is always returned.
	 */
	protected MediaPlayerCore.InfoListener infoListener = new MediaPlayerCore.InfoListener() {
		@Override
		public boolean onInfo(Object who, int what, int extra) {
			// 702 is the buffering-end info code, as the record label says; only in a playback
			// state does it save history (when past 0) and send the position to the projection
			// listener.
			if (videoView != null && 702 == what && videoView.isInPlaybackState()) {
				if (videoView.getCurrentPosition() > 0) {
					onRecord("onInfo MEDIA_INFO_BUFFERING_END");
				}
				if (projectionListener != null) {
					projectionListener.onSeekTo(getCurrentPosition());
				}
			}
			if (infoCallback != null) {
				infoCallback.onInfo(who, what, extra);
			}
			return false;
		}
	};
	protected MediaController.PlayEventListener playEventListener = new MediaController.PlayEventListener() {
		@Override
		public void onEvent(int event) {
			// Events 0 to 3 are accepted with no action; any other value is only logged.
			switch (event) {
				case 0:
				case 1:
				case 2:
				case 3:
					break;
				default:
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "unknow playevent!");
					}
					break;
			}
		}
	};
	private String lastErrorMessage = "";
	/**
	 * Handles each player error: counts it in AppMonitor, saves the position, stops some players,
	 * then either retries or shows the error depending on the code, whether an ad was playing and
	 * a device property. It always returns false.
	 */
	protected MediaPlayerCore.ErrorListener errorListener = new MediaPlayerCore.ErrorListener() {
		@Override
		public boolean onError(ErrorInfo errorInfo) {
			// A null error info does nothing.
			if (errorInfo != null) {
				errorInfo.getErrorType();
				onErrorInfo(errorInfo);
				try {
					// The trial-resource error calls onTrialLimit first; an exception from that
					// hook is swallowed so the handling goes on.
					if (errorInfo.getCode() == ErrorCodes.MTOP_NoSupportedTrialResource.getCode()) {
						onTrialLimit();
					}
				} catch (Exception e) {
				}
				int what = errorInfo.getCode();
				int extra = errorInfo.getExtra();
				// The counter key joins code and extra, e.g. code -1004 with extra 0 gives
				// player_error_code_-1004_extra_0.
				AppMonitor.Counter.commit("VECount", "TakeCount", "player_error_code_" + what + "_extra_" + extra, 1.0);
				int position = 0;
				String reason = "";
				String errorMessage = errorInfo.getErrorMsg();
				try {
					if (videoView != null) {
						String fileinfo = videoView.getCurrentPlayUrl();
						if (Logger2.isEnabled()) {
							Logger2.d(TAG, "onError: state=" + videoView.getCurrentState());
						}
						position = videoView.getCurrentPosition();
						ErrorInfo errInfo = videoView.getMediaError();
						if (errInfo != null) {
							MediaEnvInfo mediaEnvInfo = errInfo.getMediaEnvInfo();
							if (mediaEnvInfo != null && mediaEnvInfo.getInfoType() == 1) {
								KeyBuilder builder = KeyBuilder.obtain();
								if (!TextUtils.isEmpty("")) {
									builder.append("{\"msg\":" + errInfo.getErrorMsg() + ",");
								} else {
									builder.append("{");
								}
								if (!TextUtils.isEmpty(fileinfo)) {
									builder.append("\"p_u\":\"" + fileinfo + "\",");
								}
								builder.append("\"ts_d_info_type\":\"" + mediaEnvInfo.getInfoType() + "\",");
								builder.append("\"ts_d_error_code\":\"" + mediaEnvInfo.getErrorCode() + "\",");
								builder.append("\"ts_d_error_index\":\"" + mediaEnvInfo.getErrorIndex() + "\",");
								builder.append("\"ts_d_retry_count\":\"" + mediaEnvInfo.getRetryCount() + "\",");
								builder.append("\"ts_d_ip\":\"" + mediaEnvInfo.getIp() + "\",");
								builder.append("\"ts_d_error_bw\":\"" + mediaEnvInfo.getErrorBandwidth() + "\"");
								builder.append("}");
								reason = builder.toString();
							}
						}
						if (TextUtils.isEmpty(reason)) {
							reason = new StringBuilder().append("{\"msg\":\"").append(errInfo != null ? errInfo.getErrorMsg() : errorMessage)
								.append(TextUtils.isEmpty(fileinfo) ? "\"}" : "\", \"p_u\":\"" + fileinfo + "\"}").toString();
						}
						if (errInfo != null) {
							errInfo.getErrorReason();
						}
					} else {
						position = 0;
					}
					// Only positions above 0 and under 18,000,000 ms (5 hours) are saved, and not
					// those at or past the duration; e.g. 3,600,000 with a duration of 3,000,000
					// is logged, not saved.
					if (position > 0 && position < 18000000) {
						int currentVideoDuration = getDuration();
						if (currentVideoDuration > 0 && position >= currentVideoDuration) {
							Logger2.e(TAG, "onError invalid position:" + position + " duration=" + currentVideoDuration);
						} else {
							onRecordAt(position, "onError");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onErrorHook runs after the position has been recorded but before any stop or
				// retry.
				onErrorHook(errorInfo.getCode());
				if (Logger2.isEnabled()) {
					Logger2.w(TAG, "==============onError==============what=" + errorInfo.getCode() + " extra="
						+ errorInfo.getExtra());
				}
				if (Logger2.isEnabled()) {
					Logger2.w(TAG, String.format("onError IMediaPlayer.OnErrorListener(): what:%d, extra:%d, retry:%s",
						Integer.valueOf(what), Integer.valueOf(extra), retryCounter == null ? "-1" : retryCounter.toString()));
				}
				// getLastErrorMessage returns this until showError or showYingshiError replace it
				// with their own fixed labels.
				lastErrorMessage = errorMessage;
				// A type-4 view stops playback on any error; other views only on -1004.
				if (isYoukuType() && videoView != null) {
					videoView.stopPlayback();
				} else if (-1004 == what && videoView != null) {
					videoView.stopPlayback();
				}
				// The three codes listed here show the error at once and keep the trial position;
				// every other code may be retried.
				if (what != ErrorCodes.MTOP_NoSupportedTrialResource.getCode()
					&& what != ErrorCodes.DNA_UPS_ERR_201003001.getCode()
					&& what != ErrorCodes.DNA_UPS_ERR_201003007.getCode()) {
					// The device property yingshi_business_retry (default false) picks retry over
					// showing the error; when off, each branch below shows the error at once.
					int retryMode = 0;
					if ("true".equalsIgnoreCase(DeviceInfo.get("yingshi_business_retry", "false"))) {
						retryMode = 1;
					}
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "onError ad retry :" + adRetryCounter.toString() + " isadComplete=" + isAdComplete());
					}
					// An error before the ads are complete is treated as an ad error: the subclass
					// is told, then a retry is queued in 1 s or the error is shown.
					if (!isAdComplete()) {
						onAdPlayRequested(true);
						if (retryMode != 0) {
							if (centerView != null) {
								centerView.setNeedShowError(false);
							}
							if (Logger2.isEnabled()) {
								Logger2.w(TAG, "onError ad retry time>2 ,goto play video");
							}
							sendTryMessage();
						} else if (centerView != null) {
							centerView.setNeedShowError(true);
							centerView.showError();
						}
					} else {
						// This code also asks once per manager to watch on the phone before the
						// retry or error below.
						if (what == ErrorCodes.DNA_UPS_ERR_201004002.getCode() && !cellphoneWatchStarted) {
							cellphoneWatchStarted = true;
							startWatchOnCellphone();
						}
						// A feature error retries through retryWithBusiness, which itself shows
						// the error when the network is down.
						if (retryMode != 0) {
							if (centerView != null) {
								centerView.setNeedShowError(false);
							}
							retryWithBusiness();
						} else if (centerView != null) {
							centerView.setNeedShowError(true);
							centerView.showError();
						}
					}
				} else {
					if (centerView != null) {
						centerView.setNeedShowError(true);
						centerView.showError();
					}
					// The trial position is stored with the current sequence so a later play can
					// start from it.
					saveTrialTimeAndSequence(position, getCurrentSequenceIndex(), "onError");
					if (Logger2.isEnabled()) {
						Logger2.w(TAG, "onError MTOP_NoSupportedTrialResource");
					}
				}
			}
			return false;
		}
	};
	/**
	 * Describes an extra video played outside the program's sequence list; the current-id getters
	 * read it only while isExtraVideoPlaying is true.
	 */
	protected VideoExtraInfo extraInfo = new VideoExtraInfo();
	/**
	 * Completion is ignored while the activity is null or finishing. Otherwise it is either the
	 * end of an ad or the end of the feature, told apart by isAdComplete.
	 */
	protected MediaPlayerCore.CompletionListener completionListener = new MediaPlayerCore.CompletionListener() {
		@Override
		public void onCompletion(Object who) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onCompletion getCurrentPosition:" + videoView.getCurrentPosition() + ", total:"
					+ videoView.getDuration());
			}
			if (activity != null && !activity.isFinishing()) {
				endType = normalEndType;
				setOpenVipTipVisible(false);
				setClockReminderVisible(false);
				// The complete listeners are told before completed is set and before
				// onVideoCompletion runs, so they still see completed as false.
				if (isAdComplete() && completeListener != null) {
					completeListener.onComplete();
				}
				if (isAdComplete() && completeListeners != null) {
					notifyVideoCompleted();
				}
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "onCompletion isAdComplete=" + isAdComplete() + " isCompleted=" + completed);
				}
				// When ads are not complete the completion is an ad's: the subclass is told and
				// onAdCompletion moves on to the next part.
				if (!isAdComplete()) {
					onAdPlayRequested(true);
					onAdCompletion();
				} else {
					// Feature end: completed stays true until the next PLAYING state or
					// prepareNewPlay, cubic rotation stops, and the duration and play-end
					// listeners are told in that order.
					completed = true;
					onVideoCompletion();
					stopCubicRounding();
					if (durationListener != null) {
						durationListener.onDurationReached();
					}
					if (playEndListener != null) {
						playEndListener.onPlayEnd();
					}
				}
			} else if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onCompletion when activity is finishing");
			}
		}
	};
	/**
	 * Keeps adPaused in step with the ad state and returns true for every state.
	 */
	private IAdStateChangeListener adStateListener = new IAdStateChangeListener() {
		@Override
		public boolean onAdStateChange(AdState state) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onAdStateChange() called with: state = [" + state + "]");
			}
			onAdStateHook(state);
			// Playing, paused, prepared and finished ads reset the ad retry counter and call
			// onAdPlayRequested(false).
			if (state == AdState.PLAYING || state == AdState.PAUSED || state == AdState.PREPARED || state == AdState.FINISHED) {
				resetAdRetry(false);
			}
			if (state == AdState.PAUSED) {
				adPaused = true;
			} else {
				adPaused = false;
			}
			return true;
		}
	};
	boolean adPaused = false;
	/**
	 * Forwards ad clicks: the buy-VIP button opens its URL through openVip, other ad clicks
	 * through openAdUrl.
	 */
	private IAdActionListener adActionListener = new IAdActionListener() {
		@Override
		public void onBuyVipClick(String url) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onBuyVipClick" + url);
			}
			openVip(url);
		}

		@Override
		public void onAdClick(int type, String url, int id, int resId) {
			openAdUrl(type, url, id, resId);
		}
	};
	OnVideoInfoListener videoInfoListener = new OnVideoInfoListener() {
		@Override
		public void onVideoInfoReady(OttVideoInfo info) {
			// Stored before the URLs are refreshed, because refreshVideoUrls reads this field.
			videoInfo = info;
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onVideoInfoReady ");
			}
			// Runs even for a null info; refreshVideoUrls then does nothing because it needs a
			// non-null info.
			refreshVideoUrls();
			if (info != null) {
				baricAds = info.getBFAdInfo();
				int headTime = info.getHeadTime();
				int tailTime = info.getTailTime();
				// Negative head or tail times become 0; the same values go to the offsets and to
				// the program's startTime and endTime.
				if (headTime <= 0) {
					headTime = 0;
				}
				if (tailTime <= 0) {
					tailTime = 0;
				}
				setHeadOffset(headTime);
				setTailOffset(tailTime);
				if (program != null) {
					program.startTime = headTime;
					program.endTime = tailTime;
				}
				// previewDuration changes only for a preview with a positive time; otherwise the
				// last value stays.
				if (info.isPreview() && info.getPreviewTime() > 0) {
					previewDuration = info.getPreviewTime() * 1000;
				}
			}
			onVideoInfoUpdated(info);
			// The pause-ad plugin is bound to videoListener again after every new video info.
			if (pauseAdPlugin != null) {
				pauseAdPlugin.setVideoListener(videoListener);
			}
		}
	};
	MediaPlayerApi.AudioInfoListener audioInfoListener = new MediaPlayerApi.AudioInfoListener() {
		@Override
		public void onAudioInfo(int audio) {
			if (getMediaController() != null) {
				getMediaController().onAudio(audio);
			}
		}
	};
	IVideoListener videoListener = new IVideoListener() {
		@Override
		public void onVideoStop(boolean isAd, int adType) {
			onVideoStopHook(isAd, adType);
			rateTracker.onStop(isAd);
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onVideoStop isad=" + isAd);
			}
			// For the feature the 60 s history timer is stopped and the stop position is recorded
			// once.
			if (!isAd) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "onVideoStop saveLastPlayPosition pos=" + videoView.getCurrentPosition());
				}
				if (handler != null) {
					handler.removeMessages(MSG_SAVE_HISTORY);
				}
				onRecord("onVideoStop");
			}
		}

		@Override
		public void onInsertAdPlay() {
		}

		@Override
		public void onInsertAdWillPlay() {
			if (videoView != null) {
				videoView.onInsertAdWillPlay();
			}
		}

		@Override
		public void onDefinitionChanging(DefinitionChangingInfo info) {
			int maxDefinition = 5;
			// On a failed switch the saved quality index falls back to the last definition,
			// clamped to 0..5: -1 gives 0, 7 gives 5, 3 stays 3.
			if (info != null && info.getState() == DefinitionChangingState.FAILED) {
				int lastDefinition = info.getLastDefinition();
				if (lastDefinition < 0) {
					lastDefinition = 0;
				}
				QualityUtils.setHuazhiIndex(lastDefinition <= 5 ? lastDefinition : maxDefinition);
			}
			// The view is told of every definition change state, failed or not.
			videoView.onDefinitionChanging(info);
		}

		@Override
		public void onPauseAdShow() {
			// Views of type 4 or 0 pass the show to each IPauseAdCallback among the center view's
			// callbacks; other callback kinds are skipped.
			if (centerView != null && (isYoukuView() || isTaoTvView())) {
				ArrayList<IPauseCallback> callbacks = centerView.getCallbacks();
				if (callbacks != null) {
					int size = callbacks.size();
					for (int i = 0; i < size; i++) {
						IPauseCallback callback = callbacks.get(i);
						if (callback instanceof IPauseAdCallback) {
							((IPauseAdCallback) callback).onPauseAdShow();
						}
					}
				} else if (Logger2.isEnabled()) {
					Logger2.d(TAG, "callbacks is empty");
				}
			}
			// The show time is taken for every view type, even when nothing was notified.
			pauseAdShowTime = System.currentTimeMillis();
		}

		@Override
		public void onPauseAdHide() {
			// Unlike onPauseAdShow, only a type-4 view passes on the hide.
			if (centerView != null && isYoukuView()) {
				ArrayList<IPauseCallback> callbacks = centerView.getCallbacks();
				if (callbacks != null) {
					int size = callbacks.size();
					for (int i = 0; i < size; i++) {
						IPauseCallback callback = callbacks.get(i);
						if (callback instanceof IPauseAdCallback) {
							((IPauseAdCallback) callback).onPauseAdHide();
						}
					}
				} else if (Logger2.isEnabled()) {
					Logger2.d(TAG, "callbacks is empty");
				}
			}
		}

		@Override
		public void onVideoStart(boolean isAd, int adType) {
			onVideoStartHook(isAd, adType);
			// adStartTime is taken only for ads; a feature start leaves the last ad's time.
			if (isAd) {
				adStartTime = System.currentTimeMillis();
			}
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onVideoStart isad=" + isAd + " adType=" + adType);
			}
			if (!isAd) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "onVideoStart saveLastPlayPosition pos=" + videoView.getCurrentPosition());
				}
				// In single-loop mode the restart at 0 is not written here; the 60 s timer still
				// starts.
				if (!isSingleLoop()) {
					onRecord("onVideoStart");
				}
				// The handler may have been dropped by releaseHandler, so it is rebuilt before the
				// timer is armed.
				if (handler == null) {
					handler = new VideoHandler(VideoManager.this);
				}
				handler.removeMessages(MSG_SAVE_HISTORY);
				handler.sendEmptyMessageDelayed(MSG_SAVE_HISTORY, 60000L);
			}
			// Every start, ad or feature, resets the buy-play counter.
			resetYoukuBuyCounter();
			// An ad start only resets the ad retry counter; a feature start also calls
			// onFeatureStart, tells the subclass ads are over (true) and resets the video retry
			// counter.
			if (isAd) {
				resetAdRetry(false);
			} else {
				onFeatureStart();
				resetAdRetry(true);
				resetVideoRetryCounter("onVideoStart");
			}
		}
	};
	FullPlayerApi.LoadingTimeoutListener loadingTimeoutListener = new FullPlayerApi.LoadingTimeoutListener() {
		@Override
		public void onLoadingRetry() {
		}

		@Override
		public void onLoadingTimeout() {
			// A loading timeout becomes error 92000101 through showYingshiError, which also starts
			// the business retry.
			handleLoadingStuckCheck();
		}
	};
	/**
	 * Each position update goes to projection (when enabled), to the center view's progress with
	 * the view's duration, then to onPositionHook.
	 */
	MediaPlayerCore.PositionChangedListener positionChangedListener = new MediaPlayerCore.PositionChangedListener() {
		@Override
		public void onPositionChanged(int current, int duration) {
			if (projectionListener != null && isProjectionEnabled()) {
				projectionListener.onSeekTo(current);
			}
			if (centerView != null) {
				centerView.setProgress(current, getDuration());
			}
			onPositionHook(current);
		}
	};
	private ArrayList<MediaPlayerCore.SeekCompleteListener> seekCompleteListeners = new ArrayList<MediaPlayerCore.SeekCompleteListener>();
	private ArrayList<VideoStateCallback> stateCallbacks = new ArrayList<VideoStateCallback>();
	private ArrayList<CompleteListener> completeListeners = new ArrayList<CompleteListener>();
	private ArrayList<Dialog> dialogs = new ArrayList<Dialog>();
	boolean mediaReady = false;
	/**
	 * Runs on the main looper; HDMI messages do nothing until the first PLAYING state.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HDMI_PAUSE:
					if (Logger2.isEnabled()) {
						Logger2.i(TAG, "==HDMI_PAUSE==" + hasStarted);
					}
					if (hasStarted) {
						onPauseHdmi();
					}
					break;
				case HDMI_PLAY:
					if (Logger2.isEnabled()) {
						Logger2.i(TAG, "==HDMI_PLAY==" + hasStarted);
					}
					if (hasStarted) {
						onVideoResume();
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * The statistics source info; onSDKUTEvent may replace it with the page's own info when its
	 * from fields are all empty.
	 */
	protected TBSInfo tbsInfo = new TBSInfo();
	/**
	 * The last value given to setScreenOn, kept so repeated calls with the same value do nothing.
	 */
	private boolean screenOnWhilePlaying = false;
	protected long playDuration = 0L;
	/**
	 * Seconds since the epoch of the first PLAYING state; 0 until then.
	 */
	protected long playStartTime = 0L;
	protected long playEndTime = 0L;
	protected String playSource = "null";
	private OnPlayerUTListener playerUtListener = new OnPlayerUTListener() {
		@Override
		public void onPlayerEvent(int eventId, HashMap<String, String> params) {
			onSDKUTEvent(eventId, params);
		}
	};
	/**
	 * Sent as end_type with event 12003: normal after a completion, exit after onPause; a
	 * completion after a pause sets it back to normal.
	 */
	protected String endType = "normal";
	/**
	 * The definition index last given to setHuazhiIndex; -1 until then.
	 */
	int huazhiIndex = -1;
	/**
	 * Set by bindVideoFrom; 10 makes isGoLive true, which keeps the VIP tip hidden.
	 */
	int videoFrom = -1;
	String trackFileId = "null";
	/**
	 * Installed on the view by bindVideoFrom; passes each full-screen event to the page's listener
	 * and keeps manualUnFullScreen in step.
	 */
	FullScreenChangedListener innerFullScreenListener = new FullScreenChangedListener() {
		@Override
		public void onBeforeUnFullScreen() {
			if (fullScreenListener != null) {
				fullScreenListener.onBeforeUnFullScreen();
			}
		}

		@Override
		public void onBeforeFullScreen() {
			if (fullScreenListener != null) {
				fullScreenListener.onBeforeFullScreen();
			}
		}

		@Override
		public void onAfterUnFullScreen() {
			// Set before the page's listener runs, so that listener already sees the new value.
			manualUnFullScreen = true;
			if (fullScreenListener != null) {
				fullScreenListener.onAfterUnFullScreen();
			}
		}

		@Override
		public void onAfterFullScreen() {
			manualUnFullScreen = false;
			if (fullScreenListener != null) {
				fullScreenListener.onAfterFullScreen();
			}
		}
	};
	protected String languageCode = "";
	/**
	 * Changed only when the view accepts the speed; getPlaySpeed reports the last accepted value.
	 */
	private float playSpeed = 1.0F;
	protected TVBoxVideoView videoView;
	protected MediaCenterView centerView;
	/**
	 * Collects seek-bar drags; reset by each setPlaybackInfo and read when event 12003 is
	 * reported.
	 */
	private SeekDragTracker seekTracker;
	protected Activity activity;
	/**
	 * Runs on the main looper; null after releaseHandler, and onVideoStart and retryPlay build a
	 * new one when needed.
	 */
	public VideoHandler handler;
	/**
	 * Replaced by resetRetryCounter, reset in place by resetVideoRetryCounter; showError and
	 * showYingshiError read it without a null check.
	 */
	public RetryCounter retryCounter;
	protected AdRetryCounter adRetryCounter;
	protected BuyPlayCounter youkuBuyCounter;
	public CubicDataManager cubicManager;

	public VideoManager(Activity activity, TBSInfo pTbsInfo, TVBoxVideoView videoView, MediaCenterView centerView,
		int logoResId, Object... args) {
		playDuration = 0L;
		hasStarted = false;
		this.videoView = videoView;
		// Only the UT and position listeners are installed here; the rest wait for bindVideoFrom.
		this.videoView.setOnPlayerUTListener(playerUtListener);
		this.videoView.setOnPositionChangedListener(positionChangedListener);
		this.centerView = centerView;
		debugMode = BusinessConfig.debugEnabled;
		// Resets the static flag that all managers share, so a play that started under an earlier
		// manager gets no end event from this one.
		avLogStarted = false;
		this.seekTracker = new SeekDragTracker(this.videoView);
		this.activity = activity;
		activityRef = new WeakReference<Activity>(activity);
		this.tbsInfo = pTbsInfo;
		// A device level below the cloud value (default 1) marks the device as low, e.g. level 0
		// against 1 is low, level 1 is not.
		int lowDeviceLevel = CloudConfigProxy.getInstance().getConfigIntValue("ottsdk.devices.low.level", 1);
		MediaPreloadProxy.getInstance().setLowDevicesLevel(MiscUtils.getDeviceLevel() < lowDeviceLevel);
		handler = new VideoHandler(this);
		retryCounter = new RetryCounter();
		// The maximum second-stage tries come from config as a string, default "2", and are
		// applied only when a ConfigManager exists.
		if (ConfigManager.getInstance() != null)
			retryCounter.setMaxSecTryTimes(ConfigManager.getInstance().getValue("yingshi_business_retry_count", "2"));
		adRetryCounter = new AdRetryCounter();
		// The center view's root view must be a FrameLayout; any other type throws
		// ClassCastException here.
		pauseAdPlugin = new PauseAdPlugin(activity, (FrameLayout) this.centerView.getRootView());
		this.centerView.setPausePlugin(pauseAdPlugin);
		youkuBuyCounter = new BuyPlayCounter();
		// Each manager gets its own cubic manager for this view, starting from the reset angle.
		this.cubicManager = new CubicDataManager(this.videoView);
		this.cubicManager.resetAngle();
		this.videoView.setCubicDataManger(this.cubicManager);
		// The field is still false here, so the encoded id is always checked; an empty result
		// leaves it false.
		if (!youkuIdPresent) {
			youkuIdPresent = !TextUtils.isEmpty(getEncodedYoukuId());
		}
		// Called from the constructor, so an override runs before the subclass's own field
		// initialisers and sees those fields at their defaults.
		onInitHook();
		// Projection is bound only when the starting intent carries a cookies extra.
		if (isProjectionEnabled()) {
			setProjectionListener(ProjectionManager.getInstance());
		}
		// On a definition change pushed to the player, the video info is re-read from the view and
		// the URL table rebuilt before the page's callback, which only gets values of 0 or more.
		this.videoView.setAccsChangeDefinitonCallback(new AccsChangeDefinitionCallback() {
			@Override
			public void accsChangeDefinition(int what) {
				videoInfo = VideoManager.this.videoView.getVideoInfo();
				if (Logger2.isEnabled()) {
					Logger2.i(TAG, " change_video fill definition url " + videoInfo.getDefinitions(getLanguageCode()).size());
				}
				refreshVideoUrls();
				if (accsCallback != null && what >= 0) {
					accsCallback.accsChangeDefinition(what);
				}
			}
		});
		// Tells the view the current trailer setting once at creation; createTrailerListener keeps
		// it up to date afterwards.
		this.videoView.onTrailerChange(VideoRateUtils.isTrailerEnabled());
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setPlayType(VideoPlayType playType) {
		this.playType = playType;
	}

	public boolean isCompleted() {
		return completed;
	}

	public OttVideoInfo getVideoInfo() {
		return videoInfo;
	}

	public void setProgram(ProgramRBO program) {
		this.program = program;
	}

	public ProgramRBO getProgram() {
		return program;
	}

	/**
	 * The cubic getters answer false and the setters do nothing once releaseCubic has cleared
	 * cubicManager.
	 */
	public boolean isCubicVideoMode() {
		return cubicManager != null ? cubicManager.isCubicVideoMode() : false;
	}

	public void resetCubicAngle() {
		if (isCubicVideo()) {
			cubicManager.resetAngle();
		}
	}

	public boolean isCubicVideo() {
		return cubicManager != null ? cubicManager.isCubicVideo() : false;
	}

	/**
	 * Rotation starts only for a cubic video that is playing and not full screen.
	 */
	public void onCubicVideoRound(boolean left) {
		if (isCubicVideo()) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onCubicVideoRound: isleft=" + left + " isfullscreen=" + isFullScreen());
			}
			if (isVideoPlaying() && !isFullScreen()) {
				cubicManager.startRounding(left);
			}
		}
	}

	public boolean isCubicRounding() {
		return cubicManager != null ? cubicManager.isRounding() : false;
	}

	public void stopCubicRounding() {
		if (cubicManager != null) {
			cubicManager.stopRounding();
		}
	}

	/**
	 * After this the manager has no cubic manager for the rest of its life; nothing here builds a
	 * new one.
	 */
	public void releaseCubic() {
		if (cubicManager != null) {
			cubicManager.release();
			cubicManager = null;
		}
	}

	public void setCubicVideo(boolean value) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "isCubicVideo=" + value + ",mCubicDataManager=" + cubicManager);
		}
		if (cubicManager != null) {
			cubicManager.setCubicVideo(value);
		}
	}

	public void setCubicVideoMode(boolean cubicVideoMode) {
		if (cubicManager != null) {
			cubicManager.setCubicVideoMode(cubicVideoMode);
		}
	}

	public void setOpenVipListener(OpenVipListener<Boolean> openVipListener) {
		this.openVipListener = openVipListener;
	}

	public void setProjectionListener(ProjectionListener listener) {
		if (Logger2.isEnabled()) {
			Logger2.i(TAG, "setProjectionListener listener=" + listener);
		}
		this.projectionListener = listener;
		// The listener gets only a weak reference, so it does not keep this manager alive.
		if (this.projectionListener != null) {
			this.projectionListener.setProjectVideoManager(new WeakReference<VideoManager>(this));
		}
	}

	/**
	 * Only the presence of the cookies key is checked, not its value; without an activity or
	 * intent the answer is false.
	 */
	public boolean isProjectionEnabled() {
		boolean enabled = false;
		if (getActivity() != null && getActivity().getIntent() != null) {
			Bundle bundle = getActivity().getIntent().getExtras();
			if (bundle != null && bundle.containsKey("cookies")) {
				enabled = true;
			}
		}
		return enabled;
	}

	/**
	 * Only the second argument is kept; setPlaybackInfo compares it with each new file id to tell
	 * the projection listener the file changed.
	 */
	public void setLastFileId(String programId, String lastFileId, String id) {
		this.lastFileId = lastFileId;
	}

	public OpenVipListener<Boolean> getOpenVipListener() {
		return openVipListener;
	}

	public void onErrorInfo(ErrorInfo errorInfo) {
	}

	public void onAttachHook() {
	}

	public void setAccsCallback(AccsChangeDefinitionCallback accsCallback) {
		this.accsCallback = accsCallback;
	}

	/**
	 * With no program an empty bundle comes back and nothing is reported.
	 */
	public Bundle getPlayBundle(int from) {
		Bundle b = new Bundle();
		if (this.program != null) {
			Map<String, String> param = new HashMap<String, String>();
			param.put("videoId", getCurrentFileId());
			param.put("videoName", getCurrentSequenceNo());
			// The current file id and sequence number go to the VPM log proxy (api 7) each time
			// the bundle is built.
			VpmLogProxy.getInstance().commonApi(7, param);
			b = buildPlayBundle(program, from, getCurrentSequenceIndex(), getDuration(), isFullScreen(), getCurrentFileId());
		}
		return b;
	}

	/**
	 * Flattens the program into a bundle of ad and statistics parameters; a null program gives an
	 * empty bundle.
	 */
	public static Bundle buildPlayBundle(ProgramRBO program, int from, int index, int duration, boolean isFullScreen,
		String fileId) {
		Bundle b = new Bundle();
		if (program != null) {
			b.putInt("from", program.getShow_from());
			b.putInt("showCategory", program.getShow_showCategory());
			// A null genre list becomes an empty string; otherwise entries are joined with |, e.g.
			// [a, b] gives a|b.
			b.putString("genre", program.getShow_genre() == null ? "" : TextUtils.join("|", program.getShow_genre()));
			b.putString("program_id", program.getProgramId());
			// Spaces in the view tag become commas, e.g. a b c gives a,b,c.
			b.putString("tags", TextUtils.isEmpty(program.getViewTag()) ? "" : program.getViewTag().replace(" ", ","));
			b.putInt("belong", program.getBelong());
			b.putInt("charge_type", program.charge == null ? 0 : program.charge.chargeType);
			b.putBoolean("isCharge", program.isChargeProgram());
			b.putString("showId", program.getShow_showId());
			b.putString("showName", program.getShow_showName());
			b.putBoolean("isVip", isVipRbo(program));
			b.putBoolean("isVR", program.isVR(fileId));
			// vitType is added only for an index inside the sequence list; type 2 maps to
			// R.string.ad_param_vit_yugao, type 3 to R.string.ad_param_vit_huaxu, any other to
			// R.string.ad_param_vit_zhengpian.
			if (program.getVideoSequenceRBO_ALL() != null && index > -1 && index < program.getVideoSequenceRBO_ALL().size()
				&& program.getVideoSequenceRBO_ALL().get(index) != null) {
				int type = ((SequenceRBO) program.getVideoSequenceRBO_ALL().get(index)).getVideoType();
				String videoType = ResUtil.getString(R.string.ad_param_vit_zhengpian);
				if (type == 2) {
					videoType = ResUtil.getString(R.string.ad_param_vit_yugao);
				} else if (type == 3) {
					videoType = ResUtil.getString(R.string.ad_param_vit_huaxu);
				}
				b.putString("vitType", videoType);
			}
		}
		return b;
	}

	// Base64-encoded youku id of the logged-in user
	private static String getEncodedYoukuId() {
		try {
			String youkuID = LoginManager.instance().getYoukuID();
			if (!TextUtils.isEmpty(youkuID)) {
				// NO_WRAP keeps the encoded id on one line; a missing id or an exception gives an
				// empty string.
				return Base64.encodeToString(youkuID.getBytes(), Base64.NO_WRAP);
			}
		} catch (Exception e) {
			if (Logger2.isEnabled()) {
				Logger2.w(TAG, "Get Yktkid Failed, e=" + e.toString());
			}
		}
		return "";
	}

	/**
	 * True only for a charged program whose current sequence is not free; a null program gives
	 * false and logs an error.
	 */
	public boolean isTrialCharge() {
		boolean fullSequenceVideo = false;
		if (program == null) {
			Logger2.e(TAG, "isTrialCharge currentProgram==null ");
		} else {
			if (program.isChargeProgram() && !isFreeSequence()) {
				fullSequenceVideo = true;
			}
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "isTrialCharge isCharge=" + fullSequenceVideo);
			}
		}
		return fullSequenceVideo;
	}

	/**
	 * True only for a charged program that is not bought; isChargePurchased below is the bought
	 * counterpart.
	 */
	public boolean isChargeUnpurchased() {
		boolean isTrial = false;
		if (program == null) {
			Logger2.e(TAG, "isTrialCharge currentProgram==null ");
		} else {
			boolean isCharge = program.isChargeProgram();
			boolean purchased = program.isBoughtState();
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "isTrialCharge isCharge=" + isCharge + " isBoughtState=" + purchased);
			}
			if (isCharge && !purchased) {
				isTrial = true;
			}
		}
		return isTrial;
	}

	public boolean isChargePurchased() {
		boolean isTrial = false;
		if (program == null) {
			Logger2.e(TAG, "isTrialCharge currentProgram==null ");
		} else {
			boolean isCharge = program.isChargeProgram();
			boolean purchased = program.isBoughtState();
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "isTrialCharge isCharge=" + isCharge + " isBoughtState=" + purchased);
			}
			if (isCharge && purchased) {
				isTrial = true;
			}
		}
		return isTrial;
	}

	public boolean isCurrentVip() {
		return isVipRbo(program);
	}

	private static boolean isVipRbo(ProgramRBO rbo) {
		return rbo != null && rbo.isVip();
	}

	/**
	 * Reads the charge's own purchase flag, which can differ from the program's bought state used
	 * by isChargeUnpurchased.
	 */
	public boolean hasPurchased() {
		return program != null && program.charge != null && program.charge.isPurchased;
	}

	// whether the current sequence can be watched for free
	public boolean isFreeSequence() {
		boolean isTrialSequence = false;
		// No program, no sequences, or an index outside the list count as free.
		if (program == null || program.getVideoSequenceRBO_ALL() == null || program.getVideoSequenceRBO_ALL().size() <= 0) {
			isTrialSequence = true;
		} else {
			int select = getCurrentSequenceIndex();
			if (select >= 0 && select < program.getVideoSequenceRBO_ALL().size()) {
				SequenceRBO sequenceRBO = (SequenceRBO) program.getVideoSequenceRBO_ALL().get(select);
				// A trailer whose index also falls inside the general list is free.
				if ((program.getVideoSequenceRBO_GENERAL() != null && select < program.getVideoSequenceRBO_GENERAL().size())
					&& (sequenceRBO.getVideoType() == VideoTypeEnum.TRAILER.ValueOf())) {
					isTrialSequence = true;
				} else {
					// Otherwise the sequence is free only if the free-look list holds its number
					// as text, e.g. sequence 3 matches "3"; missing free-look data means not free.
					if (program.charge == null || program.charge.freeLook == null
						|| program.charge.freeLook.freeSequences == null || program.charge.freeLook.freeSequences.size() == 0) {
						return false;
					}
					return program.charge.freeLook.freeSequences.contains(sequenceRBO.sequence + "");
				}
			} else {
				isTrialSequence = true;
			}
		}
		return isTrialSequence;
	}

	/**
	 * No program, charge or sequences gives false, but an index outside the list gives true.
	 */
	public boolean isAroundSequence() {
		boolean isAround = false;
		if (program == null || program.charge == null || program.getVideoSequenceRBO_ALL() == null
			|| program.getVideoSequenceRBO_ALL().size() <= 0) {
			isAround = false;
		} else {
			int select = getCurrentSequenceIndex();
			if (select >= program.getVideoSequenceRBO_ALL().size() || select < 0) {
				isAround = true;
			} else {
				SequenceRBO rbo = (SequenceRBO) program.getVideoSequenceRBO_ALL().get(select);
				isAround = rbo != null && rbo.isAround;
			}
		}
		return isAround;
	}

	public String getCurrentVideoId() {
		String videoId = null;
		if (isExtraVideoPlaying()) {
			videoId = extraInfo.getVideoId();
		} else {
			if (program == null) {
				return videoId;
			}

			int currentPlayingIndex = 0;
			// Only show types 1, 3 and 4 follow the subclass's current index; any other type reads
			// the first sequence.
			if (program.getShow_showType() == 3 || program.getShow_showType() == 4 || program.getShow_showType() == 1) {
				currentPlayingIndex = getCurrentSequenceIndex();
			}

			// An index outside the list falls back to the program's own file id.
			if (program.getVideoSequenceRBO_ALL() == null || currentPlayingIndex < 0
				|| currentPlayingIndex >= program.getVideoSequenceRBO_ALL().size()) {
				videoId = program.fileId;
				return videoId;
			}

			SequenceRBO sequenceRBO = (SequenceRBO) program.getVideoSequenceRBO_ALL().get(currentPlayingIndex);
			videoId = sequenceRBO.getVideoId();
		}
		return videoId;
	}

	public String getQrCodeUrl() {
		if (program == null) {
			if (Logger2.isEnabled()) {
				Logger2.w(TAG, "getYouKuQRCodecontent: mCurrentProgram=null");
			}
			return "";
		}
		// The web URL of the current sequence, or empty when there is no program or no sequence at
		// that index.
		SequenceRBO selectRbo = program.getSequenceRBO(getCurrentSequenceIndex());
		if (selectRbo == null) {
			if (Logger2.isEnabled()) {
				Logger2.w(TAG, "getYouKuQRCodecontent: selectRbo=null.");
			}
			return "";
		}
		return selectRbo.getPlayInfo_webUrl();
	}

	/**
	 * Returns the extra video's id when one is playing, else the id of the sequence chosen as in
	 * getCurrentVideoId, else the program's file id.
	 */
	public String getCurrentFileId() {
		String fileId = null;
		if (isExtraVideoPlaying()) {
			fileId = String.valueOf(extraInfo.getVideoId());
			return fileId;
		}
		if (program == null || program.getVideoSequenceRBO_ALL() == null || program.getVideoSequenceRBO_ALL().size() <= 0) {
			// With no sequences, null comes back when the list itself is null or the program has
			// no file id; an empty list with a file id falls through to it.
			if (program == null || program.getVideoSequenceRBO_ALL() == null || TextUtils.isEmpty(program.fileId)) return fileId;
		} else {
			int currentPlayingIndex = 0;
			if (program.getShow_showType() == 3 || program.getShow_showType() == 4 || program.getShow_showType() == 1) {
				currentPlayingIndex = getCurrentSequenceIndex();
			}
			// A null entry at a valid index also falls through to the program's file id.
			if (currentPlayingIndex >= 0 && currentPlayingIndex < program.getVideoSequenceRBO_ALL().size()) {
				SequenceRBO sequenceRBO = (SequenceRBO) program.getVideoSequenceRBO_ALL().get(currentPlayingIndex);
				if (sequenceRBO != null) {
					return sequenceRBO.getVideoId();
				}
			}
		}
		if (program != null) {
			fileId = program.fileId;
		}
		return fileId;
	}

	/**
	 * Chooses the sequence as getCurrentVideoId does, but returns null instead of a fallback when
	 * the index is outside the list.
	 */
	public SequenceRBO getCurrentSequence() {
		SequenceRBO sequenceRBO = null;
		if (isExtraVideoPlaying()) {
			return this.extraInfo.getSequenceRBO();
		}
		if (program == null || program.getVideoSequenceRBO_ALL() == null) {
			return sequenceRBO;
		}
		int currentPlayingIndex = 0;
		if (program.getShow_showType() == 3 || program.getShow_showType() == 4 || program.getShow_showType() == 1) {
			currentPlayingIndex = getCurrentSequenceIndex();
		}
		if (currentPlayingIndex >= 0 && currentPlayingIndex < program.getVideoSequenceRBO_ALL().size()) {
			sequenceRBO = (SequenceRBO) program.getVideoSequenceRBO_ALL().get(currentPlayingIndex);
		}
		return sequenceRBO;
	}

	/**
	 * Returns the sequence number as text, e.g. sequence 12 gives "12", or null when there is no
	 * program, list or valid index.
	 */
	public String getCurrentSequenceNo() {
		String sequenceNo = null;
		if (isExtraVideoPlaying()) {
			sequenceNo = String.valueOf(extraInfo.getSequenceRBO().sequence);
			return sequenceNo;
		}
		if (program == null || program.getVideoSequenceRBO_ALL() == null) {
			return sequenceNo;
		}

		int currentPlayingIndex = 0;
		if (program.getShow_showType() == 3 || program.getShow_showType() == 4 || program.getShow_showType() == 1) {
			currentPlayingIndex = getCurrentSequenceIndex();
		}

		if (currentPlayingIndex < 0 || currentPlayingIndex >= program.getVideoSequenceRBO_ALL().size()) {
			return sequenceNo;
		}

		SequenceRBO sequenceRBO = (SequenceRBO) program.getVideoSequenceRBO_ALL().get(currentPlayingIndex);
		if (sequenceRBO != null) {
			sequenceNo = String.valueOf(sequenceRBO.sequence);
		}
		return sequenceNo;
	}

	/**
	 * defaultDefinition takes the definition index that priority 6 maps to in the quality table.
	 */
	public void setDefaultPlay4K() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, " setDefaultPlay4K ");
		}
		defaultDefinition = QualityUtils.HUAZHI_PRIORITY_TO_INDEX[6];
	}

	/**
	 * Without a view this is false, so the ad counts as not yet complete.
	 */
	public boolean isAdComplete() {
		return videoView != null ? videoView.isAdComplete() : false;
	}

	/**
	 * Hook the subclass overrides; callers pass true when the feature is playing or ads are
	 * skipped, false on ad-state changes.
	 */
	public void onAdPlayRequested(boolean cancelLoading) {
	}

	public boolean isTrialFlag() {
		return trialFlag;
	}

	public void setTrialFlag(boolean trialFlag) {
		this.trialFlag = trialFlag;
	}

	public int getHeadOffset() {
		return headOffset;
	}

	public void setHeadOffset(int headOffset) {
		this.headOffset = headOffset;
	}

	public void setTailOffset(int tailOffset) {
		this.tailOffset = tailOffset;
	}

	public void resetOffsets() {
		setHeadOffset(0);
		setTailOffset(0);
	}

	public boolean isLoginPending() {
		return loginPending;
	}

	public void setLoginPending(boolean loginPending) {
		this.loginPending = loginPending;
	}

	public boolean isKeyLocked() {
		return keyLock;
	}

	public void setKeyLocked(boolean keyLock) {
		this.keyLock = keyLock;
	}

	public boolean isAdvertShown() {
		return advertShown;
	}

	/**
	 * True while position lies within 5 s of any ad window of a non-VIP program; the first hit
	 * also broadcasts the video info once, as advertShown stays set.
	 */
	public boolean checkAdvertPosition(long position) {
		if (advertItems != null && !isCurrentVip()) {
			for (ProgramAdvertItem item : advertItems) {
				try {
					// Windows are widened by 5,000 ms on each side, e.g. start 60000 and end 90000
					// match 55,000 to 95,000; an entry whose numbers do not parse is skipped.
					long startMs = Long.parseLong(item.startMillisecond) - 5000L;
					long endMs = Long.parseLong(item.endMillisecond) + 5000L;
					if (position >= startMs && position <= endMs) {
						if (!advertShown) {
							advertShown = true;
							VideoBroadcastSender.sendVideoInfo(this, getProgram(), true, getCurrentSequenceIndex());
						}
						return true;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	public void setAdvertList(ProgramAdvertInfo result) {
		// The old list is dropped even when result is null, which leaves no ad windows.
		advertItems.clear();
		if (result != null && result.result != null) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "setTvTaoBaoAdvertList: " + result.result.size());
			}
			for (ProgramAdvertItem item : result.result) {
				advertItems.add(item);
			}
		}
	}

	public void setExtraUrl(String url) {
	}

	public boolean isLivePlayback() {
		return false;
	}

	public void setPositionListener(PositionListener positionListener) {
		this.positionListener = positionListener;
	}

	public boolean isCardNoMode() {
		return cardNoMode;
	}

	public void setCardNoMode(boolean cardNoMode) {
		this.cardNoMode = cardNoMode;
	}

	public void setVideoInfoCallback(VideoInfoCallback videoInfoCallback) {
		this.videoInfoCallback = videoInfoCallback;
	}

	public long getSourceBitRate() {
		if (videoView != null) {
			int definition = videoView.getCurrentDefinition();
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "getSourceBitRate: ret=" + definition);
			}
			return VideoRateUtils.indexToRate(definition);
		}
		// -1 means no view; otherwise the rate that VideoRateUtils gives for the current
		// definition index.
		return -1L;
	}

	public boolean hasPendingDefinition() {
		return hasPendingDefinition;
	}

	public void setPendingDefinition(boolean hasPendingDefinition) {
		this.hasPendingDefinition = hasPendingDefinition;
	}

	/**
	 * Does nothing here; the longer overloads below build and start the play.
	 */
	public void prepareRequest(String name, String programId, String fileId, int position, int definition)
		throws Exception {
	}

	public void prepareRequest(String name, String programId, String fileId, int position, int definition,
		boolean isTBOVip) throws Exception {
		// The overloads pass on an empty show id and disableAd false, so all paths end in
		// prepareParams and setPlaybackInfo.
		prepareRequest(name, programId, fileId, "", position, definition, isTBOVip);
	}

	public void prepareRequest(String name, String programId, String fileId, String showId, int position,
		int definition, boolean isTBOVip) throws Exception {
		prepareRequest(name, programId, fileId, showId, position, definition, isTBOVip, false);
	}

	public void prepareRequest(String name, String programId, String fileId, String showId, int position,
		int definition, boolean isTBOVip, boolean disableAd) throws Exception {
		// The info is built as a normal play (preload false) and then handed to setPlaybackInfo,
		// which starts it.
		setPlaybackInfo(prepareParams(name, programId, fileId, showId, position, definition, isTBOVip, false, disableAd));
	}

	private PlaybackInfo prepareParams(String name, String programId, String fileId, String showId, int position,
		int definition, boolean isTBOVip, boolean preload, boolean disableAd) throws Exception {
		PlaybackInfo info = buildPlaybackInfo(name, programId, fileId, showId, position, definition, isTBOVip, preload);
		// disableAd turns off the ad request by setting need_ad to false after the info is built.
		if (info != null && disableAd) {
			info.putBoolean("need_ad", false);
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "prepareParam: disableAd");
			}
		}
		return info;
	}

	/**
	 * Builds the base PlaybackInfo for a play or a preload; the config values are parsed as
	 * integers, so a value that does not parse throws NumberFormatException to the caller.
	 */
	private PlaybackInfo buildPlaybackInfo(String name, String programId, String fileId, String showId, int position,
		int definition, boolean isTBOVip, boolean preload) throws Exception {
		PlaybackInfo info = new PlaybackInfo();

		// Program and file ids are added only when a file id is given.
		if (!TextUtils.isEmpty(fileId)) {
			info.putString("program_id", programId);
			info.putString("filed_id", fileId);
		}
		info.putInt("video_from", 1);
		info.putString("token", LoginManager.instance().getLoginToken());
		info.putInt("video_type", 1);
		info.putInt("position", position);
		info.putInt("definition", definition);
		info.putString("name", name);
		info.putBoolean("pre_load_video", preload);
		info.putString("preload_ahead_time", ConfigManager.getInstance().getValue("preload_ahead_time", "30000"));
		info.putString("preload_ahead_ad_time", ConfigManager.getInstance().getValue("preload_ahead_ad_time", "5000"));
		// The request timeout has a floor of 10,000 ms: a config value of 5000 gives 10000, 15000
		// stays 15000.
		int ups_timeout = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_timeout", "10000"));
		if (ups_timeout < 10000)
			ups_timeout = 10000;
		info.putInt("ups_timeout", ups_timeout);
		// Buffer timeouts default to 45,000 ms for this player and 60,000 ms for the system
		// player.
		info.putInt("buffer_timeout",
			Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_bufferstart_timeout", "45000")));
		info.putInt("sys_buffer_timeout",
			Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_sysplayer_bufferstart_timeout", "60000")));
		info.putInt("ad_merge_method",
			Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_system_player_ad_url_merge_method", "0")));
		info.putInt("ad_preload_method", Integer.parseInt(ConfigManager.getInstance().getValue("ad_preload_method", "1")));

		if (isCatalogType()) {
			info.putInt("video_type", 1);
		}
		// ad parameters are only requested when no ad has been played yet
		if (!isAdComplete() && isCatalogType() && !isCubicVideo() && !hasEnhancedVideo()) {
			// The ad bundle is added only for catalog play types (zongyi, dianshiju, dianying),
			// and not for cubic or enhanced videos.
			info.putBunlde("ad_video_params", this.getPlayBundle(7));
		} else {
			// Every other case tells the subclass that no ad is requested, even for a preload
			// built here.
			onAdPlayRequested(true);
		}
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "playurl prepared isAdComplete=" + isAdComplete() + " isTBOVip=" + isTBOVip);
		}

		return info;
	}

	/**
	 * Any enhance type other than ORIGIN counts, and then no ad bundle is requested.
	 */
	private boolean hasEnhancedVideo() {
		return (program != null) && (program.getCurrentEnhanceVideoType() != EnhanceVideoType.ENHANCE_VIDEO_TYPE_ORIGIN);
	}

	private boolean isCatalogType() {
		return playType == VideoPlayType.zongyi || playType == VideoPlayType.dianshiju
			|| playType == VideoPlayType.dianying;
	}

	/**
	 * Resets the ad retry counter, then passes the flag on to onAdPlayRequested.
	 */
	public void resetAdRetry(boolean to) {
		if (adRetryCounter != null) {
			adRetryCounter.reset();
		}
		onAdPlayRequested(to);
	}

	public void resetYoukuBuyCounter() {
		Logger2.e(TAG, "==resetYoukuBuyPlayCounter==");
		if (youkuBuyCounter != null) {
			youkuBuyCounter.reset();
		}
	}

	public void setSingleLoop(boolean value) {
		singleLoop = value;
	}

	public boolean isSingleLoop() {
		return singleLoop;
	}

	public void playSingleLoop() {
		if (Logger2.isEnabled()) {
			Logger2.i(TAG, "playSingleLoop");
		}
		if (videoView != null && currentInfo != null) {
			// A queued replay is removed first, so at most one is pending.
			handler.removeCallbacks(singleLoopRunnable);
			handler.post(singleLoopRunnable);
		}
	}

	/**
	 * Starts a play with info: resets the per-play trackers, completes the info from config,
	 * program and settings, hands it to the view, may preload the next sequence and may tell
	 * projection the file changed.
	 */
	public void setPlaybackInfo(PlaybackInfo info) {
		// A different info object turns single loop off; the same object, as singleLoopRunnable
		// passes, keeps it on.
		if (currentInfo != null) {
			if (info != currentInfo) {
				setSingleLoop(false);
			}
		}
		currentInfo = info;
		// Per-play resets: rate tracker, launch-time start for recordLaunchTime, and seek drag
		// stats.
		rateTracker.reset();
		loadStartMillis = System.currentTimeMillis();
		seekTracker.reset();
		if (info != null) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "setVideoInfo fileId=" + info.getFiledId());
			}

			// The four ad config values are copied only when non-empty.
			String adf = BusinessConfig.getConfigValue("ADF");
			String adm = BusinessConfig.getConfigValue("ADM");
			String adp = BusinessConfig.getConfigValue("ADP");
			String adi = BusinessConfig.getConfigValue("ADI");
			if (!TextUtils.isEmpty(adf)) {
				info.putString("ad_prev_adf", adf);
			}
			if (!TextUtils.isEmpty(adm)) {
				info.putString("ad_prev_adm", adm);
			}
			if (!TextUtils.isEmpty(adp)) {
				info.putString("ad_prev_adp", adp);
			}
			if (!TextUtils.isEmpty(adi)) {
				info.putString("ad_prev_adi", adi);
			}
			if (program != null) {
				SequenceRBO rbo = program.getSequenceRBO(info.getFiledId());
				if (rbo != null) {
					// The format comes from the sequence whose file id matches; a 3D format also
					// sets orientation 1, any other 0.
					VideoFormatType formatType = toVideoFormatType(rbo.getEnhanceVideoType());
					info.putInt("video_format_type", formatType.getType());
					info.putInt("video_orientation", (formatType == VideoFormatType.FORMAT_3D) ? 1 : 0);
				}
			}
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "setVideoInfo mPlayReason=" + playReason);
			}

			// playReason is copied as it stands now, so it must be set before this call.
			info.putInt("ut_play_reason", playReason);
			// The definition in info is overwritten with the last index VideoRateUtils keeps,
			// whatever the caller put there.
			info.putInt("definition", VideoRateUtils.getLastIndex());
		} else {
			Logger2.e(TAG, "setVideoInfo info==null");
		}

		if (videoView != null) {
			// An empty referrer is taken once from the activity and kept for later plays.
			if (TextUtils.isEmpty(referrer) && (activity != null && (activity instanceof com.ut.mini.b_2))) {
				referrer = ((com.ut.mini.b_2) activity).b();
			}
			videoView.setVideoInfo(info, referrer);
			// Preload of the next sequence is tried for type-4 views first, then for type-0 views.
			if (needsYoukuPreload(info)) {
				if (Logger2.isEnabled()) {
					Logger2.i(TAG, "needPreload=true.");
				}
				preloadNextYoukuVideo(info);
			} else if (needsTaoTvPreload(info)) {
				preloadNextTaoTvVideo(info);
			}

			if (program != null) {
				videoView.setToPlayVideoName(getToPlayVideoName());
			}
			// A type-4 view is not started here; it only gets the program's VR flag. Other views
			// start at once.
			if (videoView.getVideoViewType() == 4) {
				if (cubicManager != null && program != null) {
					cubicManager.setCubicVideo(program.isVR());
				}
			} else {
				videoView.start();
			}
		}
		// Projection gets state 8 only when both file ids are known and differ, ignoring case.
		if (info != null && !TextUtils.isEmpty(lastFileId) && !TextUtils.isEmpty(info.getFiledId())
			&& !lastFileId.equalsIgnoreCase(info.getFiledId())
			&& projectionListener != null && isProjectionEnabled()) {
			projectionListener.onVideoStateChange(8);
		}
		// Every play start asks PlayerErrorCodeManager for its feedback messages.
		PlayerErrorCodeManager.getInstance().requestFeedbackMessages();
	}

	public VideoFormatType toVideoFormatType(EnhanceVideoType type) {
		VideoFormatType videoFormatType = VideoFormatType.FORMAT_NORMAL;
		if (type == EnhanceVideoType.ENHANCE_VIDEO_TYPE_3D) {
			videoFormatType = VideoFormatType.FORMAT_3D;
		}
		// type must not be null, as a switch on a null enum throws NullPointerException; ORIGIN
		// and unknown types give FORMAT_NORMAL.
		switch (type) {
			case ENHANCE_VIDEO_TYPE_3D:
				videoFormatType = VideoFormatType.FORMAT_3D;
				break;
			case ENHANCE_VIDEO_TYPE_60FPS:
				videoFormatType = VideoFormatType.FORMAT_60FPS;
				break;
			case ENHANCE_VIDEO_TYPE_DTS:
				videoFormatType = VideoFormatType.FORMAT_DTS;
				break;
			case ENHANCE_VIDEO_TYPE_DOLBY:
				videoFormatType = VideoFormatType.FORMAT_DOLBY;
				break;
			case ENHANCE_VIDEO_TYPE_ORIGIN:
			default:
				videoFormatType = VideoFormatType.FORMAT_NORMAL;
				break;
		}
		return videoFormatType;
	}

	/**
	 * Preload needs a type-4 view, video type 1 and the device property enable_preload (default
	 * true); the debug property debug.enable_preload turns it on regardless.
	 */
	private boolean needsYoukuPreload(PlaybackInfo info) {
		boolean supportPreload = isYoukuType() && info != null && info.getVideoType() == 1
			&& ("true".equals(DeviceInfo.get("enable_preload", "true")));
		supportPreload = supportPreload || DebugUtils.getBoolean("debug.enable_preload", false);
		return supportPreload;
	}

	private boolean needsTaoTvPreload(PlaybackInfo info) {
		boolean supportPreload = isTaoTvView() && info != null && info.getVideoType() == 1
			&& ("true".equals(DeviceInfo.get("enable_preload", "true")));
		supportPreload = supportPreload || DebugUtils.getBoolean("debug.enable_preload", false);
		return supportPreload;
	}

	/**
	 * Builds the next sequence's PlaybackInfo from position 0 and hands it to the view as preload,
	 * e.g. with 5 sequences at index 3 it preloads index 4, and at index 4 nothing.
	 */
	private void preloadNextYoukuVideo(PlaybackInfo playPlackInfo) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "preloadNextYoukuVideo() called with: " + "playPlackInfo = [" + playPlackInfo + "]");
		}
		if (playPlackInfo == null) {
			return;
		}

		if (!isYoukuType()) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preload support only youku by far.");
			}
			return;
		}

		if (videoView == null) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextYoukuVideo mVideoView==null, return.");
			}
			return;
		}

		// only the next sequence is preloaded
		if (program == null || program.getVideoSequenceRBO_ALL() == null || program.getVideoSequenceRBO_ALL().size() < 2) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextYoukuVideo videoSize<=1, return.");
			}
			return;
		}

		// Indices past the end, the last index and negative indices stop here, so the get below
		// stays in range.
		if ((getCurrentSequenceIndex() + 1) > program.getVideoSequenceRBO_ALL().size()) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextYoukuVideo getSelectSize invalid, return. select=" + getCurrentSequenceIndex());
			}
			return;
		}

		if (getCurrentSequenceIndex() + 1 == program.getVideoSequenceRBO_ALL().size()) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextYoukuVideo getSelectSize lastSequence, return. select=" + getCurrentSequenceIndex());
			}
			return;
		}

		if (getCurrentSequenceIndex() < 0) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextYoukuVideo getSelectSize<0, return. select=" + getCurrentSequenceIndex());
			}
			return;
		}

		int index = getCurrentSequenceIndex();
		try {
			int nextVideoIndex = index + 1;

			// Built directly rather than through buildPlaybackInfo, copying the play tokens and
			// client id from the current play's info.
			PlaybackInfo info = new PlaybackInfo();
			SequenceRBO nextSequenceRBO = null;

			List<SequenceRBO> sequenceRBOs = program.getVideoSequenceRBO_ALL();
			if (sequenceRBOs != null) {
				nextSequenceRBO = sequenceRBOs.get(nextVideoIndex);
			}

			if (nextSequenceRBO != null) {
				info.putString("filed_id", nextSequenceRBO.getVideoId());
				info.putInt("video_type", 1);
				info.putString("program_id", program.getProgramId());
				info.putBunlde("ad_video_params", this.getPlayBundle(7));
				info.putInt("position", 0);
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "preloadNextYoukuVideo index=" + nextVideoIndex + " videoType=" + nextSequenceRBO.videoType);
				}
				// The head is skipped in the preload only when trailers are enabled and the next
				// sequence is an episode.
				if (VideoRateUtils.isTrailerEnabled() && nextSequenceRBO.videoType == VideoTypeEnum.EPISODE.ValueOf()) {
					info.putBoolean("pre_load_skip_head", true);
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "preloadNextYoukuVideo skipHead=true");
					}
				} else {
					info.putBoolean("pre_load_skip_head", false);
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "preloadNextYoukuVideo skipHead=false");
					}
				}
				info.putBoolean("pre_load_video", true);
				info.putBoolean("default_preload", true);
				// The preload keeps the current play's definition.
				info.putInt("definition", playPlackInfo.getDefinition());
				String playToken = playPlackInfo.getPToken();
				String sviewToken = playPlackInfo.getSToken();
				String ayncToken = playPlackInfo.getAToken();
				String cClientId = playPlackInfo.getClientId();
				String yktk = playPlackInfo.getYktk();
				info.putString("ptoken", playToken);
				info.putString("stoken", sviewToken);
				info.putString("atoken", ayncToken);
				info.putString("client_id", cClientId);
				info.putString("yktk", yktk);

				info.putString("preload_ahead_time", ConfigManager.getInstance().getValue("preload_ahead_time", "30000"));
				info.putString("preload_ahead_ad_time", ConfigManager.getInstance().getValue("preload_ahead_ad_time", "5000"));
				// The retry count defaults to 0, and the timeout has the same 10,000 ms floor as
				// buildPlaybackInfo.
				info.putInt("ups_retry_count",
					Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_retry_count", "0")));
				int ups_timeout = Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_ups_timeout", "10000"));
				if (ups_timeout < 10000)
					ups_timeout = 10000;
				info.putInt("ups_timeout", ups_timeout);
				info.putInt("buffer_timeout",
					Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_bufferstart_timeout", "45000")));
				info.putInt("sys_buffer_timeout",
					Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_sysplayer_bufferstart_timeout", "60000")));
				info.putInt("ad_merge_method",
					Integer.parseInt(ConfigManager.getInstance().getValue("yingshi_system_player_ad_url_merge_method", "0")));

				info.putInt("ad_preload_method",
					Integer.parseInt(ConfigManager.getInstance().getValue("ad_preload_method", "1")));

				// Any exception while building, such as a config value that does not parse, is
				// caught and only logged.
				videoView.setPreLoadVideoInfo(info);
			} else {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "preloadNextYoukuVideo getSelectSize<0, return. Next sequence info is null.");
				}
				return;
			}

		} catch (Exception e) {
			if (Logger2.isEnabled()) {
				Logger2.e(TAG, "preloadNextYoukuVideo exception=", e);
			}
		}

	}

	private void preloadNextTaoTvVideo(PlaybackInfo playPlackInfo) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "preloadNextTaoTvVideo() called with: " + "playPlackInfo = [" + playPlackInfo + "]");
		}
		if (playPlackInfo == null) {
			return;
		}

		// Same guards as preloadNextYoukuVideo, for a type-0 view.
		if (!isTaoTvView()) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preload support only taotv by far.");
			}
			return;
		}

		if (videoView == null) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextTaoTvVideo mVideoView==null, return.");
			}
			return;
		}

		if (program == null || program.getVideoSequenceRBO_ALL() == null || program.getVideoSequenceRBO_ALL().size() < 2) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextTaoTvVideo videoSize<=1, return.");
			}
			return;
		}

		if ((getCurrentSequenceIndex() + 1) > program.getVideoSequenceRBO_ALL().size()) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextTaoTvVideo getSelectSize invalid, return. select=" + getCurrentSequenceIndex());
			}
			return;
		}

		if (getCurrentSequenceIndex() + 1 == program.getVideoSequenceRBO_ALL().size()) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextTaoTvVideo getSelectSize lastSequence, return. select=" + getCurrentSequenceIndex());
			}
			return;
		}

		if (getCurrentSequenceIndex() < 0) {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "preloadNextTaoTvVideo getSelectSize<0, return. select=" + getCurrentSequenceIndex());
			}
			return;
		}

		int index = getCurrentSequenceIndex();
		try {
			int nextVideoIndex = index + 1;

			SequenceRBO nextSequenceRBO = null;

			List<SequenceRBO> sequenceRBOs = program.getVideoSequenceRBO_ALL();
			if (sequenceRBOs != null) {
				nextSequenceRBO = sequenceRBOs.get(nextVideoIndex);
			}

			if (nextSequenceRBO != null) {
				// Goes through buildPlaybackInfo with preload true, so it may add the ad bundle or
				// call onAdPlayRequested(true) as a side effect.
				PlaybackInfo info = buildPlaybackInfo(program.getShow_showName(), program.getProgramId(),
					nextSequenceRBO.getVideoId(), "", 0, playPlackInfo.getDefinition(), true, true);
				if (info != null) {
					info.putBoolean("default_preload", true);
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "preloadNextYoukuVideo index=" + nextVideoIndex + " videoType=" + nextSequenceRBO.videoType);
					}
					if (VideoRateUtils.isTrailerEnabled() && nextSequenceRBO.videoType == VideoTypeEnum.EPISODE.ValueOf()) {
						info.putBoolean("pre_load_skip_head", true);
						if (Logger2.isEnabled()) {
							Logger2.d(TAG, "preloadNextYoukuVideo skipHead=true");
						}
					} else {
						info.putBoolean("pre_load_skip_head", false);
						if (Logger2.isEnabled()) {
							Logger2.d(TAG, "preloadNextYoukuVideo skipHead=false");
						}
					}
					// Only the default-preload flag and skip-head are added on top of the built
					// info.
					videoView.setPreLoadVideoInfo(info);
				}
			} else {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "preloadNextYoukuVideo getSelectSize<0, return. Next sequence info is null.");
				}
				return;
			}

		} catch (Exception e) {
			if (Logger2.isEnabled()) {
				Logger2.e(TAG, "preloadNextYoukuVideo exception=", e);
			}
		}

	}

	/**
	 * Builds the title shown for the video to play from the play type, the sequence list and
	 * lastplayFileName; no program gives an empty string.
	 */
	public String getToPlayVideoName() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "getToPlayVideoName");
		}
		String videoName;
		if (program == null) {
			return "";
		}

		switch (playType) {
			// A film with several sequences uses the current sequence's title; an untitled
			// sequence falls to the episode format below, and one sequence or a bad index gives
			// the show name.
			case dianying:
				videoName = program.getShow_showName();
				List<SequenceRBO> sequenceList = program.getVideoSequenceRBO_ALL();
				if (sequenceList != null && sequenceList.size() > 1) {
					int position = getCurrentSequenceIndex();
					if (position >= 0 && position <= sequenceList.size() - 1) {
						if (!TextUtils.isEmpty(sequenceList.get(position).title)) {
							return sequenceList.get(position).title;
						}
						// an untitled sequence is named like an episode
						break;
					}
				}
				return videoName;
			// A series uses the episode format after the switch.
			case dianshiju:
				break;
			// A variety show with several sequences and a numeric last-play name gets the issue
			// format, e.g. "7" gives show name, R.string.yingshi_juji_info_di, 07,
			// R.string.yingshi_juji_info_qi.
			case zongyi:
				return program.getVideoSequenceRBO_ALL() != null && program.getVideoSequenceRBO_ALL().size() > 1
					&& !TextUtils.isEmpty(program.lastplayFileName) && TextUtils.isDigitsOnly(program.lastplayFileName)
					? program.getShow_showName() + ResUtil.getString(R.string.yingshi_juji_info_di)
						+ String.format("%02d", Integer.valueOf(program.lastplayFileName))
						+ ResUtil.getString(R.string.yingshi_juji_info_qi)
					: program.getShow_showName();
			// A zixun play shows only the show name; any other play type gives an empty string.
			case zixun:
				return program.getShow_showName();
			default:
				return "";
		}

		// Same as the variety format but ending in R.string.yingshi_juji_info_ji; without several
		// sequences or a numeric last-play name it is only the show name.
		videoName = program.getVideoSequenceRBO_ALL() != null && program.getVideoSequenceRBO_ALL().size() > 1
			&& !TextUtils.isEmpty(program.lastplayFileName) && TextUtils.isDigitsOnly(program.lastplayFileName)
			? program.getShow_showName() + ResUtil.getString(R.string.yingshi_juji_info_di)
				+ String.format("%02d", Integer.valueOf(program.lastplayFileName))
				+ ResUtil.getString(R.string.yingshi_juji_info_ji)
			: program.getShow_showName();
		return videoName;
	}

	public void onSourceChanged() {
	}

	public void resumeVideo() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "resumeVideo mVideoView.isInPlaybackState():" + videoView.isInPlaybackState()
				+ ", mVideoView.isPlaying():" + videoView.isPlaying());
		}

		// Paused or preparing players are started; a playing one is left alone; any other state
		// goes to onVideoResume.
		if ((videoView != null && videoView.isInPlaybackState()) || videoView.getCurrentState() == MediaPlayerApi.STATE_PREPARING) {
			if (videoView.isPause() || videoView.getCurrentState() == MediaPlayerApi.STATE_PREPARING) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "resumeVideo video start().");
				}
				videoView.start();
			} else if (videoView.isPlaying()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "resumeVideo video already playing");
				}
			} else {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "resumeVideo video not playing, to play().");
				}
				onVideoResume();
			}
		} else {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "resumeVideo video other state, to play().");
			}
			onVideoResume();
		}
	}

	/**
	 * Types come from the view: 4 for isYoukuType and isYoukuView, 0 for isTaoTvView.
	 */
	public boolean isYoukuType() {
		return getVideoViewType() == 4;
	}

	/**
	 * No view gives 0, so isTaoTvView answers true without a view.
	 */
	public int getVideoViewType() {
		int videoViewType = 0;
		if (videoView != null) {
			videoViewType = videoView.getVideoViewType();
		}
		return videoViewType;
	}

	public boolean isTaoTvView() {
		return getVideoViewType() == 0;
	}

	public TVBoxVideoView getVideoView() {
		return videoView;
	}

	public boolean isYoukuView() {
		return getVideoViewType() == 4;
	}

	/**
	 * videoFrom 10 is the only value that counts as go-live.
	 */
	public boolean isGoLive() {
		return videoFrom == 10;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public int getCurrentPosition() {
		int currentPosition = 0;
		if (videoView != null) {
			currentPosition = videoView.getCurrentPosition();
		}
		return currentPosition;
	}

	public boolean isVideoPaused() {
		boolean isNowPaused = false;
		if (videoView != null) {
			isNowPaused = videoView.isPause();
		}
		return isNowPaused;
	}

	public int getCurrentState() {
		int state = 0;
		if (null != videoView) {
			state = videoView.getCurrentState();
		}
		return state;
	}

	public void setRatio(int index) {
		if (Logger2.isEnabled()) {
			Logger2.i(TAG, " set ratio: " + index);
		}
		// Accepts 0 origin, 1 full, 2 for 16:9 and 3 for 4:3; any other index is logged and
		// ignored.
		if (index < 0 || index > 3) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "invalid index=" + index);
			}
			return;
		}
		if (videoView != null) {
			if (index == 0) {
				videoView.setDimensionOrigin();
			} else if (index == 1) {
				videoView.setDimensionFull();
			} else if (index == 2) {
				videoView.setDimension_16_9();
			} else if (index == 3) {
				videoView.setDimension_4_3();
			}
		}
	}

	public void setNeedFullPlayText(boolean isNeedShowFullPlayText) {
		if (centerView != null) {
			centerView.setIsNeedShowFullPlayText(isNeedShowFullPlayText);
		}
	}

	public void onInitHook() {
	}

	/**
	 * Gives the center view this video view; bindVideoFrom calls it after all listeners are set.
	 */
	public void bindPlayerToCenter() {
		if (centerView != null) {
			centerView.setPlayer(videoView);
		}
	}

	public Activity getActivity() {
		return activity;
	}

	public void setPlaybackListener(PlaybackListener playbackListener) {
		this.playbackListener = playbackListener;
	}

	public void setPendingPlay(boolean pendingPlay) {
		this.pendingPlay = pendingPlay;
	}

	private com.yunos.tv.playvideo.listener.DurationListener durationListener;
	private com.yunos.tv.playvideo.listener.PlayEndListener playEndListener;
	private com.yunos.tv.playvideo.listener.PlayerStateListener playerStateListener;

	public void setDurationListener(com.yunos.tv.playvideo.listener.DurationListener listener) {
		durationListener = listener;
	}

	public void setPlayEndListener(com.yunos.tv.playvideo.listener.PlayEndListener listener) {
		playEndListener = listener;
	}

	public void setPlayerStateListener(com.yunos.tv.playvideo.listener.PlayerStateListener listener) {
		playerStateListener = listener;
	}

	public void setFullScreenListener(FullScreenChangedListener listener) {
		this.fullScreenListener = listener;
	}

	public void applyHuazhiIndex(int toSetdefinition) {
		this.setHuazhiIndex(toSetdefinition);
	}

	public void onTrialLimit() {
	}

	public void onProgramStateChange(String showId, int status) {
	}

	/**
	 * Passes the cubic manager's current flag, or false after releaseCubic.
	 */
	public void setVideoFrom(int videofrom) {
		if (cubicManager != null) {
			bindVideoFrom(videofrom, cubicManager.isCubicVideo());
		} else {
			bindVideoFrom(videofrom, false);
		}
	}

	/**
	 * Installs every player listener on the view, so it must run before play events are expected;
	 * a second call replaces each listener with the same one.
	 */
	public void bindVideoFrom(int videofrom, boolean isCubic) {
		this.videoFrom = videofrom;
		if (videoView != null) {
			videoView.setVideoFrom(videofrom, isCubic);
			if (cubicManager != null) {
				// The view gets isCubic, but the cubic manager then takes the program's VR flag,
				// or false with no program.
				cubicManager.setCubicVideo(program == null ? false : program.isVR());
			}

			videoView.setOnCompletionListener(completionListener);
			videoView.setOnVideoStateChangeListener(videoStateChangeListener);
			videoView.setOnFirstFrameListener(this);
			videoView.setOnInfoListener(infoListener);
			videoView.setOnErrorListener(errorListener);
			videoView.setOnAdStateChangeListener(adStateListener);
			videoView.setFullScreenChangedListener(innerFullScreenListener);
			videoView.setOnVideoInfoListener(videoInfoListener);
			videoView.setOnLoadingOverTimeListener(loadingTimeoutListener);
			videoView.setAdActionListener(adActionListener);
			videoView.setOnAudioInfoListener(audioInfoListener);
			videoView.setVideoListener(videoListener);
			if (pauseAdPlugin != null) {
				pauseAdPlugin.setVideoListener(videoListener);
			}
			MediaController controller = getMediaController();
			if (controller != null) {
				controller.setVideoManager(this);

				controller.setOnPlayEvent(playEventListener);
				// The controller's seek bar reports drags to seekTracker.
				controller.setOnMediaSeekBarChangeListener(seekTracker.seekBarListener);
			}

			bindPlayerToCenter();
			videoView.setOnDefinitionChangedListener(new OnDefinitionChangedListener() {

				@Override
				public void onDefinitionChange(boolean changed, int definition) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "onDefinitionChange changed=" + changed + " definition=" + definition);
					}
					videoView.onDefinitionChange(changed, definition);
					// Every change reaches the view; only a real change is logged through
					// onDefinitionChangeLog.
					if (changed) {
						onDefinitionChangeLog(definition);
					}
				}
			});
		}

		videoView.setOnSeekCompleteListener(new MediaPlayerCore.SeekCompleteListener() {

			@Override
			public void onSeekComplete() {
				int pos = getCurrentPosition();
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "onSeekComplete pos=" + pos);
				}

				// Seek completion goes first to the single seek listener, then to the registered
				// list, then to projection with the new position.
				if (seekListener != null) {
					seekListener.onSeekComplete();
				}

				notifySeekComplete();
				if (isProjectionEnabled() && projectionListener != null) {
					projectionListener.onSeekTo(pos);
				}
			}
		});
	}

	public List<BaricFlowAdInfo> getBaricAds() {
		return baricAds;
	}

	public int getAdCursor() {
		return adCursor;
	}

	public void onDefinitionChangeLog(int definition) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "setDefinitionChange def=" + definition);
		}
	}

	public void setExtraListener(ExtraListener listener) {
		this.extraListener = listener;
	}

	public void setCompleteListener(CompleteListener completeListener) {
		this.completeListener = completeListener;
	}

	public void setSeekListener(SeekListener seekListener) {
		this.seekListener = seekListener;
	}

	public boolean checkNetwork() {
		boolean available;
		if (!NetworkMonitor.isNetworkAvailable(activity)) {
			if (Logger2.isEnabled()) {
				Logger2.w(TAG, "network error! NetworkMonitor.isNetworkAvailable() is false!");
			}
			// showError also starts the business retry, which shows the error at once while
			// offline.
			showError(MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE);
			available = false;
		} else {
			available = true;
		}
		return available;
	}

	/**
	 * Maps a request exception to an error screen: MTopException and ErrorDetail give a code and
	 * message for handleErrorCode, any other exception a generic play error.
	 */
	protected void handleMtopException(Exception e) {
		if (e != null) {
			int code;
			String errorMessage;
			if (e instanceof MTopException) {
				MTopException mtopException = (MTopException) e;
				code = mtopException.getErrorCode().getCode();
				errorMessage = mtopException.getErrorMessage();
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "MTopException erroMessage=" + errorMessage);
				}
			} else {
				if (!(e instanceof ErrorDetail)) {
					if (Logger2.isEnabled()) {
						Logger2.w(TAG, "handleMtopException====" + Log.getStackTraceString(e));
					}
					// The exception's message, or nothing, is appended to the generic play error
					// text.
					String localizedMessage = e.getLocalizedMessage();
					String message = TextUtils.isEmpty(localizedMessage) ? "" : localizedMessage;
					showYingshiError(ErrorCodes.MTOP_PLAY_ERROR_E.getCode(),
						ResUtil.getString(R.string.error_mtop_play_exception) + message);
					return;
				}
				ErrorDetail detail = (ErrorDetail) e;
				code = detail.getCode();
				errorMessage = detail.getErrorMessage();
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "ErrorDetail erroMessage = " + errorMessage);
				}
			}
			// Code 0 shows nothing.
			if (code != 0) {
				handleErrorCode(code, errorMessage);
			}
		} else {
			Logger2.d(TAG, String.format("playCurrentProgram(): \u4e0d\u53ef\u80fd\u53d1\u751f onPost other Exception!"), e);
			// A null exception gives the generic error when online and the network error when
			// offline.
			if (NetworkMonitor.isNetworkAvailable(activity)) {
				showYingshiError(ErrorCodes.MTOP_OTHER_ERROR_E.getCode(),
					ResUtil.getString(R.string.error_mtop_other_exception));
			} else {
				showError(MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE);
			}
		}
	}

	public void handleErrorCode(int code, String message) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "errocode =" + code + " erroMessage=" + message);
		}
		// Codes that ErrorCodes does not know are only logged and show nothing.
		ErrorCodes codes = ErrorCodes.get(code);
		if (codes == null) {
			Logger2.e(TAG, "handleErrorCode code= " + codes + " erroMessage=" + message);
		} else {
			switch (codes) {
				case MTOP_GETURL_FAIL:
					if (Logger2.isEnabled()) {
						Logger2.w(TAG, String.format("playCurrentProgram(): ============onPost Exception: MTOP_GETURL_FAIL===== retry:"
							+ retryCounter.getTryTimes()) + ", tenSecTry:" + retryCounter.getTenSecTryTimes());
					}
					showYingshiError(code, ResUtil.getString(R.string.error_mtop_data_error));
					break;
				case MTOP_NETWORK_ERROR:
					if (Logger2.isEnabled()) {
						Logger2.w(TAG, String.format("playCurrentProgram(): ============onPost Exception: MTOP_NETWORK_ERROR===== retry:"
							+ retryCounter.getTryTimes()) + ", tenSecTry:" + retryCounter.getTenSecTryTimes());
					}
					// A network error shows the request-network error when the device is online,
					// otherwise the network-unavailable error.
					if (NetworkMonitor.isNetworkAvailable(activity)) {
						showError(MediaCenterView.ERRORCODE_CUSTOMER_MTOP_NETWORK_OTHER);
						break;
					}
					showError(MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE);
					break;
				case MTOP_FILEID_INVALID:
					showYingshiError(code, ResUtil.getString(R.string.media_error_filed));
					break;
				case MTOP_FROM_INVALID:
					showYingshiError(code, ResUtil.getString(R.string.media_error_from));
					break;
				case MTOP_MESSAGE_NO_AUTHORITY:
					showError(MediaCenterView.ERRORCODE_CUSTOMER_MTOP_NO_AUTHORITY);
					break;
				case MTOP_SERVER_FAIL:
					showError(MediaCenterView.ERRORCODE_CUSTOMER_MTOP_SEVER_ERROR);
					break;
				case MTOP_VideoNotExist:
					showYingshiError(code, ResUtil.getString(R.string.media_error_mtop_VideoNotExist));
					break;
				case MTOP_VideoOffline:
					showYingshiError(code, ResUtil.getString(R.string.media_error_mtop_VideoOffline));
					break;
				case MTOP_NoOnlineResource:
					showYingshiError(code, ResUtil.getString(R.string.media_error_mtop_NoOnlineResource));
					break;
				case MTOP_NoSupportedResource:
					showYingshiError(code, ResUtil.getString(R.string.media_error_mtop_NoSupportedResource));
					break;
				case MTOP_NoSupportedNormalResource:
					showYingshiError(code, ResUtil.getString(R.string.media_error_mtop_NoSupportedNormalResource));
					break;
				case MTOP_NoSupportedTrialResource:
					showYingshiError(code, ResUtil.getString(R.string.media_error_mtop_NoSupportedTrialResource));
					break;
				case MTOP_NODATA:
					showYingshiError(code, ResUtil.getString(R.string.media_error_mtop_NoData));
					break;
				case MTOP_MESSAGE_FAIL:
					// A failed message shows the server's own message text.
					showYingshiError(code, message);
					break;
				case MTOP_INTERFACE_TIMEOUT:
					showYingshiError(code, ResUtil.getString(R.string.mtop_server_404));
					break;
				case MTOP_INTRNEL_ERROR:
					showYingshiError(code, ResUtil.getString(R.string.mtop_server_internel));
					break;
				case MTOP_HTTP_ERROR:
					// The HTTP error text gets the message appended after a comma when there is
					// one.
					showYingshiError(code, new StringBuilder().append(ResUtil.getString(R.string.error_mtop_http_error))
						.append(TextUtils.isEmpty(message) ? "" : "," + message).toString());
					break;
				default:
					// Any other known code shows the given message, or with none a generic error
					// when online and the network error when offline.
					if (message != null) {
						showYingshiError(code, message);
						break;
					}
					if (NetworkMonitor.isNetworkAvailable(activity)) {
						showYingshiError(code, ResUtil.getString(R.string.error_mtop_other_error));
						break;
					}
					showError(MediaCenterView.ERRORCODE_CUSTOMER_NETWORK_UNAVAILABLE);
					break;
			}
		}
	}

	/**
	 * Offline shows the error at once; online shows loading and calls the subclass's
	 * retryPlayback.
	 */
	public void retryWithBusiness() {
		if (!NetworkMonitor.isNetworkAvailable(activity)) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "retry: isNetworkAvailable=false");
			}
			if (centerView != null) {
				centerView.setNeedShowError(true);
				centerView.showError();
			}
		} else {
			showLoading();
			retryPlayback();
		}
	}

	/**
	 * Unlike the constructor, this does not call setMaxSecTryTimes on the new counter.
	 */
	public void resetRetryCounter() {
		retryCounter = new RetryCounter();
	}

	/**
	 * Resets the same counter object; the from label is only logged.
	 */
	public void resetVideoRetryCounter(String from) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "resetVideoRetryCounter: mGetMtopRetryCounter=" + retryCounter + ",from=" + from);
		}
		if (retryCounter != null) {
			retryCounter.reset();
		}
	}

	protected void cancelAsyncTask() {
		// A task is cancelled with interruption only when not already cancelled or finished; the
		// field is cleared only then.
		if (asyncTask != null && !asyncTask.isCancelled() && asyncTask.getStatus() != AsyncTask.Status.FINISHED) {
			asyncTask.cancel(true);
			asyncTask = null;
		}
	}

	public void showLoading() {
		if (centerView != null) {
			centerView.showLoading();
		}
	}

	/**
	 * Releases a playing view (stops it for cubic video) and shows the custom error on the view's
	 * thread, then shows the full error once the retry count is used up or loading otherwise, and
	 * always calls retryWithBusiness.
	 */
	protected void showError(final int customError) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "-------showError-------customError=" + customError);
		}
		if (videoView != null) {
			videoView.post(new Runnable() {
				@Override
				public void run() {
					if (videoView.isInPlaybackState()) {
						if (isCubicVideo()) {
							videoView.stopPlayback();
						} else {
							videoView.release();
						}
					}
					if (centerView != null) {
						centerView.showError(customError, -1, "");
					}
				}
			});
			// The label is set here, before the posted error runs.
			lastErrorMessage = "customError";
		}
		// retryCounter must be non-null here; resetRetryCounter and the constructor provide one.
		if (retryCounter.isMaxTryReached()) {
			if (centerView != null) {
				centerView.showError();
				errorShown = true;
			}
		} else {
			showLoading();
		}
		retryWithBusiness();
	}

	/**
	 * Same steps as showError, with a player error code instead of a custom error.
	 */
	public void showYingshiError(final int code, String message) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "-------showYingshiError-------code=" + code + " msg=" + message);
		}
		if (videoView != null) {
			videoView.post(new Runnable() {
				@Override
				public void run() {
					if (videoView.isInPlaybackState()) {
						if (isCubicVideo()) {
							videoView.stopPlayback();
						} else {
							videoView.release();
						}
					}
					if (centerView != null) {
						centerView.showError(code, -1, "");
					}
				}
			});
			lastErrorMessage = "yingshi_error";
		}
		if (retryCounter.isMaxTryReached()) {
			if (centerView != null) {
				centerView.showError();
				errorShown = true;
			}
		} else {
			showLoading();
		}
		retryWithBusiness();
	}

	public void setStatusListener(StatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public void seekTo(long position) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "seekTo pos=" + position);
		}
		// Negative positions are ignored; positions above 2,147,483,647 ms would wrap in the int
		// cast.
		if (position >= 0L) {
			videoView.seekTo((int) position);
		}
	}

	/** The play callers' (and the play list's override's) resume: the detail page's play message, a list's click on the playing item. */
	public void notifyPlayEnd() {
		onResume();
	}

	public void onResume() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onResume mVideoView.isInPlaybackState():" + videoView.isInPlaybackState()
				+ ", mVideoView.getCurrentState():" + videoView.getCurrentState() + " basevideomanager hashcode="
				+ hashCode());
		}
		// A resume starts with a fresh retry count.
		resetVideoRetryCounter("onResume");
		if (program != null && cubicManager != null) {
			cubicManager.setCubicVideo(program.isVR());
		}
		// A queued retry is dropped only when online, so an offline retry stays queued.
		if (NetworkMonitor.isNetworkAvailable(activity) && handler != null) {
			handler.removeMessages(MSG_RETRY_PLAY);
		}
		if (videoView != null) {
			videoView.onActivityStateChange(ActivityStateEnum.STATE_RESUMED);
		}
		// Not in playback and not preparing: the subclass resumes the play.
		if (!videoView.isInPlaybackState() && videoView.getCurrentState() != MediaPlayerApi.STATE_PREPARING) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onResume video other state, to resumePlay().");
			}
			onVideoResume();
		} else if (!videoView.isPause() && videoView.getCurrentState() != MediaPlayerApi.STATE_PREPARING && videoView.getCurrentState() != MediaPlayerApi.STATE_PREPARED) {
			// Not paused and neither preparing nor prepared: a playing video only gets a history
			// record, otherwise the subclass resumes.
			if (videoView.isPlaying()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "onResume video already playing");
				}
				onRecord("onResume");
			} else {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "onResume video not playing, to resumePlay().");
				}
				onVideoResume();
			}
		} else {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onResume video start().");
			}
			// Paused, preparing or prepared players are started and the position recorded.
			videoView.start();
			onRecord("onResume");
		}
	}

	public void onPlayerHook(int pos) {
	}

	public void onPause() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onPause mVideoView.isPlaying():" + videoView.isPlaying() + " adplaying=" + isAdPlaying());
		}

		if (handler != null) {
			handler.removeMessages(MSG_RETRY_PLAY);
		}

		if (videoView != null) {
			videoView.onActivityStateChange(ActivityStateEnum.STATE_PAUSED);
		}

		// endType becomes exit before the record, so a later end event reports exit unless a
		// completion sets it back.
		endType = "exit";
		onRecord("onPause");
		stopCubicRounding();

		// Playback is stopped on pause only when the static PlaybackSettings.stopOnPause is set.
		if (PlaybackSettings.stopOnPause) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onPause stopPlayback");
			}
			try {
				stopPlaybackSafely();
			} catch (IllegalArgumentException e) {
				// An IllegalArgumentException from the stop is shown as a short toast instead of
				// crashing the pause.
				Toast.makeText(activity, "onPause stopPlayback videoid must't be null", Toast.LENGTH_SHORT).show();
			}
		}

		// Preload data is cleared on every pause.
		MediaPreloadProxy.getInstance().clearPreloadData();
	}

	public void onActivityBackPressed() {
		if (Logger2.isEnabled()) {
			Logger2.i(TAG, "onActivityBackPressed mActivity=" + activity);
		}
		// Back press gives projection state 7 when projection is on.
		if (projectionListener != null && isProjectionEnabled()) {
			projectionListener.onVideoStateChange(7);
		}
	}

	public void onStop() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onStop mVideoView.isPlaying():" + videoView.isPlaying() + " basevideomanager hashcode=" + hashCode());
		}

		onRecord("onStop");
		// Stop records history first, then cancels the running task and turns screen-on off.
		cancelAsyncTask();
		setScreenOn(false);

		if (handler != null) {
			handler.removeMessages(MSG_RETRY_PLAY);
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "basevideomanager onstop remove MSG_TV_TAOBAO_BROADCAST");
			}
			// Queued retries and the broadcast message are dropped so they do not run while
			// stopped.
			handler.removeMessages(MSG_TV_TAOBAO_BROADCAST);
		}

		if (videoView != null) {
			videoView.onActivityStateChange(ActivityStateEnum.STATE_STOPED);
		} else {
			Logger2.e(TAG, "onStop testMemoryLeak basevideomanager mvideoview=" + videoView);
		}
	}

	public void onDestroy() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onDestory mVideoView.isPlaying():");
		}
		// releaseHandler drops every queued message and runnable, the clock and VIP tip runnables
		// too, and leaves handler null.
		releaseCubic();
		releaseHandler();

		// The activity reference is cleared only when an HDMI receiver was registered.
		if (activity != null && hdmiReceiver != null) {
			activity.unregisterReceiver(hdmiReceiver);
			activity = null;
		}

		if (handler != null) {
			handler.removeCallbacks(clockRunnable);
			handler.removeCallbacks(openVipRunnable);
		}

		if (openVipTipManager != null) {
			openVipTipManager.release();
			openVipTipManager = null;
		}

		if (clockReminder != null) {
			clockReminder.release();
			clockReminder = null;
		}

		// The UT listener is removed before the view is told the activity is destroyed.
		if (videoView != null) {
			videoView.setOnPlayerUTListener(null);
		}

		if (videoView != null) {
			videoView.onActivityStateChange(ActivityStateEnum.STATE_DESTROIED);
		} else {
			Logger2.e(TAG, "onDestroy testMemoryLeak basevideomanager mvideoview=" + videoView);
		}

		if (centerView != null) {
			centerView.onDestroy();
		}
	}

	public boolean isPauseBeforeStop() {
		return pauseBeforeStop;
	}

	public void setPauseBeforeStop(boolean value) {
		pauseBeforeStop = value;
	}

	public void stopPlaybackSafely() {
		if (videoView != null) {
			// pauseBeforeStop toggles: when false it takes the view's pause state, when already
			// true it is cleared; e.g. paused with the flag false gives true, and the next call
			// gives false.
			if (!pauseBeforeStop) {
				pauseBeforeStop = videoView.isPause();
			} else {
				pauseBeforeStop = false;
			}
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "start stopPlayback: isPauseBefore=" + pauseBeforeStop);
			}
			videoView.stopPlayback();
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "end stopPlayback: isPauseBefore=" + pauseBeforeStop);
			}
		}

		// Projection gets state 8 on every stop.
		if (projectionListener != null && isProjectionEnabled()) {
			projectionListener.onVideoStateChange(8);
		}

		synchronized (this) {
			if (playLogFuture != null) {
				// The running report is interrupted and the chain cancelled; the field is left
				// set.
				playLogFuture.cancel(true);
			}
		}
	}

	public void screenLockPause() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "screenLockPause isplaying:" + videoView.isPlaying());
		}
		if (handler != null) {
			handler.removeMessages(MSG_RETRY_PLAY);
		}
		// The position is recorded before the player is touched; a playing video is paused,
		// anything else is stopped.
		onRecord("screenLockPause");

		if (videoView.isPlaying()) {
			videoView.pause();
		} else {
			videoView.stopPlayback();
		}
	}

	public void screenLockResume() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "screenLockResume mVideoView.isInPlaybackState():" + videoView.isInPlaybackState()
				+ ", mVideoView.isPlaying():" + videoView.isPlaying());
		}
		// Same choices as onResume, except that a prepared player that is not playing goes to
		// onVideoResume and no history is written.
		if (!videoView.isInPlaybackState() && videoView.getCurrentState() != MediaPlayerApi.STATE_PREPARING) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "screenLockResume video other state, to play().");
			}
			onVideoResume();
		} else if (!videoView.isPause() && videoView.getCurrentState() != MediaPlayerApi.STATE_PREPARING) {
			if (videoView.isPlaying()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "screenLockResume video already playing");
				}
			} else {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "screenLockResume video not playing, to play().");
				}
				onVideoResume();
			}
		} else {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "screenLockResume video start().");
			}
			videoView.start();
		}
	}

	/**
	 * Replaces the view's timeout listener, which bindVideoFrom sets to loadingTimeoutListener.
	 */
	public void setLoadingOverTimeListener(FullPlayerApi.LoadingTimeoutListener listener) {
		if (videoView != null) {
			videoView.setOnLoadingOverTimeListener(listener);
		}
	}

	protected void setClockReminderVisible(boolean visible) {
		if (program == null) {
			return;
		}
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "showClockReminderView=" + visible);
		}
		// The reminder shows only in full screen, after the ads, while PLAYING; any other case
		// just logs.
		if (visible) {
			if (!isFullScreen()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "showClockReminderView return not fullscreen.");
				}
			} else if (!isAdComplete()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "showClockReminderView return ad is playing.");
				}
			} else if (getCurrentState() != MediaPlayerApi.STATE_PLAYING) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "showClockReminderView return not playing.");
				}
			} else {
				// Built on first use; a reminder already on screen is not scheduled again.
				if (clockReminder == null) {
					clockReminder = new ClockReminder(getActivity());
				}
				if (!clockReminder.getIsViewAdded() && handler != null) {
					handler.removeCallbacks(clockRunnable);
					handler.postDelayed(clockRunnable, 400L);
				}
			}
		} else {
			// Hiding also cancels a pending show, so a hide inside the 400 ms window wins.
			if (clockReminder != null) {
				if (handler != null) {
					handler.removeCallbacks(clockRunnable);
				}
				if (clockReminder != null) {
					clockReminder.hide();
				}
			}
		}
	}

	/**
	 * No controller means the controller has no objection.
	 */
	boolean canShowOpenVipTip() {
		BaseMediaController ctrl = getMediaController();
		return ctrl == null || ctrl.canShowOpenVipTip();
	}

	/**
	 * Shows the purchase tip only when every check passes in order: full screen, ads done, a
	 * charged unfree sequence, not zixun, tips data ready, not free, PLAYING, not around, not
	 * go-live, the controller allows it, the package not bought, the program in trial, and not
	 * suppressed.
	 */
	public void setOpenVipTipVisible(boolean visible) {
		if (program == null) {
			return;
		}
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "showOpenVipTipView=" + visible);
		}

		if (visible) {
			if (!isFullScreen()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "showOpenVipTipView return not fullscreen.");
				}
			} else if (!isAdComplete()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "showOpenVipTipView return ad is playing.");
				}
			} else if (!isTrialCharge()) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "showOpenVipTipView return not charge video.");
				}
			} else if (VideoPlayType.zixun == playType) {
				if (Logger2.isEnabled()) {
					Logger2.d(TAG, "showOpenVipTipView return zixun.");
				}
			} else {
				OpenBuyTips tips;
				// The subclass's OpenTipsState, when enabled, is the tips source: nothing shows
				// until it is loaded, and with hideOnEmpty nothing shows when both texts are
				// empty.
				OpenTipsState tipsState = getOpenBuyTips();
				if (tipsState != null && tipsState.enabled) {
					if (!tipsState.loaded) {
						if (Logger2.isEnabled()) {
							Logger2.d(TAG, "showOpenVipTipView return getOpenBuyTips not hasGetData.");
						}
						return;
					}
					tips = tipsState.tips;
					if (tipsState.hideOnEmpty && (tips == null
						|| TextUtils.isEmpty(tips.longPlayerBarDesc) && TextUtils.isEmpty(tips.buttonDesc))) {
						Logger2.d(TAG, "showOpenVipTipView return openBuyTips null.");
						return;
					}
				} else {
					// Without that state, a purchased charge shows nothing and the tips come from
					// the program's charge.
					if (hasPurchased()) {
						if (Logger2.isEnabled()) {
							Logger2.d(TAG, "showOpenVipTipView return user purchased.");
						}
						return;
					}
					if (program.charge != null) {
						tips = program.charge.openBuyTips;
					} else {
						tips = null;
					}
				}

				// The checks from here on only log when they fail; the tip is then neither shown
				// nor hidden.
				if (isFreeSequence()) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "showOpenVipTipView return isFullSequenceTrailLook.");
					}
				} else if (getCurrentState() != MediaPlayerApi.STATE_PLAYING) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "showOpenVipTipView return not playing.");
					}
				} else if (isAroundSequence()) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "showOpenVipTipView return isCurrentSequenceArround().");
					}
				} else if (isGoLive()) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "showOpenVipTipView return playing golive.");
					}
				} else if (!canShowOpenVipTip()) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "showOpenVipTipView return MediaController.canShowOpenVipTip().");
					}
				} else if (isYouKuPackagePurchased()) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "showOpenVipTipView return playing isYoukuPackagePurchased.");
					}
				} else if (program != null && !program.isTrial) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "showOpenVipTipView return mCurrentProgram isTrial.");
					}
				} else if (!openVipSuppressed) {
					if (openVipTipManager == null) {
						openVipTipManager = new VideoOpenVipTipManager(getActivity());
						openVipTipManager.setDefaultAnimationDuration(500);
						openVipTipManager.setShowAnimatorParams(null, -1, -1);
						openVipTipManager.setHideAnimatorParams(null, -1, -1);
					}
					if (!openVipTipManager.getIsViewAdded()) {

						openVipTipShown = true;

						// Content choice: the tip texts when any is set, else the pay info's bar
						// image URL, else an upgrade or open image for a non-VIP charge of type 3
						// or 5, else the buy image.
						if (tips != null && (!TextUtils.isEmpty(tips.longPlayerBarDesc) || !TextUtils.isEmpty(tips.buttonDesc))) {
							openVipTipManager.setOpenInfo(tips.longPlayerBarDesc, tips.buttonDesc);
						} else if (program.charge != null && program.charge.tvPayInfoResp != null
							&& !TextUtils.isEmpty(program.charge.tvPayInfoResp.playerBarDesc)) {
							openVipTipManager.setImageURL(program.charge.tvPayInfoResp.playerBarDesc);
						} else if (!isCurrentVip() && program.charge != null
							&& (program.charge.chargeType == 3 || program.charge.chargeType == 5)) {
							if (program.charge.goldenUpgradeDiamondEnable) {
								openVipTipManager.setImageResId(R.drawable.ok_to_upgrade_vip);
							} else {
								openVipTipManager.setImageResId(R.drawable.ok_to_open_vip);
							}
						} else {
							openVipTipManager.setImageResId(R.drawable.ok_to_buy);
						}

						// Shown 500 ms later by openVipRunnable; a tip already on screen is not
						// set up again.
						if (handler != null) {
							handler.removeCallbacks(openVipRunnable);
							handler.postDelayed(openVipRunnable, 500L);
						}
					}
				}
			}
		} else {
			// Hiding cancels a pending show, hides the tip and clears the controller's OK-to-buy
			// state.
			openVipTipShown = false;
			if (openVipTipManager != null) {
				if (handler != null) {
					handler.removeCallbacks(openVipRunnable);
				}
				openVipTipManager.hide();
				setShowOkBuy(false);
			}
		}
	}

	/**
	 * Hook for a subclass; openVipRunnable calls it with the program's pay info when the tip
	 * shows.
	 */
	protected void onPayInfo(TvPayInfoResp payinfo) {
	}

	@Override
	public void onFirstFrame() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onFirstFrame");
		}
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onStateChange isCompleted=" + completed);
		}
		// On the first frame a cubic video starts rotating right (left false), but only while
		// playing and not full screen.
		onCubicVideoRound(false);
	}

	@Deprecated
	public void onLegacyStart() {
	}

	@Deprecated
	public void onLegacyStop() {
	}

	/**
	 * True only while the view reports a playback state; false without a view.
	 */
	public boolean isPlaybackActive() {
		return videoView != null && videoView.isInPlaybackState();
	}

	public boolean isVideoPlaying() {
		return videoView != null && videoView.isPlaying();
	}

	/** A quality switch (and its transition) may run now: a full-screen play past its ad. */
	public boolean isSwitchable() {
		return isFullScreen() && isAdComplete();
	}

	/**
	 * False without a view.
	 */
	public boolean isFullScreen() {
		if (videoView == null) {
			return false;
		}
		return videoView.isFullScreen();
	}

	/**
	 * The environment info of the view's last media error, or null.
	 */
	public MediaEnvInfo getMediaEnvInfo() {
		if (videoView != null) {
			ErrorInfo info = videoView.getMediaError();
			if (info != null) {
				return info.getMediaEnvInfo();
			}
		}
		return null;
	}

	/** The CDN trace of the failed download (the response header the player kept), for the feedback. */
	public String getCDNTraceInfo() {
		MediaEnvInfo info = getMediaEnvInfo();
		return info != null ? info.getHttpHeader() : null;
	}

	/** True once the user has left full screen, until the play is full screen again. */
	public boolean isManualUnFullScreen() {
		return manualUnFullScreen;
	}

	/** The UT page name of the activity that plays. */
	public String getPageName() {
		Activity a = getActivity();
		return a instanceof b_2 ? ((b_2) a).b() : null;
	}

	/** A danmaku command from the projecting phone; a page with danmaku handles it. */
	public void handleDanmakuCommand(Intent cmd) {
	}

	public String getLastErrorMessage() {
		return lastErrorMessage;
	}

	/**
	 * The view's duration in ms; 0 without a view.
	 */
	public int getDuration() {
		int duration = 0;
		if (videoView != null) {
			duration = videoView.getDuration();
		}
		return duration;
	}

	/**
	 * A program with no duration takes the view's and keeps it; program wins over legacyProgram
	 * when both exist, and only with neither is the view asked directly.
	 */
	public long getDurationMs() {
		long duration = 0L;
		// When a program's duration is 0 or less, the view must exist, as it is read without a
		// check.
		if (legacyProgram != null) {
			if (legacyProgram.duration <= 0L) {
				legacyProgram.duration = videoView.getDuration();
			}
			duration = legacyProgram.duration;
		}
		if (program != null) {
			if (program.duration <= 0L) {
				program.duration = videoView.getDuration();
			}
			duration = program.duration;
		}
		if (legacyProgram == null && program == null && videoView != null) {
			duration = videoView.getDuration();
		}
		return duration;
	}

	/**
	 * Hook a subclass may override; here it only logs.
	 */
	protected void startWatchOnCellphone() {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "startWatchOnCellphone");
		}
	}

	/**
	 * Stores what isExtraVideoPlaying checks; all three values must be set for the extra video to
	 * count.
	 */
	public void setExtraVideo(String fileId, boolean extra, SequenceRBO sequenceRBO) {
		this.extraInfo.setVideoId(fileId);
		this.extraInfo.setToPlayExtraVideo(extra);
		this.extraInfo.setSequenceRBO(sequenceRBO);
	}

	/**
	 * The extra video counts only with an id, the flag, a sequence and the subclass's index at -1.
	 */
	protected boolean isExtraVideoPlaying() {
		boolean isExtraVideo = false;
		if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getVideoId()) && extraInfo.isToPlayExtraVideo()
			&& extraInfo.getSequenceRBO() != null && getCurrentSequenceIndex() == -1) {
			isExtraVideo = true;
		}
		return isExtraVideo;
	}

	public boolean isAdPaused() {
		return adPaused;
	}

	/**
	 * An empty URL gives null. A URL starting with http and ending in .mp4 opens as video data;
	 * any other is first converted by TagMapConverter.
	 */
	private Intent buildIntent(String url) {
		Intent intent = null;
		if (!TextUtils.isEmpty(url)) {
			intent = new Intent();
			if (url.endsWith(".mp4") && url.startsWith("http")) {
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(url);
				intent.setDataAndType(uri, "video/*");
			} else {
				url = TagMapConverter.convert(url);
				intent.setAction("android.intent.action.VIEW");
				Uri data = Uri.parse(url);
				intent.setData(data);
			}
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "intent url = " + intent.toString());
			}
		}
		return intent;
	}

	public void openVip(String url) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "openVip url:" + url);
		}
		try {
			// Failures to start are only logged.
			ActivityStarter.startActivityByUri(activity, url, this.tbsInfo, true);
		} catch (Exception e) {
			Logger2.d(TAG, "openVip error", e);
		}
	}

	public void openAdUrl(int type, String url, int id, int resId) {
		Intent intent = buildIntent(url);
		if (intent != null) {
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; a failure to
			// start is only printed.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			try {
				BusinessConfig.getAppContext().startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes each definition's URL into program.videoUrls at the definition's index; an index at
	 * or past the array length is skipped, e.g. definition 7 with 6 slots.
	 */
	private void fillDefinitionUrl(OttVideoInfo ottVideoInfo, String langCode) {
		if (program == null || program.videoUrls == null) {
			return;
		}
		if (ottVideoInfo == null) {
			return;
		}
		if (ottVideoInfo.getDefinitions(langCode) == null) {
			return;
		}
		List definitionList = ottVideoInfo.getDefinitions(langCode);
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "fillDefinitionUrl size=" + definitionList.size() + " langCode=" + langCode);
		}
		for (int i = 0; i < definitionList.size(); i++) {
			int definition = ((Definition) definitionList.get(i)).definition;
			if (definition >= program.videoUrls.length) {
				Logger2.w(TAG, "fillDefinitionUrl def not support:" + definition);
				continue;
			}
			program.videoUrls[definition] = ((Definition) definitionList.get(i)).getUrl();
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "fillDefinitionUrl def=" + definition + " url=" + ((Definition) definitionList.get(i)).getUrl());
			}
		}
	}

	public void refreshVideoUrls() {
		if (program != null && videoInfo != null) {
			// All slots are blanked first, so a definition missing from the new info ends as empty
			// rather than an old URL.
			Arrays.fill(program.videoUrls, "");
			fillDefinitionUrl(videoInfo, languageCode);
		}
	}

	/**
	 * Empty hooks for subclasses, called at the start of the matching listener before this class's
	 * own handling.
	 */
	protected void onVideoStartHook(boolean isAd, int adType) {
	}

	protected void onVideoStopHook(boolean isAd, int adType) {
	}

	protected void onAdStateHook(AdState state) {
	}

	protected void onStateHook(int status) {
	}

	public void onPositionHook(int position) {
	}

	/**
	 * Any loading timeout becomes error 92000101; exceptions are only logged.
	 */
	private void handleLoadingStuckCheck() {
		try {
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "onOverTime->handleLoadingStuckCheck");
			}
			int position = getCurrentPosition();
			getCurrentVideoId();
			int huazhi = this.huazhiIndex;
			getUrl();
			if (program != null) {
				program.getProgramId();
			} else if (legacyProgram != null) {
				String id = legacyProgram.id;
			}
			if (Logger2.isEnabled()) {
				Logger2.i(TAG, "handleLoadingStuckCheck--VideoLoadingStuck position=" + position);
			}
			showYingshiError(92000101, "Loading more than 2 minutes, show error.");
		} catch (Exception e) {
			Logger2.d(TAG, "handleLoadingStuckCheck exception=", e);
		}
	}

	/**
	 * Listeners are called in the order they were added.
	 */
	private void notifySeekComplete() {
		if (seekCompleteListeners != null && seekCompleteListeners.size() > 0) {
			for (MediaPlayerCore.SeekCompleteListener listener : seekCompleteListeners) {
				listener.onSeekComplete();
			}
		} else if (Logger2.isEnabled()) {
			Logger2.w(TAG, "notifyVideoStateChanged no listeners, return.");
		}
	}

	public void unregisterOnVideoStateChangedListener(VideoStateCallback listener) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "unregisterOnVideoStateChangedListener count=" + stateCallbacks.size());
		}
		// Removes one occurrence of the listener; a null listener is ignored.
		if (listener != null) {
			stateCallbacks.remove(listener);
		}
	}

	public void registerOnVideoStateChangedListener(VideoStateCallback listener) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "registerOnVideoStateChangedListener count=" + stateCallbacks.size());
		}
		// ArrayList.add returns true, so the failure branch does not run and the same listener can
		// be added twice and then called twice.
		if (listener == null) {
			if (Logger2.isEnabled()) {
				Logger2.w(TAG, "listener is null.");
			}
		} else if (!stateCallbacks.add(listener) && Logger2.isEnabled()) {
			Logger2.w(TAG, "listener add failed.");
		}
	}

	private void notifyVideoStateChanged(int status) {
		if (stateCallbacks != null && stateCallbacks.size() > 0) {
			// A callback that adds or removes a listener while this loop runs makes the list throw
			// ConcurrentModificationException.
			for (VideoStateCallback callback : stateCallbacks) {
				callback.onStateChange(status);
			}
		} else if (Logger2.isEnabled()) {
			Logger2.w(TAG, "notifyVideoStateChanged no listeners, return.");
		}
	}

	/**
	 * The list has no remove in this class, so a listener stays until the manager is gone.
	 */
	public void registerOnVideoCompleteListener(CompleteListener listener) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "registerOnVideoCompleteListener count=" + completeListeners.size());
		}
		if (listener == null) {
			if (Logger2.isEnabled()) {
				Logger2.w(TAG, "listener is null.");
			}
		} else if (!completeListeners.add(listener) && Logger2.isEnabled()) {
			Logger2.w(TAG, "listener add failed.");
		}
	}

	/**
	 * Called from the completion listener only when the ads are complete.
	 */
	private void notifyVideoCompleted() {
		if (completeListeners != null && completeListeners.size() > 0) {
			for (CompleteListener listener : completeListeners) {
				listener.onComplete();
			}
		} else if (Logger2.isEnabled()) {
			Logger2.w(TAG, "notifyVideoCompleted no listeners, return.");
		}
	}

	/**
	 * Dismisses every dialog in the list; the list itself is kept.
	 */
	protected void dismissDialogs() {
		if (dialogs != null && dialogs.size() > 0) {
			for (Dialog dialog : dialogs) {
				dialog.dismiss();
			}
		} else if (Logger2.isEnabled()) {
			Logger2.w(TAG, "notifyVideoCompleted no listeners, return.");
		}
	}

	public void setPlayStateListener(PlayStateListener listener) {
		playStateListener = listener;
	}

	/**
	 * Stores position 0 for sequence 0.
	 */
	public void resetSaveTrialTimeAndSequence(String from) {
		saveTrialTimeAndSequence(0, 0, "resetSaveTrialTimeAndSequence_" + from);
	}

	public void saveTrialTimeAndSequence(int position, int sequence, String from) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "saveTrialTimeAndSequence pos=" + position + ", seq=" + sequence + ", from=" + from);
		}
		// Only the latest sequence and position remain, because the map is cleared first.
		if (savedPositions != null) {
			savedPositions.clear();
			savedPositions.put(sequence, position);
		}
	}

	/**
	 * False without a view.
	 */
	public boolean isAdPlaying() {
		return videoView != null ? videoView.isAdPlaying() : false;
	}

	public VideoPlayType getPlayType() {
		return playType;
	}

	private void handleLocalMessage(Message msg) {
		if (msg != null) {
			switch (msg.what) {
				// Records the position and re-arms itself for another 60 s, so history is written
				// each minute until onVideoStop removes the message.
				case MSG_SAVE_HISTORY:
					onRecord("interval");
					handler.removeMessages(MSG_SAVE_HISTORY);
					handler.sendEmptyMessageDelayed(MSG_SAVE_HISTORY, 60000L);
					break;
				default:
					break;
			}
		}
	}

	public void setAdSkipped(boolean value) {
		adSkipped = value;
	}

	public boolean isAdSkipped() {
		return adSkipped;
	}

	public boolean isMediaReady() {
		return mediaReady;
	}

	public void setMediaReady(boolean value) {
		mediaReady = value;
	}

	/**
	 * Same answer as isVideoPaused.
	 */
	public boolean isVideoPausedNow() {
		return videoView != null ? videoView.isPause() : false;
	}

	public void releaseHandler() {
		if (null != handler) {
			// Drops every message and runnable of this handler; methods that check for null then
			// do nothing until a new one is built.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}

	/**
	 * Releases the view and disposes of the controller, but leaves handler, listeners and cubic
	 * manager as they are.
	 */
	public void release() {
		if (videoView != null) {
			videoView.release();
		}
		if (getMediaController() != null) {
			getMediaController().dispose();
		}
	}

	public void setTrailerListener(TrailerChangeListener trailerListener) {
		this.trailerListener = trailerListener;
	}

	public TrailerChangeListener createTrailerListener() {
		return new TrailerChangeListener() {
			@Override
			public void onChange() {
				// The view is told the trailer setting only when a trailer listener has been set.
				if (trailerListener != null) {
					trailerListener.onChange();
					if (videoView != null) {
						videoView.onTrailerChange(VideoRateUtils.isTrailerEnabled());
					}
				}
			}
		};
	}

	public void setTbsInfo(TBSInfo tbsInfo) {
		this.tbsInfo = tbsInfo;
	}

	public TBSInfo getTbsInfo() {
		return tbsInfo;
	}

	public void setScreenOn(boolean on) {
		// The wake manager and the view are updated only when the value changes.
		if (screenOnWhilePlaying != on) {
			screenOnWhilePlaying = on;
			ScreenWakeManager.getInstance().setScreenAlwaysOn(on);
			if (videoView != null) {
				videoView.setScreenOnWhilePlaying(on);
			}
		}
	}

	/** The screen saver paused the play (the page resumes only such a play when it ends). */
	public void setScreenLockPause(boolean paused) {
		screenLockPaused = paused;
	}

	public boolean isScreenLockPause() {
		return screenLockPaused;
	}

	/** The page's state, as its screen-saver broadcasts, lifecycle and focus tell it. */
	public void setScreenSaverOn(boolean on) {
		screenSaverOn = on;
	}

	public void setPlayState(String state) {
		pagePlayState = state;
	}

	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}

	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
	}

	/** Whether the page offers the quality (huazhi) choice. */
	public void setHuazhiSupported(boolean supported) {
		huazhiSupported = supported;
	}

	/** Hook of a subclass: the video view's state (MediaPlayerApi.STATE_*), before this manager handles it. */
	protected void onPlayerStateChanged(int state) {
	}

	/** Asks for a retry of the play a second from now (MSG_RETRY_PLAY). */
	protected void sendTryMessage() {
		if (handler != null) {
			// Removing first keeps a single pending retry.
			handler.removeMessages(MSG_RETRY_PLAY);
			handler.sendEmptyMessageDelayed(MSG_RETRY_PLAY, 1000L);
		}
	}

	/**
	 * Nothing shows without an activity or for empty text.
	 */
	protected void showTips(String text) {
		if (activity != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	/** Whether the player is preparing its video. */
	public boolean isPreparing() {
		return videoView != null && videoView.getCurrentState() == MediaPlayerApi.STATE_PREPARING;
	}

	/** The play shows as playing: no loading or error over it. */
	public void refreshPlayingState() {
		if (centerView != null) {
			centerView.hideLoadingView();
			centerView.setNeedShowError(false);
		}
	}

	/** Hides what lies over the video: the loading view and the media controller. */
	public void hidePlayerViews() {
		if (centerView != null) {
			centerView.hideLoadingView();
		}
		if (getMediaController() != null) {
			getMediaController().hide();
		}
	}

	/** A new play starts without the last one's errors and retries. */
	public void clearErrorState() {
		resetRetryCounter();
		if (centerView != null) {
			centerView.setNeedShowError(false);
			centerView.resetErrorRetryTimes();
		}
	}

	/** A new play starts: the last one's completion and stop requests are forgotten. */
	public void prepareNewPlay() {
		completed = false;
		stopRequested = false;
		pendingStop = false;
	}

	public void unregisterReceivers() {
		// Clears the receiver after unregistering, so a second call does nothing.
		if (activity != null && hdmiReceiver != null) {
			activity.unregisterReceiver(hdmiReceiver);
			hdmiReceiver = null;
		}
	}

	/** Drops the listeners of the video state. */
	public void clearCallbacks() {
		// Drops every registered state listener; playStateListener and stateCallback are not
		// touched.
		stateCallbacks.clear();
	}

	// ---- what the player menu works on (BaseVideoManager)

	private final PlaySettingListener playSettingListener = new PlaySettingListener() {
		@Override
		public void onSettingChanged() {
			// Clearing the offsets makes the next video info set new ones.
			resetOffsets();
		}
	};

	@Override
	public void applyScreenMode(int screenMode) {
		// Screen modes use the same 0 to 3 indices as setRatio; others are ignored.
		setRatio(screenMode);
	}

	/** A changed skip setting (opening and ending) is taken from the next play's head and tail. */
	@Override
	public PlaySettingListener getPlaySettingListener() {
		return playSettingListener;
	}

	@Override
	public String getVideoId() {
		return getCurrentVideoId();
	}

	/** Film cycle: the video plays again at its end. */
	@Override
	public boolean isCyclePlay() {
		// The same flag as isSingleLoop.
		return isSingleLoop();
	}

	@Override
	public void setCyclePlay(boolean cyclePlay) {
		setSingleLoop(cyclePlay);
	}

	@Override
	public ProgramRBO getCurrentProgram() {
		return program;
	}

	/** What a page's manager tells its media controller; by default the controller handles the keys itself. */
	public boolean controllerHidden = false;
	public boolean menuHideFlag = false;

	public void notifyUiStateChanged() {
	}

	/**
	 * By default clicks are reported and OK and back are left to the controller.
	 */
	public boolean needReportClick() {
		return true;
	}

	public boolean needHandleOk() {
		return false;
	}

	public void handleOk() {
	}

	public boolean needHandleBack() {
		return false;
	}

	public void handleBack() {
	}

	/** Tips (the speed tip) wait until the video itself plays. */
	public boolean isReadyForTips() {
		return isVideoPlaying() && !isAdPlaying();
	}

	/**
	 * Does nothing here; a page that plays lists overrides it.
	 */
	public void playNext() {
	}

	/**
	 * False without a pause-ad plugin.
	 */
	public boolean isPauseAdShowing() {
		boolean ret = false;
		if (pauseAdPlugin != null) {
			ret = pauseAdPlugin.isPauseShowing();
		}
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "isPauseAdShowing " + ret);
		}
		return ret;
	}

	public void hidePauseAd() {
		if (pauseAdPlugin != null) {
			pauseAdPlugin.hidePause();
		}
	}

	protected void retryPlay(String errorMag) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "retryPlay:");
		}

		// The handler and counter are rebuilt if they were released.
		if (handler == null) {
			handler = new VideoHandler(this);
		}

		if (retryCounter == null) {
			retryCounter = new RetryCounter();
		}

		Message msg = handler.obtainMessage(MSG_RETRY_PLAY);
		if (msg != null) {
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "retryPlay msg:");
			}
			// A quick retry waits 5 s, a later retry 10 s; both count as a ten-second try.
			if (retryCounter.canRetry()) {
				retryCounter.incTenSecTryTimes();
				handler.sendMessageDelayed(msg, TIME_RETRY_PLAY_DUR_5s);
			} else if (retryCounter.shouldRetryLater()) {
				// With neither retry allowed and no activity, only an error is logged.
				retryCounter.incTenSecTryTimes();
				handler.sendMessageDelayed(msg, TIME_RETRY_PLAY_DUR_10s);
			} else if (activity == null) {
				Logger2.e(TAG, "retryPlay:mActivity == null");
			} else if (!retryCounter.canRetry() && !retryCounter.shouldRetryLater() && !TextUtils.isEmpty(errorMag)) {
				// With retries used up and a message given, the error screen and a short toast
				// show; an empty message does nothing.
				if (centerView != null) {
					centerView.setNeedShowError(true);
					centerView.showError();
				}
				Toast.makeText(activity, errorMag, Toast.LENGTH_SHORT).show();
			}
		} else {
			Logger2.e(TAG, "retryPlay msg null");
		}
	}

	/**
	 * Default hook only logs; the error listener calls it after the position is recorded.
	 */
	protected void onErrorHook(int what) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onError:" + what);
		}
	}

	/**
	 * Does nothing without a controller.
	 */
	private void setShowOkBuy(boolean value) {
		BaseMediaController ctrl = getMediaController();
		if (ctrl != null) {
			ctrl.setShowOkBuy(value);
		}
	}

	/**
	 * Times buffering from LOADING to the next PREPARED or PLAYING, e.g. LOADING at t and PLAYING
	 * at t+2,500 commits 2,500 ms to ELTime; 12,000 ms is dropped. Either way the start is
	 * cleared.
	 */
	private void recordLoadTime(int status) {
		switch (status) {
			case MediaPlayerApi.STATE_PREPARED:
			case MediaPlayerApi.STATE_PLAYING:
				if (bufferStartMillis > 0L) {
					long duration = System.currentTimeMillis() - bufferStartMillis;
					if (duration < APPMONITOR_BAD_TIME) {
						MeasureValueSet value = MeasureValueSet.create();
						value.setValue("loadTime", duration);
						DimensionValueSet dimension = DimensionValueSet.create();
						dimension.setValue("Source", getSourceName());
						AppMonitor.Stat.commit("ELTime", "TakeTime", dimension, value);
					}
				}
				bufferStartMillis = 0L;
				break;
			case MediaPlayerApi.STATE_LOADING:
				// A second LOADING before PLAYING restarts the timer.
				bufferStartMillis = System.currentTimeMillis();
				break;
			default:
				break;
		}
	}

	/**
	 * Times from setPlaybackInfo to PREPARED under ASTime when an ad is playing, else VSTime; the
	 * start is not cleared, so a later PREPARED measures from the same start.
	 */
	private void recordLaunchTime(int status) {
		if (status == MediaPlayerApi.STATE_PREPARED) {
			long duration = System.currentTimeMillis() - loadStartMillis;
			if (duration < APPMONITOR_BAD_TIME) {
				MeasureValueSet value = MeasureValueSet.create();
				value.setValue("loadTime", duration);
				DimensionValueSet dimension = DimensionValueSet.create();
				dimension.setValue("Source", getSourceName());
				if (isAdPlaying()) {
					AppMonitor.Stat.commit("ASTime", "TakeTime", dimension, value);
				} else {
					AppMonitor.Stat.commit("VSTime", "TakeTime", dimension, value);
				}
			}
		}
	}

	private void logAvMonitor(int status) {
		try {
			Log.d("BaseVideoManager", "avLogMonitor state:" + status + " isAdPlaying:" + isAdPlaying());
			// Only the feature of a known program is logged.
			if (!isAdPlaying() && program != null) {
				int showType = program.getShow_showType();
				// Program duration is in ms, sent in seconds, e.g. 2,700,000 gives 2700.
				int duration = (int) (program.duration / 1000L);
				int from = program.getShow_from();
				int videoOrder = getCurrentSequenceIndex() + 1;
				String videoName = program.getShow_showName();
				// A start is sent on PLAYING only when no start is open; idle, pause or completion
				// then send the end with the start's order.
				if (!avLogStarted && status == MediaPlayerApi.STATE_PLAYING) {
					Log.d("BaseVideoManager", "avLogMonitor avsend start videoName:" + videoName + " videoOrder:"
						+ videoOrder);
					StatEvent callback = StatEvent.create(videoOrder, duration, videoName, "" + from,
						"" + showType);
					avLogStarted = true;
					avLogStartOrder = videoOrder;
					callback.markStart();
					UtManager.getInstance().setListener(callback);
				} else if (avLogStarted && (status == MediaPlayerApi.STATE_IDLE || status == MediaPlayerApi.STATE_PAUSED || status == MediaPlayerApi.STATE_PLAYBACK_COMPLETED)) {
					Log.d("BaseVideoManager", "avLogMonitor avsend end videoName:" + videoName + " videoOrder:"
						+ videoOrder + " lastStartOrder:" + avLogStartOrder);
					StatEvent callback = StatEvent.create(avLogStartOrder, duration, videoName, "" + from,
						"" + showType);
					avLogStarted = false;
					callback.markEnd();
					UtManager.getInstance().setListener(callback);
				}
			}
		} catch (Throwable e) {
			// Any Throwable from the statistics library is only logged, so state handling goes on.
			Log.d("BaseVideoManager", "BaseVideoManager::avLogMonitor catch AVSDK exception for state:" + status, e);
		}
	}

	private String getSourceName() {
		String from;
		switch (getVideoViewType()) {
			case 0:
				// View type 0 gives one label without a view and another with one; type 4 and all
				// other types have their own labels.
				from = videoView == null ? "YUNOS" : "HS_SYSTEM";
				break;
			case 4:
				from = "YOUKU";
				break;
			default:
				from = "CUSTOM";
				break;
		}
		return from;
	}

	public void setPlaySource(String playSource) {
		this.playSource = playSource;
	}

	public void onFeatureStart() {
	}

	public void setSearchId(String searchId) {
		this.searchId = searchId;
	}

	/**
	 * Fills the statistics params of each player event with play type, search id, page spm, source
	 * info, category, list, channel and extras; a null map is ignored.
	 */
	protected void onSDKUTEvent(int eventId, HashMap<String, String> params) {
		if (params != null) {
			String pt;
			// pt is 1 for live, 2 for playback, 0 for any other play type.
			switch (playType) {
				case live:
					pt = "1";
					break;
				case playback:
					pt = "2";
					break;
				default:
					pt = "0";
					break;
			}
			params.put("pt", pt);
			params.put("search_id", searchId);
			TBSInfo pageTbsInfo;
			if (activity != null && activity instanceof TrackablePage) {
				pageTbsInfo = ((TrackablePage) activity).getTBSInfo();
				if (pageTbsInfo != null && pageTbsInfo.spmNode != null) {
					params.put("spm-cnt", pageTbsInfo.spmNode.getSpmCnt());
					params.put("spm-url", pageTbsInfo.spmNode.getSpmUrl());
				}
				// When all of this manager's from fields are empty, the page's TBSInfo replaces
				// tbsInfo for this and every later event.
				if (pageTbsInfo != null && TextUtils.isEmpty(tbsInfo.tbsFrom) && TextUtils.isEmpty(tbsInfo.tbsFromOut)
					&& TextUtils.isEmpty(tbsInfo.tbsFromInternal)) {
					tbsInfo = pageTbsInfo;
				}
			} else {
				pageTbsInfo = null;
			}
			if (Logger2.isEnabled()) {
				Logger2.d(TAG, "onSDKUTEvent from=" + tbsInfo.tbsFrom);
			}
			params.put("from", tbsInfo.tbsFrom);
			params.put("from_act", tbsInfo.tbsFromOut);
			params.put("from_self", tbsInfo.tbsFromInternal);
			params.put("has_youku", "true");
			params.put("scm_id", tbsInfo.tbsFromScm);
			params.put("recommend_rule_id", tbsInfo.tbsRecommendRuleId);
			params.put(TBSInfo.TBS_YK_SCM_INFO, tbsInfo.tbsFromYkScmInfo);
			if (program != null) {
				params.put("categoryID", String.valueOf(program.getShow_showType()));
			}
			if (trackInfo != null) {
				params.put("list_id", trackInfo.list_id);
				params.put("list_name", trackInfo.list_name);
			}
			if (!TextUtils.isEmpty(tbsInfo.tbsChannelId)) {
				params.put("channel_id", tbsInfo.tbsChannelId);
			}
			if (tbsInfo.tbsSubShowCategory > 0) {
				params.put("sub_category", "" + tbsInfo.tbsSubShowCategory);
			}
			// Errors while reading the page's extras are swallowed; fromYKOTT is false when
			// missing.
			try {
				if (pageTbsInfo != null && pageTbsInfo.tbsExtra != null) {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "==onSDKUTEvent from=");
					}
					String fromYkOtt = pageTbsInfo.tbsExtra.get("fromYKOTT");
					if (!TextUtils.isEmpty(fromYkOtt)) {
						params.put("fromYKOTT", fromYkOtt);
					} else {
						params.put("fromYKOTT", "false");
					}
					if (!TextUtils.isEmpty(pageTbsInfo.tbsExtra.get("search_aaid"))) {
						params.put("search_aaid", pageTbsInfo.tbsExtra.get("search_aaid"));
					}
				} else {
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "==onSDKUTEvent tbsextra null=");
					}
					params.put("fromYKOTT", "false");
				}
			} catch (Exception e) {
			}
			// Extra params from the subclass are put after the base ones, so the same key takes
			// the subclass's value.
			Map<String, String> extraParams = getExtraUtParams();
			if (extraParams != null && extraParams.size() > 0) {
				params.putAll(extraParams);
			}
			// Event params are put last and override every earlier key.
			Map<String, String> eventParams = getEventUtParams(eventId);
			if (eventParams != null && eventParams.size() > 0) {
				params.putAll(eventParams);
			}
			// Event 12003 also carries the end type, drag stats and danmu info.
			if (eventId == 12003) {
				params.put("end_type", endType);
				if (seekTracker != null) {
					params.put("draft_time_len", String.valueOf(seekTracker.getDragTimeLength()));
					params.put("drag_detail", seekTracker.getDragDetail());
				}
				String danmu = getDanmuInfo();
				if (!TextUtils.isEmpty(danmu)) {
					params.put("danmu", danmu);
					if (Logger2.isEnabled()) {
						Logger2.d(TAG, "onSDKUTEvent danmu:" + danmu);
					}
				}
			}
		}
	}

	/** The definition (huazhi) index the player was set to, -1 before any. */
	public int getHuazhiIndex() {
		return huazhiIndex;
	}

	/** Switches the playing video to the definition at index, from where it stands. */
	public void switchHuazhi(int index) {
		// The stored index changes first, then the view switches at the current position.
		applyHuazhiIndex(index);
		if (videoView != null) {
			videoView.setDefinition(index, getCurrentPosition());
		}
	}

	/**
	 * Only stores the index; the player's definition is changed by switchHuazhi.
	 */
	public void setHuazhiIndex(int huazhiIndex) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "setHuazhiIndex==" + huazhiIndex);
		}
		this.huazhiIndex = huazhiIndex;
	}

	public void setTrackFileId(String trackFileId) {
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "setTrackFileId==" + trackFileId);
		}
		this.trackFileId = trackFileId;
	}

	public void setTrackInfo(MTopPlayerTrackInfo trackInfo) {
		this.trackInfo = trackInfo;
	}

	public void onHuazhiHook(int index) {
	}

	public List<Audiolang> getAudioLangs() {
		return audioLangs;
	}

	/**
	 * Sends the value to the VPM proxy as api 2.
	 */
	public void commitVpmEvent(int value) {
		VpmLogProxy.getInstance().commonApi(2, value);
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getCurrentLanguage() {
		return getVideoView() != null ? getVideoView().getCurrentLanguage() : "";
	}

	/**
	 * Keeps the code; with an empty code or no program nothing else happens.
	 */
	public void setLanguageCode(String languageCode, boolean saveToDb, boolean applyToPlayer) {
		this.languageCode = languageCode;
		if (!TextUtils.isEmpty(languageCode) && program != null) {
			// When applied, the view switches language and the URL table is rebuilt for it.
			if (applyToPlayer && getVideoView() != null) {
				getVideoView().setLanguage(this.languageCode);
				refreshVideoUrls();
			}
			if (saveToDb) {
				try {
					// The vid of the matching audio language, or empty when none matches.
					int index = indexOfLanguage(languageCode, audioLangs);
					Audiolang audiolang;
					String vid;
					if (index >= 0 && (audiolang = audioLangs.get(index)) != null) {
						vid = audiolang.vid;
					} else {
						vid = "";
					}
					String strJson;
					try {
						JSONObject object;
						// The program's JSON gains languageCode and languageVid; an empty one
						// starts a new object.
						if (!TextUtils.isEmpty(program.strJson)) {
							object = new JSONObject(program.strJson);
						} else {
							object = new JSONObject();
						}
						object.put("languageCode", languageCode);
						object.put("languageVid", vid);
						strJson = object.toString();
					} catch (JSONException e) {
						e.printStackTrace();
						// A JSON failure leaves null, and that null is written to the program and
						// the database.
						strJson = null;
					}
					program.strJson = strJson;
					// Database errors are only printed; the program's strJson keeps the new value
					// either way.
					SqlLastplayDao.updateStrJson(strJson, program.getProgramId(), true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onPlayHook(int value) {
	}

	public boolean isSupportPlaySpeed() {
		return videoView != null ? videoView.isSupportSetPlaySpeed() : false;
	}

	public boolean setPlaySpeed(float speed) {
		boolean result;
		if (videoView != null) {
			result = videoView.setPlaySpeed(speed);
			// The stored speed changes only when the view accepts it.
			if (result) {
				this.playSpeed = speed;
			}
		} else {
			result = false;
		}
		return result;
	}

	public float getPlaySpeed() {
		return playSpeed;
	}

	public VideoSnapshot getSnapshot() {
		return snapshot;
	}

	public void setPlayReason(int reason) {
		this.playReason = reason;
	}

	/**
	 * True only for a charge that is a package and is bought.
	 */
	public boolean isYouKuPackagePurchased() {
		return program != null && program.charge != null && program.charge.isYouKuPackage && program.charge.isYouKuPackagePurchased;
	}

	public void onNewIntent(Intent intent) {
	}

	public String getDanmuInfo() {
		return "";
	}

	public Map<String, String> getExtraUtParams() {
		return null;
	}

	protected Map<String, String> getEventUtParams(int eventId) {
		return null;
	}

	public void setNeedHangShowPause(boolean value) {
		if (centerView != null) {
			centerView.setNeedHangeShowPause(value);
		}
	}

	/**
	 * Returns the first index whose language code equals langCode; an empty code, a null list or
	 * no match gives -1, and null entries are skipped.
	 */
	public static int indexOfLanguage(String langCode, List<Audiolang> list) {
		if (!TextUtils.isEmpty(langCode) && list != null) {
			for (int i = 0; i < list.size(); i++) {
				Audiolang audiolang = list.get(i);
				if (audiolang != null && langCode.equals(audiolang.langcode)) {
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * Null by default, so setOpenVipTipVisible reads the tips from the program's charge.
	 */
	public OpenTipsState getOpenBuyTips() {
		return null;
	}

	/** Writes where the program's play stands into the play history (HistoryCacheDataManager); an ad is not kept. */
	public void onRecordAt(int position, String from) {
		if (program == null) {
			return;
		}
		if (Logger2.isEnabled()) {
			Logger2.d(TAG, "onRecordAt pos=" + position + ", from=" + from);
		}
		// Written on the shared program, so getToPlayVideoName and getDurationMs see each record's
		// file name and duration.
		program.lastFileId = getCurrentFileId();
		program.lastplayFileName = getCurrentSequenceNo();
		program.lastplayPosition = position;
		// The view's duration, 0 without a view.
		program.duration = getDuration();
		program.dbDate = System.currentTimeMillis();
		// The ad-playing flag goes to the cache with each record.
		HistoryCacheDataManager.getInstance().addHisCache(program, isAdPlaying(), false);
	}

	/**
	 * Gets every VideoHandler message after handleLocalMessage, MSG_RETRY_PLAY among them.
	 */
	public abstract void handleMessage(Message msg);

	/**
	 * Called at the end of onVideoInfoReady, after the offsets and preview time are set.
	 */
	public abstract void onVideoInfoUpdated(OttVideoInfo info);

	/**
	 * Records at the view's position, 0 without a view.
	 */
	public void onRecord(String from) {
		onRecordAt(getCurrentPosition(), from);
	}

	/**
	 * Called with 0 after every state change.
	 */
	public abstract void refreshProgress(int position);

	/**
	 * Called by retryWithBusiness while the network is up.
	 */
	protected abstract void retryPlayback();

	/**
	 * Called from HDMI_PAUSE after the first PLAYING.
	 */
	public abstract void onPauseHdmi();

	/**
	 * Called whenever resume finds the player neither playing nor ready to start.
	 */
	public abstract void onVideoResume();

	/**
	 * Called after every state change, before the progress refresh.
	 */
	public abstract void onUpdateControls();

	/**
	 * -1 is how the subclass says no sequence is current, which also lets an extra video count as
	 * playing.
	 */
	public abstract int getCurrentSequenceIndex();

	/**
	 * May be null; callers here check it.
	 */
	public abstract BaseMediaController getMediaController();

	/**
	 * Called when an ad completes, to move on to what follows it.
	 */
	public abstract void onAdCompletion();

	public abstract int getSelectedIndex();

	/**
	 * Called once the feature completes, after completed is set.
	 */
	public abstract void onVideoCompletion();

	/**
	 * Read by handleLoadingStuckCheck.
	 */
	public abstract String getUrl();

	/**
	 * State of the subclass's open-buy tips: enabled makes them the source, loaded lets them show,
	 * hideOnEmpty hides the tip when both texts are empty.
	 */
	public class OpenTipsState {
		public OpenBuyTips tips;
		public boolean enabled;
		public boolean loaded;
		public boolean hideOnEmpty;
	}

	/**
	 * Set by setTrailerListener; the listener from createTrailerListener calls it before updating
	 * the view.
	 */
	public interface TrailerChangeListener {
		void onChange();
	}

	/** Told the trial time left (ms) when a trial (preview) play starts; previewDuration is its length. */
	public interface OnTrialTimeListener {
		void onTrialTimeLeft(long trialLeftTime);
	}

	/**
	 * Gets every player info event after infoListener's own handling.
	 */
	public interface InfoCallback {
		void onInfo(Object who, int what, int extra);
	}

	public static class VideoHandler extends Handler {
		/**
		 * Weak, so queued messages do not keep the manager alive; once it is collected, messages
		 * are dropped.
		 */
		protected WeakReference<VideoManager> owner;

		public VideoHandler(VideoManager ref) {
			// Always the main looper, whatever thread builds the handler.
			super(Looper.getMainLooper());
			owner = new WeakReference<VideoManager>(ref);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoManager ref = owner.get();
			if (ref != null) {
				// Base handling runs before the subclass's handleMessage, so MSG_SAVE_HISTORY is
				// already re-armed when handleMessage sees it.
				ref.handleLocalMessage(msg);
				ref.handleMessage(msg);
			}
		}
	}

	/**
	 * A single listener, unlike the registered list of VideoStateCallback; both get each state
	 * change.
	 */
	public interface PlayStateListener {
		void onStateChange(int status);
	}

	/**
	 * Used both as the single stateCallback and as the registered list notified by
	 * notifyVideoStateChanged.
	 */
	public interface VideoStateCallback {
		void onStateChange(int status);
	}

	/**
	 * Told the view's audio type on each PLAYING state.
	 */
	public interface AudioTypeListener {
		void onAudioType(int audioType);
	}

	public interface StatusListener {
		void onStatus(int status);
	}

	/**
	 * Only one can be set; it runs before the registered seek-complete listeners.
	 */
	public interface SeekListener {
		void onSeekComplete();
	}

	/**
	 * Called only on feature completion, both for the single listener and the registered ones.
	 */
	public interface CompleteListener {
		void onComplete();
	}

	public interface ExtraListener {
	}

	public interface PlaybackListener {
	}

	public interface VideoInfoCallback {
	}

	public interface PositionListener {
		void onPosition(long position);
	}
}
