/*
 * Drives one video view's playback by wrapping a MediaPlayerCore built by PlayerFactory behind
 * PlayerControl, and adds surface handling, preload reuse, local proxy routing and metric
 * reporting. A request enters through setDataSource or setVideoInfo, which parse a
 * VideoPlaybackInfo. playVideoInfo builds the header map and picks a player type in
 * AbilityManager, then setVideoURI stores the URI and calls openVideo. Nothing opens until a URI
 * and a surface holder both exist, so surfaceCreated and the GL surface listener also call
 * openVideo. initPlay reuses a matching preloaded core or creates a new player, may rewrite mUri
 * to a loopback proxy URL, attaches the internal listeners and calls prepareAsync. Those listeners
 * update mCurrentState, mTargetState, size and error fields, report metrics, then forward each
 * event to the listener the caller registered.
 */
package com.yunos.tv.player.media.listener;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calbetra.m3u8Proxy.PlayerProxyClient;
import com.calbetra.m3u8Proxy.ProxyConst;
import com.calbetra.m3u8Proxy.SceneUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youku.aliplayer.AliPlayer;
import com.youku.aliplayer.data.source.VideoInfoHolder;
import com.youku.aliplayer.p2p.AliPlayerP2p;
import com.youku.aliplayercore.AliPlayerType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.media.widget.GLVideoView;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.vpm.PlayAbnormalDetail;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.common.task.TaskExecutor;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.AsyncStopConfig;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.config.DebugConfig;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.entity.DefinitionDetail;
import com.yunos.tv.player.entity.PlayerType;
import com.yunos.tv.player.entity.VideoFormatType;
import com.yunos.tv.player.error.ErrorCodeUtil;
import com.yunos.tv.player.error.ErrorCodes;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.error.ErrorInfoFactory;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.AbilityManager;
import com.yunos.tv.player.manager.PlayerLifecycleManager;
import com.yunos.tv.player.manager.SoLoadManager;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaDrmWrapper;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.view.IgnoreDestroyable;
import com.yunos.tv.player.media.MediaType;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.ad.PlayerControl;
import com.yunos.tv.player.media.ad.PlayerFactory;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.entity.VideoPlaybackInfo;
import com.yunos.tv.player.media.impl.AliPlayerWrapper;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.media.impl.MediaPreloader;
import com.yunos.tv.player.p2p.P2pUrlHelper;
import com.yunos.tv.player.proxy.TsProxyManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.UtPublicInfo;
import com.yunos.tv.player.ut.vpm.PlayAbnormalMonitor;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.videoclip.HttpNetTool;
import com.yunos.tv.player.videoclip.VideoClipManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 包装了MediaPlayer的类
 */
public class MediaPlayerWrapper implements PlayerControl {

    /**
     * Read once when the class loads; it gates only the most verbose debug logs, separately from
     * SLog.isEnable().
     */
    private static final boolean DEBUG_LOG = DebugConfig.DEBUG;

    //杜比音频类型DTS: 普通音质
    public static final int DTS_NOR = 8005;
    //杜比音频类型DTS EXPRESS
    public static final int DTS_EXPRESS = 8006;
    //杜比音频类型DTS-HD MASTER AUDIO
    public static final int DTS_HD_MASTER_AUDIO = 8007;

    /**记录最近一次fake m3u8预加载匹配的结果*/
    public static String fakeM3u8Result = null;
    /**
     * Static, so it is shared by every instance: written by the info-extend listener when a
     * 304/402 report arrives and read through getCurrentDownRatio(). It stays -1 until the first
     * such report.
     */
    private static long sCurrentDownRatio = -1L;
    /**
     * Set in initPlay after any PCDN or TS proxy rewrite, so it holds the URL actually handed to
     * the core (or null), for whichever instance opened last.
     */
    private static String sLastUrl = null;
    public static boolean sReservedFlag = false;
    public static boolean sReservedSwitch = false;
    /**
     * Caller-side listeners, each set by its setter. The internal listeners below do their own
     * bookkeeping first and then forward to these; a null field means the event is handled
     * internally only.
     */
    private MediaPlayerCore.PreparedListener mOnPreparedListener;
    private MediaPlayerCore.BufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayerCore.InfoExtendListener mOnInfoExtendListener;
    private MediaPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private MediaPlayerApi.AudioInfoListener mOnAudioInfoListener;
    private SurfaceHolder.Callback mSurfaceCallback;
    private MediaPlayerApi.FirstFrameListener mOnFirstFrameListener;
    private AdPlayer.TsRequestCallback mOnRequestTsListener;
    private MediaPlayerCore.ErrorListener mOnErrorListener;
    private MediaPlayerCore.InfoListener mOnInfoListener;
    private MediaPlayerCore.SeekCompleteListener mOnSeekCompleteListener;
    private FullPlayerApi.VideoStateChangeListener mOnStateChangeListener;
    /**
     * Start position in ms to apply once the player can seek. It is filled from the
     * "datasource_start_time_ms" header in setVideoURI and changeDataSource, or by seekTo before
     * playback; a real seek resets it to 0.
     */
    private int mSeekWhenPrepared;
    /**
     * Set together in onPrepared: false while an AliPlayerWrapper is suspended, true otherwise.
     * canPause and the canSeek methods also return false whenever the current wrapper is
     * suspended.
     */
    private boolean mCanPause;
    private boolean mCanSeekBack;
    private boolean mCanSeekForward;
    /**
     * Reset to 0 in setVideoURI and onPrepared; the error listener only logs it.
     */
    private int mTryAgainCount;
    private Parcel mParcel;
    /**
     * Raw object from the 306 info-extend report. The rendering-start branch of the info listener
     * reads its report time, and getFirstFrameInfo returns it as is.
     */
    private Object mFirstFrameInfo;
    /**
     * Set by a 301/411 info-extend report and cleared in openVideo, so it only describes the
     * current open.
     */
    private InfoExtend mNetStatusInfo;
    private IPreloadListener mPreloadListener;
    /**
     * These three are refreshed together from a 304/402 InfoExtend report; the ratio is also
     * copied to the static field.
     */
    private long mCurrentDownRatio;
    private long mCurrentVideoBitRate;
    private int mProgressPercent;
    private IVideoListener mVideoListener;
    private DefinitionDetail mDefinitionDetail;
    /**
     * Parsed description of the current item. setDataSource clears it first and only playVideoInfo
     * sets it again, and then only for info with a URI. Ad, live, VOD, DRM and proxy decisions all
     * read it, and most of them return false or skip work when it is null.
     */
    private VideoPlaybackInfo mPlaybackInfo;
    /**
     * URI handed to the core. startPcdn and startTsProxyPlay may replace it in initPlay with a
     * loopback proxy URL, so after opening it can differ from what the caller passed.
     * surfaceDestroyed clears it, after which openVideo does nothing.
     */
    private Uri mUri;
    /**
     * Current URL of a reused preload player. startPcdn and startTsProxyPlay reuse it directly
     * when its psid parameter matches the new URL's psid; setVideoURI and surfaceDestroyed clear
     * it.
     */
    private String mPreloadProxyUrl;
    /**
     * The caller's map is kept by reference, and startPcdn, startTsProxyPlay and reopenWithH264
     * put keys into it, so those changes are visible to whoever passed the map in.
     */
    private Map<String, String> mHeaders;
    /**
     * Raw core object. It comes from a matched preloader or from getRecyclablePlayerCore after a
     * release, and initPlay passes it to PlayerFactory.create so the factory can reuse it;
     * recycle() recycles it and sets it to null.
     */
    private Object mPlayerCore;
    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayerCore.CompletionListener mOnCompletionListener;
    /**
     * Values this class assigns: 0 after init or release, 2 while opening, 3 in onPrepared, 4
     * after start, 5 after pause, 6 on completion or buffering start, -1 on error. mTargetState
     * holds the state the caller last asked for, so later callbacks can catch up to it.
     */
    private int mCurrentState = 0;
    private int mTargetState = 0;
    /**
     * Preloader chosen by initMediaPreload; when none is held there, an empty MediaPreloader is
     * created, so it is not null once initPlay passes that step.
     */
    private MediaPreloader mMediaPreload = null;
    /**
     * Public and set only by the SurfaceHolder callbacks here; openVideo returns early while it is
     * null.
     */
    public SurfaceHolder mSurfaceHolder = null;
    private MediaPlayerCore mMediaPlayer = null;
    /**
     * Kept so initPlay can apply the last requested volume to every newly created player.
     */
    private float mVolume = 1.0F;
    /**
     * Core type of the last created player. initPlay compares it with AbilityManager's current
     * type to decide whether the cached core must be thrown away, and recycle() clears it.
     */
    private AliPlayerType mLastCoreType = null;
    /**
     * -1 means no audio type reported yet; releaseInternal sets it back to -1.
     */
    private int mAudioType = -1;
    private MediaPlayer.Type mPlayerType = MediaPlayer.Type.SYSTEM_PLAYER;
    /**
     * Created without a Looper argument, so it uses the Looper of the thread that builds this
     * object. It carries the initPlay retry posts and the debug error post, and releaseInternal
     * and smoothStopPlayback drop all of its callbacks.
     */
    private Handler mHandler = new Handler();
    private VideoViewImpl mVideoView = null;
    private boolean mFlag = false;
    private boolean mUseTsProxy = false;
    private boolean mTsProxyStarted = false;
    private boolean mUsePcdn = false;
    private boolean mPrepared = false;
    private Surface mVideoSurface = null;
    /**
     * Passed to GLVideoView.setRenderMode in VR mode; playVideoInfo updates it from the item's VR
     * mode.
     */
    private int mCubicRenderMode = 1;
    /**
     * Cached duration in ms; -1 means unknown. getDuration fills it from the player, and opening,
     * errors and releases reset it.
     */
    private int mDuration = -1;
    /**
     * Suffix built from hashCode() and appended to log lines so several instances can be told
     * apart.
     */
    private String mHashTag = null;
    /**
     * Only non-null between initTsProxyManager and stopTsProxy; buffering start and end are
     * forwarded to it while set.
     */
    private TsProxyManager mTsProxyManager = null;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Main-thread handler that only carries mDelayPrepareRunnable, so removing that runnable does
     * not touch mHandler's retries.
     */
    private Handler mDelayHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted by startDelayPrepare; onPrepared, onError and smoothStopPlayback remove it. When it
     * runs it hands the current mMediaPlayer to mDelayPrepareListener.
     */
    private Runnable mDelayPrepareRunnable = new Runnable() {
        @Override
        public void run() {
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", " delay prepare start =");
            }
            if (MediaPlayerWrapper.this.mDelayPrepareListener != null) {
                MediaPlayerWrapper.this.mDelayPrepareListener.onUpdate(MediaPlayerWrapper.this.mMediaPlayer);
            }
        }
    };
    /**
     * Set true at the start of initPlay and false at the end of releaseMediaPlayer.
     */
    private boolean mInitPlayCalled = false;
    /**
     * Number of 100 ms waits already taken in initPlay while an asynchronous stop is still
     * running; openVideo and the end of the wait reset it.
     */
    private int mInitPlayRetry = 0;
    /**
     * Set when the async-stop wait runs out and config allows switching; the next initPlay pass
     * then forces the soft player type and clears it.
     */
    private boolean mInitPlayRetryToSoft = false;
    /**
     * Number of 100 ms waits taken in initPlay for the native library to finish loading.
     */
    private int mSoLoadRetry = 0;
    /**
     * Keeps only positive sizes, so a 0 width or height leaves the previous value. A GLVideoView
     * receives the stored size, while the caller's listener receives the raw values as reported.
     */
    MediaPlayerCore.OnVideoSizeChangedListener mVideoSizeChangedListener = new MediaPlayerCore.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(Object o, int width, int height) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "onVideoSizeChanged" + MediaPlayerWrapper.this.mHashTag);
            }
            // The core passes itself as the sender, so the cast yields the reporting player.
            MediaPlayerCore player = (MediaPlayerCore) o;
            if (width > 0) {
                MediaPlayerWrapper.this.mVideoWidth = width;
            }
            if (height > 0) {
                MediaPlayerWrapper.this.mVideoHeight = height;
            }
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "onVideoSizeChanged videoSize:(" + MediaPlayerWrapper.this.mVideoWidth + ","
                        + MediaPlayerWrapper.this.mVideoHeight + ")");
            }
            // mVideoView is non-null because the constructor rejects null; a failure in
            // setVideoResolution is only logged so the caller's listener is still called.
            if (MediaPlayerWrapper.this.mVideoView.getSurfaceView() instanceof GLVideoView) {
                try {
                    ((GLVideoView) MediaPlayerWrapper.this.mVideoView.getSurfaceView())
                            .setVideoResolution(MediaPlayerWrapper.this.mVideoWidth, MediaPlayerWrapper.this.mVideoHeight);
                } catch (Exception e) {
                    if (SLog.isEnable()) {
                        SLog.w("MediaPlayerWrapper", "onVideoSizeChanged: " + MediaPlayerWrapper.this.mHashTag, e);
                    }
                }
            }
            if (MediaPlayerWrapper.this.mOnVideoSizeChangedListener != null) {
                MediaPlayerWrapper.this.mOnVideoSizeChangedListener.onVideoSizeChanged(player, width, height);
            }
        }
    };
    /**
     * Runs when the core finishes preparing: marks the wrapper prepared, cancels the delay timer,
     * sets state 3, reads the video size, applies a pending start position for the system player,
     * notifies the caller, starts playback if start() was requested earlier, and reads decoder and
     * codec info for reporting.
     */
    MediaPlayerCore.PreparedListener mPreparedListener = new MediaPlayerCore.PreparedListener() {
        @Override
        public void onPrepared(Object o) {
            // Constant 1 used as the true arm of the codec-read condition further down.
            int readCodecFlag = 1;
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "onPrepared!" + MediaPlayerWrapper.this.mHashTag);
            }
            // Tells the VPM log whether an ad was playing when preparation ended, judged from the
            // request headers.
            boolean adPlaying = SceneUtil.isAdPlaying(MediaPlayerWrapper.this.mHeaders);
            VpmLogManager.getInstance().onVideoPlayBeforeEnd(adPlaying);
            PlayEventLogger.end("normal_prepare");
            PlayEventLogger.begin("prepared_back_end");
            // onCompletion checks this flag and ignores completions that arrive before it is set.
            MediaPlayerWrapper.this.mPrepared = true;
            MediaPlayerCore player = (MediaPlayerCore) o;
            // Once prepared, the delayed player hand-off must not fire, so the timer is removed
            // here.
            MediaPlayerWrapper.this.mDelayHandler.removeCallbacks(MediaPlayerWrapper.this.mDelayPrepareRunnable);
            MediaPlayerWrapper.this.mTryAgainCount = 0;
            // State 3 must be set before the position read and seek below, because
            // isInPlaybackState rejects states 0, 2 and -1 and seekTo needs a state of at least 3.
            MediaPlayerWrapper.this.setCurrentState(3);
            if (MediaPlayerWrapper.this.mMediaPlayer instanceof AliPlayerWrapper) {
                MediaPlayerWrapper.this.mCanPause = MediaPlayerWrapper.this.mCanSeekBack = MediaPlayerWrapper.this.mCanSeekForward =
                        !((AliPlayerWrapper) MediaPlayerWrapper.this.mMediaPlayer).isSuspended();
            } else {
                MediaPlayerWrapper.this.mCanPause = MediaPlayerWrapper.this.mCanSeekBack = MediaPlayerWrapper.this.mCanSeekForward = true;
            }
            // Size read straight from the player; only positive values overwrite what the size
            // listener stored.
            try {
                int width = player.getVideoWidth();
                if (width > 0) {
                    MediaPlayerWrapper.this.mVideoWidth = width;
                }
                int height = player.getVideoHeight();
                if (height > 0) {
                    MediaPlayerWrapper.this.mVideoHeight = height;
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "error = " + SLog.getStackTraceString(e));
                }
            }
            // Example: mSeekWhenPrepared 120000, current 0, diff 120000, threshold 10000 by
            // default, duration 3600000, so seekTo(120000) runs. If the player already began near
            // 115000 the diff is 5000 and no seek is made. An unknown duration of -1 makes the
            // upper bound -2, so no seek happens then either.
            int seekToPosition = MediaPlayerWrapper.this.mSeekWhenPrepared;
            int current = MediaPlayerWrapper.this.getCurrentPosition();
            int diff = Math.abs(MediaPlayerWrapper.this.mSeekWhenPrepared - current);
            // Only the system player gets this catch-up seek; for other player types the values
            // are just logged.
            if ((MediaPlayerWrapper.this.mMediaPlayer != null ? MediaPlayerWrapper.this.mMediaPlayer.getPlayerType() : null)
                    == MediaPlayer.Type.SYSTEM_PLAYER) {
                int configIntValue = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_seek_diff_max", 10000);
                if (OTTPlayer.getInstance().isDebug()) {
                    Log.i("MediaPlayerWrapper",
                            "fakeM3u8 seekToPosition:" + seekToPosition + " curr:" + current + " diff:" + diff + " diffValue:"
                            + configIntValue);
                }
                if (current >= 0 && diff >= configIntValue && seekToPosition > 0
                        && seekToPosition < MediaPlayerWrapper.this.getDuration() - 1) {
                    MediaPlayerWrapper.this.seekTo(seekToPosition);
                }
            } else {
                Log.i("MediaPlayerWrapper",
                        "private player do not seekToPosition:" + seekToPosition + " curr:" + current + " diff:" + diff);
            }
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper",
                        "onPrepared mOnPreparedListener = " + String.valueOf(MediaPlayerWrapper.this.mOnPreparedListener));
            }
            // The caller receives the wrapped mMediaPlayer rather than the raw sender object.
            if (MediaPlayerWrapper.this.mOnPreparedListener != null) {
                MediaPlayerWrapper.this.mOnPreparedListener.onPrepared(MediaPlayerWrapper.this.mMediaPlayer);
            }
            // initMediaPreload sets needToPlay(false) while choosing a preloader; preparation
            // completing sets it back to true.
            MediaPreloadManager.getInstance().needToPlay(true);
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "onPrepared videoSize:(" + MediaPlayerWrapper.this.mVideoWidth + ","
                        + MediaPlayerWrapper.this.mVideoHeight + ")" + MediaPlayerWrapper.this.mHashTag);
            }
            // If start() was called before preparation (target 4), playback starts now that
            // isInPlaybackState allows it.
            if (MediaPlayerWrapper.this.mTargetState == 4 && !MediaPlayerWrapper.this.isPlaying()) {
                MediaPlayerWrapper.this.start();
            }
            // Debug builds with the "debug.time.test" property post a synthetic player error to
            // the caller's error listener 15 seconds after preparation.
            if (OTTPlayer.getInstance().isDebug() && DebugConfig.getPropBool("debug.time.test", false)) {
                MediaPlayerWrapper.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayerWrapper.this.mOnErrorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU,
                                ErrorType.DNA_PLAYER_ERROR, 100000400, 15020));
                    }
                }, 15000L);
            }
            // The decoder type comes from an OutputParameterParcel when the core returns one, else
            // it is taken as 0; exceptions from this block are swallowed so reporting cannot break
            // preparation.
            try {
                Object parameter = player.getParameter(AliPlayer.KEY_PARAMETER_DECODER_TYPE);
                int decoderType;
                if (parameter != null && parameter instanceof OutputParameterParcel) {
                    decoderType = ((OutputParameterParcel) parameter).getDecoderType();
                    UtPublicInfo.getInstance().playDecoding = decoderType;
                } else {
                    decoderType = 0;
                }
                // Codec info is read from the player only when the current type is
                // AliPlayerType_Core and "ottsdk_read_codec_from_private" is true (its default);
                // otherwise the ternary yields 0 and the read is skipped.
                if ((AbilityManager.getInstance().getAliPlayerType() != AliPlayerType.AliPlayerType_Core
                        || !CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_read_codec_from_private", true)
                        ? 0 : readCodecFlag) != 0) {
                    OttUtManager.getInstance().videoCodec = player.getCodecInfo();
                    if (SLog.isEnable()) {
                        SLog.i("MediaPlayerWrapper", " read codec info: " + OttUtManager.getInstance().videoCodec);
                    }
                }
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("MediaPlayerWrapper",
                            "decode_type=" + decoderType + " codec_info=" + OttUtManager.getInstance().videoCodec
                            + MediaPlayerWrapper.this.mHashTag);
                }
            } catch (Exception e) {}
        }
    };
    /**
     * Completions before preparation are only logged. Otherwise both the current and target state
     * become 6, so later surfaceChanged calls will not restart playback, and the caller is
     * notified with the wrapped player.
     */
    private MediaPlayerCore.CompletionListener mCompletionListener = new MediaPlayerCore.CompletionListener() {
        @Override
        public void onCompletion(Object o) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "onCompletion" + MediaPlayerWrapper.this.mHashTag);
            }
            if (!MediaPlayerWrapper.this.mPrepared) {
                SLog.e("MediaPlayerWrapper", "onCompletion when not prepared");
            } else {
                MediaPlayerWrapper.this.setCurrentState(6);
                MediaPlayerWrapper.this.mTargetState = 6;
                if (MediaPlayerWrapper.this.mOnCompletionListener != null) {
                    MediaPlayerWrapper.this.mOnCompletionListener.onCompletion(MediaPlayerWrapper.this.mMediaPlayer);
                }
            }
        }
    };
    /**
     * Maps player info codes to state changes and reports, then returns whatever the caller's info
     * listener returns, or false when there is none.
     */
    private MediaPlayerCore.InfoListener mInfoListener = new MediaPlayerCore.InfoListener() {
        @Override
        public boolean onInfo(Object o, int what, int extra) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("MediaPlayerWrapper", "media info:what:" + what + ",extra:" + extra);
            }
            if (what == OTTPlayer.MEDIA_INFO_BUFFERING_START) {
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", "buffering start");
                }
                // Buffering start uses the same state 6 as completion, which keeps surfaceChanged
                // from restarting playback while buffering; the TS proxy manager is told so it can
                // track loading for this URL.
                MediaPlayerWrapper.this.setCurrentState(6);
                if (MediaPlayerWrapper.this.mTsProxyManager != null && MediaPlayerWrapper.this.mVideoView != null
                        && MediaPlayerWrapper.this.mUri != null) {
                    MediaPlayerWrapper.this.mTsProxyManager.notifyLoadingStarted(MediaPlayerWrapper.this.mUri.toString(),
                            MediaPlayerWrapper.this.mVideoView.isAdPlaying());
                }
            } else if (what == OTTPlayer.MEDIA_INFO_BUFFERING_END) {
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", "buffering end");
                }
                // -1 marks recovery. It also clears a -1004 code that would otherwise block
                // surfaceChanged from starting playback.
                MediaPlayerWrapper.this.mErrorCode = -1;
                // The state is restored only when the caller wanted playing (4) or paused (5); any
                // other target leaves it at 6 until a new state is set.
                if (MediaPlayerWrapper.this.mTargetState == 5 || MediaPlayerWrapper.this.mTargetState == 4) {
                    MediaPlayerWrapper.this.setCurrentState(MediaPlayerWrapper.this.mTargetState);
                    if (MediaPlayerWrapper.this.mTsProxyManager != null && MediaPlayerWrapper.this.mVideoView != null
                            && MediaPlayerWrapper.this.mUri != null) {
                        MediaPlayerWrapper.this.mTsProxyManager.notifyLoadingFinished(MediaPlayerWrapper.this.mUri.toString(),
                                MediaPlayerWrapper.this.mVideoView.isAdPlaying());
                    }
                }
            } else if (what == OTTPlayer.MEDIA_INFO_RENDERING_START) {
                SLog.e("MediaPlayerWrapper", "onRenderingStart");
                // With the system player type the first frame goes to onFirstFrameShow. Other
                // types use the report time from the stored 306 InfoExtend when one arrived, and
                // the current elapsed time otherwise.
                if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                    VpmLogManager.getInstance().onFirstFrameShow(MediaPlayerWrapper.this.getCurrentPosition());
                } else {
                    Object info = MediaPlayerWrapper.this.mFirstFrameInfo;
                    InfoExtend extend;
                    if (info instanceof InfoExtend) {
                        extend = (InfoExtend) info;
                    } else {
                        extend = null;
                    }
                    OttUtManager.getInstance().onFirstFrame(MediaPlayerWrapper.this.getCurrentPosition());
                    if (extend != null) {
                        VpmLogManager.getInstance().onPrivateFirstFrameShow(extend.getInfoReportTime());
                        if (SLog.isEnable()) {
                            SLog.d("MediaPlayerWrapper",
                                    "report time space = "
                                    + (extend.getInfoReportTime() - SystemClock.elapsedRealtime()));
                        }
                    } else {
                        VpmLogManager.getInstance().onPrivateFirstFrameShow(SystemClock.elapsedRealtime());
                    }
                }
                // Any first frame seen here reaches the caller's first-frame listener; the 306
                // info-extend path calls the same listener.
                if (MediaPlayerWrapper.this.mOnFirstFrameListener != null) {
                    MediaPlayerWrapper.this.mOnFirstFrameListener.onFirstFrame();
                }
            } else if (what == DTS_EXPRESS) {
                MediaPlayerWrapper.this.setAudioType(1);
            } else if (what == DTS_HD_MASTER_AUDIO) {
                MediaPlayerWrapper.this.setAudioType(2);
            } else if (what == DTS_NOR) {
                MediaPlayerWrapper.this.setAudioType(0);
            }
            return MediaPlayerWrapper.this.mOnInfoListener != null && MediaPlayerWrapper.this.mOnInfoListener.onInfo(o, what, extra);
        }
    };
    /**
     * Handles player errors in a fixed order: cancel the delay timer, optionally tear down first,
     * record the code, try an H264 reopen for H265 failures, mark config and ability state, then
     * either switch to the system player or hand the converted error to the caller. It returns
     * true for every non-null error and false only for null.
     */
    private MediaPlayerCore.ErrorListener mErrorListener = new MediaPlayerCore.ErrorListener() {
        @Override
        public boolean onError(ErrorInfo errorInfo) {
            boolean result;
            if (errorInfo != null) {
                int code = errorInfo.getCode();
                int extra = errorInfo.getExtra();
                SLog.e("MediaPlayerWrapper",
                        "onError: " + code + "," + extra + " mTrayAgainCount=" + MediaPlayerWrapper.this.mTryAgainCount + ",url:"
                        + String.valueOf(MediaPlayerWrapper.this.mUri) + "," + MediaPlayerWrapper.this.mHashTag);
                // Removing the delay runnable and the cached duration makes sure nothing from the
                // failed open is reused.
                MediaPlayerWrapper.this.mDelayHandler.removeCallbacks(MediaPlayerWrapper.this.mDelayPrepareRunnable);
                MediaPlayerWrapper.this.mDuration = -1;
                // The caller's listener receives this converted error; the original code and extra
                // still drive every decision in this method.
                ErrorInfo convertedError = TsProxyManager.convertErrorMsgUpdateCode(errorInfo);
                // Decides whether the teardown and proxy cleanup happen here, before any recovery,
                // or later in the non-switch branch after the caller's listener has run.
                boolean stopFirst = CloudPlayerConfig.getInstance().isEnableIntValue("err.enable.stop.first", 0);
                // The code/extra pair that the log calls an omx error releases the player and the
                // preloader's players and recycles the core, so the next open has to build
                // everything new.
                if (stopFirst && code == 100000400 && extra == 15000) {
                    SLog.e("MediaPlayerWrapper", "onError omx error");
                    if (MediaPlayerWrapper.this.mMediaPlayer != null) {
                        MediaPlayerWrapper.this.mMediaPlayer.release();
                        MediaPlayerWrapper.this.mMediaPlayer = null;
                    }
                    if (MediaPlayerWrapper.this.mMediaPreload != null) {
                        MediaPlayerWrapper.this.mMediaPreload.releasePlayers();
                    }
                    MediaPlayerWrapper.this.recycle();
                }
                SLog.e("MediaPlayerWrapper", "onError mPrepared=" + MediaPlayerWrapper.this.mPrepared);
                // Cleared so a completion that follows the error is ignored.
                MediaPlayerWrapper.this.mPrepared = false;
                // Kept for the next playVideoInfo, which passes it to switchPlayerByErrorCode, and
                // for surfaceChanged, which will not start playback while it equals -1004.
                MediaPlayerWrapper.this.mErrorCode = code;
                // For non-ad items, and while "err.enable.send.vvbegin" is enabled (default 1), a
                // VV begin is sent so the error belongs to a reported session.
                if (CloudPlayerConfig.getInstance().isEnableIntValue("err.enable.send.vvbegin", 1)
                        && MediaPlayerWrapper.this.mPlaybackInfo != null && !MediaPlayerWrapper.this.mPlaybackInfo.isAd()) {
                    VpmLogManager.getInstance().onVVBegin();
                }
                // Marks the proxy as not started for this URL; a local file is deleted through
                // VideoClipManager.
                if (stopFirst && MediaPlayerWrapper.this.mUri != null) {
                    TsProxyManager.setStartProxy(MediaPlayerWrapper.this.mUri.toString(), false);
                    if (MediaPlayerWrapper.this.isLocalVideo()) {
                        VideoClipManager.getInstance().deleteFile(MediaPlayerWrapper.this.mUri.toString());
                    }
                }
                // H265-related errors are reported, the H265 capability is marked failed for live
                // or VOD when the lite check asks for it, and reopenWithH264 is tried; a
                // successful reopen ends handling here without telling the caller.
                boolean needDisableH265 = ErrorCodeUtil.isH265LiteError(code, extra);
                if (ErrorCodeUtil.isH265Error(code, extra) || needDisableH265) {
                    // With the system player type the report only happens when the URL looks like
                    // H265: it contains "mp5" or "hls5", or its cdnQuality value taken by
                    // SceneUtil.findParam contains "h265".
                    if (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Android) {
                        String cdnQuality = SceneUtil.findParam(
                                MediaPlayerWrapper.this.mUri != null ? MediaPlayerWrapper.this.mUri.toString() : "",
                                "cdnQuality=", "&", true);
                        if (MediaPlayerWrapper.this.mUri != null && (MediaPlayerWrapper.this.mUri.toString().contains("mp5")
                                || MediaPlayerWrapper.this.mUri.toString().contains("hls5")
                                || !TextUtils.isEmpty(cdnQuality) && cdnQuality.contains("h265"))) {
                            OttUtManager.getInstance().reportH265DecodeError(String.valueOf(extra));
                            if (needDisableH265) {
                                if (MediaPlayerWrapper.this.mPlaybackInfo != null && MediaPlayerWrapper.this.mPlaybackInfo.getLiveType() > 0) {
                                    AbilityManager.getInstance().setLiveH265Failed(true);
                                } else {
                                    AbilityManager.getInstance().setH265Failed(true);
                                }
                            }
                        }
                    } else {
                        OttUtManager.getInstance().reportH265DecodeError(String.valueOf(extra));
                        if (needDisableH265) {
                            if (MediaPlayerWrapper.this.mPlaybackInfo != null && MediaPlayerWrapper.this.mPlaybackInfo.getLiveType() > 0) {
                                AbilityManager.getInstance().setLiveH265Failed(true);
                            } else {
                                AbilityManager.getInstance().setH265Failed(true);
                            }
                        }
                    }
                    if (MediaPlayerWrapper.this.reopenWithH264()) {
                        return true;
                    }
                }
                // Errors that ErrorCodeUtil does not list as ignorable invalidate the cloud config
                // and record that an error happened.
                if (!ErrorCodeUtil.isIgnoreError(code, extra)) {
                    CloudPlayerConfig.getInstance().setConfigValid(false);
                    AbilityManager.getInstance().setErrorHappened(true);
                }
                // For codes that call for the system player, that type is chosen and the item is
                // reopened from the playback info's original URI with the current headers; the
                // caller is not told.
                if (ErrorCodeUtil.shouldSwitchSystemPlayer(code, extra) && MediaPlayerWrapper.this.mPlaybackInfo != null
                        && MediaPlayerWrapper.this.mPlaybackInfo.getUri() != null) {
                    AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Android);
                    if (SLog.isEnable()) {
                        SLog.i("MediaPlayerWrapper", "switch system player and play again");
                    }
                    MediaPlayerWrapper.this.setVideoURI(MediaPlayerWrapper.this.mPlaybackInfo.getUri(), MediaPlayerWrapper.this.mHeaders);
                    result = true;
                } else {
                    // handled is 1 only when a caller listener exists and returns true for the
                    // converted error.
                    int handled = MediaPlayerWrapper.this.mOnErrorListener != null
                            ? MediaPlayerWrapper.this.mOnErrorListener.onError(convertedError) ? 1 : 0 : 0;
                    // When the teardown did not run earlier, it runs here after the caller's
                    // listener: the same omx release, proxy flag reset and local file removal as
                    // above.
                    if (!stopFirst) {
                        if (code == 100000400 && extra == 15000) {
                            SLog.e("MediaPlayerWrapper", "onError omx error");
                            if (MediaPlayerWrapper.this.mMediaPlayer != null) {
                                MediaPlayerWrapper.this.mMediaPlayer.release();
                                MediaPlayerWrapper.this.mMediaPlayer = null;
                            }
                            if (MediaPlayerWrapper.this.mMediaPreload != null) {
                                MediaPlayerWrapper.this.mMediaPreload.releasePlayers();
                            }
                            MediaPlayerWrapper.this.recycle();
                        }
                        if (MediaPlayerWrapper.this.mUri != null) {
                            TsProxyManager.setStartProxy(MediaPlayerWrapper.this.mUri.toString(), false);
                            if (MediaPlayerWrapper.this.isLocalVideo()) {
                                VideoClipManager.getInstance().deleteFile(MediaPlayerWrapper.this.mUri.toString());
                            }
                        }
                    }
                    // An unhandled error sets both states to -1, and code -1004 also stops
                    // playback through reset3; either way the method returns true.
                    if (handled != 0) {
                        result = true;
                    } else {
                        MediaPlayerWrapper.this.setCurrentState(-1);
                        MediaPlayerWrapper.this.mTargetState = -1;
                        if (-1004 == code) {
                            MediaPlayerWrapper.this.reset3();
                        }
                        result = true;
                    }
                }
            } else {
                result = false;
            }
            return result;
        }
    };
    /**
     * Reset in openVideo before each open.
     */
    private boolean mOpenErrorFlag = false;
    /**
     * 0 after openVideo, -1 after buffering end or entering state 4, and the last error code after
     * onError.
     */
    private int mErrorCode = 0;
    private String mLastErrorMsg = "";
    /**
     * Last 301 info-extend extra that was 411 or 407; openVideo sets it back to 0.
     */
    private int mNetStatus = 0;
    /**
     * Reports that the seek has rendered before forwarding to the caller.
     */
    private MediaPlayerCore.SeekCompleteListener mSeekCompleteListener = new MediaPlayerCore.SeekCompleteListener() {
        @Override
        public void onSeekComplete() {
            VpmLogManager.getInstance().onSeekRendered();
            if (MediaPlayerWrapper.this.mOnSeekCompleteListener != null) {
                MediaPlayerWrapper.this.mOnSeekCompleteListener.onSeekComplete();
            }
        }
    };
    /**
     * Dispatches extended info by what: 304 updates download stats or forwards TS requests, 301
     * records net status, 306 reports the first frame, 302 sets the audio type, 350 stores trace
     * time, 360 forwards VPM maps, 380 and 381 send abnormal and change reports, and buffering
     * start forwards impairment data. It returns the caller's listener result, or false without
     * one.
     */
    private MediaPlayerCore.InfoExtendListener mInfoExtendListener = new MediaPlayerCore.InfoExtendListener() {
        @Override
        public boolean onInfoExtend(Object o, int what, int extra, Object obj) {
            InfoExtend extend = null;
            if (304 == what) {
                if (obj != null && obj instanceof InfoExtend) {
                    InfoExtend info = (InfoExtend) obj;
                    if (402 == extra) {
                        MediaPlayerWrapper.this.mCurrentDownRatio = info.getCurrentDownRatio();
                        // Copied to the static field so getCurrentDownRatio works without an
                        // instance.
                        MediaPlayerWrapper.sCurrentDownRatio = MediaPlayerWrapper.this.mCurrentDownRatio;
                        MediaPlayerWrapper.this.mCurrentVideoBitRate = info.getCurrentVideoBitRate();
                        MediaPlayerWrapper.this.mProgressPercent = info.getProgressPrecent();
                    } else if (414 == extra && MediaPlayerWrapper.this.mOnRequestTsListener != null) {
                        MediaPlayerWrapper.this.mOnRequestTsListener.onRequestTs(info);
                    }
                }
            } else if (301 == what) {
                if (411 == extra || 407 == extra) {
                    MediaPlayerWrapper.this.mNetStatus = extra;
                    if (411 == extra && obj instanceof InfoExtend) {
                        MediaPlayerWrapper.this.mNetStatusInfo = (InfoExtend) obj;
                        if (SLog.isEnable()) {
                            SLog.d("MediaPlayerWrapper", "netStatus:" + MediaPlayerWrapper.this.mNetStatusInfo.getNetServerStatus()
                                    + MediaPlayerWrapper.this.mHashTag);
                        }
                    }
                }
            } else if (306 == what) {
                // Stored even when it is not an InfoExtend; only InfoExtend objects feed the
                // report time and kernel data below.
                MediaPlayerWrapper.this.mFirstFrameInfo = obj;
                if (obj instanceof InfoExtend) {
                    extend = (InfoExtend) obj;
                }
                if (MediaPlayerWrapper.DEBUG_LOG) {
                    if (extend != null) {
                        SLog.d("MediaPlayerWrapper", "report TYPE_MSG_FIRST_FRAME_TIME map = " + extend.getVPMMap());
                    } else {
                        SLog.d("MediaPlayerWrapper", "report TYPE_MSG_FIRST_FRAME_TIME map = null");
                    }
                }
                OttUtManager.getInstance().onFirstFrame(MediaPlayerWrapper.this.getCurrentPosition());
                if (extend != null) {
                    VpmLogManager.getInstance().updateKernelData(extend.getFirstframeMap());
                    VpmLogManager.getInstance().onPrivateFirstFrameShow(extend.getInfoReportTime());
                    if (SLog.isEnable()) {
                        SLog.d("MediaPlayerWrapper",
                                "report time space = " + (extend.getInfoReportTime() - SystemClock.elapsedRealtime()));
                    }
                } else {
                    VpmLogManager.getInstance().onPrivateFirstFrameShow(SystemClock.elapsedRealtime());
                }
                if (MediaPlayerWrapper.this.mOnFirstFrameListener != null) {
                    MediaPlayerWrapper.this.mOnFirstFrameListener.onFirstFrame();
                }
            } else if (302 == what) {
                // The first matching flag wins: isDolbyAudio gives 3, isDolbyPlusAudio gives 4,
                // isDtsAudio gives 0; with none set mAudioType keeps its value, and the audio
                // listener is still called with it.
                if (obj instanceof InfoExtend) {
                    InfoExtend info = (InfoExtend) obj;
                    if (info.isDolbyAudio()) {
                        MediaPlayerWrapper.this.mAudioType = 3;
                    } else if (info.isDolbyPlusAudio()) {
                        MediaPlayerWrapper.this.mAudioType = 4;
                    } else if (info.isDtsAudio()) {
                        MediaPlayerWrapper.this.mAudioType = 0;
                    }
                    if (MediaPlayerWrapper.this.mOnAudioInfoListener != null) {
                        MediaPlayerWrapper.this.mOnAudioInfoListener.onAudioInfo(MediaPlayerWrapper.this.mAudioType);
                    }
                }
            } else if (350 == what) {
                if (obj instanceof InfoExtend) {
                    InfoExtend info = (InfoExtend) obj;
                    if (info != null) {
                        VpmLogManager.getInstance().putVideoParam("traceTime", info.getInfoExtendStr());
                    }
                }
            } else if (360 == what) {
                // VPM data may come either as an InfoExtend carrying a map or as a bare HashMap;
                // both feed updatePlayVpmData.
                if (obj instanceof InfoExtend) {
                    extend = (InfoExtend) obj;
                }
                if (extend != null) {
                    HashMap vpmMap = extend.getVPMMap();
                    if (MediaPlayerWrapper.DEBUG_LOG) {
                        if (vpmMap != null) {
                            SLog.d("MediaPlayerWrapper", "report TYPE_MSG_VPM map = " + vpmMap);
                        } else {
                            SLog.d("MediaPlayerWrapper", "report TYPE_MSG_VPM map = null");
                        }
                    }
                    VpmLogManager.getInstance().updatePlayVpmData(vpmMap);
                    // Kernel data is updated only when the map carries a "prepare", "firstframe"
                    // or "omxInit" key.
                    if (vpmMap != null && (vpmMap.containsKey("prepare") || vpmMap.containsKey("firstframe")
                            || vpmMap.containsKey("omxInit"))) {
                        VpmLogManager.getInstance().updateKernelData(vpmMap);
                    }
                } else if (obj instanceof HashMap) {
                    if (MediaPlayerWrapper.DEBUG_LOG) {
                        if (obj != null) {
                            SLog.d("MediaPlayerWrapper", "report TYPE_MSG_VPM map = " + obj);
                        } else {
                            SLog.d("MediaPlayerWrapper", "report TYPE_MSG_VPM map = null");
                        }
                    }
                    // Failures while processing a bare map are caught and printed so the caller's
                    // listener is still reached.
                    try {
                        HashMap map = (HashMap) obj;
                        VpmLogManager.getInstance().updatePlayVpmData(map);
                        if (map.containsKey("prepare") || map.containsKey("firstframe") || map.containsKey("omxInit")) {
                            VpmLogManager.getInstance().updateKernelData(map);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            } else if (380 == what) {
                if (obj instanceof PlayAbnormalDetail) {
                    PlayAbnormalDetail detail = (PlayAbnormalDetail) obj;
                    if (detail != null && detail != null) {
                        // The abnormal report carries the current URI string, or "" when none,
                        // plus the current position.
                        PlayAbnormalMonitor report = new PlayAbnormalMonitor(
                                MediaPlayerWrapper.this.mUri == null ? "" : MediaPlayerWrapper.this.mUri.toString());
                        report.getDetail().values = detail.getValMap();
                        report.getInfo().extras = detail.getDimMap();
                        VpmLogManager.getInstance().commitPlayAbnormal(report, MediaPlayerWrapper.this.getCurrentPosition());
                    }
                }
            } else if (381 == what) {
                if (obj != null && obj instanceof InfoExtend) {
                    InfoExtend info = (InfoExtend) obj;
                    if (info != null && info.getPattayaOneChangeInfo() != null) {
                        Map dimMap = info.getPattayaOneChangeInfo().getDimMap();
                        Map valMap = info.getPattayaOneChangeInfo().getValMap();
                        VpmLogManager.getInstance().sendOneChange(dimMap, valMap);
                    }
                }
            } else if (OTTPlayer.MEDIA_INFO_BUFFERING_START == what && obj != null && obj instanceof InfoExtend) {
                InfoExtend info = (InfoExtend) obj;
                if (info != null && info.getPattayaImpairmentInfo() != null) {
                    Map dimMap = info.getPattayaImpairmentInfo().getDimMap();
                    Map valMap = info.getPattayaImpairmentInfo().getValMap();
                    VpmLogManager.getInstance().setImpairmentInfo4Master(dimMap, valMap);
                }
            }
            return MediaPlayerWrapper.this.mOnInfoExtendListener != null
                    ? MediaPlayerWrapper.this.mOnInfoExtendListener.onInfoExtend(o, what, extra, obj) : false;
        }
    };
    /**
     * Forwards the raw sender and percent unchanged.
     */
    private MediaPlayerCore.BufferingUpdateListener mBufferingUpdateListener = new MediaPlayerCore.BufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(Object o, int percent) {
            if (MediaPlayerWrapper.this.mOnBufferingUpdateListener != null) {
                MediaPlayerWrapper.this.mOnBufferingUpdateListener.onBufferingUpdate(o, percent);
            }
        }
    };
    /**
     * Surface lifecycle for a plain SurfaceView: creation stores the holder and opens the pending
     * URI, changes may start playback that was requested earlier and may reset the display, and
     * destruction stops the proxy, reports the stop and releases the player. Each method calls the
     * caller's surface callback after its own work.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            int notReady = 0;
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper",
                        "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], w = [" + w
                        + "], h = [" + h + "]" + MediaPlayerWrapper.this.mHashTag);
            }
            // Start is needed when the caller wants playing (4), the state is neither 6 nor
            // already 4, and the last error is not -1004. Example: start() called before the
            // surface was ready leaves target 4 and, after prepare, state 3, so playback starts
            // here.
            int needStart = MediaPlayerWrapper.this.mTargetState == 4 && MediaPlayerWrapper.this.mCurrentState != 6
                    && MediaPlayerWrapper.this.mCurrentState != 4 && MediaPlayerWrapper.this.mErrorCode != -1004 ? 1 : notReady;
            // The same diff threshold as in onPrepared guards the catch-up seek, but here any
            // non-zero pending position below duration minus 1 qualifies.
            if (MediaPlayerWrapper.this.mMediaPlayer != null && needStart != 0) {
                int current = MediaPlayerWrapper.this.getCurrentPosition();
                int diff = Math.abs(MediaPlayerWrapper.this.mSeekWhenPrepared - current);
                int configIntValue = CloudPlayerConfig.getInstance().getConfigIntValue("ottsdk_seek_diff_max", 10000);
                if (MediaPlayerWrapper.this.mSeekWhenPrepared != current && diff >= configIntValue
                        && MediaPlayerWrapper.this.mSeekWhenPrepared != 0
                        && MediaPlayerWrapper.this.mSeekWhenPrepared < MediaPlayerWrapper.this.getDuration() - 1) {
                    MediaPlayerWrapper.this.seekTo(MediaPlayerWrapper.this.mSeekWhenPrepared);
                }
                MediaPlayerWrapper.this.start();
            }
            try {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper",
                            "surfaceChanged isInPlaybackState=" + MediaPlayerWrapper.this.isInPlaybackState() + " this="
                            + MediaPlayerWrapper.this.mHashTag);
                }
                // The display is set again only in playback, outside VR mode, with a non-null
                // holder, and when both the config switch and the debug property (defaulting to
                // the cloud config) allow it; a failure is only logged.
                if (MediaPlayerWrapper.this.isInPlaybackState() && !MediaPlayerWrapper.this.isVrMode()
                        && CloudPlayerConfig.getInstance().isEnableIntValue("ottsdk_surface_change_reset_display", 0)
                        && holder != null
                        && DebugConfig.getPropBool("debug.ottsdk.display", CloudPlayerConfig.getInstance().isNeedResetSurfaceDisplay())) {
                    if (SLog.isEnable()) {
                        SLog.d("MediaPlayerWrapper", "surfaceChanged setDisplay this=" + MediaPlayerWrapper.this.mHashTag);
                    }
                    MediaPlayerWrapper.this.mMediaPlayer.setDisplay(holder);
                }
            } catch (Throwable e) {
                SLog.e("MediaPlayerWrapper", "surfaceChanged setDisplay failed!", e);
            }
            if (MediaPlayerWrapper.this.mSurfaceCallback != null) {
                MediaPlayerWrapper.this.mSurfaceCallback.surfaceChanged(holder, format, w, h);
            }
        }

        // Stores the holder, lets the preload manager attach to this wrapper, reports the preload
        // player's size when both sides are positive, then opens the pending URI before notifying
        // the caller.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "surfaceCreated " + MediaPlayerWrapper.this.mHashTag + " ,holder : " + holder);
            }
            // openVideo returns early while mSurfaceHolder is null, so it must be set before the
            // call below.
            MediaPlayerWrapper.this.mSurfaceHolder = holder;
            MediaPreloadManager.getInstance().onSurfaceCreate(MediaPlayerWrapper.this);
            MediaPlayerCore player = MediaPreloadManager.getInstance().getPreloadPlayer();
            if (player != null) {
                int width = player.getVideoWidth();
                int height = player.getVideoHeight();
                if (width > 0 && height > 0 && MediaPlayerWrapper.this.mOnVideoSizeChangedListener != null) {
                    MediaPlayerWrapper.this.mOnVideoSizeChangedListener.onVideoSizeChanged(player, width, height);
                }
            }
            MediaPlayerWrapper.this.openVideo();
            if (MediaPlayerWrapper.this.mSurfaceCallback != null) {
                MediaPlayerWrapper.this.mSurfaceCallback.surfaceCreated(holder);
            }
        }

        // The order matters here. The proxy is stopped while mUri still names it, the stop is
        // reported while mMediaPlayer still exists, and the player is then released with the
        // target state cleared. Clearing the URI means a later surfaceCreated will not reopen the
        // old item.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "surfaceDestroyed" + MediaPlayerWrapper.this.mHashTag + " ,holder : " + holder);
            }
            MediaPlayerWrapper.this.mSurfaceHolder = null;
            MediaPlayerWrapper.this.stopTsProxy();
            MediaPlayerWrapper.this.reportPlayStop();
            MediaPlayerWrapper.this.releaseInternal(true);
            MediaPlayerWrapper.this.mUri = null;
            MediaPlayerWrapper.this.mPreloadProxyUrl = null;
            if (MediaPlayerWrapper.this.mSurfaceCallback != null) {
                MediaPlayerWrapper.this.mSurfaceCallback.surfaceDestroyed(holder);
            }
            // The preload manager is told after the caller, and recycle then drops the cached core
            // and mLastCoreType so the next open creates a fresh core.
            MediaPreloadManager.getInstance().onSurfaceDestroy();
            MediaPlayerWrapper.this.recycle();
        }
    };
    /**
     * GL surfaces: the SurfaceTexture is wrapped in a Surface that VR playback renders to, and
     * openVideo is retried because in VR mode it waits for this surface.
     */
    GLVideoView.OnSurfaceListener mGLSurfaceListener = new GLVideoView.OnSurfaceListener() {
        @Override
        public void onSurfaceCreated(SurfaceTexture texture) {
            MediaPlayerWrapper.this.mVideoSurface = new Surface(texture);
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper",
                        "onSurfaceCreated: mVideoSurface======" + String.valueOf(MediaPlayerWrapper.this.mVideoSurface)
                        + MediaPlayerWrapper.this.mHashTag);
            }
            MediaPreloadManager.getInstance().onSurfaceCreate(MediaPlayerWrapper.this);
            MediaPlayerWrapper.this.openVideo();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper",
                        "onSurfaceDestroyed() called with: surfaceHolder = [" + holder + "]" + MediaPlayerWrapper.this.mHashTag);
            }
            if (MediaPlayerWrapper.this.mVideoSurface != null) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "onSurfaceDestroyed:  mVideoSurface = null" + MediaPlayerWrapper.this.mHashTag);
                }
                MediaPlayerWrapper.this.mVideoSurface = null;
            }
            // The preload manager is told and the core recycled, as in the SurfaceHolder path, but
            // the player itself is not released here.
            MediaPreloadManager.getInstance().onSurfaceDestroy();
            MediaPlayerWrapper.this.recycle();
        }
    };
    /**
     * Last position read while in playback; reopenWithH264 uses it as the start time for the
     * reopened stream.
     */
    private int mCurrentPosition = 0;
    /**
     * Receives the player when preparation takes longer than the configured delay; with no
     * listener set, initPlay does not start the timer.
     */
    private ObjectListener mDelayPrepareListener = null;
    private Context mContext;
    /**
     * Passed to PlayerFactory.create; in isNeedTsProxy, values 0 and 1 switch which config key
     * allows the TS proxy.
     */
    private int mVideoFrom;
    private boolean mUseGLView;

    /**
     * Keeps the context, view and creation options, builds the log tag, and rejects a null view
     * with NullPointerException before initVideoView attaches any callback.
     */
    public MediaPlayerWrapper(Context context, VideoViewImpl videoView, int videoFrom, boolean useGLView) {
        this.mContext = context;
        mVideoView = videoView;
        this.mVideoFrom = videoFrom;
        this.mUseGLView = useGLView;
        mHashTag = " ,hashcode=" + hashCode();
        if (videoView == null) {
            throw new NullPointerException();
        }
        initVideoView();
    }

    /**
     * Returns null when there is no view or surface view, so callers must check it.
     */
    public SurfaceHolder getSurfaceHolder() {
        return mVideoView != null && mVideoView.getSurfaceView() != null ? mVideoView.getSurfaceView().getHolder() : null;
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }

    /**
     * Prepares the surface side: attaches mSHCallback to the holder so surface creation drives
     * opening, sets the push-buffers type, resets both states to 0, asks for media-overlay Z
     * ordering and, for GL views, attaches the GL surface listener.
     */
    private void initVideoView() {
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "initVideoView" + mHashTag);
        }
        mParcel = Parcel.obtain();
        mParcel.writeInt(100);
        mParcel.writeInt(30000);
        mVideoWidth = 0;
        mVideoHeight = 0;
        if (SLog.isEnable()) {
            try {
                SurfaceView view = getSurfaceView();
                SLog.d("MediaPlayerWrapper",
                        new StringBuilder().append("surfaceView : ").append(view == null ? "null" : (Object) view)
                        .append(" visible ")
                        .append(view == null ? "false" : (Object) Integer.valueOf(view.getVisibility())).toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.i("MediaPlayerWrapper", "getSurfaceView : " + getSurfaceView());
        }
        // Without a holder no surfaceCreated arrives, so opening then depends on the GL surface
        // listener alone.
        if (getSurfaceHolder() != null) {
            getSurfaceHolder().addCallback(mSHCallback);
            getSurfaceHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        setCurrentState(0);
        mTargetState = 0;
        if (mVideoView != null && mVideoView.getSurfaceView() != null) {
            mVideoView.getSurfaceView().setZOrderMediaOverlay(true);
            // The GL listener is attached only when GL use was requested and the view really is a
            // GLVideoView.
            if (mUseGLView && mVideoView.getSurfaceView() instanceof GLVideoView) {
                ((GLVideoView) mVideoView.getSurfaceView()).setOnSurfaceListener(mGLSurfaceListener);
            }
        }
    }

    /**
     * Returns true when the text is non-empty and Gson's JsonParser parses it without throwing;
     * null, empty or unparsable text gives false.
     */
    private boolean isJson(String text) {
        boolean result = false;
        if (!TextUtils.isEmpty(text)) {
            try {
                new JsonParser().parse(text);
                result = true;
            } catch (Exception e) {}
        }
        return result;
    }

    /**
     * Accepts a JsonObject, an existing VideoPlaybackInfo, or a String that parses as JSON,
     * checked in that order; any other input, or an exception from the VideoPlaybackInfo
     * constructors, gives null.
     */
    public VideoPlaybackInfo parsePlaybackInfo(Object o) {
        VideoPlaybackInfo info = null;
        try {
            info = o instanceof JsonObject ? new VideoPlaybackInfo((JsonObject) o)
                    : o instanceof VideoPlaybackInfo ? (VideoPlaybackInfo) o
                    : o instanceof String && isJson((String) o) ? new VideoPlaybackInfo((String) o) : null;
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("MediaPlayerWrapper", SLog.getStackTraceString(e));
            }
        }
        return info;
    }

    /**
     * The definition detail is kept for initMediaPreload, which compares it with a preloaded
     * stream before reusing it.
     */
    public void setVideoInfo(Object o, Map<String, String> map, DefinitionDetail definitionDetail) {
        this.mDefinitionDetail = definitionDetail;
        setDataSource(o, map);
    }

    /**
     * mPlaybackInfo is cleared before anything else, so a failed parse leaves no stale item. A
     * VideoInfoHolder only has its info turned into headers inside the holder's header map and
     * nothing is opened; any other object goes through playVideoInfo with the given map.
     */
    @Override
    public void setDataSource(Object o, Map<String, String> map) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("MediaPlayerWrapper", "setVideoInfo params=" + o);
        }
        mPlaybackInfo = null;
        if (o instanceof VideoInfoHolder) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "setVideoInfo() called with: params = [" + o + "]" + mHashTag);
            }
            VideoInfoHolder holder = (VideoInfoHolder) o;
            getDataSourceHeaders(parsePlaybackInfo(holder.getVideoInfo()), holder.getHeaders());
        } else {
            playVideoInfo(parsePlaybackInfo(o), map);
        }
    }

    /**
     * The value is stored so initPlay can apply it to the next player too.
     */
    @Override
    public void setVolume(float volume) {
        if (SLog.isEnable()) {
            SLog.i("MediaPlayerWrapper", " set voluem: " + volume);
        }
        this.mVolume = volume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(volume);
        }
    }

    /**
     * For info with a URI: set the VR render mode, store the info, build ad or normal headers,
     * then choose the player type in order (special header, AbilityManager's video and audio
     * rules, DRM, previous error code). A later step can override an earlier one, and setVideoURI
     * then opens. Null info or URI is only logged.
     */
    private void playVideoInfo(VideoPlaybackInfo info, Map<String, String> map) {
        if (info != null && info.getUri() != null) {
            if (isVrMode()) {
                mCubicRenderMode = getCubicRenderMode(info);
            }
            this.mPlaybackInfo = info;
            // A fresh map stands in for a null one so the header builders always have a map to
            // fill.
            if (map == null) {
                map = new HashMap<>();
            }
            if (info.isAd()) {
                getAdDataSourceHeaders(info, map);
            } else {
                getDataSourceHeaders(info, map);
            }
            applySpecialPlayerType(map);
            AbilityManager.getInstance().selectPlayerForVideo(map);
            AbilityManager.getInstance().selectPlayerForAudio(map);
            applyDrmPlayerType(map);
            switchPlayerByErrorCode(mErrorCode);
            setVideoURI(info.getUri(), map);
        } else if (SLog.isEnable()) {
            SLog.w("MediaPlayerWrapper", "invalid adoVideo! adoVideo is null or uri is null");
        }
    }

    /**
     * The "header_special_player_type" value is matched against the SYSTEM, PRIVATE and SOFT enum
     * names; any other value leaves the player type unchanged.
     */
    private void applySpecialPlayerType(Map<String, String> map) {
        if (map != null && !TextUtils.isEmpty(map.get("header_special_player_type"))) {
            String playerType = map.get("header_special_player_type");
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", " business use special player type: " + playerType);
            }
            if (PlayerType.SYSTEM.name().equals(playerType)) {
                AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Android);
            } else if (PlayerType.PRIVATE.name().equals(playerType)) {
                AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Core);
            } else if (PlayerType.SOFT.name().equals(playerType)) {
                AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Soft);
            }
        }
    }

    /**
     * mErrorCode still holds the previous open's error here, because openVideo resets it only
     * later. For the five listed codes the Core type is chosen when cloud config allows it.
     */
    private void switchPlayerByErrorCode(int errorCode) {
        if (errorCode == 110000001 || errorCode == 110000100 || errorCode == 111001004 || errorCode == 111000038
                || errorCode == 111001007) {
            if (CloudPlayerConfig.getInstance().isSwitchDnaPlayerOnError()) {
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", "onError retry switch dna");
                }
                AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Core);
            } else if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", "onError retry should not switch dna");
            }
        }
    }

    /**
     * The "source drm Type" header is parsed as an int, with parse failures read as 0. Types above
     * 1 choose the Core player when the proxy cannot handle DRM and config asks for it, or when
     * MediaDrmWrapper recognises the type as a scheme id. Example: " 3 " trims and parses to 3,
     * which is above 1.
     */
    private void applyDrmPlayerType(Map<String, String> map) {
        if (map != null && !TextUtils.isEmpty(map.get("source drm Type"))) {
            String drmTypeText = map.get("source drm Type");
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", " current drm type: " + drmTypeText);
            }
            int drmType;
            try {
                drmType = Integer.parseInt(drmTypeText.trim());
            } catch (Exception e) {
                e.printStackTrace();
                drmType = 0;
            }
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper",
                        " drm: " + drmType + " proxy: " + TsProxyManager.getInstance().isShuttleSupportDrm());
            }
            if (drmType > 1) {
                if (!TsProxyManager.getInstance().isShuttleSupportDrm() && CloudPlayerConfig.getInstance().isDrmTryDna()) {
                    if (SLog.isEnable()) {
                        SLog.i("MediaPlayerWrapper", " change player type for drm");
                    }
                    AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Core);
                }
                if (MediaDrmWrapper.isDrmSchemeId(drmType)) {
                    AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Core);
                }
            }
        }
    }

    /**
     * Returns true unless there is playback info, "ottsdk_force_seek" is off, and the item counts
     * as channel live (channel id above 0 with "ott_channel_vod_live" on). Debug builds take the
     * answer from the "debug.do_not_need" property, which defaults to the computed value.
     */
    private boolean isNeedStartTimeHeader() {
        boolean result = true;
        if (mPlaybackInfo != null && !CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_force_seek", false)) {
            boolean channelLive;
            if (mPlaybackInfo.getChannelId() > 0L
                    && CloudPlayerConfig.getInstance().getConfigBoolValue("ott_channel_vod_live", false)) {
                channelLive = true;
            } else {
                channelLive = false;
            }
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", " need seek to: " + channelLive);
            }
            if (OTTPlayer.getInstance().isDebug()
                    ? "true".equals(DebugConfig.getProp("debug.do_not_need", String.valueOf(channelLive))) : channelLive) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Fills the given or a new map from the playback info; returns null for null info or URI. The
     * start time goes in first, then the player headers, then the named fields, so a later put
     * with the same key overwrites an earlier one.
     */
    public Map<String, String> getDataSourceHeaders(VideoPlaybackInfo info, Map<String, String> map) {
        if (info != null && info.getUri() != null) {
            if (map == null) {
                map = new HashMap<>();
            }
            int seekToPos = info.getSeekToPos();
            // Example: seekToPos 90000 with the start-time header allowed puts "90000", which
            // setVideoURI later turns into mSeekWhenPrepared.
            if (seekToPos > 0 && isNeedStartTimeHeader()) {
                map.put("datasource_start_time_ms", String.valueOf(seekToPos));
            }
            map.putAll(info.getPlayerHeader());
            if (!TextUtils.isEmpty(info.getVideoId())) {
                map.put("video-id", info.getVideoId());
            }
            if (!TextUtils.isEmpty(info.getVideoName())) {
                map.put("video-name", info.getVideoName());
            }
            if (!TextUtils.isEmpty(info.getVideoQuality())) {
                map.put("video-quality", info.getVideoQuality());
            }
            if (!TextUtils.isEmpty(info.getVideoLowQuality())) {
                map.put("video-low-url", info.getVideoLowQuality());
            }
            if (!TextUtils.isEmpty(info.getBufferStartTimeout())) {
                map.put("datasource_bufferstart_timeout_ms", info.getBufferStartTimeout());
            }
            if (!TextUtils.isEmpty(info.getSysBufferStartTimeout())) {
                map.put("datasource_sys_bufferstart_timeout_ms", info.getSysBufferStartTimeout());
            }
            if (!TextUtils.isEmpty(info.getAudioType())) {
                map.put("audio_type", info.getAudioType());
            }
            // The definition is written every time, even when it is the default.
            map.put("definition", String.valueOf(info.getVideoDefinition()));
            // A "backup_uri" key, which may come from the player headers, is mirrored into the two
            // backup keys the player reads.
            String backupUri = map.get("backup_uri");
            if (!TextUtils.isEmpty(backupUri)) {
                map.put("datasource_url_second", backupUri);
                map.put("m3u8_request_url_backup", backupUri);
            }
            if (!TextUtils.isEmpty(info.getVideoType())) {
                map.put("video_type", info.getVideoType());
            }
            if (info.getLiveType() > 0) {
                map.put("datasource_live_type", String.valueOf(info.getLiveType()));
            }
            if (info.getLiveDelay() > 0) {
                map.put("datasource_live_delay", String.valueOf(info.getLiveDelay()));
            }
            if (info.getLiveDelayMax() > 0) {
                map.put("datasource_live_delay_max", String.valueOf(info.getLiveDelayMax()));
            }
            if (DebugConfig.DEBUG && SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "getDataSourceHeaders headers=" + map.toString() + mHashTag);
            }
        } else {
            map = null;
        }
        return map;
    }

    /**
     * Builds headers like getDataSourceHeaders, marks the request as an ad, and removes the
     * start-time key so an ad gets no start offset from these headers.
     */
    public Map<String, String> getAdDataSourceHeaders(VideoPlaybackInfo info, Map<String, String> map) {
        if (info != null && info.getUri() != null) {
            if (map == null) {
                map = new HashMap<>();
            }
            map.putAll(info.getPlayerHeader());
            getDataSourceHeaders(info, map);
            if (info.isAd()) {
                map.put("is_ad", String.valueOf(info.getAdIntValue()));
                map.put("player_ads", "1");
            }
            map.remove("datasource_start_time_ms");
        } else {
            map = null;
        }
        return map;
    }

    /**
     * Parses the URL with Uri.parse.
     */
    public Uri getUri(String url) {
        if (TextUtils.isEmpty(url)) {}
        Uri uri = Uri.parse(url);
        if (DEBUG_LOG && SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "getUri(url) url=" + url + " return " + uri + mHashTag);
        }
        return uri;
    }

    /**
     * Resets the per-open fields, reads the start time from the headers, computes proxy flags,
     * records the URL for reporting, registers the lifecycle, opens the video, and then requests
     * layout on the main thread.
     */
    public void setVideoURI(Uri uri, Map<String, String> headers) {
        boolean isInsertAd;
        if (headers != null && headers.containsKey("ad_type")) {
            String adType = headers.get("ad_type");
            // Example: ad_type "8" counts as an inserted ad, so the running TS proxy is kept; any
            // other value or a missing key stops it first.
            isInsertAd = String.valueOf(8).equals(adType);
        } else {
            isInsertAd = false;
        }
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "setVideoURI isInsertAd=" + isInsertAd + " uri=" + uri + mHashTag);
        }
        if (!isInsertAd) {
            stopTsProxy();
        }
        mTryAgainCount = 0;
        this.mUri = uri;
        mPreloadProxyUrl = null;
        this.mHeaders = headers;
        mSeekWhenPrepared = 0;
        if (headers != null) {
            String startTime = headers.get("datasource_start_time_ms");
            try {
                // isDigitsOnly rejects values such as "-5" or "1.5". A digit string too large for
                // an int, such as "9999999999", makes Integer.valueOf throw; that is caught and
                // the start position stays 0.
                if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
                    mSeekWhenPrepared = Integer.valueOf(startTime);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        prepareProxyFlags();
        if (uri != null) {
            OttUtManager.getInstance().updateStreamType(uri.toString());
        }
        UtPublicInfo.getInstance().playUrl = uri != null ? uri.toString() : "";
        updatePlayerLifecycle();
        openVideo();
        // View layout calls belong on the main thread, so from other threads they are posted to
        // mMainHandler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (getSurfaceView() != null) {
                getSurfaceView().requestLayout();
                getSurfaceView().invalidate();
            }
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (MediaPlayerWrapper.this.getSurfaceView() != null) {
                        MediaPlayerWrapper.this.getSurfaceView().requestLayout();
                        MediaPlayerWrapper.this.getSurfaceView().invalidate();
                    }
                }
            });
        }
    }

    /**
     * Computes the proxy and PCDN flags for the new URI. When pre-play is on and the video is not
     * local, a TS-proxy item whose preload status is -1 asks PlayerProxyClient to start preloading
     * its origin URI; the PCDN branch starts nothing.
     */
    private void prepareProxyFlags() {
        mUseTsProxy = isNeedTsProxy();
        mUsePcdn = isUsePcdn();
        if (CloudPlayerConfig.getInstance().isPrePlayVideo() && !isLocalVideo()) {
            if (mUsePcdn) {
                if (VpmLogManager.getInstance().getPreloadStatus() == -1) {}
            } else if (mUseTsProxy && VpmLogManager.getInstance().getPreloadStatus() == -1) {
                PlayerProxyClient.getPlayerProxyClient().startPreload(mPlaybackInfo.getOriginUri(), mHeaders, false);
            }
        }
    }

    /**
     * Returns the item's VR mode, or 1 when info is null.
     */
    private int getCubicRenderMode(VideoPlaybackInfo info) {
        int vrMode = 1;
        if (info != null) {
            vrMode = info.getVrMode();
        }
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "getCubicRenderMode vrMode=" + vrMode);
        }
        return vrMode;
    }

    /**
     * Stops through smoothStopPlayback(false), so the player is released rather than held.
     */
    @Override
    public void reset3() {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isDebugStackTrace()) {
            Log.i("MediaPlayerWrapper",
                    "<==========debugStackTrace========> fakeM3u8Debug stop :"
                    + Log.getStackTraceString(new Exception()));
        }
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "start stop mediaPlayer!" + mHashTag);
        }
        smoothStopPlayback(false);
    }

    /**
     * For Soft and Core types the HLS summary is read from mPlayerCore as an AliPlayer and stored
     * for reporting; any exception, including a failed cast, is swallowed.
     */
    public void reportHlsInfo() {
        try {
            String hlsInfo = "";
            if (mPlayerCore != null && (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Soft
                    || AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core)) {
                hlsInfo = ((AliPlayer) mPlayerCore).getOnePlayHLSInfo();
                VpmLogManager.getInstance().setHlsInfo(hlsInfo);
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("MediaPlayerWrapper", "getHlsInfo : " + hlsInfo);
            }
        } catch (Exception e) {}
    }

    /**
     * Stops playback. With flag true and hold enabled, the player is held and ads are enabled, and
     * a failing hold falls back to a full release. Otherwise the player is released, ads are
     * disabled and both states become 0. With no player, only the timers are cancelled.
     */
    public void smoothStopPlayback(boolean flag) {
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "smoothStopPlayback() called with: flag = [" + flag + "]" + mHashTag);
        }
        try {
            if (mPlaybackInfo != null && !mPlaybackInfo.isAd()) {}
            try {
                if (mPlayerCore != null && (AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Soft
                        || AbilityManager.getInstance().getAliPlayerType() == AliPlayerType.AliPlayerType_Core)) {
                    String onePlayHLSInfo = ((AliPlayer) mPlayerCore).getOnePlayHLSInfo();
                    VpmLogManager.getInstance().setHlsInfo(onePlayHLSInfo);
                }
            } catch (Exception e) {}
            mDelayHandler.removeCallbacks(mDelayPrepareRunnable);
            if (mHandler != null) {
                // Dropping every mHandler callback also cancels pending initPlay retries and the
                // debug error post.
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mMediaPlayer != null) {
                if (flag && mMediaPlayer.isHoldEnabled()) {
                    if (SLog.isEnable()) {
                        SLog.d("MediaPlayerWrapper", "smoothStopPlayback: hold " + mHashTag);
                    }
                    try {
                        mMediaPlayer.hold();
                        mVideoView.setAdEnabled(true);
                    } catch (Exception e) {
                        releaseMediaPlayer();
                        mVideoView.setAdEnabled(false);
                        setCurrentState(0);
                        mTargetState = 0;
                    }
                } else {
                    if (SLog.isEnable()) {
                        SLog.d("MediaPlayerWrapper", "smoothStopPlayback: release " + mHashTag);
                    }
                    releaseMediaPlayer();
                    if (mVideoView != null) {
                        mVideoView.setAdEnabled(false);
                    }
                    setCurrentState(0);
                    mTargetState = 0;
                }
            }
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "finish stop mediaPlayer!" + mHashTag);
            }
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("MediaPlayerWrapper", "stopPlayback: " + mHashTag, e);
            }
        }
    }

    private void startDelayPrepare() {
        // Re-arms the single delay timer. After ott_prepare_delay_time (2000 ms by default)
        // without onPrepared or onError, the player listener gets the player.
        mDelayHandler.removeCallbacks(mDelayPrepareRunnable);
        // The delay is read from config on each call, so config changes take effect at the next
        // open.
        long configLongValue = CloudPlayerConfig.getInstance().getConfigLongValue("ott_prepare_delay_time", 2000L);
        if (SLog.isEnable()) {
            SLog.i("MediaPlayerWrapper", " loading delay delay time: " + configLongValue);
        }
        mDelayHandler.postDelayed(mDelayPrepareRunnable, configLongValue);
    }

    /**
     * Opens only when a URI and a surface holder exist and, in VR mode, a GL surface too. It
     * resets the error fields, asks the platform music service to pause, reports the previous item
     * as stopped when it is still playing, releases the old player while keeping the target state,
     * sets state 2 and runs initPlay.
     */
    protected void openVideo() {
        if (mUri == null) {
            if (SLog.isEnable()) {
                SLog.w("MediaPlayerWrapper", "openVideo: mUri==null" + mHashTag);
            }
        } else {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "openVideo: uri=" + mUri + mHashTag);
            }
            if (mSurfaceHolder == null) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "openVideo: mSurfaceHolder=null, return." + mHashTag);
                }
            } else if (mVideoSurface == null && isVrMode()) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "openVideo: VR return, mVideoSurface == null" + mHashTag);
                }
            } else {
                mOpenErrorFlag = false;
                mErrorCode = 0;
                mNetStatus = 0;
                mNetStatusInfo = null;
                // Broadcasts the platform music-service command intent with "pause" so background
                // music stops on every open.
                Intent intent = new Intent("com.android.music.musicservicecommand");
                intent.putExtra("command", "pause");
                mContext.sendBroadcast(intent);
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper",
                            " openVideo: mVideoListener" + mVideoListener + " ,mPlaybackInfo : " + mPlaybackInfo + " ,isPlaying : "
                            + isPlaying());
                }
                // isPlaying() still refers to the old player here, which is why this report must
                // come before releaseInternal.
                if (mVideoListener != null && mPlaybackInfo != null && isPlaying()) {
                    String adType = "";
                    if (mHeaders != null && mHeaders.containsKey("ad_type")) {
                        adType = mHeaders.get("ad_type");
                    }
                    if (!TextUtils.isEmpty(adType)) {
                        // Example: ad_type "8" is reported as 8; a non-digit value such as "x" is
                        // reported as -1.
                        mVideoListener.onVideoStop(mPlaybackInfo.isAd(),
                                TextUtils.isDigitsOnly(adType) ? Integer.valueOf(adType).intValue() : -1);
                    } else {
                        mVideoListener.onVideoStop(mPlaybackInfo.isAd(), -1);
                    }
                }
                // Passing false keeps mTargetState, so a start() requested before the surface
                // existed still takes effect after prepare.
                releaseInternal(false);
                setCurrentState(2);
                mInitPlayRetry = 0;
                initPlay();
            }
        }
    }

    /**
     * Example: "mp5hd" and "hls5sd" count as H265; "hls4" does not, and neither does null or "".
     */
    public static boolean isH265StreamType(String streamType) {
        return !TextUtils.isEmpty(streamType) && (streamType.startsWith("mp5") || streamType.startsWith("hls5"));
    }

    // 查找可复用的预加载播放器，匹配失败时记录原因
    private void initMediaPreload() {
        // Ints used as flags. checkPassed starts at 1 and only the flow-ad, definition-6 and 4K
        // failures clear it; matched copies it only after the drm check passes. A definition other
        // than 4, 6 or 8 therefore matches without further checks.
        int matched = 0;
        int checkPassed = 1;
        // Stops the preload manager from playing while a preloader is chosen; onPrepared and a
        // release set it back to true.
        MediaPreloadManager.getInstance().needToPlay(false);
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isDebugStackTrace()) {
            SLog.i("MediaPlayerWrapper",
                    "<==========debugStackTrace========> initMediaPreload path : "
                    + SLog.getStackTraceString(new Exception()));
        }
        // Hashed URL key used by the fallback lookup; after a fake-m3u8 match it is replaced by
        // the video id, so removeMediaPreload later uses the same key as the lookup.
        String preloadKey = getPreloadKey();
        try {
            int preloadSize = MediaPreloadManager.getInstance().getPreloadCount();
            String programId = "";
            String videoId = "";
            if (mPlaybackInfo != null) {
                programId = mPlaybackInfo.getProgramId();
                videoId = mPlaybackInfo.getVideoId();
            }
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i("MediaPlayerWrapper", "initMediaPreload programId=" + programId + " vid=" + videoId);
            }
            MediaPreloader mediaPreload;
            // First stage: look up by program id and video id, then check the fake-m3u8 preload
            // against the requested stream. Each failure stores a reason in fakeM3u8Result,
            // records a scene code and drops the candidate.
            if (mPlaybackInfo != null && !TextUtils.isEmpty(videoId)) {
                mediaPreload = MediaPreloadManager.getInstance().getMediaPreload(programId, videoId);
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i("MediaPlayerWrapper", "initMediaPreload getMediaPreloadList mediaPreload=" + mediaPreload);
                }
                if (TextUtils.isEmpty(programId) && mediaPreload != null) {
                    programId = mediaPreload.videoUrl;
                }
                if (mediaPreload != null) {
                    if (!TextUtils.isEmpty(mediaPreload.videoId)) {
                        if (mDefinitionDetail != null) {
                            if (!TextUtils.isEmpty(mediaPreload.showId)) {
                                boolean preloadIsH265 = isH265StreamType(mediaPreload.showId);
                                String h265StreamType;
                                // Despite its name this holds the H265 stream type when the
                                // definition is H265 and the H264 stream type otherwise.
                                if (mDefinitionDetail.isH265) {
                                    h265StreamType = mDefinitionDetail.h265StreamType;
                                } else {
                                    h265StreamType = mDefinitionDetail.h264StreamType;
                                }
                                // Example: a preload showId "mp5hd" with a requested "hls4" stream
                                // differs in H265-ness and fails with reason
                                // "fail_streamType_hls4:mp5hd".
                                if (preloadIsH265 == isH265StreamType(h265StreamType)) {
                                    // Differing drm text only fails when the requested drm type is
                                    // above 1 or the preload has a source type. Example: drmType 0
                                    // with a null sourceType passes; drmType 2 with sourceType "2"
                                    // matches exactly and passes.
                                    if (!String.valueOf(mDefinitionDetail.drmType).equals(mediaPreload.sourceType)
                                            && (mDefinitionDetail.drmType > 1 || !TextUtils.isEmpty(mediaPreload.sourceType))) {
                                        String reason = "fail_drmType_" + mDefinitionDetail.drmType + ":" + mediaPreload.sourceType;
                                        VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "14");
                                        Log.i("MediaPlayerWrapper", reason);
                                        fakeM3u8Result = reason;
                                    } else {
                                        // A "has_flow_ad" header of "true" rejects the preload; a
                                        // null header map reads as "" and passes this check.
                                        if (!"true".equals(mHeaders == null ? "" : mHeaders.get("has_flow_ad"))) {
                                            // Definition 6 on either side needs "fake_dolby_close"
                                            // unset and a showId equal to the requested stream
                                            // type.
                                            if (String.valueOf(6).equals(mediaPreload.quality)
                                                    || mDefinitionDetail.getDefinition() == 6) {
                                                boolean closed = "1".equals(mHeaders.get("fake_dolby_close"));
                                                if (!closed && mediaPreload.showId.equals(h265StreamType)) {
                                                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "-4");
                                                    checkPassed = 1;
                                                } else {
                                                    String reason = "fail_dolby_" + closed + "_" + mediaPreload.quality + ":"
                                                            + mDefinitionDetail.getDefinition();
                                                    Log.i("MediaPlayerWrapper", reason);
                                                    fakeM3u8Result = reason;
                                                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "17");
                                                    checkPassed = 0;
                                                }
                                            } else if (mDefinitionDetail.getDefinition() != 4
                                                    && mDefinitionDetail.getDefinition() != 8) {
                                                VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "-6");
                                            } else {
                                                // Definitions 4 and 8 need "fake_4k_close" unset and
                                                // either an equal stream type or a first player that
                                                // is already the DNA type.
                                                boolean closed = "1".equals(mHeaders.get("fake_4k_close"));
                                                if (!closed && (mediaPreload.showId.equals(h265StreamType)
                                                        || mediaPreload.getFirstPlayer() != null
                                                        && mediaPreload.getFirstPlayer().getPlayerType() == MediaPlayer.Type.DNA_PLAYER)) {
                                                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "-5");
                                                } else {
                                                    String reason = "fail_4k_" + closed + "_" + mediaPreload.quality + ":"
                                                            + mDefinitionDetail.getDefinition();
                                                    Log.i("MediaPlayerWrapper", reason);
                                                    fakeM3u8Result = reason;
                                                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "16");
                                                    checkPassed = 0;
                                                }
                                            }
                                        } else {
                                            VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "15");
                                            Log.i("MediaPlayerWrapper", "fail_hasFlowAd");
                                            fakeM3u8Result = "fail_hasFlowAd";
                                            checkPassed = 0;
                                        }
                                        matched = checkPassed;
                                    }
                                } else {
                                    String reason = "fail_streamType_" + h265StreamType + ":" + mediaPreload.showId;
                                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "13");
                                    Log.i("MediaPlayerWrapper", reason);
                                    fakeM3u8Result = reason;
                                }
                            } else {
                                VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "12");
                                Log.i("MediaPlayerWrapper", "fail_streamType_null");
                                fakeM3u8Result = "fail_streamType_null";
                            }
                        } else {
                            String reason = "fail_definition_null:" + videoId;
                            VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "11");
                            Log.i("MediaPlayerWrapper", reason);
                            fakeM3u8Result = reason;
                        }
                        // On a match the lookup key becomes the video id; otherwise the candidate
                        // is dropped and the fallback lookup below runs.
                        if (matched != 0) {
                            Log.i("MediaPlayerWrapper",
                                    "initMediaPreload fakeM3u8Debug find mediaPreload true vid:" + videoId);
                            preloadKey = videoId;
                        } else {
                            Log.i("MediaPlayerWrapper", "initMediaPreload fakeM3u8Debug drm or streamType drop!");
                            VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "9");
                            mediaPreload = null;
                        }
                    } else {
                        Log.i("MediaPlayerWrapper",
                                "initMediaPreload fakeM3u8Debug find mediaPreload false mFakeM3u8 empty! vid:" + videoId);
                        VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "8");
                    }
                } else {
                    Log.i("MediaPlayerWrapper",
                            "initMediaPreload fakeM3u8Debug find mediaPreload false pid:" + programId + " vid:" + videoId);
                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "7");
                }
            } else {
                mediaPreload = null;
            }
            // Fallback stage: look up by program id and the URL-derived key; a missing program id
            // is then taken from the preloader's videoUrl.
            if (mediaPreload == null) {
                mediaPreload = MediaPreloadManager.getInstance().getMediaPreload(programId, preloadKey);
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.i("MediaPlayerWrapper",
                            "initMediaPreload getMediaPreloadList programId=" + programId + " preloadKey=" + preloadKey);
                    SLog.i("MediaPlayerWrapper", "initMediaPreload getMediaPreloadList mediaPreload=" + mediaPreload);
                }
                if (TextUtils.isEmpty(programId) && mediaPreload != null) {
                    programId = mediaPreload.videoUrl;
                }
                if (mediaPreload != null) {
                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "-7");
                    Log.i("MediaPlayerWrapper",
                            "initMediaPreload fakeM3u8Debug find mediaPreload true preloadKey:" + preloadKey);
                } else {
                    VpmLogManager.getInstance().updateShuttlePlayScene("fake_m3u8_result", "18");
                    Log.i("MediaPlayerWrapper",
                            "initMediaPreload fakeM3u8Debug find mediaPreload false preloadKey:" + preloadKey);
                }
            }
            if (OTTPlayer.getInstance().isDebug() && mediaPreload != null) {
                SLog.i("MediaPlayerWrapper", "initMediaPreload mediaPreload currentPlayer=" + mediaPreload.getFirstPlayer());
                if (mediaPreload.getFirstPlayer() != null) {
                    SLog.i("MediaPlayerWrapper", "initMediaPreload mediaPreload core=" + mediaPreload.getFirstPlayer().getCurrentPlayer());
                    if (mediaPreload.getFirstPlayer().getCurrentPlayer() != null) {
                        SLog.i("MediaPlayerWrapper",
                                "initMediaPreload mediaPreload core type="
                                + mediaPreload.getFirstPlayer().getCurrentPlayer().getAliPlayerType());
                    }
                }
            }
            // For "dts" or "dolby" audio a preload is reused only when its core type equals
            // AbilityManager's current type. In every case the remaining preloads are cleared
            // afterwards.
            String audioType = mHeaders.get("audio_type");
            if (audioType != null && !TextUtils.isEmpty(audioType)
                    && ("dts".equalsIgnoreCase(audioType) || "dolby".equalsIgnoreCase(audioType))) {
                if (mediaPreload != null && mediaPreload.getFirstPlayer() != null) {
                    AliPlayer player = mediaPreload.getFirstPlayer().getAliPlayer();
                    if (player != null && player.getAliPlayerType() == AbilityManager.getInstance().getAliPlayerType()) {
                        mMediaPreload = mediaPreload;
                        mPlayerCore = mediaPreload.getFirstPlayer().getAliPlayer();
                        mPreloadProxyUrl = mediaPreload.getFirstPlayer().getCurrentUrl();
                        // Removes the reused entry under the same key that found it, before
                        // clearAll drops the rest.
                        MediaPreloadManager.getInstance().removeMediaPreload(programId, preloadKey, mediaPreload);
                    }
                }
                MediaPreloadManager.getInstance().clearAll();
            } else {
                if (mediaPreload != null && mediaPreload.getFirstPlayer() != null) {
                    mMediaPreload = mediaPreload;
                    mPlayerCore = mediaPreload.getFirstPlayer().getAliPlayer();
                    mPreloadProxyUrl = mediaPreload.getFirstPlayer().getCurrentUrl();
                    MediaPreloadManager.getInstance().removeMediaPreload(programId, preloadKey, mediaPreload);
                }
                MediaPreloadManager.getInstance().clearAll();
            }
            // A preloader whose first player has no current player is discarded when
            // "ott_sdk_reset_core" is enabled (default 1): its players are released and the core
            // stopped, reset, released and recycled, so PlayerFactory builds a new one.
            if (mMediaPreload != null && mMediaPreload.getFirstPlayer() != null && mMediaPreload.getFirstPlayer().getCurrentPlayer() == null
                    && CloudPlayerConfig.getInstance().isEnableIntValue("ott_sdk_reset_core", 1)) {
                SLog.i("MediaPlayerWrapper", "initMediaPreload reset core");
                mMediaPreload.releasePlayers();
                mMediaPreload = null;
                if (mPlayerCore != null && mPlayerCore instanceof AliPlayer) {
                    ((AliPlayer) mPlayerCore).stop();
                    ((AliPlayer) mPlayerCore).reset();
                    ((AliPlayer) mPlayerCore).release();
                    ((AliPlayer) mPlayerCore).recycle();
                }
                mPlayerCore = null;
            }
            SLog.e("MediaPlayerWrapper",
                    "initMediaPreload size : " + preloadSize + " mediaPreload is " + mediaPreload + " preloadKey : " + preloadKey);
            SLog.e("MediaPlayerWrapper", "initMediaPreload mPlayerCore is " + mPlayerCore + " mMediaPlayer : " + mMediaPlayer);
            SLog.e("MediaPlayerWrapper", "initMediaPreload mMediaPreload=" + mMediaPreload);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When no preloader is held, an empty one with the last core type is created, so initPlay
        // has a preloader to pass on.
        if (mMediaPreload == null) {
            Log.i("MediaPlayerWrapper", "fakeM3u8Debug initMediaPreload failed");
            MediaPreloadManager.getInstance().clearAll();
            mMediaPreload = new MediaPreloader();
            mMediaPreload.setPlayerType(mLastCoreType);
        }
        SLog.e("MediaPlayerWrapper", "initMediaPreload 2 mPlayerCore is " + mPlayerCore + " mMediaPlayer : " + mMediaPlayer);
    }

    /**
     * Creates the player for the current URI. It first waits for any asynchronous stop, forces
     * player types for soft retries and local or 3D videos, discards a cached core of the wrong
     * type, waits for native library loading when needed, then matches a preloader, creates the
     * player, sets up PCDN or the TS proxy, sets the data source and surface, and starts
     * preparing.
     */
    private void initPlay() {
        if (OTTPlayer.getInstance().isDebug() && DebugConfig.isDebugStackTrace()) {
            Log.i("MediaPlayerWrapper", "<==========debugStackTrace========> fakeM3u8 initPlay ", new Exception());
        }
        // The duration cache is cleared so getDuration reads the new stream's length.
        mDuration = -1;
        // 上一个播放器正在异步释放时，延迟重试
        if (AsyncStopConfig.isAsyncStopping()) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "async_stop initPlay mInitPlayRetry=" + mInitPlayRetry);
            }
            // Retries every 100 ms while mInitPlayRetry * 100 stays at or below sInitPlayMaxWait.
            // Example: with a limit of 1000 the checks pass for retries 0 to 10, giving 11
            // deferred calls before the wait gives up.
            if (mInitPlayRetry * 100 <= AsyncStopConfig.sInitPlayMaxWait) {
                mInitPlayRetry++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayerWrapper.this.initPlay();
                    }
                }, 100L);
                return;
            }
            // When the wait runs out, the error path applies unless
            // "sysplayer_retry_error_to_soft" is on and the current type is the system player: the
            // async flag is reset, both states become -1, and an init error goes through
            // mErrorListener.
            if (!CloudPlayerConfig.getInstance().getConfigBoolValue("sysplayer_retry_error_to_soft", false)
                    || AbilityManager.getInstance().getAliPlayerType() != AliPlayerType.AliPlayerType_Android) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "async_stop initPlay error! mInitPlayRetry=" + mInitPlayRetry);
                }
                mHandler.removeCallbacksAndMessages(null);
                mInitPlayRetry = 0;
                AsyncStopConfig.reset();
                setCurrentState(-1);
                mTargetState = -1;
                mErrorListener.onError(ErrorInfoFactory.createErrorInfo(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR,
                        ErrorCodes.PLAYER_INIT_ERROR));
                return;
            }
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "async_stop initPlay error! changePlayerToSoft=" + mInitPlayRetry);
            }
            // Otherwise the wait is abandoned and the open continues with the soft player; state 2
            // is kept and a pending start (target 4) is preserved.
            mHandler.removeCallbacksAndMessages(null);
            mInitPlayRetry = 0;
            AsyncStopConfig.reset();
            setCurrentState(2);
            if (mTargetState != 4) {
                mTargetState = 2;
            }
            mInitPlayRetryToSoft = true;
        }
        // 0 only when both "diff_player_change_need" and the switch-player-type config are off. It
        // decides whether a cached core of another type is discarded and whether the last type is
        // passed to the factory.
        int diffPlayerChange;
        if (!CloudPlayerConfig.getInstance().isEnableIntValue("diff_player_change_need", 1)
                && !CloudPlayerConfig.getInstance().isSwitchPlayerType()) {
            diffPlayerChange = 0;
        } else {
            diffPlayerChange = 1;
        }
        // Selects whether preload matching runs before the type checks and library wait, or just
        // before the player is created.
        boolean initBeforeRelease = CloudPlayerConfig.getInstance().isEnableIntValue("player_init_before_release", 0);
        mInitPlayCalled = true;
        if (initBeforeRelease) {
            initMediaPreload();
        }
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "initPlay mInitPlayRetryToSoft=" + mInitPlayRetryToSoft);
        }
        // The forced type changes which proxy applies, so both flags are recomputed in each of
        // these branches.
        if (mInitPlayRetryToSoft) {
            mInitPlayRetryToSoft = false;
            AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Soft);
            mUseTsProxy = isNeedTsProxy();
            mUsePcdn = isUsePcdn();
        } else if (isLocalVideo() || is3DVideo()) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "initPlay playing local video, force use system player");
            }
            AbilityManager.getInstance().setUserPlayerType(AliPlayerType.AliPlayerType_Android);
            mUseTsProxy = isNeedTsProxy();
            mUsePcdn = isUsePcdn();
        }
        if (SLog.isEnable()) {
            SLog.i("MediaPlayerWrapper", "init play, mPlayerCore=" + mPlayerCore + " mLastCoreType=" + this.mLastCoreType);
        }
        if (mPlayerCore != null && this.mLastCoreType != null) {
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", "init play need type=" + AbilityManager.getInstance().getAliPlayerType());
            }
            // A cached core whose type differs from the one now wanted is released with its
            // preloaders and recycled, so the factory cannot reuse it; VR mode forces this check
            // even when diffPlayerChange is 0.
            if ((diffPlayerChange != 0 || isVrMode()) && this.mLastCoreType != AbilityManager.getInstance().getAliPlayerType()) {
                mUseTsProxy = isNeedTsProxy();
                mUsePcdn = isUsePcdn();
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", "init play need switch player core, should release and recycle");
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (mMediaPreload != null) {
                    mMediaPreload.releasePlayers();
                }
                recycle();
            }
        }
        AsyncStopConfig.onInitPlay();
        mInitPlayRetry = 0;
        if (Logger2.isEnable()) {
            Logger2.d("MediaPlayerWrapper",
                    "initPlay hasLoadSuccess=" + SoLoadManager.getInstance().hasLoadSuccess + " hasLoadFinish="
                    + SoLoadManager.getInstance().hasLoadFinish + " hasRecycleAfterLoad="
                    + SoLoadManager.getInstance().hasRecycleAfterLoad);
        }
        // After the native library has loaded, a live non-DNA player is discarded once. recycle()
        // sets hasRecycleAfterLoad, which stops this from repeating.
        if (SoLoadManager.getInstance().hasLoadSuccess) {
            if ((diffPlayerChange != 0 || isVrMode()) && !SoLoadManager.getInstance().hasRecycleAfterLoad && mMediaPlayer != null
                    && mMediaPlayer.getPlayerType() != MediaPlayer.Type.DNA_PLAYER) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (mMediaPreload != null) {
                    mMediaPreload.releasePlayers();
                }
                recycle();
            }
        } else if (!SoLoadManager.getInstance().hasLoadFinish) {
            boolean forceLoadDnaSo = isForceLoadDnaSo();
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "forceLoadDnaSo=" + forceLoadDnaSo);
            }
            if (forceLoadDnaSo && mSoLoadRetry * 100 <= AsyncStopConfig.sSoLoadMaxWait) {
                mSoLoadRetry++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayerWrapper.this.initPlay();
                    }
                }, 100L);
                return;
            }
        }
        if (!initBeforeRelease) {
            initMediaPreload();
        }
        try {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            AliPlayerType lastType;
            // The factory gets the previous core type only when diffPlayerChange is 0, so it may
            // keep using that type.
            if (diffPlayerChange == 0) {
                lastType = this.mLastCoreType;
            } else {
                lastType = null;
            }
            AliPlayerType needType = AbilityManager.getInstance().getAliPlayerType();
            if (mPlaybackInfo != null) {
                mMediaPlayer = PlayerFactory.create(mContext.getApplicationContext(), mVideoFrom, mUseGLView, mPlayerCore,
                        mPlaybackInfo.getAdIntValue(), mMediaPreload, lastType);
            } else {
                mMediaPlayer = PlayerFactory.create(mContext.getApplicationContext(), mVideoFrom, mUseGLView, mPlayerCore, -1,
                        mMediaPreload, lastType);
            }
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper",
                        "initPlay create player =" + (SystemClock.elapsedRealtime() - elapsedRealtime)
                        + " mPlayerCore =" + mPlayerCore);
            }
            // From here on, mPlayerCore is whatever core the factory's player wraps.
            mPlayerCore = mMediaPlayer.getPlayerCore();
            // With diffPlayerChange 0 the type is read from the actual core; otherwise the
            // requested type is recorded and the preload manager's type is cleared.
            if (diffPlayerChange == 0 && mPlayerCore instanceof AliPlayer) {
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", " use last player type ");
                }
                this.mLastCoreType = ((AliPlayer) mPlayerCore).getAliPlayerType();
                MediaPreloadManager.getInstance().setPlayerType(this.mLastCoreType);
            } else {
                MediaPreloadManager.getInstance().setPlayerType((AliPlayerType) null);
                this.mLastCoreType = AbilityManager.getInstance().getAliPlayerType();
            }
            // When the created type differs from the requested or previous one, the proxy flags
            // are recomputed for the actual type.
            if (lastType != null && lastType != this.mLastCoreType || needType != this.mLastCoreType) {
                if (SLog.isEnable()) {
                    SLog.w("MediaPlayerWrapper",
                            "initPlay create player type=" + lastType + "/" + needType + ", final type=" + this.mLastCoreType);
                }
                mUsePcdn = isUsePcdn(this.mLastCoreType);
                mUseTsProxy = isNeedTsProxy(this.mLastCoreType);
            }
            VpmLogManager.getInstance().putVideoParam("player_c_time", String.valueOf(SystemClock.elapsedRealtime() - elapsedRealtime));
            MediaPlayer.Type playerType = mMediaPlayer.getPlayerType();
            // The ordinal is stored for config use; reporting maps DNA to 4, soft to 5 and every
            // other type to 0.
            OttSystemConfig.player_type = playerType.ordinal();
            if (playerType == MediaPlayer.Type.DNA_PLAYER) {
                UtPublicInfo.getInstance().playerType = 4;
            } else if (playerType == MediaPlayer.Type.SOFT_PLAYER) {
                UtPublicInfo.getInstance().playerType = 5;
            } else {
                UtPublicInfo.getInstance().playerType = 0;
            }
            // PCDN takes priority over the TS proxy; either may replace mUri with a loopback URL
            // before the data source is set.
            if (mUsePcdn) {
                startPcdn();
            } else if (mUseTsProxy) {
                startTsProxyPlay(playerType);
            } else {
                UtPublicInfo.getInstance().tsProxyState = 0;
            }
            // Recorded after any proxy rewrite, so it holds the URL the core will actually load.
            sLastUrl = mUri != null ? mUri.toString() : null;
            // Gives TaskExecutor a task that clears PlayerLifecycleManager's busy flag, with 10
            // seconds as its time argument.
            TaskExecutor.submit(new Callable() {
                @Override
                public Object call() throws Exception {
                    return execute();
                }

                public Void execute() throws Exception {
                    PlayerLifecycleManager.setBusy(false);
                    return null;
                }
            }, 10L, TimeUnit.SECONDS);
            // Listeners go on before the data source and prepareAsync, so no preparation callback
            // can be missed.
            setListeners();
            if (DEBUG_LOG && SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "openVideo() called mHeaders=" + mHeaders + mHashTag);
            }
            boolean adPlaying = SceneUtil.isAdPlaying(mHeaders);
            VpmLogManager.getInstance().onVideoPlayBeforeStart(adPlaying, true);
            // VR playback uses render mode 7 with the cubic mode and draws to the GL surface;
            // fakeM3u8Result records that VR skips preload reuse.
            if (isVrMode()) {
                SurfaceView surfaceView = mVideoView.getSurfaceView();
                if (surfaceView instanceof GLVideoView) {
                    ((GLVideoView) surfaceView).setRenderMode(7, mCubicRenderMode);
                }
                fakeM3u8Result = "fail_vr";
                mMediaPlayer.setDataSource(mContext, mUri, mHeaders);
                if (DEBUG_LOG && SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "AdDnaVideoImpl : " + mHashTag + " vr surfaceview : " + mVideoSurface);
                }
                mMediaPlayer.setSurface(mVideoSurface);
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "openVideo: mCubicRenderMode=" + mCubicRenderMode + mHashTag);
                }
            } else {
                // A preloader carrying a fake-m3u8 video id, or a preloaded m3u8 referer, already
                // holds its data source, so none is set. Its fields are cleared so the same
                // preload cannot be matched again.
                if (mMediaPreload != null && !TextUtils.isEmpty(mMediaPreload.videoId)) {
                    Log.i("MediaPlayerWrapper", "fakeM3u8 mMediaPreload not setDataSource, mFakeM3u8:" + mMediaPreload.videoId);
                    fakeM3u8Result = "success";
                    mMediaPreload.videoId = null;
                    mMediaPreload.sourceType = null;
                    mMediaPreload.showId = null;
                } else if (mMediaPreload != null && !TextUtils.isEmpty(mMediaPreload.referer)) {
                    mMediaPreload.referer = null;
                    mMediaPreload.cookie = null;
                } else {
                    if (mMediaPreload == null) {
                        Log.i("MediaPlayerWrapper", "fakeM3u8 mMediaPreload no mediaPrelaod");
                    } else if (TextUtils.isEmpty(mMediaPreload.videoId)) {
                        Log.i("MediaPlayerWrapper", "fakeM3u8 mMediaPreload no mFakeM3u8");
                    } else if (TextUtils.isEmpty(mMediaPreload.referer)) {
                        Log.i("MediaPlayerWrapper", "fakeM3u8 mMediaPreload no mPreloadM3u8");
                    }
                    Log.i("MediaPlayerWrapper", "fakeM3u8 setDataSource");
                    // Example: "vid:abc" becomes "fail_vid:abc:" plus the current video id; an
                    // empty result becomes "fail_unknow".
                    if (!TextUtils.isEmpty(fakeM3u8Result) && fakeM3u8Result.startsWith("vid:")) {
                        fakeM3u8Result = new StringBuilder().append("fail_").append(fakeM3u8Result).append(":")
                                .append(mPlaybackInfo == null ? "null" : mPlaybackInfo.getVideoId()).toString();
                    } else if (TextUtils.isEmpty(fakeM3u8Result)) {
                        fakeM3u8Result = "fail_unknow";
                    }
                    mMediaPlayer.setDataSource(mContext.getApplicationContext(), mUri, mHeaders);
                }
                if (DEBUG_LOG && SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "AdDnaVideoImpl : " + mHashTag + " surfaceview : " + mSurfaceHolder.getSurface());
                }
                // mSurfaceHolder is non-null here because openVideo only calls initPlay when it is
                // set.
                mMediaPlayer.setSurface(mSurfaceHolder.getSurface());
            }
            reportHlsInfo();
            // 3 is the value of AudioManager.STREAM_MUSIC.
            mMediaPlayer.setAudioStreamType(3);
            if (mMediaPlayer == null) {
                SLog.e("MediaPlayerWrapper", "MediaPlayer=null after setDisplay");
            } else {
                // The remembered volume is applied to the new player, and mPrepared is cleared
                // until its onPrepared arrives.
                mMediaPlayer.setVolume(mVolume);
                mPrepared = false;
                PlayEventLogger.end("playItemIndex");
                PlayEventLogger.end("play_index_end");
                // The delay timer only runs when a player listener is set. onPrepared and
                // onError cancel it.
                if (mDelayPrepareListener != null) {
                    startDelayPrepare();
                }
                PlayEventLogger.begin("normal_prepare");
                // The result arrives asynchronously at mPreparedListener or mErrorListener.
                mMediaPlayer.prepareAsync();
                if (!isVrMode()) {
                    try {
                        if (SLog.isEnable()) {
                            SLog.i("MediaPlayerWrapper", "resetDisplay mSurfaceHolder=" + mSurfaceHolder);
                        }
                        if (mSurfaceHolder != null && CloudPlayerConfig.getInstance()
                                .isEnableIntValue("ottsdk_surface_change_reset_display", 0)
                                && DebugConfig.getPropBool("debug.ottsdk.display",
                                CloudPlayerConfig.getInstance().isNeedResetSurfaceDisplay())) {
                            if (SLog.isEnable()) {
                                SLog.i("MediaPlayerWrapper", "resetDisplay");
                            }
                            mMediaPlayer.setDisplay(mSurfaceHolder);
                        }
                    } catch (Exception e) {
                        SLog.e("MediaPlayerWrapper", "resetDisplay failed Exception....");
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            if (SLog.isEnable()) {
                SLog.w("MediaPlayerWrapper", "Unable to open content: " + mUri + mHashTag, e);
            }
            setCurrentState(-1);
            mTargetState = -1;
            mErrorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        } catch (IllegalArgumentException e) {
            if (SLog.isEnable()) {
                SLog.w("MediaPlayerWrapper", "Unable to open content: " + mUri + mHashTag, e);
            }
            if (mMediaPreload != null) {
                mMediaPreload.releasePlayers();
            }
            recycle();
            setCurrentState(-1);
            mTargetState = -1;
            mErrorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w("MediaPlayerWrapper", "Unable to open content: " + mUri + mHashTag, e);
            }
            if (mMediaPreload != null) {
                mMediaPreload.releasePlayers();
            }
            recycle();
            setCurrentState(-1);
            mTargetState = -1;
            mErrorListener.onError(ErrorInfoFactory.createErrorInfoWithCodes(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, 1, 0));
        }
    }

    /**
     * Local means a URI starting with "/" or "file", or a small video clip card type while online
     * small clips are disabled in config.
     */
    private boolean isLocalVideo() {
        if (mUri != null) {
            String url = mUri.toString();
            if (url.startsWith("/") || url.startsWith("file")) {
                return true;
            }
        }
        return mHeaders != null && !CloudPlayerConfig.getInstance().isSmallVideoClipOnline()
                && ProxyConst.isSmallVideoClip(mHeaders.get("card_video_type"));
    }

    /**
     * 3D when the "video_format_type" header equals FORMAT_3D's type number as text.
     */
    private boolean is3DVideo() {
        if (mHeaders != null) {
            String formatType = mHeaders.get("video_format_type");
            if (String.valueOf(VideoFormatType.FORMAT_3D.getType()).equals(formatType)) {
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", " 3D video ");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The DNA library is waited for with drm type "4", "8" or a known scheme name, and with type
     * "2" when PCDN is used or the TS proxy is not. In debug builds the "debug.so.load.block"
     * property can force it too.
     */
    private boolean isForceLoadDnaSo() {
        if (mHeaders != null) {
            String drmType = mHeaders.get("source drm Type");
            if (String.valueOf(4).equals(drmType)) {
                return true;
            }
            if (String.valueOf(8).equals(drmType) || MediaDrmWrapper.isDrmSchemeName(drmType)) {
                return true;
            }
            AliPlayerType type = AbilityManager.getInstance().getAliPlayerType();
            if (AliPlayerType.AliPlayerType_Core == type) {}
            if (String.valueOf(2).equals(drmType)) {
                if (isUsePcdn()) {
                    return true;
                }
                if (!isNeedTsProxy()) {
                    return true;
                }
            }
        }
        return OTTPlayer.getInstance().isDebug() && DebugConfig.getPropBool("debug.so.load.block", false);
    }

    private boolean isUsePcdn() {
        return isUsePcdn((AliPlayerType) null);
    }

    /**
     * Returns false without playback info or a non-empty URI; otherwise P2pUrlHelper decides from
     * the URI, the ad flag, the given type (null means current) and the live flag.
     */
    private boolean isUsePcdn(AliPlayerType type) {
        String url = mUri != null ? mUri.toString() : null;
        boolean usePcdn;
        if (mPlaybackInfo != null && mUri != null && !TextUtils.isEmpty(url)) {
            boolean ad = mPlaybackInfo.isAd();
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", " isUsePCDN isAd=" + ad + "; this=0x" + Integer.toHexString(hashCode()));
            }
            AliPlayerType currentType = AbilityManager.getInstance().getAliPlayerType();
            AliPlayerType checkType = type == null ? currentType : type;
            boolean playLive = mPlaybackInfo.isPlayLive();
            usePcdn = P2pUrlHelper.isUsePCDN(mUri, ad, checkType, playLive);
        } else {
            SLog.e("MediaPlayerWrapper", " isUsePCDN mPlaybackInfo is null.");
            usePcdn = false;
        }
        return usePcdn;
    }

    /**
     * Picks the URL the player loads through PCDN and replaces mUri only when the choice is a
     * loopback URL. The preloader's userAgent, cookie and referer fields serve as the candidate
     * URL, preload proxy URL and preloaded m3u8 URL.
     */
    private void startPcdn() {
        boolean notNull = false;
        if (mPlaybackInfo != null && mUri != null) {
            boolean playVod = mPlaybackInfo.isPlayVod();
            HashMap map = new HashMap<>();
            map.put("playerType", String.valueOf(getPlayerType().ordinal()));
            map.put("isAd", mPlaybackInfo.isAd() ? "1" : "0");
            map.put("isPlayVod", playVod ? "1" : "0");
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "setVideoinfo-playVideo params : " + map);
            }
            UtPublicInfo.getInstance().isNetworkVideo = !isLocalVideo();
            String url = mUri.toString();
            if (mUsePcdn) {
                UtPublicInfo.getInstance().tsProxyState = 2;
                boolean needSecondLocalUrl = CloudPlayerConfig.getInstance()
                        .isEnableIntValue("ottsdk_need_second_local_url", 1);
                String pcdnUrl;
                if (mMediaPreload == null) {
                    pcdnUrl = "";
                } else {
                    pcdnUrl = mMediaPreload.userAgent;
                }
                String preloadProxyUrl;
                if (mMediaPreload == null) {
                    preloadProxyUrl = "";
                } else {
                    preloadProxyUrl = mMediaPreload.cookie;
                }
                String preloadM3u8;
                if (mMediaPreload == null) {
                    preloadM3u8 = "";
                } else {
                    preloadM3u8 = mMediaPreload.referer;
                }
                Log.i("MediaPlayerWrapper",
                        new StringBuilder().append("fakeM3u8Debug mMediaPreload:").append(mMediaPreload == null ? true : notNull)
                        .append(" url:").append(pcdnUrl).toString());
                // First choice: with no candidate and "ottsdk_need_second_local_url" off, reuse
                // the preload proxy URL when its psid equals the new URL's psid, for example both
                // "psid=abc"; else build a P2P URL.
                if (TextUtils.isEmpty(pcdnUrl) && !needSecondLocalUrl && !TextUtils.isEmpty(this.mPreloadProxyUrl)) {
                    String psid = SceneUtil.findParam(url, "psid=", "&", true);
                    String preloadPsid = SceneUtil.findParam(this.mPreloadProxyUrl, "psid=", "&", true);
                    if (!TextUtils.isEmpty(preloadPsid) && preloadPsid.equals(psid)) {
                        pcdnUrl = this.mPreloadProxyUrl;
                    } else {
                        pcdnUrl = P2pUrlHelper.getP2pUrl(mUri, mHeaders).toString();
                    }
                } else if (!TextUtils.isEmpty(pcdnUrl) && pcdnUrl.startsWith("http://127.0.0.1")) {
                    mHeaders.put("fake_m3u8", pcdnUrl);
                    Log.i("MediaPlayerWrapper", "fakeM3u8Debug head put fakeM3u8:" + pcdnUrl);
                    if (!P2pUrlHelper.updateFakeM3u8P2p(playVod ? AliPlayerP2p.VideoType.VOD.getValue()
                            : AliPlayerP2p.VideoType.LIVE.getValue(), url, pcdnUrl)) {
                        Uri uri = P2pUrlHelper.getP2pUrl(mUri, mHeaders);
                        if (uri != null) {
                            pcdnUrl = uri.toString();
                        } else {
                            pcdnUrl = url;
                        }
                    }
                } else if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(preloadM3u8) && url.equals(preloadM3u8)
                        && !TextUtils.isEmpty(preloadProxyUrl) && preloadProxyUrl.startsWith("http://127.0.0.1")) {
                    pcdnUrl = preloadProxyUrl;
                } else {
                    Uri uri = P2pUrlHelper.getP2pUrl(mUri, mHeaders);
                    if (uri != null) {
                        pcdnUrl = uri.toString();
                    } else {
                        pcdnUrl = url;
                    }
                }
                // Only a loopback result replaces mUri and marks the play as PCDN; any other
                // result leaves mUri unchanged.
                if (!TextUtils.isEmpty(pcdnUrl) && pcdnUrl.startsWith("http://127.0.0.1")) {
                    mUri = Uri.parse(pcdnUrl);
                    UtPublicInfo.getInstance().isPcdnUrl = true;
                    VpmLogManager.getInstance().putVideoParam("isCDN", "7");
                }
            }
        }
    }

    private boolean isNeedTsProxy() {
        return isNeedTsProxy((AliPlayerType) null);
    }

    /**
     * Decides whether this item goes through the TS proxy for the given type (null means current).
     * A supported DRM decision answers by itself; otherwise every one of these must hold: the
     * player type needs the proxy per config, the video-source config allows it, remote shuttle
     * use is allowed, and the master m3u8 rule passes. It also starts the proxy server when the
     * type needs it.
     */
    private boolean isNeedTsProxy(AliPlayerType type) {
        boolean result;
        if (mPlaybackInfo != null && mUri != null) {
            boolean remoteCanUseShuttle = SceneUtil.isRemoteCanUseShuttle(mUri.toString());
            AliPlayerType currentType = AbilityManager.getInstance().getAliPlayerType();
            if (type == null) {
                type = currentType;
            }
            boolean isSystemPlayer;
            if (type == AliPlayerType.AliPlayerType_Android) {
                isSystemPlayer = true;
            } else {
                isSystemPlayer = false;
            }
            int isDnaPlayer;
            if (type != AliPlayerType.AliPlayerType_Core && type != AliPlayerType.AliPlayerType_Soft) {
                isDnaPlayer = 0;
            } else {
                isDnaPlayer = 1;
            }
            int playTypeInt = mPlaybackInfo.getPlayTypeInt();
            // The context's hash code is passed to the config checks together with the play type.
            int hashCode = mContext.hashCode();
            boolean ad = mPlaybackInfo.isAd();
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper",
                        "playType=" + playTypeInt + "; isAd=" + ad + "; this=0x" + Integer.toHexString(hashCode()));
            }
            boolean dnaUseTs;
            boolean systemUseTs;
            if (ad) {
                systemUseTs = CloudPlayerConfig.getInstance().isSystemPlayerAdTsProxy(playTypeInt, hashCode);
                dnaUseTs = CloudPlayerConfig.getInstance().isDnaPlayerAdTsProxy(playTypeInt, hashCode);
            } else {
                systemUseTs = CloudPlayerConfig.getInstance().isSystemPlayerTsProxy(playTypeInt, hashCode);
                dnaUseTs = CloudPlayerConfig.getInstance().isDnaPlayerTsProxy(playTypeInt, hashCode);
            }
            int systemNeedTs;
            if (systemUseTs && isSystemPlayer) {
                systemNeedTs = 1;
            } else {
                systemNeedTs = 0;
            }
            int dnaNeedTs;
            if (dnaUseTs && isDnaPlayer != 0) {
                dnaNeedTs = 1;
            } else {
                dnaNeedTs = 0;
            }
            MediaDrmWrapper.DrmSupport drmDecision = MediaDrmWrapper.resolveDrmSupport(mHeaders, isSystemPlayer,
                    mPlaybackInfo.isPlayVod());
            // The config key in use depends on mVideoFrom: values 0 and 1 read the second key, all
            // other values the first; only the exact text "true" enables it.
            boolean videoFromUseTsProxy = "true".equals(CloudPlayerConfig.getInstance().getConfigValue("youku_charge_use_ts_proxy", ""));
            boolean huasuUseTsProxy = "true".equals(CloudPlayerConfig.getInstance().getConfigValue("huasu_taotv_use_ts_proxy", ""));
            if (mVideoFrom == 1 || mVideoFrom == 0) {
                videoFromUseTsProxy = huasuUseTsProxy;
            }
            String programId = "";
            String videoId = "";
            if (mPlaybackInfo != null) {
                programId = mPlaybackInfo.getProgramId();
                videoId = mPlaybackInfo.getVideoId();
            }
            MediaPreloader preload = MediaPreloadManager.getInstance().getMediaPreload(programId, videoId);
            boolean hasFakeM3u8;
            if (!TextUtils.isEmpty(preload == null ? "" : preload.videoId)) {
                hasFakeM3u8 = true;
            } else {
                hasFakeM3u8 = false;
            }
            boolean masterM3u8UseTsProxy;
            // For the DNA or soft type, a master or plain m3u8 proto header without a fake-m3u8
            // preload turns the proxy off.
            if (isDnaPlayer != 0 && mHeaders != null) {
                int hasM3u8Proto = mHeaders.containsKey("datasource_ups_master_m3u8_proto")
                        && !TextUtils.isEmpty(mHeaders.get("datasource_ups_master_m3u8_proto"))
                        || mHeaders.containsKey("datasource_m3u8_proto") && !TextUtils.isEmpty(mHeaders.get("datasource_m3u8_proto"))
                        ? 1 : 0;
                if (!hasFakeM3u8 && hasM3u8Proto != 0) {
                    masterM3u8UseTsProxy = false;
                } else {
                    masterM3u8UseTsProxy = true;
                }
            } else {
                masterM3u8UseTsProxy = true;
            }
            // Side effect: the server is started whenever the type calls for the proxy, even if
            // the final answer is false.
            if ((systemNeedTs != 0 || dnaNeedTs != 0) && !TsProxyManager.isStartProxy()) {
                startTsProxy();
            }
            // Cleared here and set again only when startTsProxyPlay obtains a loopback URL.
            mTsProxyStarted = false;
            SLog.d("MediaPlayerWrapper",
                    new StringBuilder().append("setVideoinfo-playVideo isVideoNeedProxy = ")
                    .append(!isSystemPlayer && dnaUseTs || isSystemPlayer && systemUseTs || systemNeedTs != 0 || dnaNeedTs != 0)
                    .append(" systemUseTs = ").append(systemUseTs)
                    .append(" dnaUseTs = ").append(dnaUseTs).append(" videoFromUseTsProxy : ").append(videoFromUseTsProxy)
                    .append(" remoteStart : ").append(remoteCanUseShuttle).append(" isDrmUseShuttle : ")
                    .append(drmDecision != null ? drmDecision.needsDrm : false).append(" ,masterm3u8UseTsProxy : ")
                    .append(masterM3u8UseTsProxy).append(" ,fake : ").append(hasFakeM3u8).toString());
            // Example: no supported DRM decision, system type with system TS config on, the
            // video-source config "true", remote shuttle allowed and the master rule passing gives
            // true; any false term gives false.
            result = drmDecision != null && drmDecision.supported ? drmDecision.needsDrm
                    : (systemNeedTs != 0 || dnaNeedTs != 0) && videoFromUseTsProxy && remoteCanUseShuttle && masterM3u8UseTsProxy
                    && (drmDecision == null || !drmDecision.supported);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Routes the open through the local TS proxy when mUseTsProxy is set: it adds tail-time and
     * DRM-decrypt headers, obtains a proxy URL, replaces mUri with it when it is loopback, and
     * reports the proxy state on a background task. The build-prop report runs in every case.
     */
    private void startTsProxyPlay(MediaPlayer.Type type) {
        if (mPlaybackInfo != null && mUri != null) {
            HashMap params = new HashMap<>();
            params.put("useTsProxy", mPlaybackInfo.getSystemPlayerUseTsProxy() ? "1" : "0");
            params.put("playerType", String.valueOf(getPlayerType().ordinal()));
            params.put("isAd", mPlaybackInfo.isAd() ? "1" : "0");
            params.put("isPlayVod", mPlaybackInfo.isPlayVod() ? "1" : "0");
            params.put("dnaUseProxy", mPlaybackInfo.getDnaPlayerUseTsProxy() ? "1" : "0");
            params.put("liveUseProxy", CloudPlayerConfig.getInstance().isLiveTsProxyEnabled() ? "1" : "0");
            int isDnaPlayer;
            if (type != MediaPlayer.Type.DNA_PLAYER && type != MediaPlayer.Type.SOFT_PLAYER) {
                isDnaPlayer = 0;
            } else {
                isDnaPlayer = 1;
            }
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "setVideoinfo-playVideo params : " + params);
            }
            UtPublicInfo.getInstance().isNetworkVideo = !isLocalVideo();
            String url = mUri.toString();
            if (mUseTsProxy) {
                UtPublicInfo.getInstance().tsProxyState = 1;
                // The manager is initialised once per open; the server is started only if it is
                // not already running.
                if (mTsProxyManager == null) {
                    initTsProxyManager();
                    if (!TsProxyManager.isStartProxy()) {
                        mTsProxyManager.startProxyServer();
                    }
                }
                int videoTail;
                if (mPlaybackInfo != null) {
                    videoTail = mPlaybackInfo.getVideoTail();
                } else {
                    videoTail = 0;
                }
                // Example: a video tail of 30 adds "video_tail_time" = "30" to the headers,
                // creating the map if it is null.
                if (videoTail > 0) {
                    if (SLog.isEnable()) {
                        SLog.d("MediaPlayerWrapper", "startTsProxy: tailTime=" + videoTail);
                    }
                    if (mHeaders == null) {
                        mHeaders = new HashMap<>();
                    }
                    mHeaders.put("video_tail_time", String.valueOf(videoTail));
                }
                int playType;
                if (mPlaybackInfo != null) {
                    playType = mPlaybackInfo.getPlayTypeInt();
                } else {
                    playType = 1;
                }
                // With the DNA or soft type and its library loaded, DRM decryption in the proxy is
                // set per drm type: "4" and "2" follow their config switches, "8" and scheme names
                // always disable it, and the loading cache is disabled.
                if (isDnaPlayer != 0 && SoLoadManager.getInstance().hasLoadSuccess) {
                    String drmType;
                    if (mHeaders != null) {
                        drmType = mHeaders.get("source drm Type");
                    } else {
                        drmType = "";
                    }
                    String drmType4 = new StringBuilder().append(4).toString();
                    String drmType2 = new StringBuilder().append(2).toString();
                    String drmType8 = new StringBuilder().append(8).toString();
                    if (drmType4.equals(drmType)) {
                        mHeaders.put("shuttle_disable_drm_decrypt",
                                String.valueOf(!CloudPlayerConfig.getInstance().isChinaDrmDecryptProxy(playType, 0)));
                    } else if (drmType2.equals(drmType)) {
                        mHeaders.put("shuttle_disable_drm_decrypt",
                                String.valueOf(!CloudPlayerConfig.getInstance().isPrivateDrmDecryptProxy(playType, 0)));
                    } else if (drmType8.equals(drmType) || MediaDrmWrapper.isDrmSchemeName(drmType)) {
                        mHeaders.put("shuttle_disable_drm_decrypt", "true");
                    }
                    mHeaders.put("shuttle_disable_loading_cache", "true");
                } else {
                    mHeaders.put("shuttle_disable_loading_cache", "false");
                    mHeaders.put("shuttle_disable_drm_decrypt", "false");
                }
                if (!TextUtils.isEmpty(UtPublicInfo.getInstance().showId)) {
                    mHeaders.put("proxy_hot_cache_data_show_id", UtPublicInfo.getInstance().showId);
                }
                boolean needSecondLocalUrl = CloudPlayerConfig.getInstance()
                        .isEnableIntValue("ottsdk_need_second_local_url", 1);
                String fakeM3u8;
                if (mMediaPreload == null) {
                    fakeM3u8 = "";
                } else {
                    fakeM3u8 = mMediaPreload.videoId;
                }
                Log.i("MediaPlayerWrapper",
                        new StringBuilder().append("fakeM3u8Debug mMediaPreload:").append(mMediaPreload == null).append(" url:")
                        .append(fakeM3u8).toString());
                String proxyUrl;
                // The URL is chosen as in startPcdn: reuse the preload proxy URL on a psid match,
                // otherwise pass any fake m3u8 through the headers and ask the manager for a proxy
                // URL.
                if (TextUtils.isEmpty(fakeM3u8) && !needSecondLocalUrl && !TextUtils.isEmpty(this.mPreloadProxyUrl)) {
                    String psid = SceneUtil.findParam(url, "psid=", "&", true);
                    String preloadPsid = SceneUtil.findParam(this.mPreloadProxyUrl, "psid=", "&", true);
                    if (!TextUtils.isEmpty(preloadPsid) && preloadPsid.equals(psid)) {
                        proxyUrl = this.mPreloadProxyUrl;
                    } else {
                        proxyUrl = mTsProxyManager.getProxyUrl(url, true, mHeaders, mPlaybackInfo.isAd());
                    }
                } else {
                    if (!TextUtils.isEmpty(fakeM3u8)) {
                        mHeaders.put("fake_m3u8", fakeM3u8);
                        Log.i("MediaPlayerWrapper", "fakeM3u8Debug head put fakeM3u8:" + fakeM3u8);
                    }
                    proxyUrl = mTsProxyManager.getProxyUrl(url, true, mHeaders, mPlaybackInfo.isAd());
                }
                // When the proxy decrypts private DRM, the player is told the stream has drm type
                // 1 and the key headers are removed.
                if (!TextUtils.isEmpty(proxyUrl) && proxyUrl.startsWith("http://127.0.0.1")) {
                    mUri = Uri.parse(proxyUrl);
                    if (isDnaPlayer != 0 && SoLoadManager.getInstance().hasLoadSuccess && mHeaders != null
                            && CloudPlayerConfig.getInstance().isPrivateDrmDecryptProxy(playType, 0)) {
                        mHeaders.put("source drm Type", String.valueOf(1));
                        mHeaders.remove("source drm key");
                        mHeaders.remove("source widevine drm key");
                    }
                    mTsProxyStarted = true;
                    UtPublicInfo.getInstance().isTsProxyUrl = true;
                }
                // Reported state: 3 for no URL, 4 for a loopback URL, 5 for any other URL.
                int proxyStateValue;
                if (TextUtils.isEmpty(proxyUrl)) {
                    proxyStateValue = 3;
                    VpmLogManager.getInstance().setProxyState(0);
                } else if (!TextUtils.isEmpty(proxyUrl) && proxyUrl.startsWith("http://127.0.0.1")) {
                    VpmLogManager.getInstance().setProxyState(1);
                    VpmLogManager.getInstance().onTsProxyUsed();
                    proxyStateValue = 4;
                } else {
                    proxyStateValue = 5;
                    VpmLogManager.getInstance().setProxyState(0);
                }
                if (this.mSurfaceHolder != null && getSurfaceView() != null) {
                    VpmLogManager.getInstance().putVideoParam("pk_condition", SceneUtil.mapToJson(params).toString());
                }
                if (isTsProxyUsed()) {
                    VpmLogManager.getInstance().putVideoParam("isCDN", "6");
                }
                // Copied into a final local so the background task can capture it.
                int proxyState = proxyStateValue;
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        OttUtManager.getInstance().reportTsProxyUsed(proxyState, params);
                    }
                });
            } else {
                // Without the proxy, state -1 is reported and the proxy state set to 2 on a
                // background task.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        UtPublicInfo.getInstance().tsProxyState = 0;
                        OttUtManager.getInstance().reportTsProxyUsed(-1, params);
                        VpmLogManager.getInstance().setProxyState(2);
                        if (MediaPlayerWrapper.this.mSurfaceHolder != null && MediaPlayerWrapper.this.getSurfaceView() != null) {
                            VpmLogManager.getInstance().putVideoParam("pk_condition", SceneUtil.mapToJson(params).toString());
                        }
                    }
                });
            }
        }
        reportBuildProp();
    }

    /**
     * When "ott_sdk_device_build_prop" is on, the device build properties are loaded and reported
     * on a background task; failures are printed.
     */
    private static void reportBuildProp() {
        if (CloudPlayerConfig.getInstance().getConfigBoolValue("ott_sdk_device_build_prop", false)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("build_prop", SystemProUtils.load());
                        OttUtManager.getInstance().reportEvent("ott_sdk_device_build_prop", map);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Attaches the internal listeners, which do their own bookkeeping and then call the caller's
     * listeners; does nothing without a player.
     */
    public void setListeners() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mVideoSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnInfoExtendListener(mInfoExtendListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            mMediaPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
        }
    }

    /**
     * False when there is no video view.
     */
    private boolean isVrMode() {
        return mVideoView != null && mVideoView.isVrMode();
    }

    /**
     * Stores the type and notifies the audio listener with it.
     */
    private void setAudioType(int audioType) {
        mAudioType = audioType;
        if (mOnAudioInfoListener != null) {
            mOnAudioInfoListener.onAudioInfo(audioType);
        }
    }

    // H265播放失败时切换到H264地址重新播放
    private boolean reopenWithH264() {
        // For definition 6 (getVideoDefinition() - 1 == 5) with an H264 auto HLS, that HLS goes
        // into the master or plain m3u8 proto header depending on UPS master use. A reopen then
        // needs an H264 URI; with "ottsdk_error_if_no264" on (default true), one that still looks
        // like H265 aborts with false.
        boolean result = false;
        if (mPlaybackInfo != null) {
            if (mPlaybackInfo.getVideoDefinition() - 1 == 5 && !TextUtils.isEmpty(mPlaybackInfo.getH264AutoHls())) {
                if (mPlaybackInfo.getUsedUpsMaster()) {
                    mHeaders.put("datasource_ups_master_m3u8_proto", mPlaybackInfo.getH264AutoHls());
                } else {
                    mHeaders.put("datasource_m3u8_proto", mPlaybackInfo.getH264AutoHls());
                }
            }
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", " get 264 url");
            }
            if (!TextUtils.isEmpty(mPlaybackInfo.getH264Uri())) {
                Uri uri = Uri.parse(mPlaybackInfo.getH264Uri());
                if (CloudPlayerConfig.getInstance().getConfigBoolValue("ottsdk_error_if_no264", true)) {
                    String h264Uri = mPlaybackInfo.getH264Uri();
                    String cdnQuality = SceneUtil.findParam(h264Uri, "cdnQuality=", "&", true);
                    if (h264Uri.contains("mp5") || h264Uri.contains("hls5")
                            || !TextUtils.isEmpty(cdnQuality) && cdnQuality.contains("h265")) {
                        SLog.w("MediaPlayerWrapper", "reopen player, H265->H264, no 264 url");
                        return result;
                    }
                }
                // The H264 backup URI becomes every backup key and the preload key, so preload
                // matching and failover follow the H264 stream.
                if (!TextUtils.isEmpty(mPlaybackInfo.getH264BackUpUri())) {
                    mHeaders.put("backup_uri", mPlaybackInfo.getH264BackUpUri());
                    mHeaders.put("datasource_url_second", mPlaybackInfo.getH264BackUpUri());
                    mHeaders.put("m3u8_request_url_backup", mPlaybackInfo.getH264BackUpUri());
                    mHeaders.put("media_preload_key", mPlaybackInfo.getH264BackUpUri());
                }
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", " reopen player ");
                }
                SLog.i("MediaPlayerWrapper", "reopen player, H265->H264");
                prepareForReopen();
                // Example: a last position of 95000 becomes "datasource_start_time_ms" = "95000",
                // which setVideoURI turns into a pending seek of 95000.
                if (mCurrentPosition > 0) {
                    if (SLog.isEnable()) {
                        SLog.i("MediaPlayerWrapper", " reopen header start time: " + mCurrentPosition);
                    }
                    mHeaders.put("datasource_start_time_ms", String.valueOf(mCurrentPosition));
                }
                setVideoURI(uri, mHeaders);
                return true;
            }
        }
        if (SLog.isEnable()) {
            SLog.i("MediaPlayerWrapper", " can not reopen ");
        }
        return result;
    }

    @Override
    public void setOnVideoSizeChangedListener(MediaPlayerCore.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener listener) {
        mOnInfoExtendListener = listener;
    }

    @Override
    public Object getParameter(int key) {
        // Returns null without a player.
        return mMediaPlayer != null ? mMediaPlayer.getParameter(key) : null;
    }

    public void setOnAudioInfoListener(MediaPlayerApi.AudioInfoListener listener) {
        mOnAudioInfoListener = listener;
    }

    public static long getCurrentDownRatio() {
        return sCurrentDownRatio;
    }

    public static String getLastUrl() {
        return sLastUrl;
    }

    public int getAudioType() {
        return mAudioType;
    }

    public MediaPlayerCore.InfoExtendListener getInfoExtendListener() {
        return mInfoExtendListener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerCore.PreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerCore.CompletionListener listener) {
        this.mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerCore.ErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(MediaPlayerCore.InfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(MediaPlayerCore.SeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setVideoListener(IVideoListener videoListener) {
        this.mVideoListener = videoListener;
    }

    @Override
    public void setOnTimedTextListener(MediaPlayerCore.TimedTextListener listener) {}

    /**
     * mVideoView is never null after construction, so this only returns null when the view has no
     * surface view.
     */
    public SurfaceView getSurfaceView() {
        return mVideoView.getSurfaceView();
    }

    /**
     * Detaches every player listener, including timed text, so callbacks from a player being
     * released cannot reach this wrapper.
     */
    @Override
    public void clearCallbacks() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListener((MediaPlayerCore.BufferingUpdateListener) null);
            mMediaPlayer.setOnCompletionListener((MediaPlayerCore.CompletionListener) null);
            mMediaPlayer.setOnErrorListener((MediaPlayerCore.ErrorListener) null);
            mMediaPlayer.setOnInfoExtendListener((MediaPlayerCore.InfoExtendListener) null);
            mMediaPlayer.setOnInfoListener((MediaPlayerCore.InfoListener) null);
            mMediaPlayer.setOnPreparedListener((MediaPlayerCore.PreparedListener) null);
            mMediaPlayer.setOnSeekCompleteListener((MediaPlayerCore.SeekCompleteListener) null);
            mMediaPlayer.setOnTimedTextListener((MediaPlayerCore.TimedTextListener) null);
            mMediaPlayer.setOnVideoSizeChangedListener((MediaPlayerCore.OnVideoSizeChangedListener) null);
        }
    }

    /**
     * Cancels mHandler work, detaches and releases the player, clears a GL surface, sets state 0
     * and resets the audio type; the target state is cleared only when asked, so openVideo can
     * keep a pending start.
     */
    private void releaseInternal(boolean clearTargetState) {
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper",
                    "release() called with: clearTargetState = [" + clearTargetState + "], mMediaPlayer= [" + mMediaPlayer + "]"
                    + mHashTag);
        }
        mHandler.removeCallbacksAndMessages(null);
        clearCallbacks();
        releaseMediaPlayer();
        if (mVideoView.getSurfaceView() instanceof GLVideoView) {
            ((GLVideoView) mVideoView.getSurfaceView()).clearSurface();
        }
        setCurrentState(0);
        if (clearTargetState) {
            mTargetState = 0;
        }
        mAudioType = -1;
        UtPublicInfo.getInstance().isNetworkVideo = false;
    }

    /**
     * Reports the stop only when a VV begin was sent and not yet ended, so one VV is closed at
     * most once by this check.
     */
    private void reportPlayStop() {
        if (mMediaPlayer != null && VpmLogManager.getInstance().isSendVVBegin() && !VpmLogManager.getInstance().isVvEnded()) {
            if (mVideoView instanceof AdPlayer) {
                ((AdPlayer) mVideoView).reportPlayStop();
            }
            reportHlsInfo();
            VpmLogManager.getInstance().setVvEndTime(getCurrentPosition());
            PlayAbnormalMonitor.getInstance().onPlayStop(mVideoView, true);
            VpmLogManager.getInstance().commitP2pVod(true, true);
            VpmLogManager.getInstance().commitP2pLive(true, true);
        }
    }

    /**
     * Stops, resets and releases the player, either on a background executor or inline, and keeps
     * its recyclable core in mPlayerCore for reuse. mMediaPlayer becomes null at once in both
     * modes.
     */
    private void releaseMediaPlayer() {
        mPrepared = false;
        mDuration = -1;
        if (mMediaPlayer != null) {
            SLog.d("MediaPlayerWrapper", "releaseMediaPlayer stEnableAsyncStop=" + AsyncStopConfig.sEnableAsyncStop);
            if (AsyncStopConfig.sEnableAsyncStop) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", "async_stop call execute");
                }
                // A local copy lets the background task keep working on the old player after the
                // field is cleared below.
                MediaPlayerCore player = mMediaPlayer;
                // Pausing on the calling thread stops output at once while the slow stop runs in
                // the background.
                if (mMediaPlayer.isPlaying()) {
                    if (SLog.isEnable()) {
                        SLog.d("MediaPlayerWrapper", "async_stop call pause before release");
                    }
                    mMediaPlayer.pause();
                }
                // The stopping flag is set before the task is queued, so an initPlay that runs in
                // between already sees it and waits.
                AsyncStopConfig.setStopping(true);
                AsyncStopConfig.onStopBegin();
                AsyncStopConfig.execute(new Runnable() {
                    @Override
                    public void run() {
                        AsyncStopConfig.setStopping(true);
                        if (SLog.isEnable()) {
                            SLog.d("MediaPlayerWrapper", "async_stop execute begin");
                        }
                        try {
                            player.stop();
                            if (SLog.isEnable()) {
                                SLog.i("MediaPlayerWrapper", "async_stop stop end");
                            }
                            player.reset();
                            if (SLog.isEnable()) {
                                SLog.i("MediaPlayerWrapper", "async_stop reset end");
                            }
                            player.release();
                            AbilityManager.disableNuPlayer("0");
                            MediaPreloadManager.getInstance().needToPlay(true);
                            if (SLog.isEnable()) {
                                SLog.i("MediaPlayerWrapper", "async_stop release end");
                            }
                            // mPlayerCore is written from the executor thread; initPlay waits on
                            // isAsyncStopping before it reads it.
                            MediaPlayerWrapper.this.mPlayerCore = player.getRecyclablePlayerCore();
                        } catch (Throwable e) {
                            SLog.e("MediaPlayerWrapper", "async_stop execute error", e);
                        }
                        // The flag is cleared even after a failure, so initPlay's wait can end.
                        AsyncStopConfig.setStopping(false);
                        AsyncStopConfig.onStopEnd();
                        if (SLog.isEnable()) {
                            SLog.d("MediaPlayerWrapper",
                                    "async_stop execute end mPlayerCore = " + String.valueOf(MediaPlayerWrapper.this.mPlayerCore));
                        }
                    }
                });
            } else {
                AsyncStopConfig.onStopBegin();
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    mMediaPlayer.release();
                    AbilityManager.disableNuPlayer("0");
                    MediaPreloadManager.getInstance().needToPlay(true);
                    mPlayerCore = mMediaPlayer.getRecyclablePlayerCore();
                } catch (Throwable e) {
                    SLog.e("MediaPlayerWrapper", "releaseMediaPlayer error", e);
                }
                AsyncStopConfig.onStopEnd();
            }
            mMediaPlayer = null;
        }
        mInitPlayCalled = false;
    }

    /**
     * Starts only in a playback state and then sets state 4. The target is set to 4 in every case,
     * so onPrepared or surfaceChanged will start playback later. One named device model gets its
     * display set again before starting.
     */
    @Override
    public void start() {
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "start isInPlaybackState:" + isInPlaybackState() + ",state:" + mCurrentState + mHashTag);
        }
        if (isInPlaybackState()) {
            if (mSurfaceHolder != null && "rtd299x_tv030".equals(SystemProUtils.getDeviceModel())) {
                if (SLog.isEnable()) {
                    SLog.i("MediaPlayerWrapper", " set display again");
                }
                mMediaPlayer.setDisplay(getSurfaceHolder());
            }
            mMediaPlayer.start();
            setCurrentState(4);
        } else if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper",
                    "start isInPlaybackState:" + isInPlaybackState() + ", mSurfaceHolder" + mSurfaceHolder + " mVideoSurface : "
                    + mVideoSurface);
        }
        mTargetState = 4;
    }

    /**
     * Pauses the player if it is playing; state 6 is kept so buffering or completion is not
     * masked. The target becomes 5 in every case.
     */
    @Override
    public void pause() {
        boolean inPlaybackState = isInPlaybackState();
        boolean playing = mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
        if (SLog.isEnable()) {
            SLog.i("MediaPlayerWrapper", "pause(): isInPlaybackState:" + inPlaybackState + ", isPlaying:" + playing + mHashTag);
        }
        if (inPlaybackState) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            if (mCurrentState != 6) {
                setCurrentState(5);
            }
        }
        mTargetState = 5;
    }

    @Override
    public void stop() throws IllegalStateException {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    @Override
    public boolean isHold() {
        return mMediaPlayer != null ? mMediaPlayer.isHold() : false;
    }

    /**
     * Refuses when the held preloader reports preload as disabled; otherwise the live player
     * preloads, if there is one.
     */
    @Override
    public void preloadDataSource(Context context, Uri uri, Map<String, String> map) throws Exception {
        if (mMediaPreload != null && !mMediaPreload.isPreloadEnabled()) {
            SLog.e("MediaPlayerWrapper", "preLoad data source , but is not support preload interface ");
        } else if (mMediaPlayer != null) {
            mMediaPlayer.preloadDataSource(context, uri, map);
        }
    }

    @Override
    public void prepareForReopen() {
        if (mMediaPlayer != null) {
            mMediaPlayer.prepareForReopen();
        }
    }

    @Override
    public boolean isHoldEnabled() {
        return mMediaPlayer != null ? mMediaPlayer.isHoldEnabled() : false;
    }

    @Override
    public void resumeHold() throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.resumeHold();
        }
    }

    @Override
    public void hold() throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.hold();
        }
    }

    /**
     * Returns -1 outside playback or when the player throws. The first positive value is cached
     * until the next open, error or release; a non-positive value is cached too but read again
     * next time.
     */
    @Override
    public int getDuration() {
        int duration = -1;
        if (isInPlaybackState()) {
            try {
                if (mDuration > 0) {
                    duration = mDuration;
                } else {
                    duration = mMediaPlayer.getDuration();
                    mDuration = duration;
                    SLog.e("MediaPlayerWrapper", "getDuration mMediaPlayer=" + mMediaPlayer + ", curDuration=" + mDuration);
                }
            } catch (Exception e) {
                SLog.e("MediaPlayerWrapper", "getDuration error" + mHashTag);
            }
        }
        return duration;
    }

    @Override
    public void reset() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }

    /**
     * Entering state 4 also sets mErrorCode to -1. The state listener is called on every call,
     * even when the state does not change.
     */
    public void setCurrentState(int state) {
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "state:" + state + mHashTag);
        }
        mCurrentState = state;
        if (mCurrentState == 4) {
            mErrorCode = -1;
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(state);
        }
    }

    /**
     * A preload player's state takes precedence over this wrapper's own state.
     */
    public int getCurrentState() {
        return MediaPreloadManager.getInstance().getPreloadPlayer() != null
                ? MediaPreloadManager.getInstance().getPreloadPlayer().getState() : mCurrentState;
    }

    /**
     * Returns 0 outside playback; otherwise the position is also cached for reopenWithH264.
     */
    @Override
    public int getCurrentPosition() {
        int position;
        if (isInPlaybackState()) {
            this.mCurrentPosition = mMediaPlayer.getCurrentPosition();
            position = this.mCurrentPosition;
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * Seeks only in a playback state at state 3 or above. Before that the target is stored.
     * Example: seekTo(30000) during state 2 stores 30000, which onPrepared applies when it differs
     * enough from the current position.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState() && mCurrentState >= 3) {
            if (SLog.isEnable()) {
                SLog.d("MediaPlayerWrapper", "invoke seek:" + msec + mHashTag);
            }
            int fromPosition = getCurrentPosition();
            if (mUri != null) {
                // The proxy client is told the seek target for this URL before the player seeks.
                PlayerProxyClient.getPlayerProxyClient().seekTo(mUri.toString(), msec);
            }
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
            // The seek start is reported with the position read after the seek call and the
            // position before it.
            VpmLogManager.getInstance().onSeekStart(getCurrentPosition(), fromPosition);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public boolean isPaused() {
        return isInPlaybackState() && mCurrentState == 5;
    }

    /**
     * False while an AliPlayerWrapper is suspended; otherwise true when a player exists and the
     * state is not -1, 0 or 2, so states 3, 4, 5 and 6 count.
     */
    @Override
    public boolean isInPlaybackState() {
        return !(mMediaPlayer instanceof AliPlayerWrapper) || !((AliPlayerWrapper) mMediaPlayer).isSuspended()
                ? mMediaPlayer != null && mCurrentState != -1 && mCurrentState != 0 && mCurrentState != 2 : false;
    }

    /**
     * Uses the "media_preload_key" header, or the URI when that is empty, optionally passes it
     * through the URL check, and hashes it with HttpNetTool.KeyGenerator.
     */
    public String getPreloadKey() {
        String preloadKey = null;
        if (mHeaders != null) {
            preloadKey = mHeaders.get("media_preload_key");
        }
        SLog.d("MediaPlayerWrapper", " preloadKey : " + preloadKey);
        if (TextUtils.isEmpty(preloadKey) && mUri != null) {
            preloadKey = mUri.toString();
        }
        String key = HttpNetTool.KeyGenerator.generate(CloudPlayerConfig.getInstance().isPlayerCheckUrl(true)
                ? SceneUtil.UrlEncoderUtils.checkUrl(preloadKey) : preloadKey);
        SLog.d("MediaPlayerWrapper", "initMediaPreload getPreloadKey : " + key);
        return key;
    }

    public boolean canPause() {
        return mMediaPlayer instanceof AliPlayerWrapper && ((AliPlayerWrapper) mMediaPlayer).isSuspended() ? false : mCanPause;
    }

    public boolean canSeekBackward() {
        return mMediaPlayer instanceof AliPlayerWrapper && ((AliPlayerWrapper) mMediaPlayer).isSuspended() ? false : mCanSeekBack;
    }

    public boolean canSeekForward() {
        return mMediaPlayer instanceof AliPlayerWrapper && ((AliPlayerWrapper) mMediaPlayer).isSuspended() ? false : mCanSeekForward;
    }

    public void setTsRequestCallback(AdPlayer.TsRequestCallback listener) {
        mOnRequestTsListener = listener;
    }

    public Object getFirstFrameInfo() {
        return mFirstFrameInfo;
    }

    @Override
    public void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener listener) {
        mOnFirstFrameListener = listener;
    }

    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        mSurfaceCallback = callback;
    }

    @Override
    public void cancelHold() throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.cancelHold();
        }
    }

    /**
     * Returns the live player's type, or the type AbilityManager would choose: Android gives the
     * system player, Soft the soft player, anything else DNA. A debug property forces the system
     * player.
     */
    @Override
    public MediaPlayer.Type getPlayerType() {
        MediaPlayer.Type type;
        if (mMediaPlayer != null) {
            type = mMediaPlayer.getPlayerType();
        } else {
            MediaPlayer.Type defaultType = MediaPlayer.Type.SYSTEM_PLAYER;
            if (DebugConfig.getPropBool("debug.ottsdk.sys_player", false)) {
                type = MediaPlayer.Type.SYSTEM_PLAYER;
            } else {
                AliPlayerType aliPlayerType = AbilityManager.getInstance().getAliPlayerType();
                type = aliPlayerType == AliPlayerType.AliPlayerType_Android ? MediaPlayer.Type.SYSTEM_PLAYER
                        : aliPlayerType == AliPlayerType.AliPlayerType_Soft ? MediaPlayer.Type.SOFT_PLAYER
                        : MediaPlayer.Type.DNA_PLAYER;
            }
        }
        return type;
    }

    /**
     * Recycles the cached core and forgets the last core type, so the next initPlay cannot reuse
     * either; after a successful library load it also marks the recycle as done.
     */
    @Override
    public void recycle() {
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "recycle mPlayerCore=" + mPlayerCore);
        }
        if (mPlayerCore != null && mPlayerCore instanceof AliPlayer) {
            ((AliPlayer) mPlayerCore).recycle();
        }
        mPlayerCore = null;
        mLastCoreType = null;
        if (SoLoadManager.getInstance().hasLoadSuccess) {
            SoLoadManager.getInstance().hasRecycleAfterLoad = true;
        }
    }

    /**
     * The start time is read as in setVideoURI, but a missing header leaves the earlier pending
     * position. The switch happens only when the player supports it, and uses this wrapper's
     * context instead of the argument.
     */
    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> map) throws Exception {
        if (map != null) {
            String startTime = map.get("datasource_start_time_ms");
            try {
                if (!TextUtils.isEmpty(startTime) && TextUtils.isDigitsOnly(startTime)) {
                    mSeekWhenPrepared = Integer.valueOf(startTime);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (mMediaPlayer != null && mMediaPlayer.isSupportSwitchDataSource()) {
            mMediaPlayer.changeDataSource(mContext, uri, map);
        }
    }

    @Override
    public boolean isSupportSwitchDataSource() {
        return mMediaPlayer != null ? mMediaPlayer.isSupportSwitchDataSource() : false;
    }

    @Override
    public String getPlayerName() {
        return mMediaPlayer != null ? mMediaPlayer.getPlayerName() : null;
    }

    @Override
    public String getDataSourceUrl() {
        // PCDN hides the URL as ""; the TS proxy maps the loopback URL back to the real one
        // through PlayerProxyClient.
        String url;
        if (mMediaPlayer != null) {
            url = mMediaPlayer.getDataSourceUrl();
            if (mUsePcdn) {
                url = "";
            } else if (mUseTsProxy) {
                url = PlayerProxyClient.getPlayerProxyClient().getRealUrl(url);
            }
        } else {
            url = null;
        }
        return url;
    }

    public void setVideoStateChangeListener(FullPlayerApi.VideoStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    @Override
    public long getNetSpeed() {
        // Non-positive speeds and calls outside playback return 0.
        if (mMediaPlayer != null && isInPlaybackState()) {
            long speed = mMediaPlayer.getNetSpeed();
            if (speed > 0L) {
                return speed;
            }
        }
        return 0L;
    }

    @Override
    public String getCurrentPlayUrl() {
        // Returns "" on null, empty or failing reads; PCDN and TS proxy URLs are handled as in
        // getDataSourceUrl.
        if (mMediaPlayer != null) {
            String url = null;
            try {
                url = mMediaPlayer.getCurrentPlayUrl();
                if (mUsePcdn) {
                    url = "";
                } else if (mUseTsProxy) {
                    url = PlayerProxyClient.getPlayerProxyClient().getRealUrl(url);
                }
            } catch (Exception e) {
                if (SLog.isEnable()) {
                    SLog.d("MediaPlayerWrapper", SLog.getStackTraceString(e));
                }
            }
            if (url != null && !url.equals("")) {
                return url;
            }
        }
        return "";
    }

    @Override
    public String getServerInfo() {
        if (mMediaPlayer != null) {
            String info = mMediaPlayer.getServerInfo();
            if (info != null && !info.equals("")) {
                return info;
            }
        }
        return "";
    }

    @Override
    public String getCodecInfo() {
        // For VOD items with a URI, the stream type is refreshed and the reported codec is
        // returned; otherwise the player's codec info, or "".
        String url;
        if (mUri != null) {
            url = mUri.toString();
        } else {
            url = null;
        }
        String codecInfo;
        if (!TextUtils.isEmpty(url) && mPlaybackInfo != null && mPlaybackInfo.isPlayVod()) {
            OttUtManager.getInstance().updateStreamType(url);
            codecInfo = OttUtManager.getInstance().videoCodec;
        } else {
            if (mMediaPlayer != null) {
                codecInfo = mMediaPlayer.getCodecInfo();
                if (codecInfo != null && !codecInfo.equals("")) {
                    return codecInfo;
                }
            }
            codecInfo = "";
        }
        return codecInfo;
    }

    /**
     * The proxy's speed multiplier is told only after the player accepts the speed, with true for
     * any speed other than 1.0. Example: 1.5 passes (true, 1.5) and 1.0 passes (false, 1.0); the
     * return value is the player's result.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        boolean result = false;
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "setPlaySpeed " + speed);
        }
        if (mMediaPlayer != null) {
            boolean success = mMediaPlayer.setPlaySpeed(speed);
            if (success) {
                if (speed != 1.0F) {
                    result = true;
                }
                TsProxyManager.getInstance().speedMultiplier(result, speed);
            }
            result = success;
        }
        return result;
    }

    @Override
    public boolean isSupportSpeed() {
        boolean support;
        if (mMediaPlayer != null) {
            support = mMediaPlayer.isSupportSpeed();
            if (SLog.isEnable()) {
                SLog.i("MediaPlayerWrapper", " support speed: " + support);
            }
        } else {
            support = false;
        }
        return support;
    }

    @Override
    public boolean setParameter(int key, String value) {
        return mMediaPlayer != null ? mMediaPlayer.setParameter(key, value) : false;
    }

    /**
     * Both core getters return the same cached field.
     */
    @Override
    public Object getPlayerCore() {
        return mPlayerCore;
    }

    @Override
    public Object getRecyclablePlayerCore() {
        return mPlayerCore;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> map) throws Exception {
        if (mMediaPlayer != null) {
            mMediaPlayer.setDataSource(context, uri, map);
        }
    }

    /**
     * Reports the stop before releasing, because reportPlayStop needs the player to exist; the
     * target state is cleared too.
     */
    @Override
    public void release() {
        if (mPlaybackInfo != null && !mPlaybackInfo.isAd() && mTsProxyManager != null) {}
        reportPlayStop();
        releaseInternal(true);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setAudioStreamType(streamType);
        }
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mMediaPlayer != null) {
            mMediaPlayer.prepareAsync();
        }
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public String toString() {
        return super.toString() + mHashTag;
    }

    /** The TS url the core reads now, and the host it reads it from. */
    public String getTsUrl() {
        return mMediaPlayer != null ? mMediaPlayer.getTsUrl() : null;
    }

    /**
     * Host of the current TS URL, or null when there is none.
     */
    public String getCdnIp() {
        String tsUrl = getTsUrl();
        return TextUtils.isEmpty(tsUrl) ? null : Uri.parse(tsUrl).getHost();
    }

    /** Keeps the player's surface view across detach while the player is held. */
    public void setIgnoreDestroy(boolean ignore) {
        SurfaceView view = getSurfaceView();
        if (view instanceof IgnoreDestroyable) {
            ((IgnoreDestroyable) view).setIgnoreDestroy(ignore);
        }
    }

    /**
     * Stops the server for the current URI, detaches the download callback and forgets the
     * manager, so a later open initialises it again.
     */
    public void stopTsProxy() {
        if (SLog.isEnable()) {
            SLog.d("MediaPlayerWrapper", "stopTsProxy mTsProxyManager=" + mTsProxyManager + " mUri=" + mUri);
        }
        if (mTsProxyManager != null) {
            if (mUri != null) {
                mTsProxyManager.stopServer(mUri.toString());
            }
            mTsProxyManager.setTsDownloadListener(null);
            mTsProxyManager = null;
        }
    }

    /**
     * Always (re)initialises the manager before starting its server.
     */
    public void startTsProxy() {
        initTsProxyManager();
        mTsProxyManager.startProxyServer();
    }

    /**
     * Uses the TsProxyManager singleton and attaches a new TsProxyCallback on each call, after
     * detaching the previous one.
     */
    private void initTsProxyManager() {
        if (mTsProxyManager != null) {
            mTsProxyManager.setTsDownloadListener(null);
        }
        if (mTsProxyManager == null) {
            mTsProxyManager = TsProxyManager.getInstance();
        }
        mTsProxyManager.setTsDownloadListener(new TsProxyManager.TsProxyCallback());
    }

    public MediaPlayerCore getMediaPlayer() {
        return mMediaPlayer;
    }

    public MediaPreloader getMediaPreload() {
        return mMediaPreload;
    }

    public void releaseMediaPreload() {
        if (mMediaPreload != null) {
            mMediaPreload.releasePlayers();
        }
    }

    /**
     * Releases the preloader's first player. When that player's core is the cached one and
     * clearCore is true, the cache is dropped, and a live player on that core is forgotten without
     * a release call.
     */
    public void releaseOldMediaPreload(boolean clearCore) {
        if (mMediaPreload != null) {
            AliPlayerWrapper preloadPlayer = mMediaPreload.getFirstPlayer();
            if (preloadPlayer != null) {
                AliPlayer player = preloadPlayer.getAliPlayer();
                SLog.i("MediaPlayerWrapper", "releaseOldMediaPreload mPlayerCore=" + mPlayerCore + " core=" + player);
                if (player == mPlayerCore && clearCore) {
                    mPlayerCore = null;
                }
                if (mMediaPlayer != null && mMediaPlayer.getPlayerCore() == player) {
                    SLog.i("MediaPlayerWrapper", "releaseOldMediaPreload release media player");
                    mMediaPlayer = null;
                }
            }
            mMediaPreload.releaseFirst(clearCore);
            SLog.e("MediaPlayerWrapper", "after releaseOldMediaPreload mPlayerCore=" + mPlayerCore + " this=" + this);
        }
    }

    public VideoPlaybackInfo getPlaybackInfo() {
        return mPlaybackInfo;
    }

    /**
     * True only after startTsProxyPlay obtained a loopback URL for the current open.
     */
    public boolean isTsProxyUsed() {
        return mTsProxyStarted;
    }

    public void setPreloadListener(IPreloadListener preloadListener) {
        this.mPreloadListener = preloadListener;
    }

    /**
     * Setting this enables the delayed-prepare timer for the next open.
     */
    public void setPlayerListener(ObjectListener delayPrepareListener) {
        this.mDelayPrepareListener = delayPrepareListener;
    }

    public IPreloadListener getPreloadListener() {
        return mPreloadListener;
    }

    /**
     * Registers with or unregisters from the lifecycle manager on each setVideoURI, following the
     * OTTPlayer setting.
     */
    private void updatePlayerLifecycle() {
        if (OTTPlayer.getInstance().isLifecycleManageEnabled()) {
            PlayerLifecycleManager.getInstance().register();
        } else {
            PlayerLifecycleManager.getInstance().unregister();
        }
    }
}
