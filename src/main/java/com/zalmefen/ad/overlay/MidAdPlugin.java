/*
 * Schedules mid-roll ads of type 8 from playback position updates. The player drives everything
 * through playerListener: each position update first counts seconds down until ready drops to
 * false. It then finds the standard mid point whose window holds the position and, for that point,
 * requests an ad, hands stored ad info to the listener, or signals it to play. Request results
 * land in maps keyed by the point start in milliseconds, and three failures give a point up.
 * onAdBegin and finishAd bracket a playing ad, and finishAd restores the countdown so the cycle
 * starts over.
 */
package com.zalmefen.ad.overlay;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.callback.RequestCallback;
import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.request.AdRequestManager;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.api.AdConfig;
import com.zalmefen.ad.device.report.AdReporter;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.CanAdShowSituation;
import com.youku.xadsdk.AdSdkManager;
import com.youku.xadsdk.base.monitor.ErrorReporter;
import com.youku.xadsdk.base.net.PlayerAdInfoFiller;
import com.youku.xadsdk.base.report.AdStatsReporter;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MidAdPlugin extends AdOverlayPlugin {
    /**
     * Number of second changes one countdown cycle needs; being public and static, a change
     * affects every instance at its next construction or finishAd.
     */
    public static int defaultCountdown = 180;
    private int countdown = defaultCountdown;
    /**
     * While true, findMidPointIndex finds nothing, so no point is requested, prefetched or played;
     * it turns false only after the countdown runs out, and onAdBegin and finishAd set it back.
     */
    private boolean ready = true;
    /**
     * Set before a request is sent and cleared by either callback, so at most one request is in
     * flight.
     */
    private boolean requesting = false;

    /**
     * Start, in ms, of the point matched by the latest lookup; finishAd uses it to release that
     * point and then sets it to -1.
     */
    private int currentMidPointStart = -1;
    /**
     * Start of the point whose ad info was already handed to the listener, so prefetch fires once
     * per point and play requires it.
     */
    private int prefetchedPosition = -1;
    /**
     * Index whose disabled-ad error was last reported, so repeated updates at the same point
     * report it once.
     */
    private int lastReportedIndex = -1;
    /**
     * True from onAdBegin until finishAd, keeping shouldPlay false during the ad.
     */
    private boolean adPlaying = false;

    private AdPlayerListener playerListener = new AdPlayerListener() {
        private CanAdShowSituation canShowSituation = new CanAdShowSituation(String.valueOf(107), true);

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
        public void onVideoPause() {

        }

        @Override
        public void onComplete() {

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
            HashMap<String, String> args = new HashMap<>();
            args.put("error_code", String.valueOf(errorCode));
            args.put("extra", extra);
            reportEvent("4", args);
        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo, String filedTag, int controlType) {
            if (videoInfo != null && TextUtils.equals(videoInfo.statusFlag, "1")) {
                reportEvent("3", null);
            }
            // Only the point collections are replaced; countdown, ready and the other scheduling
            // fields keep their values.
            reset();
            adModel = videoInfo;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return handleAdKeyEvent(event);
        }

        @Override
        public void onAdBegin(int type, int index) {
            AdSdkLog.d("PluginMid", "onAdBegin---type==" + type + ";index==" + index);
            loadFirstAdItem();
            // loadFirstAdItem runs for every ad type, but begin callbacks for other types change
            // nothing else here.
            if (getAdType() == type) {
                playState = getAdType();
                // ready set to true stops point lookup while the ad plays, and adPlaying keeps
                // shouldPlay false.
                ready = true;
                adPlaying = true;
                if (adListener != null) {
                    adListener.onAdPopup(getAdType(), 0);
                }
                AdReporter.reportAdBegin("", adModel, vipTips);
            }
        }

        @Override
        public void onAdEnd(int adType, int index) {
            AdSdkLog.d("PluginMid", "onAdEnd---adType==" + adType + "；index==" + index);
            if (getAdType() == adType) {
                AdSdkLog.d("PluginMid", "onAdEnd==" + index);
                finishAd();
            }
        }

        @Override
        public void onAdCountUpdate(int leftTime) {
            // Count updates reach the view only while this plugin's ad is the one showing.
            if (playState == getAdType()) {
                updateCountDown(leftTime);
            }
        }

        @Override
        public void onCurrentPositionChanged(int currentPosition) {
            // The countdown advances on every whole-second change, even when no point is near.
            showFloatScreenCountDown(currentPosition / 1000);
            int midIndex = findMidPointIndex(currentPosition);
            // The checks run in order and at most one acts per update. Example with a point at
            // 600000 ms: at 450000 the distance 150000 allows a request; after a stored result, at
            // 592000 the distance 8000 triggers the prefetch; at 600000 the distance is 0 and play
            // is signalled.
            if (midIndex >= 0) {
                if (canRequestAd(currentPosition, currentMidPointStart)) {
                    requestPasterAd(midIndex, currentMidPointStart);
                } else if (shouldPrefetch(currentPosition, currentMidPointStart)) {
                    showMidAd(currentMidPointStart);
                } else if (shouldPlay(currentPosition, currentMidPointStart)) {
                    playMidAd(currentMidPointStart);
                }
            }
        }

        /**
         * 找到对应的MidPoint索引
         */
        private int findMidPointIndex(int currentPosition) {
            if (midPoints != null && !midPoints.isEmpty() && !ready) {
                for (int i = 0; i < midPoints.size(); ++i) {
                    int start = midPoints.get(i).start;
                    // A point matches from 180000 ms before its start to 30000 ms after; for start
                    // 600000 that is positions 420000 to 629999. The first match in list order
                    // wins.
                    if (currentPosition >= start - 180000 && currentPosition < start + 30000) {
                        currentMidPointStart = start;
                        return i;
                    }

                }
            }
            return -1;
        }

        private boolean canRequestAd(int currentPosition, int start) {
            if (requesting) {
                return false;
            }
            //Adloaded
            if (adLoaded.get(start)) {
                return false;
            }
            //FailCount
            if (failCounts != null && failCounts.get(start) != null &&
                    failCounts.get(start) >= 3) {
                return false;
            }
            // A request is allowed only when the point is ahead by at most 180000 ms, is not yet
            // loaded or given up, and has fewer than three failures.
            int diff = start - currentPosition;
            if (diff > 0 && diff <= 180000) {
                return true;
            }
            return false;
        }

        private boolean shouldPrefetch(int currentPosition, int start) {
            int diff = start - currentPosition;
            // Fires within the last 10000 ms before the start, and only if an answer with items
            // was stored; setting prefetchedPosition makes later updates for the same point return
            // false.
            if (diff > 0 && diff <= 10000) {
                //广告加载成功
                if (adInfos.containsKey(start)) {
                    if (prefetchedPosition == start) {
                        return false;
                    }
                    prefetchedPosition = start;
                    return true;
                }
            }
            return false;
        }

        private void showMidAd(int start) {
            AdvInfo advInfo = adInfos.get(start);
            // Hands the stored ad info for this point to the listener before its start.
            adListener.onAdInfo(getAdType(), advInfo);
        }

        private boolean shouldPlay(int currentPosition, int start) {
            int diff = currentPosition - start;
            // Play needs the position 0 to 29999 ms past the start and the point already
            // prefetched; if the position passes the start before a prefetch, this point never
            // plays.
            if (diff > -1 && diff < 30000 && adInfos.containsKey(start)
                    && !ready && !adPlaying && start == prefetchedPosition) {
                return true;
            }
            return false;
        }

        private void playMidAd(int start) {
            AdSdkLog.d("PluginMid", "playMidAD--play");
            if (adListener != null) {
                // The point start, not the current position, is sent as the progress value.
                adListener.onAdProgress(getAdType(), start);
            }
        }


    };

    /**
     * Holds only "standard" points. reset replaces all four collections rather than
     * clearing them.
     */
    private ArrayList<MidPoint> midPoints = new ArrayList<>();
    /**
     * Keyed by point start; holds only answers with at least one ad item.
     */
    private Map<Integer, AdvInfo> adInfos = Collections.synchronizedMap(new HashMap<Integer, AdvInfo>());
    /**
     * False while a point may still be requested, true once a request succeeded, returned nothing,
     * or failed three times; canRequestAd unboxes its value, so each looked-up start needs an
     * entry, which loadMidPoints provides.
     */
    private Map<Integer, Boolean> adLoaded = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
    /**
     * Failed attempts per point start; an entry is removed on success.
     */
    private Map<Integer, Integer> failCounts = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    public MidAdPlugin(Context context, AdConfig adConfig, ViewGroup parentView, AdListener adListener, int playerType) {
        super(context, adConfig, parentView, adListener, playerType);
    }

    @Override
    public void loadMidPoints(List<MidPoint> points) {
        for (int i = 0; i < points.size(); i++) {
            AdSdkLog.d("PluginMid", "start =" + points.get(i).start + ";type =" + points.get(i).type
                    + ";title =" + points.get(i).title + ";desc =" + points.get(i).desc);
            // Points of any other type are logged and dropped. A repeated start adds a second list
            // entry but shares one map entry.
            if (TextUtils.equals("standard", points.get(i).type)) {
                midPoints.add(points.get(i));
                adLoaded.put(points.get(i).start, false);
            }
        }
    }


    @Override
    public int getAdType() {
        return 8;
    }

    @Override
    public AdPlayerListener getListener() {
        return playerListener;
    }

    @Override
    public boolean isShowing() {
        // Same as comparing with getAdType, which also returns 8.
        return playState == 8;
    }

    public void reset() {
        AdSdkLog.d("PluginMid", "reset()");
        midPoints = new ArrayList<>();
        adInfos = Collections.synchronizedMap(new HashMap<Integer, AdvInfo>());
        adLoaded = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
        failCounts = Collections.synchronizedMap(new HashMap<Integer, Integer>());
    }

    @Override
    public void stop() {
        super.stop();
    }

    @Override
    public void destroy() {
        super.destroy();
        AdSdkLog.d("PluginMid", "release()");
        reset();
        try {
            // Listener, player and container references are dropped after the base teardown; any
            // exception thrown here is printed and otherwise ignored.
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
        // Marks the finished point as requestable again and drops its ad info, so a later pass
        // through its window can request anew.
        adLoaded.put(currentMidPointStart, false);
        adInfos.remove(currentMidPointStart);

        // Restoring countdown and ready means about 180 more second changes must pass before any
        // point is looked up again.
        countdown = defaultCountdown;
        ready = true;
        requesting = false;

        currentMidPointStart = -1;
        prefetchedPosition = -1;
        adPlaying = false;
        resetAll();
    }

    private void requestPasterAd(final int midPointIndex, final int midPointStart) {
        // Skipped without a video model; the requesting check repeats the one in canRequestAd.
        if (adModel == null) {
            return;
        }
        if (requesting) {
            return;
        }
        // With ads disabled, nothing is sent and requesting stays false, so every update in the
        // window returns here; lastReportedIndex limits the error report to one per point index.
        if (AdUtils.isAdDisabled(adModel.adFlag)) {
            if (lastReportedIndex != midPointIndex) {
                ErrorReporter.report(8, adModel, "6400", midPointStart);
                lastReportedIndex = midPointIndex;
            }
            return;
        }
        // Set before the request is built, so overlapping position updates cannot start a second
        // one.
        requesting = true;
        final long startRequestTime = SystemClock.elapsedRealtime();
        //发请求
        String data = player.getDE(getAdType());
        AdSdkManager.getInstance().setDe(String.valueOf(getAdType()), data);
        PasterAdRequestInfo requestInfo = new PasterAdRequestInfo();
        requestInfo.setLiveId(adModel.liveId);
        requestInfo.setFullScreen(player.isFullScreen());
        requestInfo.setAdType(getAdType());
        requestInfo.setMediaType(pluginType);
        requestInfo.setQuality(AdUtils.convertQuality(player.getVideoQuality()));
        requestInfo.setSessionId(adModel.sessionId);
        requestInfo.setIndex(midPointIndex);
        requestInfo.setNeedAddCookie(true);
        // The filler adds model data under the PROGRAM_MID tag after the fields set above.
        PlayerAdInfoFiller.fillRequestInfo(requestInfo, adModel, "PROGRAM_MID");
        HashMap<String, String> adbizTag = new HashMap<>();
        adbizTag.put("vid", adModel.vid);
        adbizTag.put("session_id", adModel.sessionId);
        adbizTag.put("ps", adModel.sessionId);
        AdStatsReporter.reportRequest(getAdType(), adbizTag);
        AdRequestManager.getInstance().request(getAdType(), requestInfo, new RequestCallback() {

            @Override
            public void onSuccess(Object adInfo, Object extParams, String serizeType) {
                // Any non-null answer marks the point loaded, so it is not requested again; only
                // answers with at least one item become playable.
                if (adInfo != null) {
                    AdvInfo advInfo = (AdvInfo) adInfo;
                    setAdvInfo(advInfo);
                    //保存广告数据
                    if (advInfo != null && advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0) {
                        adInfos.put(midPointStart, advInfo);
                    }
                    if (adLoaded != null) {
                        adLoaded.put(midPointStart, true);
                    }
                    if (failCounts != null && failCounts.containsKey(midPointStart)) {
                        failCounts.remove(midPointStart);
                    }
                    requesting = false;
                    // Duration is reported only for non-null answers.
                    AdStatsReporter.reportDuration(getAdType(), SystemClock.elapsedRealtime() - startRequestTime);
                } else if (adLoaded != null) {
                    // An answer without an ad object gives the point up, as one without ads does.
                    adLoaded.put(midPointStart, true);
                }
                requesting = false;
            }

            @Override
            public void onFail(int errCode, String msg) {
                AdSdkLog.d("PluginMid", "GET_MID_AD_FAILED");
                AdStatsReporter.reportError(getAdType(), errCode);
                if (failCounts != null) {
                    int failCount;
                    // The count starts at 1 when absent or below 1; on the third failure the point
                    // is marked loaded, which, with the failCounts check in canRequestAd, stops
                    // retries.
                    if (failCounts.get(midPointStart) == null || failCounts.get(midPointStart) < 1) {
                        failCount = 1;
                    } else {
                        failCount = failCounts.get(midPointStart) + 1;
                    }
                    failCounts.put(midPointStart, failCount);

                    if (adLoaded != null && failCount >= 3) {
                        adLoaded.put(midPointStart, true);
                    }
                }
                // Cleared on failure too, so the next update in the window can retry.
                requesting = false;
            }
        });
    }

    /**
     * 每个新的播放秒数倒计时减一，归零后允许中插广告
     */
    private int lastSecond;

    private void showFloatScreenCountDown(int second) {
        // Counts changes of the whole second, not elapsed time: lastSecond starts at 0, so second
        // 0 is skipped, and a seek counts once. From a fresh countdown of 180, seconds 1 through
        // 180 bring it to 0 and second 181 clears ready.
        if (lastSecond != second) {
            lastSecond = second;
            if (countdown > 0) {
                countdown -= 1;
            } else {
                // ready stays false until onAdBegin or finishAd sets it back.
                ready = false;
            }
        }
    }
}
