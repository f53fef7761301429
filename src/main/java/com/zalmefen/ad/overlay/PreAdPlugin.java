/*
 * Handles the pre-roll ad, type 7, by reacting to player callbacks through playerListener. Unlike
 * the mid plugin, it sends no requests and ignores position updates. It reports video-start, info
 * and error events, follows screen size changes, and marks itself showing when an ad of its own
 * type begins. While showing, it passes count updates to the view, and finishAd and reset clear
 * only base-class state.
 */
package com.zalmefen.ad.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.device.report.AdReporter;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.CanAdShowSituation;

import java.util.HashMap;

/**
 * 处理前贴片类的广告
 */
public class PreAdPlugin extends AdOverlayPlugin {

    private AdPlayerListener playerListener = new AdPlayerListener() {
        // Starts as allowed; onVideoStart sets it back to allowed if it was cleared.
        private CanAdShowSituation canShowSituation = new CanAdShowSituation("107",true);
        @Override
        public void onLoading() {

        }

        @Override
        public void onLoaded() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onVideoStart() {
            if (!canShowSituation.isCanshow()) {
                canShowSituation.setCanshow(true);
            }
        }

        @Override
        public void onRealVideoStart() {
            reportEvent("0", null);
            resetAll();
        }

        @Override
        public void onRequestVideo(String url) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onSeekComplete() {

        }

        @Override
        public void onVideoQualityChanged() {

        }

        @Override
        public void onOrientationChanged(boolean isLandscape) {

        }

        @Override
        public void onPlayerSizeChange(boolean isFullScreen, int width, int height) {
            // Runs for every size change, whether or not the pre-roll is showing.
            if (isFullScreen) {
                switchToFullScreen();
            } else {
                switchToSmallScreen();
            }
        }

        @Override
        public void onControllerBarVisibleChanged(boolean visible) {

        }

        @Override
        public void onError(int errorCode, String extra) {
            // Error code and extra text go to event 4; a null extra is put into the map as is.
            HashMap<String, String> args = new HashMap<String, String>();
            args.put("error_code", String.valueOf(errorCode));
            args.put("extra", extra);
            reportEvent("4", args);
        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo, String filedTag, int controlType) {
            // Event 3 is reported only for a status flag of 1; reset then clears the previous ad
            // info before the new model is stored.
            if (videoInfo != null && TextUtils.equals(videoInfo.statusFlag, "1")) {
                reportEvent("3", null);
            }
            reset();
            adModel = videoInfo;
            if (adModel != null) {
                AdSdkLog.d("PluginPre", "onVideoInfoGetted:vid =" + adModel.vid);
            } else {
                AdSdkLog.d("PluginPre", "onVideoInfoGetted: mVideoInfo = null");
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return handleAdKeyEvent(event);
        }

        @Override
        public void onAdBegin(int type, int index) {
            AdSdkLog.d("PluginPre", "onAdBegin:type =" + type + ";index =" + index);
            // loadFirstAdItem runs for every ad type; only a begin for type 7 sets playState,
            // which isShowing and onAdCountUpdate check.
            loadFirstAdItem();
            if (getAdType() == type) {
                playState = getAdType();
                if (adListener != null) {
                    adListener.onAdPopup(getAdType(), 0);
                }
                AdReporter.reportAdBegin("", adModel, vipTips);
            }
        }

        @Override
        public void onAdEnd(int adType, int index) {
            AdSdkLog.d("PluginPre", "onAdEnd: adType =" + adType + "；index =" + index);
            // End callbacks for other ad types are ignored.
            if (getAdType() == adType) {
                finishAd();
            }
        }

        @Override
        public void onAdCountUpdate(int leftTime) {
            // Count updates reach the view only while this plugin's ad is showing.
            if (playState == getAdType()) {
                updateCountDown(leftTime);
            }
        }

        // No position-based scheduling is done for this ad type.
        @Override
        public void onCurrentPositionChanged(int currentPosition) {

        }
    };


    public PreAdPlugin(Context context, AdConfig adConfig, ViewGroup parentView, AdListener adListener, int playerType) {
        super(context, adConfig, parentView, adListener, playerType);
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    public boolean isShowing() {
        return playState == getAdType();
    }

    public void reset() {
        // Only the inherited ad info is cleared; playState is not touched here.
        advInfo = null;
    }

    @Override
    public AdPlayerListener getListener() {
        return playerListener;
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void destroy() {
        // Same teardown order as the mid plugin: base destroy, reset, then drop references and
        // detach the container, printing any exception.
        super.destroy();
        reset();
        try {
            adListener = null;
            player = null;
            parentView.removeView(this.adContainer);
            this.adContainer = null;
            playerListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void createAdContainer() {
        super.createAdContainer();
    }

    @Override
    public void finishAd() {
        // Unlike the mid plugin, nothing of its own is reset; all cleanup is left to resetAll.
        resetAll();
    }
}
