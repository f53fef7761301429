/*
 * Starts and ends the peek playback mode on the detail page. playPeekMode opens a Weex dialog
 * through PeekWeexDialogHandler and listens for local broadcasts that report the main video
 * stopping or failing. The dialog handler reports outcomes back through playerListener: state 0
 * only records success, and every other state calls stopPeekMode. stopPeekMode is also reached
 * from VideoStateReceiver; it closes the dialog and small window and unregisters the receiver.
 */
package com.youku.tv.detail.utils.peek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.youku.tv.detail.callback.DetailFunction;
import com.youku.tv.detail.callback.VideoManager;
import com.youku.tv.detail.video.YingshiVideoManager;
import com.yunos.tv.callback.AccsBindCallback;
import com.yunos.tv.common.log.Logger2;
import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.manager.LocalBroadcastHelper;

/**
 * PeekPlayModeHandler is as bridge when entering or leaving PeekMode.
 */

public class PeekPlayModeHandler{

    public static enum FROM_WHERE{
        FROM_DETAIL,
        FROM_FULLSCREEN
    }

    /**
     * One receiver instance is registered for both actions, so a single unregisterReceiver call in
     * stopPeekMode drops both registrations.
     */
    private VideoStateReceiver videoStateReceiver = new VideoStateReceiver();
    private long startTime;
    private FROM_WHERE fromWhere;

    private PeekWeexDialogHandler weexDialogHandler;
    private VideoManager detailContext;
    private DetailFunction detailActivity;

    public PeekPlayModeHandler(DetailFunction activity, VideoManager video){
        this.detailContext = video;
        this.detailActivity = activity;
        weexDialogHandler = new PeekWeexDialogHandler(activity, video);
        // playerListener is already set here, because field initializers run before the
        // constructor body.
        weexDialogHandler.setCallback(playerListener);
    }

    /** 开始MVideo模式 **/
    public void playPeekMode(String url, FROM_WHERE from){
        // With no video manager nothing is shown and no receiver is registered.
        if(detailContext == null){
            return;
        }
        int position = detailContext.getCurrentPosition2();
        // When getCurrentPosition2 returns -1, peek mode is not entered; a YingshiVideoManager is
        // resumed from history instead.
        if(position == -1){
            if (detailContext instanceof YingshiVideoManager) {
                ((YingshiVideoManager)detailContext).resumeFromHistory();
            }
            return ;
        }

        Logger2.debug(TAG,"PeekMode, playPeekMode, isVideoPlaying, pageUrl = " + url);
        // Every statistics report in playerListener measures from this timestamp, so it must be
        // set before the dialog can call back.
        this.startTime = System.currentTimeMillis();
        weexDialogHandler.showPeekDialog(url);
        this.fromWhere = from;
        // The receiver is registered only after the dialog is shown, so a stop or error broadcast
        // from then on ends peek mode.
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).registerReceiver(videoStateReceiver,new IntentFilter("yingshi_media.video_stopped"));
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).registerReceiver(videoStateReceiver,new IntentFilter("yingshi_media.video_error"));
    }

    public void stopPeekMode(){
        weexDialogHandler.stopPeekDialog();
        LocalBroadcastHelper.getInstance(BusinessConfig.getAppContext()).unregisterReceiver(videoStateReceiver);
    }

    private static final String TAG = "PeekPlayModeHandler";
    private AccsBindCallback playerListener = new AccsBindCallback(){
        @Override
        public void onResult(int state, Object extra){
            // Without both contexts no statistics are sent, but peek mode is still stopped below.
            if(detailContext != null && detailActivity != null){
                // State 0 comes from the dialog's onInit.
                if(state == 0){
                    // entered successfully, peek mode keeps running
                    PeekModeStatistics.reportEnterSuccess(startTime, detailActivity.getTbsInfo());
                    return;
                }
                // 1 comes from the dialog's onStop, -1 from Weex event 101 and -2 from event 102.
                // Any other non-zero state stops peek mode without a report.
                if(state == 1){
                    PeekModeStatistics.reportEnterFail(startTime, detailActivity.getTbsInfo());
                } else if(state == -1){
                    PeekModeStatistics.reportProcessDead(startTime, detailActivity.getTbsInfo());
                } else if(state == -2){
                    PeekModeStatistics.reportDialogCancel(startTime, detailActivity.getTbsInfo());
                }
            }
            stopPeekMode();
        }
    };

    /** 关闭MVideo **/
    public class VideoStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null)  {
                // Broadcasts flagged as ads are ignored, so an ad starting or stopping does not
                // close peek mode.
                if (intent.getBooleanExtra("is_ad", false)){
                    Logger2.debug(TAG,"PeekMode, playPeekMode, ad started/stopped");
                    return;
                }else if("yingshi_media.video_stopped".equals(intent.getAction())
                        || "yingshi_media.video_error".equals(intent.getAction())){
                    Logger2.debug(TAG,"PeekMode, playPeekMode, video stoped, to stop MVideoMode");
                    stopPeekMode();
                }
            }
        }
    }
}
