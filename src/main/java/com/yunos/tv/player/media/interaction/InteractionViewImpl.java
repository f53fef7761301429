/*
 * Plays short interaction clips over the main video, using an AdPlayer built around its own player
 * wrapper and GL video view. updateCurrentPosition receives the main playback position and picks
 * the first script stage whose delayShowTime reaches the 5 second threshold. It then posts a
 * runnable on the preload looper that loads that stage's clip shortly before it is due. onPrepared
 * starts the clip while it stays hidden; onFirstFrame pauses it and posts a second runnable that
 * resumes and shows it when the main player reaches the stage position. release runs from pause,
 * seek, completion, error, speed changes and several other calls; it reports exposure data, resets
 * the position bookkeeping, hides the view and resets the player.
 */
package com.yunos.tv.player.media.interaction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.zalmefen.ad.api.ISDKAdControl;
import com.youku.opengl.filter.GLFilter;
import com.yunos.tv.common.network.NetworkMonitor;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.interaction.InteractionScriptStageDTO;
import com.yunos.tv.player.interaction.MTopInteractionInfo;
import com.yunos.tv.player.interaction.MediaInfo;
import com.yunos.tv.player.interaction.Resources;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.listener.OnVideoVipLimitedListener;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.ActivityStateEnum;
import com.yunos.tv.player.media.MediaPlayer;
import com.yunos.tv.player.media.FullPlayerApi;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.ad.AdPlayer;
import com.yunos.tv.player.media.ad.PlayerControl;
import com.yunos.tv.player.media.impl.MediaPreloadManager;
import com.yunos.tv.player.media.presenter.InteractionImpl;
import com.yunos.tv.player.media.view.OTTYkGLVideoView;
import com.yunos.tv.player.ut.OttUtManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Acts as its own listener for every callback of the wrapped player and forwards the surface
 * callbacks to whatever callback the caller sets, while the other listener setters only store what
 * they are given. Seek, pause, definition and several control calls do not act on the clip but end
 * it through release.
 */
public class InteractionViewImpl implements  SurfaceHolder.Callback, MediaPlayerApi.AudioInfoListener, MediaPlayerApi.FirstFrameListener, AdPlayer,
        AdPlayer.TsRequestCallback, MediaPlayerCore.BufferingUpdateListener, MediaPlayerCore.CompletionListener, MediaPlayerCore.ErrorListener, MediaPlayerCore.InfoExtendListener, MediaPlayerCore.InfoListener, MediaPlayerCore.PreparedListener, MediaPlayerCore.SeekCompleteListener, MediaPlayerCore.OnVideoSizeChangedListener, FullPlayerApi.VideoStateChangeListener {
    private static final String TAG = "InteractionViewImpl";

    /**
     * Lead time in ms: a stage's clip is loaded this long before its position, and
     * findStageForPosition skips stages closer than this.
     */
    private static final int DEFAULT_ADVANCE_THRESHOLD_TIME = 5 * 1000;

    /**
     * Set through setLooping; the load runnable does nothing unless it is true.
     */
    private boolean readyToPlay = false;

    /**
     * Last speed given to setPlaySpeed; any value above 1 stops new clips from loading, while
     * setSpeed leaves it unchanged.
     */
    private float playSpeed = 1f;

    /**
     * Main player whose position onFirstFrame uses to time when the clip appears; may be null, in
     * which case the cached currentPosition is used.
     */
    private AdPlayer player;

    /**
     * Exposure fields for the clip being loaded; filled when a clip is sent and reported by
     * release.
     */
    private HashMap<String, String> utParams = new HashMap<String, String>();

    private Context context;
    private InteractionHandler handler; //继承Handler，避免泄漏
    private int lastInteractionPos = -1; //play时赋值，播放到这来的时候会放Interaction
    private int advanceThreshold = DEFAULT_ADVANCE_THRESHOLD_TIME; //提前5秒预取数据
    private int currentPosition = -1; //当前播放记录

    /**
     * GL view the clip renders into; stays null if any step of the constructor's try block threw.
     */
    private OTTYkGLVideoView interactionView;

    /**
     * Player for the clip; registerListeners routes its callbacks back to this object.
     */
    private InteractionPlayerWrapper interactionPlayer;

    /**
     * Script stages searched by findStageForPosition; replaced by setInteractionInfo.
     */
    private MTopInteractionInfo interactionInfo;

    /**
     * True from the moment a clip's data source is set until release reports it; volatile so a
     * write made in the handler's runnable is seen by whichever thread calls release.
     */
    private volatile boolean interactionSent = false;

    /**
     * Set by setSilent; while true no clip is loaded.
     */
    private boolean seeTaMode = false;

    /**
     * The handler runs on the shared preload looper, so the load and show runnables run there
     * rather than on the calling thread. The main player is stored outside the try, so it is kept
     * even when view setup fails.
     */
    public InteractionViewImpl(Context context, AdPlayer player) {
        this.context = context;
        this.handler = new InteractionHandler(this, MediaPreloadManager.sLooper);
        try {
            this.interactionView = new OTTYkGLVideoView(this.context, null, 8, 8, 8, 8, 0, 0, 2);
            this.interactionView.setContentDescription("ott-interaction-surface-view");
            this.interactionView.setRenderType(69632);
            this.interactionView.setFilter(new GLFilter());
            this.interactionView.setBackgroundColor(0, 0, 0, 0);
            this.interactionView.setVisibility(View.INVISIBLE);
            this.interactionPlayer = new InteractionPlayerWrapper(this.context, this, 7, true);

            // The view's surface texture is handled by the wrapper's own listener, so the clip
            // renders into this view.
            this.interactionView.setSurfaceTextureListener(interactionPlayer.getSurfaceTextureListener());
            registerListeners();
            SLog.d(TAG, "thread_id : " + Thread.currentThread().getId());
        } catch (Throwable th) {
            // A failed setup drops the view, so getPlayerView and getSurfaceView return null.
            this.interactionView = null;
        }
        this.player = player;
    }

    /**
     * Drops every posted runnable, pending loads and pending shows alike, since a null token
     * matches all of them.
     */
    public void clearPendingMessages() {
        final InteractionHandler handler = this.handler;
        if (null != handler) {
            SLog.d(TAG, "removeMessage() called with: mLastInteractionPos = " + this.lastInteractionPos);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Holds its owner only through a weak reference, so the handler itself does not keep the owner
     * reachable.
     */
    protected static class InteractionHandler extends Handler {
        protected WeakReference<InteractionViewImpl> target;

        public InteractionHandler(InteractionViewImpl interactionViewImpl, Looper looper) {
            super(looper);
            this.target = new WeakReference<InteractionViewImpl>(interactionViewImpl);
        }

        /**
         * Work here is posted as runnables, which Handler runs without calling handleMessage, so
         * this only logs a null message while the owner is alive.
         */
        @Override
        public void handleMessage(Message msg) {
            final InteractionViewImpl t = this.target.get();
            if (null != t) {
                t.logNullMessage(msg);
            }
        }
    }

    private void logNullMessage(Message msg) {
        if (null == msg && SLog.isEnable()) {
            SLog.w(TAG, "handleMessage msg is null");
        }
    }

    /**
     * Must run before the wrapper reports events; it is called from the constructor and again in
     * each load runnable, because release unregisters everything.
     */
    public void registerListeners() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setVideoViewListener");
        }
        if (this.interactionPlayer == null) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "setVideoViewListener mPlayerWrapper is null");
            }
            return;
        }
        this.interactionPlayer.setOnBufferingUpdateListener((MediaPlayerCore.BufferingUpdateListener) this);
        this.interactionPlayer.setStateListener((FullPlayerApi.VideoStateChangeListener) this);
        this.interactionPlayer.setOnVideoSizeChangedListener((MediaPlayerCore.OnVideoSizeChangedListener) this);
        this.interactionPlayer.setOnInfoExtendListener((MediaPlayerCore.InfoExtendListener) this);
        this.interactionPlayer.setOnInfoListener((MediaPlayerCore.InfoListener) this);
        this.interactionPlayer.setAudioInfoListener((MediaPlayerApi.AudioInfoListener) this);
        this.interactionPlayer.setSurfaceCallback((SurfaceHolder.Callback) this);
        this.interactionPlayer.setTsRequestCallback((AdPlayer.TsRequestCallback) this);
        this.interactionPlayer.setOnCompletionListener((MediaPlayerCore.CompletionListener) this);
        this.interactionPlayer.setOnPreparedListener((MediaPlayerCore.PreparedListener) this);
        this.interactionPlayer.setOnErrorListener((MediaPlayerCore.ErrorListener) this);
        this.interactionPlayer.setOnSeekCompleteListener((MediaPlayerCore.SeekCompleteListener) this);
        this.interactionPlayer.setOnFirstFrameListener((MediaPlayerApi.FirstFrameListener) this);
    }

    /**
     * Called by release so a reset player no longer calls back into this object; the next load
     * registers again.
     */
    public void unregisterListeners() {
        if (SLog.isEnable()) {
            SLog.d(TAG, "resetVideoViewListener");
        }
        if (this.interactionPlayer == null) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "resetVideoViewListener mPlayerWrapper is null");
            }
            return;
        }
        this.interactionPlayer.setOnBufferingUpdateListener((MediaPlayerCore.BufferingUpdateListener) null);
        this.interactionPlayer.setStateListener((FullPlayerApi.VideoStateChangeListener) null);
        this.interactionPlayer.setOnVideoSizeChangedListener((MediaPlayerCore.OnVideoSizeChangedListener) null);
        this.interactionPlayer.setOnInfoExtendListener((MediaPlayerCore.InfoExtendListener) null);
        this.interactionPlayer.setOnInfoListener((MediaPlayerCore.InfoListener) null);
        this.interactionPlayer.setAudioInfoListener((MediaPlayerApi.AudioInfoListener) null);
        this.interactionPlayer.setSurfaceCallback((SurfaceHolder.Callback) null);
        this.interactionPlayer.setTsRequestCallback((AdPlayer.TsRequestCallback) null);
        this.interactionPlayer.setOnCompletionListener((MediaPlayerCore.CompletionListener) null);
        this.interactionPlayer.setOnPreparedListener((MediaPlayerCore.PreparedListener) null);
        this.interactionPlayer.setOnErrorListener((MediaPlayerCore.ErrorListener) null);
        this.interactionPlayer.setOnSeekCompleteListener((MediaPlayerCore.SeekCompleteListener) null);
        this.interactionPlayer.setOnFirstFrameListener((MediaPlayerApi.FirstFrameListener) null);
    }

    /**
     * Outer callback given through setSurfaceCallback; the three surface methods forward to it
     * only when it is set.
     */
    private SurfaceHolder.Callback surfaceCallback;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "surfaceCreated() called with: holder = [" + holder + "]");
        }
        if (null != surfaceCallback) {
            surfaceCallback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "surfaceChanged() called with: holder = [" + holder + "], format = [" + format + "], width = [" + width + "], height = [" + height + "]");
        }
        if (null != surfaceCallback) {
            surfaceCallback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "surfaceDestroyed() called with: holder = [" + holder + "]");
        }
        if (null != surfaceCallback) {
            surfaceCallback.surfaceDestroyed(holder);
        }
    }

    /**
     * The same GL view serves as both the player view and the surface view.
     */
    @Override
    public View getPlayerView() {
        return this.getInteractionView();
    }

    @Override
    public void setOptions(Object... objects) {
    }

    @Override
    public SurfaceView getSurfaceView() {
        return this.getInteractionSurfaceView();
    }

    /**
     * Exposes the wrapper itself as the control object.
     */
    @Override
    public PlayerControl getPlayer() {
        return this.interactionPlayer;
    }

    @Override
    public boolean isAdPlaying3() {
        return false;
    }

    public boolean isInteractionEnabled() {
        return true;
    }

    private IAdStateChangeListener adStateChangeListener;

    @Override
    public void setAdStateListener(IAdStateChangeListener iAdStateListener) {
        this.adStateChangeListener = iAdStateListener;
    }

    private boolean videoHeld;

    /**
     * Passing false clears a hold the wrapper currently has; passing true only records the flag.
     * Exceptions from the wrapper are logged and swallowed.
     */
    @Override
    public void setAdEnabled(boolean hold) {
        this.videoHeld = hold;
        try {
            if (SLog.isEnable()) {
                SLog.d(TAG, "setVideoHolded: holded=" + hold + "?donothing:cancelHold.");
            }
            if (this.interactionPlayer != null && !hold && this.interactionPlayer.isHold()) {
                this.interactionPlayer.cancelHold();
            }

        } catch (Exception e) {
            if (SLog.isEnable()) {
                SLog.w(TAG, "setVideoHolded: ", e);
            }
        }

    }

    private IAdErrorListener adErrorListener;

    @Override
    public void setAdErrorListener2(IAdErrorListener iAdErrorListener) {
        this.adErrorListener = iAdErrorListener;
    }

    private INotifyListener notifyListener;

    @Override
    public void setNotifyListener(INotifyListener iNotifyListener) {
        this.notifyListener = iNotifyListener;
    }

    /**
     * Only the paused state has an effect; other states are logged and ignored.
     */
    @Override
    public void setActivityState(ActivityStateEnum activityState) {

        if (SLog.isEnable()) {
            SLog.d(TAG, "onActivityStateChange: state=" + activityState);
        }

        if (activityState == ActivityStateEnum.STATE_PAUSED) {
            onActivityPaused();
        }

    }

    /**
     * Clears the hold first, then cancels any preload in the wrapper and pauses the clip; posted
     * runnables stay queued.
     */
    private void onActivityPaused() {
        setAdEnabled(false);
        if (SLog.isEnable()) {
            SLog.d(TAG, "onActivityStateChange: cancelPreLoadDataSource=" + (this.interactionPlayer != null));
        }
        if (this.interactionPlayer != null) {
            this.interactionPlayer.cancelPreloadDataSource();
            this.interactionPlayer.pause();
        }
        afterActivityPaused();
    }

    // No extra work after pausing yet.
    private void afterActivityPaused() {
    }

    @Override
    public boolean canSmoothChangeDataSource() {
        return false;
    }

    @Override
    public void setAdControl(ISDKAdControl isdkAdControl) {
    }

    /**
     * Forwards straight to the wrapper without touching playSpeed, so unlike setPlaySpeed it does
     * not block later loads.
     */
    @Override
    public void setSpeed(float speed) {
        if (null != interactionPlayer) {
            interactionPlayer.setPlaySpeed(speed);
        }
    }

    @Override
    public MediaPlayer.Type getMediaPlayerType() {
        return interactionPlayer != null ? interactionPlayer.getPlayerType() : null;
    }

    /**
     * Records startTime, which release uses to compute the reported play time.
     */
    @Override
    public void start() {
        if (null != interactionPlayer) {
            interactionPlayer.start();
        }
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * Restarts the clip only when the wrapper reports it paused; startTime is not reset here.
     */
    @Override
    public void resume() {
        if (null != interactionPlayer && interactionPlayer.isPaused()) {
            interactionPlayer.start();
        }
    }

    /**
     * Pausing ends the clip: pending runnables are dropped and release resets the player.
     */
    @Override
    public void pause() {
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        release();
    }

    /**
     * Only resets the wrapper; listeners and view visibility are left to release.
     */
    @Override
    public void stopPlayback() {
        if (null != interactionPlayer) {
            interactionPlayer.reset3();
        }
    }

    /**
     * Can run repeatedly: exposure is reported only while interactionSent is true, and the flag is
     * cleared first, so one clip is reported once.
     */
    @Override
    public void release() {
        clearPendingMessages();
        if (null != utParams && interactionSent) {
            interactionSent = false;
            utParams.put("ads_duration", String.valueOf(interactionPlayer.getDuration()));
            // Play time is capped at the duration. For example, a start 12000 ms ago with a
            // duration of 10000 reports 10000. startTime is set when playback starts.
            utParams.put("ads_playTime", String.valueOf(Math.min(SystemClock.elapsedRealtime() - startTime, interactionPlayer.getDuration())));
            // Network state at release time goes into the same report.
            utParams.put("is_conn", String.valueOf(NetworkMonitor.isNetworkConnected(context)));
            OttUtManager.getInstance().reportDynamicAdExposure(utParams);
            if (SLog.isEnable()) {
                SLog.d(TAG, " end and send ut data exposure_interactionAD");
            }
        }
        // This part runs only when a player exists; it hides the view, detaches the callbacks and
        // resets the player, so the next stage starts from a fresh load.
        if (null != interactionPlayer) {
            // Resetting both positions makes the next updateCurrentPosition rescan stages from
            // the current playback position.
            currentPosition = -1;
            resetLastInteractionPos();
            if (null != interactionView) {
                interactionView.setVisibility(View.INVISIBLE);
            }
            unregisterListeners();
            stopPlayback();
        }
    }

    /**
     * Main-player position at which the scheduled stage is due, or -1 when none is scheduled.
     */
    public int getLastInteractionPos() {
        return lastInteractionPos;
    }

    public void resetLastInteractionPos() {
        lastInteractionPos = -1;
    }

    @Override
    public boolean isPlaying() {
        return interactionPlayer != null ? interactionPlayer.isPlaying() : false;
    }

    /**
     * Any seek ends the current clip instead of seeking in it; after release, the next
     * updateCurrentPosition picks a stage for the new position.
     */
    @Override
    public void seekTo(int msec) {
        release();
    }

    @Override
    public int getDuration() {
        return interactionPlayer != null ? interactionPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return interactionPlayer != null ? interactionPlayer.getCurrentPosition() : -1;
    }

    @Override
    public int getVideoWidth() {
        return interactionPlayer != null ? interactionPlayer.getVideoWidth() : 0;
    }

    @Override
    public int getVideoHeight() {
        return interactionPlayer != null ? interactionPlayer.getVideoHeight() : 0;
    }

    public OTTYkGLVideoView getInteractionView() {
        return interactionView;
    }

    public OTTYkGLVideoView getInteractionSurfaceView() {
        return interactionView;
    }

    /**
     * Definition changes also end the clip, through pause.
     */
    @Override
    public void setDefinition(int definition, int key) {
        pause();
    }

    @Override
    public void changeDataSource(int mode, String source, int position, HashMap<String, String> params) {
        release();
    }

    /**
     * The clip reports no pause or seek ability; pause and seek calls end it instead.
     */
    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public int getAudioType() {
        return interactionPlayer != null ? interactionPlayer.getAudioType() : 0;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    private int adRemainTime;

    @Override
    public int getAdRemainTime() {
        return adRemainTime;
    }

    private MediaPlayerCore.OnVideoSizeChangedListener videoSizeChangedListener;

    @Override
    public void setOnVideoSizeChangeListener(MediaPlayerCore.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.videoSizeChangedListener = onVideoSizeChangedListener;
    }

    private MediaPlayerCore.BufferingUpdateListener bufferingUpdateListener;

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerCore.BufferingUpdateListener onBufferingUpdateListener) {
        this.bufferingUpdateListener = onBufferingUpdateListener;
    }

    private MediaPlayerCore.InfoExtendListener infoExtendListener;

    @Override
    public void setOnInfoExtendListener(MediaPlayerCore.InfoExtendListener onInfoExtendListener) {
        this.infoExtendListener = onInfoExtendListener;
    }

    private MediaPlayerApi.AudioInfoListener audioInfoListener;

    @Override
    public void setOnAudioInfoListener(MediaPlayerApi.AudioInfoListener onAudioInfoListener) {
        this.audioInfoListener = onAudioInfoListener;
    }

    private MediaPlayerCore.PreparedListener preparedListener;

    @Override
    public void setOnPreparedListener(MediaPlayerCore.PreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    private MediaPlayerCore.ErrorListener errorListener;

    @Override
    public void setOnErrorListener(MediaPlayerCore.ErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    private MediaPlayerCore.InfoListener infoListener;

    @Override
    public void setOnInfoListener(MediaPlayerCore.InfoListener onInfoListener) {
        this.infoListener = onInfoListener;
    }

    private MediaPlayerCore.CompletionListener completionListener;

    @Override
    public void setOnCompletionListener(MediaPlayerCore.CompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    private MediaPlayerCore.SeekCompleteListener seekCompleteListener;

    @Override
    public void setOnSeekCompleteListener(MediaPlayerCore.SeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    private MediaPlayerApi.FirstFrameListener firstFrameListener;

    @Override
    public void setOnFirstFrameListener(MediaPlayerApi.FirstFrameListener firstFrameListener) {
        this.firstFrameListener = firstFrameListener;
    }

    private MediaPlayerApi.AdRemainTimeListener adRemainTimeListener;

    @Override
    public void setOnAdRemainTimeListener(MediaPlayerApi.AdRemainTimeListener onAdRemainTimeListener) {
        this.adRemainTimeListener = onAdRemainTimeListener;
    }

    @Override
    public void setSurfaceCallback(SurfaceHolder.Callback callback) {
        this.surfaceCallback = callback;
    }

    @Override
    public void setLanguage(String language) {

    }

    @Override
    public String getCurrentLanguage() {
        return null;
    }

    @Override
    public String getCurrentPlayUrl() {
        return null;
    }

    /**
     * Stores the speed and ends the clip, and returns false because isSupportSetPlaySpeed does. A
     * stored speed above 1 keeps the load runnable from loading.
     */
    @Override
    public boolean setPlaySpeed(float speed) {
        playSpeed = speed;
        release();
        return isSupportSetPlaySpeed();
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return false;
    }

    @Override
    public void setOnVipLimitedListener(OnVideoVipLimitedListener onVideoVipLimitedListener) {

    }

    private OnDefinitionChangedListener definitionChangedListener;

    @Override
    public void setOnDefinitionChangedListener(OnDefinitionChangedListener onDefChanged) {
        this.definitionChangedListener = onDefChanged;
    }

    private OnVideoInfoListener videoInfoListener;

    @Override
    public void setOnVideoInfoListener(OnVideoInfoListener videoInfoListener) {
        this.videoInfoListener = videoInfoListener;
    }

    @Override
    public Object getMediaPlayer() {
        return interactionPlayer != null ? interactionPlayer.getMediaPlayer() : null;
    }

    @Override
    public String getAdId() {
        return interactionPlayer != null ? interactionPlayer.getAdId() : null;
    }

    @Override
    public long getAdDuration() {
        return interactionPlayer != null ? interactionPlayer.getAdDuration() : 0;
    }

    @Override
    public String getAdTitle() {
        return interactionPlayer != null ? interactionPlayer.getAdTitle() : null;
    }

    @Override
    public String getAdUrl() {
        return interactionPlayer != null ? interactionPlayer.getAdUrl() : null;
    }

    private IVideoListener videoListener;

    @Override
    public void setVideoListener(IVideoListener iVideoListener) {
        this.videoListener = iVideoListener;
    }


    @Override
    public void skipAd() {
        release();
    }

    @Override
    public JSONObject getAdInfo() {
        return null;
    }

    /**
     * Passed straight to the view; ignored when the view could not be created.
     */
    @Override
    public void setIgnoreDestroy(boolean ignoreDestroy) {
        if (interactionView != null)
            interactionView.setIgnoreDestroy(ignoreDestroy);
    }

    @Override
    public boolean getIgnoreDestroy() {
        return this.interactionView != null ? interactionView.getIgnoreDestroy() : false;
    }

    @Override
    public void setViewDirection(double pan, double tilt) {
    }

    @Override
    public boolean isAngleReset() {
        return false;
    }

    private AdPlayer.TsRequestCallback playerWrapperListener;

    @Override
    public void setTsRequestCallback(AdPlayer.TsRequestCallback tsRequestCallback) {
        this.playerWrapperListener = tsRequestCallback;
    }

    @Override
    public Object getAdData() {
        return null;
    }

    private IAdActionListener adActionListener;

    @Override
    public void setAdActionListener(IAdActionListener adActionListener) {
        this.adActionListener = adActionListener;
    }

    /**
     * The load was posted advanceThreshold early, so the first frame comes before the stage is
     * due; the clip is paused here and a runnable resumes it at lastInteractionPos. Example:
     * lastInteractionPos 28000 with the main player at 26500 gives a 1500 ms wait, and a main
     * player already past 28000 gives a negative delay that is clamped to 0.
     */
    @Override
    public void onFirstFrame() {
        if (isPlaying()) {
            interactionPlayer.pause();
        }
        if (SLog.isEnable()) {
            SLog.d(TAG, "onPrepared() called with: mLastInteractionPos = [" + this.lastInteractionPos + "] mCurrPosition [" + this.currentPosition + "]");
        }
        // Delay until the interaction point, measured against the main player when there is one.
        // Otherwise it uses the last position passed to updateCurrentPosition.
        int delayTime = lastInteractionPos - currentPosition;
        if (null != player){
            delayTime = lastInteractionPos - player.getCurrentPosition();
        }
        if (SLog.isEnable()){
            SLog.d(TAG, "onPrepared() called with: mLastInteractionPos = [" + this.lastInteractionPos + "] mCurrPosition [" + this.currentPosition + "] delayTime : " + delayTime);
        }
        // The runnable restarts the clip only if it is still paused, resets startTime for the
        // exposure report and makes the view visible.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interactionPlayer != null && interactionPlayer.isPaused()) {
                    interactionPlayer.start();
                    startTime = SystemClock.elapsedRealtime();
                }
                if (interactionView.getVisibility() != View.VISIBLE) {
                    interactionView.setVisibility(View.VISIBLE);
                }
            }
        }, Math.max(0, delayTime));
    }

    @Override
    public void onAudioInfo(int sessionId) {
    }

    private long startTime;

    @Override
    public void onRequestTs(Object object) {
    }

    /**
     * Starting at once lets the wrapper decode up to the first frame, where onFirstFrame pauses it
     * again.
     */
    @Override
    public void onPrepared(Object mp) {
        if (null != interactionPlayer) {
            interactionPlayer.start();
        }
        if (null != interactionView) {
            // 保持隐藏，等首帧到来后再显示
            interactionView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A finished clip, a completed seek and an error all go through release, which reports
     * exposure and resets for the next stage.
     */
    @Override
    public void onCompletion(Object mp) {
        release();
    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {
    }

    @Override
    public void onSeekComplete() {
        release();
    }

    @Override
    public void onVideoSizeChanged(Object mp, int width, int height) {
    }

    /**
     * Also stops the shared InteractionImpl instance before releasing, and always returns false.
     */
    @Override
    public boolean onError(ErrorInfo errorInfo) {
        InteractionImpl.getInstance().stop();
        release();
        return false;
    }

    @Override
    public boolean onInfo(Object mp, int info, int extra) {
        return false;
    }

    @Override
    public boolean onInfoExtend(Object mp, int what, int extra, Object info) {
        return false;
    }

    @Override
    public void onStateChange(int state) {

    }

    /**
     * Looping is reused as the readiness switch read by the load runnable; the wrapper's looping
     * is not changed.
     */
    @Override
    public void setLooping(boolean enable) {
        readyToPlay = enable;
    }

    /**
     * Entering this mode ends any current clip at once; leaving it only clears the flag, so later
     * loads can run.
     */
    @Override
    public void setSilent(boolean silent) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "setSeeTaMode " + silent);
        }
        seeTaMode = silent;
        if (seeTaMode) {
            release();
        }
    }

    /**
     * Resetting lastInteractionPos lets the next position update search the new stages at once.
     */
    public void setInteractionInfo(MTopInteractionInfo mTopInteractionInfo) {
        resetLastInteractionPos();
        this.interactionInfo = mTopInteractionInfo;
    }

    /**
     * 更新当前播放位置，播放位置越过上次互动位置后才会预取下一段资源。
     */
    public void updateCurrentPosition(int currentPosition) {
        // Non-positive positions are ignored, and any Throwable raised while reading the stage
        // data is swallowed, so the caller never sees it.
        if (currentPosition > 0) {
            try {
                this.currentPosition = currentPosition;
                // While the position is before the scheduled stage position, nothing is
                // rescheduled; lastInteractionPos of -1 after a reset lets any positive position
                // through.
                if (currentPosition >= lastInteractionPos) {
                    InteractionScriptStageDTO scriptStageDTO = findStageForPosition(currentPosition);
                    if (scriptStageDTO != null) {
                        int delayTime = scriptStageDTO.delayShowTime(currentPosition); //与当前播放器距离
                        if (delayTime < 0) {
                            SLog.d(TAG, "updateCurrentPosition() called nextPlayTime < 0, return curr = " + currentPosition);
                            return;
                        }
                        // Example: position 20000 and a stage delay of 8000 give
                        // lastInteractionPos 28000 and a load posted 3000 ms later, 5000 ms before
                        // the stage. Later updates below 28000 stop at the check above.
                        lastInteractionPos = currentPosition + delayTime;
                        sendPlayMessage(Math.max(0, delayTime - advanceThreshold), scriptStageDTO);
                    }
                }
            } catch (Throwable ignore) {
            }
        }
    }


    /**
     * Returns the first stage in list order whose delayShowTime for the position is at least
     * advanceThreshold, so a stage under 5000 ms away is passed over for a later one; returns null
     * when no info was set or no stage qualifies.
     */
    public InteractionScriptStageDTO findStageForPosition(int position) {
        if (null != interactionInfo) {
            for (InteractionScriptStageDTO next : interactionInfo.getScriptStageDTO()) {
                if (next.delayShowTime(position) >= advanceThreshold) {
                    return next;
                }
            }
        }
        return null;
    }

    /**
     * Only one load is pending at a time: earlier runnables, including a pending show, are cleared
     * before posting.
     */
    private void sendPlayMessage(int delayTime, final InteractionScriptStageDTO scriptStageDTO) {
        clearPendingMessages();
        SLog.d(TAG, "sendPlayMessage() called with: delayTime = [" + delayTime + "], scriptStageDTO = [" + scriptStageDTO + "]");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // All three conditions are checked when the runnable runs, not when it is posted,
                // so later changes to them still cancel the load.
                if (readyToPlay && !(playSpeed > 1) && !seeTaMode) {
                    registerListeners();
                    Resources dataResultSource = scriptStageDTO.getDataResult().getDataResult();
                    JsonObject sourceInfo = new JsonObject();
                    MediaInfo lowVideo = null;
                    // Preload mode 3 or more picks the high-quality URL; every lower mode uses the
                    // low one.
                    if (MediaPreloadManager.getInstance().getPreloadMode() >= 3) {
                        lowVideo = dataResultSource.getHighVideoUrl();
                    } else if (MediaPreloadManager.getInstance().getPreloadMode() >= 2) {
                        lowVideo = dataResultSource.getLowVideoUrl();
                    } else {
                        // 普清
                        lowVideo = dataResultSource.getLowVideoUrl();
                    }
                    // The report fields are rebuilt for each clip and stay empty if the chosen
                    // stage has no video.
                    utParams.clear();
                    if (lowVideo != null) {
                        utParams.put("ads_form", lowVideo.getResourceType());
                        utParams.put("ads_type", "dynamicAd");
                        utParams.put("ads_aid", String.valueOf(scriptStageDTO.getStageId()));
                        utParams.put("ads_stitle", scriptStageDTO.getTitle());
                        utParams.put("ads_atitle", scriptStageDTO.getTitle());
                        utParams.put("ads_source", "default");
                        utParams.putAll(scriptStageDTO.getExtend().getDataResult().getExposure().getUtMap());
                    }
                    // With no video, an empty URI is still passed on to the wrapper.
                    String url = lowVideo != null ? lowVideo.getDataResult() : "";
                    sourceInfo.addProperty("uri", url);
                    // Because the flag is set before setDataSource, a release after this point
                    // reports exposure even if the clip never reached its first frame.
                    interactionSent = true;
                    // Loading leads to onPrepared and then onFirstFrame, which together schedule
                    // when the clip is shown.
                    interactionPlayer.setDataSource(sourceInfo, null);
                }
            }
        }, delayTime);
    }

}
