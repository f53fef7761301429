/*
 * Schedules a delayed hand-off of the next PlaybackInfo to the video view so the next item can be
 * preloaded before the current one ends. onPlayState, onSeekComplete, onDefinitionChange and
 * setSkipEnabled all lead into sendPreloadMsg. It reads duration and position from the view,
 * derives the delay with calculateDelay and records an absolute ad-preload time. It then clears
 * whatever was queued and posts MSG_PRELOAD_AHEAD. PreloadHandler passes that message back to
 * handlePreloadMessage, which tags playbackInfo and gives it to the view. The pending message, the
 * delayed runnable and adPreloadTime all belong to the single handler, so every reschedule first
 * empties it.
 */
package com.yunos.tv.player.media;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.CloudPlayerConfig;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.top.AdPlayTypeUtil;

import java.lang.ref.WeakReference;

/**
 * 定时器preload管理类
 *
 */
public class PreloadManager {
    private static final String TAG = "PreloadManager";

    /**
     * The only message code handlePreloadMessage acts on; any other code is ignored.
     */
    private static final int MSG_PRELOAD_AHEAD = 589826;

    /**
     * Start of the trailer in the same units as position and duration; -1 means unset, and
     * calculateDelay uses it only when it is positive.
     */
    private int trailTime = -1;
    private OTTVideoView video;
    private boolean skipEnabled = false;
    private Runnable preloadRunnable;
    private PlaybackInfo playbackInfo;
    /**
     * Absolute SystemClock.elapsedRealtime value at which the ad preload is due, or -1 when there
     * is none; it is copied into playbackInfo when the message fires.
     */
    private long adPreloadTime = -1;

    /**
     * Handler() binds to the Looper of the thread that constructs this manager, so construction
     * must happen on a thread with a Looper.
     */
    private PreloadHandler handler = new PreloadHandler(this);

    public PreloadManager(OTTVideoView videoView) {
        video = videoView;
    }

    public void setPlaybackInfo(PlaybackInfo playbackInfo) {
        this.playbackInfo = playbackInfo;
    }

    /**
     * Runs on the handler's thread once the computed delay has elapsed; it does nothing if the
     * view or the info was never set.
     */
    private void handlePreloadMessage(Message msg) {
        if (msg == null) {
            if (SLog.isEnable()) SLog.w(TAG, "msg=" + msg + ".");
            return;
        }
        switch (msg.what) {
            case MSG_PRELOAD_AHEAD:
                if (SLog.isEnable())
                    SLog.d(TAG, "MSG_PRELOAD_AHEAD mVideo=" + video + ",mPreloadVideoInfo=" + playbackInfo);
                if (video == null || playbackInfo == null) {
                    break;
                }
                AdPlayTypeUtil.preparePreloadInfo(playbackInfo);
                // Marks the info as a timed rather than default preload and attaches the ad time
                // that sendPreloadMsg stored when it scheduled this message.
                playbackInfo.putBoolean("default_preload", false);
                playbackInfo.putLong("preload_ahead_ad_when", adPreloadTime);
                if (SLog.isEnable())
                    SLog.d(TAG, "MSG_PRELOAD_AHEAD mVideo=" + video + ",mPreloadVideoInfo=" + playbackInfo);
                video.setPreLoadVideoInfo(playbackInfo);
                break;

            default:
                break;
        }
    }

    /**
     * 根据播放信息重新安排preload
     *
     * @param type 播放信息类型
     */
    public void onPlayState(int type) {
        // Type 3 schedules a preload; every other type cancels whatever is pending.
        if (type == 3 && !video.isAdPlaying()) {
            // While the position is not yet positive and the config flag is on (default 1),
            // scheduling waits 1000 ms, giving the view time to report a duration before
            // sendPreloadMsg reads it.
            if ((video != null ? video.getCurrentPosition() : 0) <= 0
                    && CloudPlayerConfig.getInstance().isEnableIntValue("preload_manager_delay_progress", 1)) {
                removePreloadMsg();
                // The runnable is kept so that removePreloadMsg can cancel it before it fires.
                handler.postDelayed(preloadRunnable = new Runnable() {
                    @Override
                    public void run() {
                        sendPreloadMsg();
                    }
                }, 1000);
            } else {
                sendPreloadMsg();
            }
        } else {
            removePreloadMsg();
        }
    }

    private void sendPreloadMsg() {
        if (OTTPlayer.getInstance().isDetailLogEnabled()) {
            SLog.d(TAG, "sendPreloadMsg" + " path = " + SLog.getStackTraceString(new Exception()));
        } else {
            if (SLog.isEnable()) SLog.d(TAG, "sendPreloadMsg");
        }
        if (playbackInfo == null) {
            if (SLog.isEnable()) SLog.d(TAG, "preloadInfo is null.");
            return;
        }
        if (handler == null) {
            return;
        }

        int duration = video.getDuration();
        int position = video.getCurrentPosition();
        // An unknown duration (0 or less) or a negative position leaves any already queued preload
        // untouched.
        if (duration <= 0 || position < 0) {
            return;
        } else {
            int delay = computePreloadDelay(position, duration);
            // A negative delay only comes from a preload-ahead time of 0 or less, which means no
            // preload, so the pending message and the ad time are both cleared.
            if (0 > delay) {
                adPreloadTime = -1;
                removePreloadMsg();
                if (SLog.isEnable()) SLog.d(TAG, "sendPreloadMsg donot preload, return.");
                return;
            }
            int adPreloadDelay = computeAdPreloadDelay(position, duration);
            if (0 <= adPreloadDelay) {
                // For example, elapsedRealtime 50000 with adPreloadDelay 30000 stores 80000.
                adPreloadTime = SystemClock.elapsedRealtime() + adPreloadDelay;
            } else {
                adPreloadTime = -1;
            }
            // Clearing before posting keeps at most one pending preload at a time.
            removePreloadMsg();
            if (SLog.isEnable()) SLog.d(TAG, "sendPreloadMsg delay : " + delay + " adPreloadDelay : " + adPreloadDelay);
            handler.sendEmptyMessageDelayed(MSG_PRELOAD_AHEAD, delay);
        }
    }

    private void removePreloadMsg() {
        if (SLog.isEnable()) SLog.d(TAG, "removePreloadMsg");
        if (handler != null) {
            handler.removeMessages(MSG_PRELOAD_AHEAD);
            if (preloadRunnable != null) {
                handler.removeCallbacks(preloadRunnable);
                preloadRunnable = null;
            }
            // Drops every remaining callback and message on this handler, so nothing queued
            // earlier survives.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 计算preload时间
     *
     * @param position 节目当前位置
     * @param duration 节目总时长
     * @return 预取的时间
     */
    private int computePreloadDelay(int position, int duration) {
        int advanceTime = 0;
        if (playbackInfo != null) {
            advanceTime = playbackInfo.getPreloadAheadTime();
        }
        if (SLog.isEnable()) SLog.d(TAG, "video position = " + position + " duration = " + duration + " trail = " + trailTime
                + " skip = " + skipEnabled + " ahead : " + advanceTime);
        return calculateDelay(advanceTime, position, duration);
    }

    /**
     * 计算广告preload时间
     *
     * @param position 节目当前位置
     * @param duration 节目总时长
     * @return 预取的时间
     */
    private int computeAdPreloadDelay(int position, int duration) {
        int advanceTime = 0;
        if (playbackInfo != null) {
            advanceTime = playbackInfo.getPreloadAheadAdTime();
        }
        if (SLog.isEnable()) SLog.d(TAG, "ad video position = " + position + " duration = " + duration + " trail = " + trailTime
                + " skip = " + skipEnabled + " ahead ：" + advanceTime);
        return calculateDelay(advanceTime, position, duration);
    }

    /**
     * Returns -1 when advanceTime is 0 or less. Otherwise it returns the time left until the end
     * point minus advanceTime, or 0 (preload at once) when that point has already passed. With
     * skip on, trail 570000, duration 600000 and advance 60000: position 100000 gives
     * 570000-60000-100000=410000, while position 520000 gives 0.
     */
    private int calculateDelay(int advanceTime, int position, int duration) {
        if (0 >= advanceTime) {
            return -1;
        }
        // 跳过片尾时以片尾时间作为结束点
        if (duration > trailTime && trailTime > 0 && skipEnabled && position <= trailTime) {
            duration = trailTime;
        }

        if (advanceTime < duration && duration - advanceTime > position) {
            return duration - advanceTime - position;
        }
        return 0;
    }

    public void onSeekComplete() {
        // Rescheduling after a seek is off unless the config flag is set (default 0).
        if (CloudPlayerConfig.getInstance().isEnableIntValue("preload_manager_seek_complete", 0)) {
            sendPreloadMsg();
        }
    }

    public void onDefinitionChange(boolean newDef, int newDefNumber) {
        if (SLog.isEnable()) SLog.d(TAG, "onDefinitionChange() called with: changed = [" + newDef + "], definition = [" + newDefNumber + "]");

        // Acts only when the definition really differs and the info already holds one; it stores
        // the new value and then reschedules as if the play state were 3.
        if (newDef && playbackInfo != null && playbackInfo.hasValue("definition") && playbackInfo.getDefinition() != newDefNumber) {
            if (SLog.isEnable())
                SLog.d(TAG, "definition change from " + playbackInfo.getDefinition() + " to " + newDefNumber);
            playbackInfo.putInt("definition", newDefNumber);
            onPlayState(3);
        }
    }

    /**
     * Does not reschedule; the new value applies at the next computation.
     */
    public void setTrailTime(int trailTime) {
        this.trailTime = trailTime;
        if (SLog.isEnable()) SLog.d(TAG, "mTrailTime = " + trailTime);
    }

    public void setSkipEnabled(boolean setskiped) {
        // Reschedules only on an actual change, since the skip flag moves the end point used by
        // calculateDelay.
        if (skipEnabled != setskiped) {
            skipEnabled = setskiped;
            sendPreloadMsg();
        }
    }

    /**
     * Keeps the manager only weakly, so queued messages do not keep it alive; messages that arrive
     * after it is collected are dropped.
     */
    protected static class PreloadHandler extends Handler {
        protected WeakReference<PreloadManager> outerRef;

        public PreloadHandler(PreloadManager sender) {
            this.outerRef = new WeakReference<>(sender);
        }

        @Override
        public void handleMessage(Message msg) {
            PreloadManager sender = this.outerRef.get();
            if (sender != null) {
                sender.handlePreloadMessage(msg);
            }
        }
    }
}
