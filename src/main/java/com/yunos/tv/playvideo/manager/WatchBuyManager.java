/*
 * Feeds player data to a callback held in WeexDialogManager, using a private background thread.
 * Setup happens once, in the constructor, and only when adaptive mode and isEnabled both allow it;
 * otherwise handler stays null and every public method returns early. scheduleCheck stores the
 * current program and a weak player reference and queues a check. Each check pushes a parameter
 * map while no ad is playing, then schedules itself again, so updates repeat every five seconds
 * until release, cancelPending or a null callback, program or player stops them. postState
 * forwards state codes to the same callback on that thread.
 */
package com.yunos.tv.playvideo.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.def.VideoPlayType;
import com.yunos.tv.entity.PlaybackInfo;
import com.yunos.tv.entity.ProgramRBO;
import com.yunos.tv.playvideo.PlayGlobal;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.weex.WeexDialogManager;
import com.yunos.tv.yingshi.boutique.BoutiqueConfig;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class WatchBuyManager {

    private final String logTag = "WatchingAndBuyManger";

    private Handler mainHandler;
    private HandlerThread handlerThread;
    private Handler handler;
    private boolean initialized;
    /**
     * Message id of the periodic check; scheduleCheck removes any pending one before queueing, so
     * at most one check is pending at a time.
     */
    private final int checkMessageId = 0x2001;
    /**
     * Interval of the repeating check; scheduleCheck takes its own first delay, and later rounds
     * use this value.
     */
    private final int delayMillis = 5000;
    /**
     * Either a ProgramRBO or a PlaybackInfo; buildParams picks its fields by this runtime type.
     */
    private Object program;
    private int stateCode = 0;
    private Object lock = new Object();
    /**
     * Weak, so a player that has been released can be collected; once get() returns null the check
     * loop stops.
     */
    private WeakReference<VideoManager> videoManagerRef = new WeakReference<VideoManager>(null);

    public WatchBuyManager() {
        initialized = false;
        init();
    }

    /**
     * The holder class creates the shared instance the first time getInstance is called, and JVM
     * class initialization makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static final WatchBuyManager instance = new WatchBuyManager();
    }

    public static WatchBuyManager getInstance() {
        return SingletonHolder.instance;
    }

    private void init() {
        if(!BusinessConfig.adaptiveEnabled){
            return;
        }

        if(!isEnabled()){
            return;
        }

        mainHandler = new Handler(BusinessConfig.getApplication().getMainLooper());

        handlerThread = new HandlerThread(logTag);
        handlerThread.start();

        // Runs on handlerThread, so the callback's onDataReceived and onStatusChanged are called
        // off the main thread.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case checkMessageId:
                        if(Logger2.isLoggable()) {
                            Logger2.debug(logTag, " thredid=" + Thread.currentThread().getId());
                        }

                        VideoManager videoManager = videoManagerRef.get();
                        if (program != null && videoManager != null && WeexDialogManager.callback != null) {
                            // While an ad is incomplete no data is sent, but the check is still
                            // rescheduled, so updates resume after the ad ends.
                            if (videoManager.isAdComplete()) {
                                WeexDialogManager.callback.onDataReceived(buildParams(videoManager, program));
                            }
                            scheduleCheck(videoManager, program, delayMillis);
                        }
                        break;
                }
            }
        };

    }

    public void postState(final int state){
        if(!BusinessConfig.adaptiveEnabled){
            return;
        }

        if(!isEnabled()){
            return;
        }

        if(Logger2.isLoggable()){
            Logger2.debug(logTag, " post state=" + state);
        }

        // The single bar evaluates both sides; either a missing handler or a missing callback
        // drops the state.
        if(handler == null | WeexDialogManager.callback == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                WeexDialogManager.callback.onStatusChanged(state);
            }
        });
    }

    public void scheduleCheck(VideoManager videoManager, Object program, int millisecond) {
        if(!BusinessConfig.adaptiveEnabled){
            return;
        }

        if(!isEnabled()){
            return;
        }

        if (null == videoManager || program == null) {
            if (Logger2.isLoggable()) {
                Logger2.warn(logTag, "videoManager==null|| program==null");
            }
            return;
        }

        if(handler == null) {
            return;
        }

        // Replaces the program and player of any earlier schedule. For example, two calls two
        // seconds apart leave one check due at the second call's delay, for the second program.
        this.program = program;
        videoManagerRef = new WeakReference<VideoManager>(videoManager);
        handler.removeMessages(checkMessageId);
        handler.sendEmptyMessageDelayed(checkMessageId, millisecond);
    }

    /**
     * 填充播放器的参数
     */
    private HashMap<String, Object> buildParams(final VideoManager videoManager, final Object obj) {
        HashMap<String, Object> params = null;
        try {
            if (obj == null || videoManager == null) {
                if (Logger2.isLoggable()) {
                    Logger2.warn(logTag, "obj==null ||  videoManager==null");
                }
                return params;
            }

            params = new HashMap<String, Object>();

            if (obj instanceof ProgramRBO) {
                ProgramRBO rbo = (ProgramRBO) obj;
                params.put("videoTitle", rbo.getShow_showName());
                params.put("validAction", videoManager.isPlaybackActive());
                params.put("from", rbo.getShow_from());
                params.put("duration", videoManager.getDuration());
                params.put("playState", videoManager.getCurrentState());
                params.put("position", videoManager.getCurrentPosition());
                params.put("programId", rbo.getProgramId());
                params.put("showId", rbo.getShow_extShowId());
                params.put("videoType", 0);

                boolean isSeries = isMovieOrSeries(videoManager);
                params.put("videoDetail", isSeries ? 1 : 0);
                params.put("playMode", videoManager.isFullScreen() ? 0 : 1);

                // 选集信息
                final int selectePos = videoManager.getSelectedIndex();
                final ProgramRBO p = rbo;
                // Sequence keys are added only when the program has a sequence list, and youkuVid
                // only when the current file id is non-empty.
                if (p.getVideoSequenceRBO_ALL() != null) {
                    if (Logger2.isLoggable()) {
                        Logger2.warn(logTag, "videoManager.getSelectedIndex()=" + videoManager.getSelectedIndex() + " size=" + p.getVideoSequenceRBO_ALL().size());
                    }

                    params.put("sequenceId", videoManager.getCurrentSequenceNo());
                    params.put("sequenceIndex", selectePos);
                    params.put("fileId", videoManager.getCurrentFileId());

                    if (videoManager != null) {
                        String youkuVid = videoManager.getCurrentFileId();
                        if (!TextUtils.isEmpty(youkuVid)) {
                            params.put("youkuVid", youkuVid);
                        }
                    }
                }
            } else if (obj instanceof PlaybackInfo) {
                PlaybackInfo playbackInfo = (PlaybackInfo) obj;
                params.put("fileId", playbackInfo.channelKey);
                params.put("videoTitle", playbackInfo.channelName);
                params.put("validAction", videoManager.isPlaybackActive());
                // Channels always report from as 1 rather than reading it from the data.
                params.put("from", 1);
                params.put("duration", videoManager.getDuration());
                params.put("playState", videoManager.getCurrentState());
                params.put("position", videoManager.getCurrentPosition());
                params.put("programId", playbackInfo.channelKey);
                params.put("videoType", 1);

                boolean isSeries = isMovieOrSeries(videoManager);
                params.put("videoDetail", isSeries ? 1 : 0);
                params.put("playMode", videoManager.isFullScreen() ? 0 : 1);
            }

            if (PlayGlobal.enabled) {
                StringBuilder sb = new StringBuilder();
                sb.append(" programId=" + params.get("programId"))
                        .append(" name=" + params.get("videoTitle"))
                        .append(" sequenceId=" + params.get("sequenceId"))
                        .append(" position=" + params.get("position"))
                        .append(" playState=" + params.get("playState"))
                        .append(" duration=" + params.get("duration"))
                        .append(" videoDetail=" + params.get("videoDetail"))
                        .append(" validAction=" + params.get("validAction"))
                        .append(" fileId=" + params.get("fileId"))
                        .append(" sequenceId=" + params.get("sequenceId"))
                        .append(" playMode=" + params.get("playMode"))
                        .append(" youkuVid=" + params.get("youkuVid"))
                        .append(" showId=" + params.get("showId"));

                if (Logger2.isLoggable()) {
                    Logger2.debug(logTag, sb.toString());
                }
            }

        } catch (Exception e) {
            params = null;
        }
        return params;
    }

    /**
     * All pending checks and posted states are removed first, whatever the argument. The weak
     * reference is cleared only when the given player has the same hashCode as the held one. The
     * handler thread keeps running, so a later scheduleCheck starts the loop again.
     */
    public void release(VideoManager videoManager) {
        if(!BusinessConfig.adaptiveEnabled){
            return;
        }

        if(!isEnabled()){
            return;
        }

        if (Logger2.isLoggable()) {
            Logger2.debug(logTag, "releaseHandler....");
        }

        if(handler == null){
            return;
        }

        handler.removeCallbacksAndMessages(null);

        if (videoManagerRef == null || videoManager == null) {
            if (Logger2.isLoggable()) {
                Logger2.debug(logTag, "releaseHandler: vm|mVideoManagerRef=null");
            }
            return;
        }
        VideoManager heldManager = videoManagerRef.get();
        if (heldManager != null && videoManager.hashCode() == heldManager.hashCode()) {
            videoManagerRef.clear();
            return;
        }
    }

    /**
     * Stops pending checks and state posts but keeps the stored program and player, unlike
     * release.
     */
    public void cancelPending() {
        if (!BusinessConfig.adaptiveEnabled) {
            return;
        }

        if (!isEnabled()) {
            return;
        }

        if (handler == null) {
            return;
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 返回是否是电视剧、电影或综艺
     */
    private boolean isMovieOrSeries(VideoManager videoManager) {
        boolean isSeries = false;

        if(videoManager == null) {
            return isSeries;
        }

        // Only dianshiju, dianying and zongyi count; live, playback, zixun and every other type
        // give false.
        if (videoManager.getPlayType() == VideoPlayType.dianshiju
                || videoManager.getPlayType() == VideoPlayType.dianying
                || videoManager.getPlayType() == VideoPlayType.zongyi) {
            isSeries = true;
        } else if (videoManager.getPlayType() == VideoPlayType.live) {
        } else if (videoManager.getPlayType() == VideoPlayType.playback) {
        } else if (videoManager.getPlayType() == VideoPlayType.zixun) {
        }
        return isSeries;
    }

    /**
     * Outside lite mode this always returns true. In lite mode it returns true only when the
     * device property open_watchbuy_manager is non-empty. Each call writes a log line.
     */
    private boolean isEnabled(){
        if (BoutiqueConfig.liteMode){
            if (TextUtils.isEmpty(DeviceInfo.getProperty("open_watchbuy_manager"))){
                Log.d("WatchingAndBuyManger", "isOpenWatchBuy false");
                return false;
            }else {
                Log.d("WatchingAndBuyManger", "isOpenWatchBuy true");
            }
        } else {
            Log.d("WatchingAndBuyManger", "isOpenWatchBuy true");
            return true;
        }

        return true;
    }
}
