package com.yunos.tv.player.media.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.zalmefen.ad.api.ISDKAdControl;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.pojo.Dot;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.accs.VideoInfoChangeListener;
import com.yunos.tv.player.ad.IAdErrorListener;
import com.yunos.tv.player.ad.INotifyListener;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.entity.InfoExtra;
import com.yunos.tv.player.entity.VideoInfoDetail;
import com.yunos.tv.player.listener.IAdActionListener;
import com.yunos.tv.player.listener.IAdStateChangeListener;
import com.yunos.tv.player.listener.IPreloadListener;
import com.yunos.tv.player.listener.IVideoListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.log.PlayEventLogger;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.MediaPlayerCore;
import com.yunos.tv.player.media.PlayerCallbacks;
import com.yunos.tv.player.media.PlaylistManager;
import com.yunos.tv.player.media.impl.VideoPlayer;
import com.yunos.tv.player.media.ad.VideoViewImpl;
import com.yunos.tv.player.media.listener.ObjectListener;
import com.yunos.tv.player.ut.OttUtManager;
import com.yunos.tv.player.ut.vpm.BfAdMonitor;
import com.yunos.tv.player.ut.vpm.VpmLogManager;
import com.yunos.tv.player.ut.vpm.PcdnTrafficStats;
import com.yunos.tv.player.ut.vpm.VideoQualityUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * OTTVideoView
 * ott标准播放器实现类
 */

public class OTTVideoView extends FrameLayout implements MediaPlayerApi, IAdActionListener,
        SurfaceHolder.Callback, IVideoListener, IPreloadListener,
        VideoPlayer.TsRequestCallback, IAdStateChangeListener,
        VideoInfoChangeListener, OnVideoInfoListener, OnDefinitionChangedListener,
        PlayerCallbacks.AdRemainTimeListener, MediaPlayerCore.CompletionListener, MediaPlayerCore.PreparedListener,MediaPlayerCore.ErrorListener,
        MediaPlayerCore.SeekCompleteListener, MediaPlayerCore.BufferingUpdateListener,
        MediaPlayerCore.OnVideoSizeChangedListener, MediaPlayerCore.InfoExtendListener,
        MediaPlayerCore.InfoListener, PlayerCallbacks.FirstFrameListener,MediaPlayerCore.PositionChangedListener,
                PlayerCallbacks.AudioInfoListener,IAdErrorListener,INotifyListener{
    private static final String TAG = "OTTVideoView";

    /**
     * The view is held weakly so a pending refresh does not keep a detached view alive. The task
     * does nothing once the view is collected.
     */
    public static class StatusRefreshTask implements Runnable {
        private WeakReference<OTTVideoView> viewRef;

        public StatusRefreshTask(OTTVideoView view) {
            viewRef = new WeakReference<OTTVideoView>(view);
        }

        @Override
        public void run() {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d(TAG, "tsInfo refresh info mWeakOTTView : " + viewRef);
            }

            if (viewRef != null) {
                OTTVideoView OTTView = viewRef.get();
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d(TAG, "tsInfo refresh info view : " + OTTView);
                }

                if (OTTView != null) {
                    OTTView.showPlayerStatusHandler();
                }
            }
        }
    }
    protected VideoPlayer mVideo = null;
    protected int mCurrentState = 0;
    protected int mTargetState = 0;
    protected int mCurrentPositionTmp = 0;
    protected int mErrorCode = 0;
    protected int mErrorExtend = 0;
    protected String mErrorMsg = "";
    protected int mProgressPercent;
    /**
     * -1 means not recorded. onCompletion only reports when both this and the duration are above
     * 0.
     */
    protected int mPositionWhenComplete=-1;
    protected int mDurationWhenComplete = -1;
    private ISDKAdControl mAdControl;
    /**
     * Milliseconds (30 s). Preparing progress in onInfoExtend re-arms this timeout.
     */
    protected int mPreparingTimeout = 30 * 1000;
    protected boolean mbPrepared = false;

    protected WeakViewHandler mHandler;
    /**
     * These codes reach the view's dispatchMessage through WeakViewHandler.
     */
    protected final int MSG_PREPARING_TIMEOUT = 10001;
    protected final int MSG_BUFFER_TIMEOUT = 10002;
    protected final int MSG_BUFFER_DURATION_TIMEOUT = 10003;
    private boolean mHasComplete = false;
    protected boolean mVideoStarted = false;

    private int mVideoFrom;
    private BfAdMonitor mBFAdMonitor;

    protected VideoInfoDetail mOttVideoInfo;
    protected PlaybackInfo mPlaybackInfo;
    protected AdPlayerListener mAdPlayerListener = null;
    private StringBuilder mPrivatePlayerInfo = null;

    /******
     * Listener
     *******/
    protected MediaPlayerCore.CompletionListener mOnCompletionListener;
    protected MediaPlayerCore.BufferingUpdateListener mOnBufferingUpdateListener;
    protected MediaPlayerCore.PreparedListener mOnPreparedListener;
    protected MediaPlayerCore.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    protected MediaPlayerCore.InfoListener mOnInfoListener;
    protected MediaPlayerCore.InfoExtendListener mOnInfoExtendListener;
    protected PlayerCallbacks.FirstFrameListener mOnFirstFrameListener;

    //try to define a correct target player speed value
    private float mSpeed = -1f;

    private  ObjectListener mPrepareListener = null;

    /**
     * The listener is forwarded only if mVideo is already a VideoViewImpl when this is called.
     */
    public void setPrepareListener(ObjectListener mPrepareListener) {
        this.mPrepareListener = mPrepareListener;
        if (mVideo instanceof VideoViewImpl){
            ((VideoViewImpl)mVideo).setPlayerListener(mPrepareListener);
        }
    }

    @Override
    public void onBufferingUpdate(Object i, int percent) {
        // A position of 0 is ignored, so mCurrentPositionTmp keeps the last non-zero position.
        int currPos = getCurrentPosition();
        if (currPos != 0){
            mCurrentPositionTmp = currPos;
            onPositionChanged(mCurrentPositionTmp,getDuration());
        }
        // This rule, which raises the state to 3 only below 6, while playing and with a target
        // other than 4, is repeated in onInfo and onInfoExtend. The three copies must stay in
        // step.
        if (mCurrentState < 6) {
            if (mVideo != null && mVideo.isPlaying() && mCurrentState != 3) {
                if (mTargetState != 4)
                    setCurrentState(3);
                else {
                    if(SLog.isEnable()) {
                        SLog.d(TAG,"onBufferingUpdate state paused");
                    }
                }
            }
        }

        mProgressPercent = percent;
        if (null != mOnBufferingUpdateListener)
            mOnBufferingUpdateListener.onBufferingUpdate(i, percent);
    }

    @Override
    public void onPrepared(Object i) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onPrepared:" + mTargetState);
        }

        // This is set before the target-state branch, so the start path below can run in the same
        // callback.
        mbPrepared = true;

        setDimensionByDimenMode();
        requestAudioFocus();
        setCurrentState(2);

        if (mTargetState == 3) {
            if (mVideo != null && mbPrepared) {
                if (mTargetState != 4) {
                    mVideo.start();
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onPrepared postOnFirstFrame");
                    }
                    postOnFirstFrame();
                    boolean isAdPlaying;
                    isAdPlaying = isAdPlaying();
                    if (!isAdPlaying) {
                        VpmLogManager.getInstance().onFirstFrameShow(getCurrentPosition());
                    } else {
                        VpmLogManager.getInstance().onAdStart();
                    }
                }
            }
        } else if (mTargetState == 4) {
            if (mVideo != null)
                mVideo.pause();
        }
        // Both marks are recorded before flush, so they go out together.
        PlayEventLogger.markEnd("prepared_back_end");
        PlayEventLogger.markEnd("play_session_end");
        PlayEventLogger.flush();

        //set the target player speed after player prepared
        if (isSupportSetPlaySpeed() && mSpeed != -1f){
            setPlaySpeed(mSpeed);
        }

        // Ad dots are reported before the outer prepared listener runs.
        updateBFAdInfo();
        if (null != mOnPreparedListener)
            mOnPreparedListener.onPrepared(i);

        if (mAdPlayerListener != null) {
            mAdPlayerListener.onPrepared();
        }
        if (OTTPlayer.getInstance().isDebug())
            showPlayerStatus();

        onVpmMediaInfoPrepared();
    }

    private void onVpmMediaInfoPrepared() {
        VpmLogManager.getInstance().putVideoParam("v_width", getVideoWidth());
        VpmLogManager.getInstance().putVideoParam("v_height", getVideoHeight());
        if (getContext() instanceof Activity) {
            VpmLogManager.getInstance().putVideoParam("screen_size", VideoQualityUtils.getScreenInches((Activity) getContext()));
        }
        String codecInfo = getCodecInfo();
        MotuVideoCode code = VpmLogManager.getInstance().resolveVideoCode(codecInfo);
        VpmLogManager.getInstance().putVideoParam("v_code", code == null ? MotuVideoCode.OTHER.getValue() : code.getValue());
        VpmLogManager.getInstance().putVideoParam("play_core", VpmLogManager.getInstance().getPlayerCoreType());
        boolean isAdPlaying = isAdPlaying();
        if (!isAdPlaying && isInPlaybackState()) {
            VpmLogManager.getInstance().updateVideoStatistic("video_play_duration", getDuration());
        }
    }

    private void updateBFAdInfo() {
        if (SLog.isEnable()) {
            SLog.i(TAG, "updateBFAdInfo in");
        }

        if (mVideo == null || mVideo.getPlayer() == null) {
            SLog.e(TAG, "updateBFAdInfo invalid state");
            return;
        }

        // Any result that is not an OutputParameterParcel, including null, leaves playDots empty.
        Object obj = mVideo.getPlayer().getParameter(2402);
        Dot dot = null;
        List<Dot> playDots = new ArrayList<Dot>();

        if (obj != null && obj instanceof OutputParameterParcel) {
            String adTimeStamp = ((OutputParameterParcel) obj).getAdTimeStamps();
            if (SLog.isEnable()) {
                SLog.i(TAG, "updateBFAdInfo adTimeStamp=" + adTimeStamp);
            }

            if (!TextUtils.isEmpty(adTimeStamp)) {
                String[] timearry = null;
                try {
                    // The expected format is comma-separated "start-end" pairs.
                    // "1000-5000,20000-25000" gives two dots, STA 1000/END 5000 and STA 20000/END
                    // 25000. Empty entries and entries that do not split into exactly two parts
                    // are skipped.
                    String[] divideTime = adTimeStamp.split(",");
                    int divider = divideTime.length;
                    for (int i = 0; i < divider; i++) {
                        if (!TextUtils.isEmpty(divideTime[i])) {
                            timearry = divideTime[i].split("-");

                            if (timearry.length == 2) {
                                dot = new Dot();
                                dot.STA = Integer.parseInt(timearry[0]);
                                dot.END = Integer.parseInt(timearry[1]);
                                playDots.add(dot);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (SLog.isEnable()) {
                SLog.w(TAG, "updateBFAdInfo parcel=" + obj);
            }
        }

        // The list is reported even when empty, for example when the parcel is missing or the
        // timestamp is blank.
        if (mAdControl != null && isNotPoliticsSensitive()) {
            mAdControl.reportDots(playDots);
        }
    }

    /**
     * With no video info, the content counts as not sensitive.
     */
    public boolean isNotPoliticsSensitive() {
        if (null != mOttVideoInfo) {
            boolean isPoliticsSensitive = mOttVideoInfo
                    .isPoliticsSensitive();
            if (SLog.isEnable())
                SLog.w(TAG, "isNotPoliticsSensitive  result =" + !isPoliticsSensitive);
            return !isPoliticsSensitive;
        }
        return true;
    }

    public boolean isPlayYouku() {
        return mVideoFrom == 7 || mVideoFrom == 9;
    }

    public boolean isPlayTaotv() {
        return mVideoFrom == 0 || mVideoFrom == 1;
    }

    @Override
    public void onCompletion(Object i) {
        if (SLog.isEnable()) {
            SLog.d(TAG, "onCompletion ");
        }
        // The VV end is committed only once per session: it needs a begun, not yet ended VV, and
        // the ad must be complete.
        if (isAdComplete() && VpmLogManager.getInstance().isVvBegun() && !VpmLogManager.getInstance().isVvEnded()) {
            if (mVideo instanceof VideoViewImpl){
                ((VideoViewImpl)mVideo).updatePlayAbnormalSummaryMonitor2();
                ((VideoViewImpl)mVideo).resetPlayer();
            }
            VpmLogManager.getInstance().onVVEnd2(getCurrentPosition());
            PcdnTrafficStats.getInstance().updateDownloadSizes(mVideo, true);
            VpmLogManager.getInstance().commitPp2pVod(true, true);
            VpmLogManager.getInstance().commitPp2pLive(true, true);
            //播放结束时距片尾仍超过10分钟则上报
            int playTime = mPositionWhenComplete;
            SLog.d(TAG, "onCompletion getCurrentPosition=" + mPositionWhenComplete
                    + " getDuration=" + mDurationWhenComplete);
            // 10 * 60 * 1000 is 600,000 ms. With position 1,200,000 and duration 2,400,000,
            // 1,800,000 < 2,400,000, so the event is sent. The -1 defaults fail the > 0 checks, so
            // nothing is sent when these values were never recorded.
            if (playTime > 0
                    && mDurationWhenComplete > 0
                    && ((playTime + 10 * 60 * 1000 < mDurationWhenComplete))) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("ott_skip_play_detecting_current_position", Integer.valueOf(mPositionWhenComplete).toString());
                params.put("ott_skip_play_detecting_duration", Integer.valueOf(mDurationWhenComplete).toString());
                OttUtManager.getInstance().reportEvent("ott_skip_play_detecting", params);
            }
        }

        if (SLog.isEnable()) {
            SLog.d(TAG, "onCompletion isAdComplete=" + isAdComplete() + " mPlayingType=" + getPlayingType());
        }

        // The cached position is reset so a stale value does not carry into the next item.
        mCurrentPositionTmp = 0;
        // With playing type 0, no state change or listener call happens here. Only the ad-complete
        // flag below is updated.
        if (getPlayingType() != 0) {
            // The target is set to 5 as well, so a later buffer-end that copies mTargetState into
            // the current state keeps 5.
            mTargetState = 5;
            setCurrentState(mTargetState);

            if (isAdComplete()) {
                if (getPlayingType() == 3 && mAdPlayerListener != null) {
                    mAdPlayerListener.onComplete();
                }
            }
            // Only type 3 marks completion, resets mVideoStarted and advances the carousel.
            if (getPlayingType() == 3) {
                mHasComplete = true;
            }

            if (null != mOnCompletionListener)
                mOnCompletionListener.onCompletion(i);

            if (SLog.isEnable()) {
                SLog.d(TAG, "onCompletion isAdComplete=" + isAdComplete() + " mPlayingType=" + getPlayingType());
            }
            if (getPlayingType() == 3) {
                mVideoStarted = false;
                OttUtManager.getInstance().onStarted(OTTVideoView.this);

                //auto play carousel
                if (SLog.isEnable()) {
                    SLog.i(TAG, " carsousel is valid == " + carouselIsValid());
                }
                // Plays the item after the current one.
                if (carouselIsValid()) {
                    mCarouselPlayProxy.playItem(getCurrentItemIndex() + 1);
                }
            }
        }

        // This runs last, so every isAdComplete() check above sees the value from before this
        // completion.
        if (!isAdComplete()) {
            setAdComplete(true);
        }
    }

    //indentify what is playing, what is not playing
    private int mPlayingType = 0;
    protected void setPlayingType(int type) {
        if (SLog.isEnable())
            SLog.d(TAG, "setPlayingType " + type);

        mPlayingType = type;
    }

    @Override
    public int getPlayingType() {
        return mPlayingType;
    }
    /**
     * Starts true, so onCompletion treats a session with no ad as ad-complete.
     */
    private boolean isAdComplete = true;
    @Override
    public boolean isAdComplete(){
        return isAdComplete;
    }
    protected void setAdComplete(boolean isComplete){
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "setAdComplete:" + isComplete);
        }
        this.isAdComplete = isComplete;
    }

    @Override
    public boolean onInfo(Object i, int what, int extra) {
        // When the outer listener consumes the info, none of the handling below runs, including
        // the buffer timeouts and BF monitor calls.
        if (mOnInfoListener != null && mOnInfoListener.onInfo(i, what, extra)) {
            return true;
        } else {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.i(TAG, "MediaPlayer info buffer start=" + OTTPlayer.bufferingStartCode
                        + " end=" + OTTPlayer.bufferingEndCode);
                if (SLog.isEnable()) {
                    SLog.i(
                            TAG,
                            "IMediaPlayer info buffer start=701 end=702");
                }
            }

            // Both the player-specific code and 701 are accepted, because the core may report
            // either.
            if (what == OTTPlayer.bufferingStartCode
                    || what == 701) {

                //mediaplayer start buffer
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onInfo buffer start!");
                }

                if (mCurrentState != 6) {
                    setCurrentState(6);
                }

                // Old timeout messages are removed before new ones are sent, so repeated buffer
                // starts never stack. The timeouts are 10 s and 120 s, counted from the latest
                // start.
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_BUFFER_TIMEOUT);
                    mHandler.removeMessages(MSG_BUFFER_DURATION_TIMEOUT);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_BUFFER_TIMEOUT),
                            10000L);
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_BUFFER_DURATION_TIMEOUT),
                            120000L);
                }

                //BF START
                if (mBFAdMonitor.hasAdSegments()) {
                   mBFAdMonitor.onBufferingStart(getCurrentPosition());
                }
                return true;

            } else if (what == OTTPlayer.bufferingEndCode
                    || what == 702) {

                //mediaplayer end buffer
                if (SLog.isEnable()) {
                    SLog.d(TAG, "onInfo buffer end!" + " mbPrepared=" + mbPrepared
                            + " mTargetState=" + mTargetState);
                }

                mErrorCode = -1;
                mErrorExtend = 0;

                // mVideo is used without a null check once prepared. Before preparation the state
                // stays at 6, and the target is applied only after onPrepared.
                if (mbPrepared) {
                    if (mTargetState == 4) {
                        mVideo.pause();
                    } else if (mTargetState == 3) {
                        mVideo.start();
                    }
                    setCurrentState(mTargetState);
                } else
                    setCurrentState(6);

                // Buffer end cancels both timeouts that buffer start armed.
                if (mHandler != null) {
                    mHandler.removeMessages(MSG_BUFFER_TIMEOUT);
                    mHandler.removeMessages(MSG_BUFFER_DURATION_TIMEOUT);
                }

                //BF END
                if (mBFAdMonitor.hasAdSegments()) {
                    mBFAdMonitor.onBufferingEnd(getCurrentPosition());
                }
                return true;

            } else if (what == OTTPlayer.videoRenderingStartCode
                    || what == 3) {
                SLog.e(TAG, "onRenderingStart");
                // post() runs this on the view's UI thread, whatever thread delivered the info.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setSurfaceTransparent();
                    }
                });
            } else {
                if (mCurrentState < 6) {
                    if (mVideo != null && mVideo.isPlaying()
                            && mCurrentState != 3) {
                        if (mTargetState != 4)
                            setCurrentState(3);
                        else {
                            if (SLog.isEnable()) {
                                SLog.d(TAG,"onInfo state paused");
                            }
                        }
                    }
                }
            }
            // Render start and other codes return false, so the caller may still act on them.
            return false;
        }
    }


    public String getErrorExtMsg() {
        return mErrorMsg;
    }

    @Override
    public void onFirstFrame() {
        int currPos = getCurrentPosition();

        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d(TAG, "onFirstFrame currPos : " + currPos);
        }

        if (currPos > 0) {
            onPositionChanged(currPos,getDuration());
        }
        post(new Runnable() {
            @Override
            public void run() {
                setSurfaceTransparent();
            }
        });

        if (null != mOnFirstFrameListener) {
            mOnFirstFrameListener.onFirstFrame();
        }

        // Missing playback info yields empty vid, cid and cateid values rather than null.
        StringBuilder chCollectBuilder = new StringBuilder("subClass:wasukumiao|");
        chCollectBuilder.append("action=start");
        chCollectBuilder.append(";vid=").append(mPlaybackInfo != null ? mPlaybackInfo.getFiledId() : "");
        chCollectBuilder.append(";cid=").append(mPlaybackInfo != null ?mPlaybackInfo.getShowID():"");
        chCollectBuilder.append(";cateid=").append(mPlaybackInfo != null ? mPlaybackInfo.getProgramId() : "");
        chCollectBuilder.append(";Page=detail");
        Log.d("CH_ER_COLLECT", "ch_collect : " + chCollectBuilder.toString());
    }

    @Override
    public boolean onInfoExtend(Object i, int what, int extra, Object info) {
        InfoExtra inForInfo = new InfoExtra();
        // Progress above 0 re-arms the preparing timeout only while in state 1, so the 30 s counts
        // from the latest progress. Unlike onInfo, mHandler is not null-checked here.
        if (304 == what && info instanceof InfoExtend) {
            InfoExtend infoEx = (InfoExtend) info;
            inForInfo.percent = infoEx.getProgressPrecent();
            inForInfo.ratio = infoEx.getCurrentDownRatio();
            if (infoEx.getProgressPrecent() > 0) {
                mHandler.removeMessages(MSG_PREPARING_TIMEOUT);
                if (mCurrentState == 1) {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "send timeout delay");
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_PREPARING_TIMEOUT, mPreparingTimeout);
                }
            }
            com.yunos.tv.player.ut.UtPublicInfo.getInstance().downloadSpeed = infoEx.getCurrentDownRatio();
        }

        if (mCurrentState < 6) {
            if (mVideo != null && mVideo.isPlaying() && mCurrentState != 3) {
                if (mTargetState != 4) {
                    setCurrentState(3);
                } else {
                    if (SLog.isEnable()) {
                        SLog.d(TAG, "onInfoExtend state paused");
                    }
                }
            }
        }
        if (OTTPlayer.getInstance().isDebug() && 370 == what && info instanceof InfoExtend) {
            try {
                InfoExtend infoEx = (InfoExtend) info;
                if (infoEx != null) {
                    HashMap<String, String> debugInfo = InfoExtend.getScreenDebugMap();
                    for (String key : debugInfo.keySet()) {
                        if (mPrivatePlayerInfo == null) {
                            mPrivatePlayerInfo = new StringBuilder();
                        }
                        mPrivatePlayerInfo.append("\n").append(key).append("=").append(debugInfo.get(key));
                    }

                    showPlayerStatus();
                    // Cleared after showing, so the next 370 dump starts from an empty buffer.
                    mPrivatePlayerInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mOnInfoExtendListener != null) {
            // The outer listener receives InfoExtra, not the raw info. percent and ratio are
            // filled only for code 304.
            return mOnInfoExtendListener.onInfoExtend(i, what, extra, inForInfo);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(Object i, int width, int height) {
        // Size correction applies only to the main content, after ads, with playback info present.
        // Expected 1920x1080 but reported 1920x1088: widths match, so height becomes min(1080,
        // 1088) = 1080. The second check then sees the updated height.
        if (mPlaybackInfo != null && isAdComplete()) {
            int[] size = correctVideoSize(mPlaybackInfo.getDefinition());
            if (size != null && (size[0] != width || size[1] != height)) {
                if (size[0] == width) {
                    height = Math.min(size[1], height);
                }
                if (size[1] == height) {
                    width = Math.min(size[0], width);
                }
            }
            if (SLog.isEnable() && size != null) {
                SLog.d(TAG, "onVideoSizeChanged width=" + width + " height=" + height + " size(" + size[0] + "," + size[1] + ")");
            }
        }
        if (SLog.isEnable()) {
            SLog.d(TAG,"onVideoSizeChanged width=" + width + " height=" + height);
        }

        // Non-positive sizes skip resizing, but the listener is still told.
        if (width > 0 && height > 0) {
            setDimensionByDimenMode(width, height);
        }

        if (null != mOnVideoSizeChangedListener)
            mOnVideoSizeChangedListener.onVideoSizeChanged(i, width, height);
    }

   @Override
    public void onRequestTs(Object info) {
       OttUtManager.getInstance().onRequestTs(OTTVideoView.this, info);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (SLog.isEnable())
            SLog.i(TAG, "====================onDetachedFromWindow==================== " + this);
        // A pending delayed runnable is dropped on detach, so it does not run against a detached
        // view.
        removeCallbacks(mDelayNotifyNeteaseInited);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (SLog.isEnable())
            SLog.i(TAG, "====================onWindowVisibilityChanged==================== " + this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (SLog.isEnable())
            SLog.i(TAG, "====================onVisibilityChanged==================== " + this);
    }

    public void hidePauseAd(){

    }

    //////////////////////////////////////////////////////////////////////////
    ///////////////////carousel features here/////////////////////////////////
    //////////////////////////////////////////////////////////////////////////
    protected static class WeakViewHandler extends Handler {
        private final WeakReference<com.yunos.tv.player.media.view.OTTVideoView> viewRef;
        public WeakViewHandler(com.yunos.tv.player.media.view.OTTVideoView actor) {
            viewRef = new WeakReference<com.yunos.tv.player.media.view.OTTVideoView>(actor);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Messages are dropped once the view has been collected.
            if (viewRef != null && viewRef.get() != null) {
                viewRef.get().dispatchMessage(msg);
            } else {
                if (SLog.isEnable())
                    SLog.w(TAG, "dispatchMessage get mVideoView null");
            }
        }
    }

    private PlaylistManager mCarouselPlayProxy = null;
    @Override
    public void setPlayList(List<PlaybackInfo> infoList, String name) {
        // Created lazily on the first playlist. An empty name falls back to the context's class
        // name.
        if (mCarouselPlayProxy == null){
            mCarouselPlayProxy = new PlaylistManager(this);
        }
        name = TextUtils.isEmpty(name) ? getContext().getClass().getSimpleName() : name;
        mCarouselPlayProxy.setPlayList(infoList, name);
    }

    public void playItemIndex(int index) {
        // Carousel calls are ignored until the playlist is valid.
        if (carouselIsValid()){
            mCarouselPlayProxy.playItem(index);
            OttUtManager.getInstance().startLunboHeartBeat();
        }
    }

    @Override
    public void playItemIndex(int index, int msec) {
        if (carouselIsValid()){
            mCarouselPlayProxy.playItemAtPosition(index, msec);
            OttUtManager.getInstance().startLunboHeartBeat();
        }
    }

    @Override
    public int getCurrentItemIndex() {
        if (carouselIsValid()){
            return mCarouselPlayProxy.getCurrentIndex();
        }
        // -1 means no valid carousel.
        return -1;
    }
}
