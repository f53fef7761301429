package com.yunos.tv.player.retry;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.PlaybackInfo;
import com.yunos.tv.player.error.ErrorInfo;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayerApi;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.ut.OttUtManager;

public class AdBlockStrategy {

    private String lastFileId;

    private int lastContextHash;

    private ErrorInfo lastError;

    public void setLastError(ErrorInfo mError) {
        this.lastError = mError;
    }

    public void onPlayStateChanged(MediaPlayerApi mediaPlayer, int state) {
        if (state == 3) {
            lastError = null;
        }
    }


    public boolean isNeedPreAd(Context context, PlaybackInfo playbackInfo) {
        int contextHash = context.hashCode();
        String fileId = playbackInfo.getFiledId();

        boolean isNeedAd = true;
        if (TextUtils.isEmpty(fileId)) {
            isNeedAd = false;
            if (SLog.isEnable()) {
                SLog.d("AdStrategy", "isNeedPreAd fileId empty");
            }
        }

        if (!playbackInfo.isNeedAd() && !OTTPlayer.getInstance().thirdParty) {
            isNeedAd = false;
            if (SLog.isEnable()) {
                SLog.d("AdStrategy", "isNeedPreAd app set needAd false");
            }
        }

        // 如果当前播放的文件是上一个播放的文件并且出错
        if (!TextUtils.isEmpty(fileId) ) {
            if (fileId.equals(lastFileId) && contextHash == lastContextHash && lastError != null) {
                isNeedAd = false;
                if (SLog.isEnable()) {
                    SLog.d("AdStrategy", "isNeedPreAd has play error");
                }
            }
        }

        lastContextHash = contextHash;
        lastFileId = fileId;
        lastError = null;

        return isNeedAd;
    }

    OTTVideoView videoView;

    private int remainAdTime = Integer.MAX_VALUE;

    private long blockStartTime = 0;

    public AdBlockStrategy(OTTVideoView videoView) {
        this.videoView = videoView;
    }

    private Handler getHandler() {
        return videoView.getMainHandler();
    }

    public void onAdRemainTime(int remainTime) {
        if (remainTime < remainAdTime) {
            getHandler().removeMessages(MESSAGE_AD_BLOCK);
            if (blockStartTime > 0) {
                long blockTime = System.currentTimeMillis() - blockStartTime;
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("AdStrategy", "blockTime=" + blockTime);
                }
                if (blockTime >= 5000) {
                    OttUtManager.getInstance().reportAdBlock(blockTime);
                }
            }
            blockStartTime = 0;
        } else {
            //remainTime still greater than last value, maybe block
            if (!getHandler().hasMessages(MESSAGE_AD_BLOCK)) {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("AdStrategy", "onAdRemainTime send MESSAGE_AD_BLOCK");
                }
                getHandler().removeMessages(MESSAGE_AD_BLOCK);
                getHandler().sendEmptyMessageDelayed(MESSAGE_AD_BLOCK, 15 * 1000);  //wait 15s to report ad block
                blockStartTime  = System.currentTimeMillis();
            } else {
                if (OTTPlayer.getInstance().isDebug()) {
                    SLog.d("AdStrategy", "already has MESSAGE_AD_BLOCK");
                }
            }
        }
        remainAdTime = remainTime;
    }

    public void onVideoStart(boolean isPreAd, int flag) {
        remainAdTime = Integer.MAX_VALUE;
        if (isPreAd) {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("AdStrategy", "onVideoStart send MESSAGE_AD_BLOCK");
            }
            getHandler().removeMessages(MESSAGE_AD_BLOCK);
            getHandler().sendEmptyMessageDelayed(MESSAGE_AD_BLOCK, 15 * 1000);  //wait 15s to report ad block
            blockStartTime  = System.currentTimeMillis();
        } else {
            if (OTTPlayer.getInstance().isDebug()) {
                SLog.d("AdStrategy", "onVideoStart remove MESSAGE_AD_BLOCK");
            }
            getHandler().removeMessages(MESSAGE_AD_BLOCK);
            blockStartTime = 0;
        }
    }

    public void onVideoStop(boolean isForceAdStop, int state) {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("AdStrategy", "onVideoStop remove MESSAGE_AD_BLOCK");
        }
        getHandler().removeMessages(MESSAGE_AD_BLOCK);
        blockStartTime = 0;
        remainAdTime = Integer.MAX_VALUE;
    }

    public void onPause() {
        if (OTTPlayer.getInstance().isDebug()) {
            SLog.d("AdStrategy", "pause remove MESSAGE_AD_BLOCK");
        }
        getHandler().removeMessages(MESSAGE_AD_BLOCK);
        blockStartTime = 0;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_AD_BLOCK:
                onAdBlocked();
                break;
        }
    }

    private void onAdBlocked() {
        if (SLog.isEnable()) {
            SLog.d("AdStrategy", "MESSAGE_AD_BLOCK onAdBlocked");
        }
        if (videoView != null) {
            videoView.skipAd();
        }
        OttUtManager.getInstance().reportAdBlockSkip();
    }

    private static final int MESSAGE_AD_BLOCK = 10004;
}
