/*
 * Shows a long-play reminder dialog once playback has run for a configured delay. The constructor
 * registers a state listener on the playback controller: entering the playing state arms one
 * delayed handler message, and a pause or an error cancels it. When the message fires and the
 * controller is still started, showLongtimeTipDialog pauses or stops playback and shows the
 * dialog. Dismissing the dialog turns preview mode back on and re-arms the timer. onDestroy drops
 * the handler, dialog and controller, after which resetLongtimeTip and cancelLongtimeTip do
 * nothing.
 */
package com.youku.tv.detail.manager;

import com.yunos.tv.player.media.MediaPlayerApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.youku.tv.detail.callback.DetailFunction;
import com.youku.uikit.widget.alertDialog.AlertDialog2;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.config.YingshiConfig;
import com.yunos.tv.media.view.TVBoxVideoView;
import com.yunos.tv.playvideo.VideoManager;
import com.yunos.tv.ut.UtManager;
import com.yunos.tv.util.DeviceInfo;
import com.yunos.tv.util.ResUtil;

import java.util.HashMap;
import com.yunos.tv.yingshi.boutique.R;

public class LongTimePlayManager {

    /**
     * The only message code the tip handler reacts to; every other what value is ignored.
     */
    private static final int MSG_LONGTIME_TIP = 258;

    /**
     * Read from BusinessConfig once, when the object is built, so later config changes do not
     * alter the delay of this instance.
     */
    private  long longtimeDelayMillis = BusinessConfig.longTimeMillis;
    private TVBoxVideoView videoView;
    private AlertDialog2 alertDialog;
    private DetailFunction activity;
    private com.youku.tv.detail.callback.VideoManager playController;
    /**
     * Prefix for UT event ids; the constructor sets it to "yingshi_detail", which gives events
     * such as "yingshi_detail_longtime_show".
     */
    private String utPagePrefix = "";

    /**
     * 长时间播放提示dialog的Handler
     */
    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // When the delay elapses, nothing happens unless YingshiConfig.isShowLongtimeDialog is
            // set; a null controller counts as not playing.
            switch (msg.what) {
                case MSG_LONGTIME_TIP: {
                    Logger2.debug("LongTimePlayManager", "showLongtimeTipDialog MSG_LONGTIME_TIP");
                    if (YingshiConfig.isShowLongtimeDialog) {
                        boolean isPlay = playController == null ? false : playController.isStarted();
                        if (isPlay) { // Do not show the longtime dialog if it is not playing.
                            showLongtimeTipDialog();
                        } else {
                            // Re-arms rather than drops the timer, so an idle player is checked
                            // again after another full delay.
                            resetLongtimeTip();
                            Logger2.error("LongTimePlayManager", "LONGTIME_5HOUR but no play: isPlay " + isPlay);
                        }
                    }
                }
                break;
                }
        }
    };


    /**
     * Registering the listener is what ties the timer to playback; with a null controller nothing
     * arms it except direct resetLongtimeTip calls.
     */
    public LongTimePlayManager(DetailFunction function, com.youku.tv.detail.callback.VideoManager playCtr, TVBoxVideoView videoview) {
        this.activity = function;
        this.videoView = videoview;
        this.playController = playCtr;
        utPagePrefix = "yingshi_detail";
        if(playController != null){
            Log.d("LongTimePlayManager", "setOnLongPlayStateListener");
            playController.addOnStateListener(this.playStateListener);
        }
    }

    /**
     * Removing before sending keeps at most one tip message pending and restarts the countdown
     * from now: with delay D, calls at t=10 and t=20 fire once at 20+D.
     */
    public void resetLongtimeTip() {
        Logger2.warn("LongTimePlayManager", "=resetLongtimeTip=");
        if (tipHandler != null) {
            tipHandler.removeMessages(MSG_LONGTIME_TIP);
            tipHandler.sendEmptyMessageDelayed(MSG_LONGTIME_TIP, longtimeDelayMillis);
        }
    }

    /**
     * A null token removes every message and callback on this handler, not only the tip message.
     */
    public void cancelLongtimeTip() {
        Logger2.warn("LongTimePlayManager", "=cancelLongtimeTip=");
        if (tipHandler != null) {
            tipHandler.removeCallbacksAndMessages(null);
        }
    }


    public boolean isTipDialogShowing() {
        return alertDialog != null ? alertDialog.isShowing() : false;
    }

    /**
     * Nulling the handler turns later reset, cancel and playing-state calls into no-ops, including
     * the resetLongtimeTip inside the dialog's dismiss listener.
     */
    public void onDestroy() {
        Logger2.debug("LongTimePlayManager", "==onDestroy==");
        if (null != tipHandler) {
            tipHandler.removeMessages(MSG_LONGTIME_TIP);
            tipHandler = null;
        }
        if (null != alertDialog){
            alertDialog.dismiss();
            alertDialog = null;
        }
        playController = null;
    }

    /**
     * Set by a pause or an error, and cleared by the next playing state after it has re-armed the
     * timer.
     */
    private boolean isCancelled = false;

    VideoManager.PlayStateListener playStateListener = new VideoManager.PlayStateListener() {
        @Override
        public void onStateChange(int state) {
            // Playing arms the timer only when none is pending, so repeated playing updates do not
            // push the deadline back. An error or a pause cancels it and sets isCancelled, so the
            // next playing state restarts a full delay.
            Logger2.debug("LongTimePlayManager", "updateState state = " + state + ",isCancel=" + isCancelled);
            switch (state) {
                case MediaPlayerApi.STATE_PLAYING:
                    // After this reset a message is pending, so the hasMessages check below only
                    // logs and does not reset a second time.
                    if(isCancelled){
                        isCancelled = false;
                        resetLongtimeTip();
                    }
                    // A null handler, after onDestroy, also takes the logging branch, so nothing
                    // is armed.
                    if (tipHandler != null &&!tipHandler.hasMessages(MSG_LONGTIME_TIP)) {
                        Logger2.debug("LongTimePlayManager", "updateState state = " + state + ",hasMessages= false");
                        resetLongtimeTip();
                    } else {
                        Logger2.debug("LongTimePlayManager", "updateState state = " + state + ",hasMessages= true or null");
                    }
                    break;
                case MediaPlayerApi.STATE_ERROR:
                case MediaPlayerApi.STATE_PAUSED:
                    isCancelled = true;
                    cancelLongtimeTip();
                    break;
            }
        }
    };
    /**
     * 检查是否需要显示"长时间播放的提示框"
     */
    private void showLongtimeTipDialog() {

        Logger2.debug("LongTimePlayManager", "showLongtimeTipDialog enter");
        // The device property must be "true" (any case); otherwise the method returns without
        // re-arming, so no further tip fires until playback enters the playing state again.
        if (!("true").equalsIgnoreCase(DeviceInfo.getProperty("detail_open_long_time_tips", "false"))) {
            Logger2.warn("LongTimePlayManager", "showLongtimeTipDialog not open!");
            return;// 不显示，直接返回
        }

        if (playController == null) {
            Logger2.error("LongTimePlayManager", "==mBaseVideoManager null==");
            return;// 不显示，直接返回
        }

        if (videoView == null) {
            Logger2.error("LongTimePlayManager", "==mVideoView null==");
            return;// 不显示，直接返回
        }

        // Clears the pending timer so it cannot fire again while the dialog is up; the dismiss
        // listener re-arms it.
        cancelLongtimeTip();
        DetailFunction splash = activity;
        // The cast requires the DetailFunction to be an Activity; any other implementation throws
        // ClassCastException here.
        boolean isFinishing = splash != null && ((Activity) splash).isFinishing();
        if (isFinishing) {
            Logger2.debug("LongTimePlayManager", "showLongtimeTipDialog activity is finishing,not show");
            return;// 不显示，直接返回
        }
        // 不准显示
        if (alertDialog != null && alertDialog.isShowing()) {
            boolean isPlay = playController.isStarted();
            if (isPlay) {
                Logger2.debug("LongTimePlayManager", "showLongtimeTipDialog: dialog isshowing,but video is playing, now to pause");
                playController.resetState();
            } else if (!playController.isCompleted()) {
                // stop
                Logger2.debug("LongTimePlayManager", "showLongtimeTipDialog: dialog isshowing,but video is not pause, not playing,now to stop");
                playController.clearVideo();
            }
            return;// 不显示，直接返回
        }
        // A leftover dialog that is not showing is dismissed and replaced, so only one dialog is
        // referenced.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        // The positive button dismisses the dialog, which also runs the dismiss listener below,
        // and then sends the click-play event.
        alertDialog = new AlertDialog2.Builder(activity.getActivity()).setMessage(ResUtil.getString(R.string.longtime_tip)).setPositiveButton(ResUtil.getString(R.string.longtime_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                trackClickPlay();
            }
        }).create();

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, not only the button. While the page reports loading it
                // leaves playback alone; otherwise it clears the video, notifies the change, turns
                // preview mode back on and re-arms the timer.
                DetailFunction splash = activity;
                boolean isLoading = splash != null && splash.isLoading();
                if (isLoading) {
                    Logger2.debug("LongTimePlayManager", "onDismiss Activity is finishing, do not resume play.");
                } else {
                    Logger2.debug("LongTimePlayManager", "onDismiss resumePlay");
                    if(playController != null){
                        playController.clearVideo();
                        playController.notifyVideoChanged();
                        playController.setPreviewMode(true);
                    }
                    resetLongtimeTip();
                }
            }
        });

        // For a started player, the ad flag is read before full screen is forced on, playback is
        // paused through resetState, and full screen is then set back to that earlier ad flag.
        boolean isPlay = playController.isStarted();
        if (isPlay) {
            Logger2.debug("LongTimePlayManager", "showLongtimeTipDialog to show");
            playController.setUrl("pause");
            boolean isAdPlaying = playController.isAdPlaying2();
            playController.setFullScreen(true);
            playController.resetState(); // pause
            Logger2.debug("LongTimePlayManager", "showLongtimeTipDialog pauseVideo over!");
            playController.setFullScreen(isAdPlaying);
        } else {
            // A player that has not started is stopped on the view directly, bypassing the
            // controller.
            videoView.stopPlayback();// stop
        }
        alertDialog.show();

        // Preview mode stays off while the dialog is up; the dismiss listener sets it back to
        // true.
        playController.setPreviewMode(false);

        trackLongtimeShow();
    }

    /**
     * Sends an empty parameter map; only the event id carries information.
     */
    private void trackClickPlay() {
        HashMap pageMap = new HashMap();
        UtManager.getInstance().sendTbsEvent(utPagePrefix + "_click_play", null, pageMap);
    }

    private void trackLongtimeShow() {
        HashMap pageMap = new HashMap();
        UtManager.getInstance().sendTbsEvent(utPagePrefix + "_longtime_show", null, pageMap);
    }

}
