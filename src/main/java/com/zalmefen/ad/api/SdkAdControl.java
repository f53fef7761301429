/*
 * Coordinates ads for one player. init() builds a PluginManager of ad plugins and an AdContext
 * controller, then installs playerListener so each player event goes first to every plugin's
 * listener and, for some events, to the controller. Pre-ad requests go through the ad request
 * manager, and their results reach the type-7 plugin via onAdInfo; mid points go to the type-8
 * plugin. init() must come before player events or ad calls, and release() clears the manager,
 * player and context. enableBroadcast() and disableBroadcast() pair up around a receiver that
 * tells the controller about external ads.
 */
package com.zalmefen.ad.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.callback.RequestCallback;
import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.request.AdRequestManager;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.constant.AdEnableConfig;
import com.zalmefen.ad.constant.AppConfig;
import com.zalmefen.ad.listener.AdListener;
import com.zalmefen.ad.listener.AdPlayerListener;
import com.zalmefen.ad.listener.AdRequestListener;
import com.zalmefen.ad.model.MidPoint;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.overlay.MidAdPlugin;
import com.zalmefen.ad.overlay.PluginManager;
import com.zalmefen.ad.overlay.PreAdPlugin;
import com.zalmefen.ad.pojo.Dot;
import com.zalmefen.ad.plugin.TradePluginManager;
import com.youku.xadsdk.AdSdkManager;
import com.youku.xadsdk.base.net.PlayerAdInfoFiller;
import com.youku.xadsdk.base.report.AdStatsReporter;
import com.youku.xadsdk.base.stat.VideoInfoTracker;
import com.youku.xadsdk.base.util.AdUtils;
import com.youku.xadsdk.c.floatview.AdContext;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 *用途:广告控制管理器
 */
public class SdkAdControl implements ISDKAdControl {
    // 广告需要的上下文
    private Context context;
    // 播放器控制
    private AdConfig player;
    // 显示类型
    private int mediaType;
    /**
     * Looked up by type: 7 is cast to PreAdPlugin and 8 to MidAdPlugin. release() sets it to null,
     * which sends the methods below down their null paths.
     */
    private PluginManager adManager;
    /**
     * Created in init() and never cleared by release(), so its null checks only matter before
     * init().
     */
    private AdContext adController;// 广告控制器

    /**
     * Set only after registerReceiver succeeds and cleared by disableBroadcast(). It prevents registering
     * twice and prevents unregistering a receiver that was never registered.
     */
    private boolean broadcastRegistered = false;// 广播注册标识
    /**
     * onActivityPause() sets this to true and onActivityResume() sets it to false. Only
     * updateActivityState() reads it.
     */
    private boolean activityPaused;// 生命周期

    /**
     * Built from mediaType in init() and handed to the controller's own init.
     */
    private AdEnableConfig enableConfig;// 广告配置

    // 播放器回调
    private AdPlayerListener playerListener = new AdPlayerListener() {
        // Every callback reads adManager without a null check, so events may arrive only after
        // init() and before release() clears adManager. Plugins are always notified before
        // adController.
        @Override
        public void onPrepared() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onPrepared();
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onPrepared");
        }

        @Override
        public void onLoading() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onLoading();
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onLoading");
        }

        @Override
        public void onLoaded() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onLoaded();
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onLoaded");
        }

        @Override
        public void onCurrentPositionChanged(int position) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onCurrentPositionChanged(position);
            }

            // The controller gets only position, video start and pause, error, completion, size
            // change, video info and key events. Every other event reaches only the plugins.
            if (adController != null) {
                adController.onCurrentPositionChanged(position);
            }
        }

        @Override
        public void onSeekComplete() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onSeekComplete();
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onSeekComplete");
        }

        @Override
        public void onAdBegin(int adType, int adCount) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onAdBegin(adType, adCount);
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener,onAdBegin:adType =" + adType + ",index =" + adCount);
        }

        @Override
        public void onAdEnd(int adType, int adCount) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onAdEnd(adType, adCount);
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onAdEnd:adType =" + adType + ",index =" + adCount);
        }

        @Override
        public void onAdCountUpdate(int adCount) {
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener,onAdCountUpdate:second =" + adCount);
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onAdCountUpdate(adCount);
            }

        }

        @Override
        public void onVideoStart() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onVideoStart();
            }

            if (adController != null) {
                adController.onVideoStart();
            }

            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onVideoStart");
        }

        @Override
        public void onVideoPause() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onVideoPause();
            }

            if (adController != null) {
                adController.onVideoPause();
            }

            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onVideoPause");
        }

        @Override
        public void onRealVideoStart() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onRealVideoStart();
            }

            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onRealVideoStart");
        }

        @Override
        public void onError(int code, String desc) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onError(code, desc);
            }

            if (adController != null) {
                // The controller receives the code with a fixed 0 as its second argument; desc
                // goes only to the plugins and the log.
                adController.onError(code, 0);
            }

            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener,onError: code = " + code + ", desc = " + desc);
        }

        @Override
        public void onComplete() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onComplete();
            }

            if (adController != null) {
                adController.onComplete();
            }

            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onComplete");
        }

        @Override
        public void onPlayerSizeChange(boolean fullScreen, int width, int height) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onPlayerSizeChange(fullScreen, width, height);
            }

            if (adController != null) {
                adController.onPlayerSizeChange(fullScreen, width, height);
            }

            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener,onPlayerSizeChange," + fullScreen);
        }

        @Override
        public void onRequestVideo(String vid) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onRequestVideo(vid);
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onRequestVideo: vid = " + vid);
        }

        @Override
        public void onVideoInfoGetted(VideoInfo videoInfo, String extra, int what) {
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onVideoInfoGetted:");
            // The tracker is called first and unconditionally, even when videoInfo is null.
            VideoInfoTracker.onVideoInfo(videoInfo);

            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onVideoInfoGetted(videoInfo, extra, what);
            }

            // The controller hears about video info only when it carries a non-empty vid;
            // otherwise only the tracker and the plugins see it.
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.vid)) {
                String showType = null;
                if (videoInfo.adJson != null) {
                    // showType is the string form of the adJson value under BFVAL. If that lookup
                    // throws JSONException, showType stays null and the controller is still
                    // called.
                    try {
                        showType = videoInfo.adJson.get("BFVAL").toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adController.onVideoInfoGetted(videoInfo, showType, what);
            }
        }

        @Override
        public void onVideoQualityChanged() {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onVideoQualityChanged();
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener,onVideoQualityChanged,");
        }

        // Orientation changes are dropped here: neither the plugins nor the controller are told.
        @Override
        public void onOrientationChanged(boolean isLandscape) {}

        @Override
        public void onControllerBarVisibleChanged(boolean isShow) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                plugin.getListener().onControllerBarVisibleChanged(isShow);
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, onControllerBarVisibleChanged : isShow =" + isShow);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Plugins are asked in list order, and the first one returning true ends dispatch. The
            // controller and the log are reached only when no plugin consumed the event. Example:
            // plugins returning false, then true, give true without asking a third plugin or the
            // controller.
            boolean eventDispatched = false;
            for (AdPlugin plugin : adManager.getPlugins()) {
                eventDispatched = plugin.getListener().dispatchKeyEvent(event);
                if (eventDispatched) {
                    return true;
                }
            }

            if (adController != null) {
                eventDispatched = adController.dispatchKeyEvent(event);
            }
            AdSdkLog.debug("SDKAdControl", "IAdPlayerListener, dispatchKeyEvent : event = " + event);
            return eventDispatched;
        }
    };

    /** 广告弹出广播接收器 */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the first action reaches the controller, as an external ad show with code 23;
            // the second is only logged. Both are the actions added to the filter in
            // enableBroadcast().
            if (action.equals("miao.video.ads.pop")) {
                if (adController != null) {
                    adController.onExternalAdShow(23);
                }
                AdSdkLog.debug("SDKAdControl", "broadcastReceiver: miao ad show broadcast");
            } else if (action.equals("yingshi.video.ads.pop")) {
                AdSdkLog.debug("SDKAdControl", "broadcastReceiver: yinshi ad show broadcast");
            }
        }
    };

    @Override
    public void init(Context context, AdConfig player, ImageLoader imageLoader, ViewGroup container, int appId, int mediaType) {
        AdSdkLog.debug("SDKAdControl", "init");
        this.context = context;
        this.player = player;
        this.mediaType = mediaType;
        // appId goes into a static AppConfig field, so it is shared by every SdkAdControl
        // instance.
        AppConfig.appId = appId;
        // adManager is assigned before the player listener is installed because every
        // playerListener callback reads adManager without a null check.
        adManager = new PluginManager(context, player, container, mediaType);
        this.player.setPlayerListener(playerListener);
        // The image loader is handed to a process-wide proxy singleton, not kept on this instance.
        ImageLoaderProxy.getInstance().setImageLoader(imageLoader);
        // The controller receives this instance along with the player. It is then initialised with
        // the mediaType-based config and the same container the plugins use.
        adController = new AdContext(context, player, this);
        enableConfig = new AdEnableConfig(mediaType);
        adController.init(enableConfig, container);
        // 初始化Bundle服务
        TradePluginManager.getInstance().startBundleService(context);
    }

    /**
     * Registers the ad broadcast receiver on the stored context. It does nothing before init(),
     * after release() clears context, or while already registered. A failed registration is
     * logged and leaves the flag false, so a later call tries again.
     */
    @Override
    public void enableBroadcast() {
        if (!broadcastRegistered && context != null) {
            try {
                AdSdkLog.debug("SDKAdControl", "enableBroadCast: registerReceiver = start");
                IntentFilter filter = new IntentFilter();
                filter.addAction("miao.video.ads.pop");
                filter.addAction("yingshi.video.ads.pop");
                context.registerReceiver(adReceiver, filter);
                broadcastRegistered = true;
                AdSdkLog.debug("SDKAdControl", "enableBroadCast: registerReceiver = success");
            } catch (Exception e) {
                AdSdkLog.debug("SDKAdControl", "enableBroadCast: registerReceiver fail = " + e.getMessage());
            }
        }
    }

    @Deprecated
    @Override
    public void loadPreAd(VideoInfo videoInfo, final AdRequestListener listener) {
        AdSdkLog.debug("SDKAdControl", "loadPreAd : videoInfo = " + videoInfo);
        if (videoInfo == null) {
            AdSdkLog.error("SDKAdControl", "loadPreAd: videoInfo = null");
            return;
        } else {
            AdSdkLog.debug("SDKAdControl", "loadPreAd : videoInfo.vid = " + videoInfo.vid);
        }

        // Taken from the monotonic elapsed clock; the success path reports the request duration
        // measured from this point.
        final long adLoadStartTime = SystemClock.elapsedRealtime();
        // Type 7 is used throughout: as the setDe key, for the player's DE lookup, in the request,
        // in both reports, and for the plugin that onAdInfo fills.
        final String adType = String.valueOf(7);
        String url = player.getDE(7);
        AdSdkManager.getInstance().setDe(adType, url);

        PasterAdRequestInfo advRequestInfo = new PasterAdRequestInfo();
        advRequestInfo.setLiveId(videoInfo.liveId);
        advRequestInfo.setFullScreen(player.isFullScreen());
        advRequestInfo.setAdType(7);
        advRequestInfo.setMediaType(mediaType);
        advRequestInfo.setQuality(AdUtils.convertQuality(player.getVideoQuality()));
        advRequestInfo.setSessionId(videoInfo.sessionId);
        advRequestInfo.setNeedAddCookie(true);
        // The filler adds video fields with the PROGRAM_PRE tag after the explicit setters above
        // have run.
        PlayerAdInfoFiller.fillRequestInfo(advRequestInfo, videoInfo, "PROGRAM_PRE");

        // The request report carries the session id under both session_id and ps.
        HashMap<String, String> requestPoints = new HashMap();
        requestPoints.put("vid", videoInfo.vid);
        requestPoints.put("session_id", videoInfo.sessionId);
        requestPoints.put("ps", videoInfo.sessionId);
        AdStatsReporter.reportRequest(7, requestPoints);
        AdRequestManager.getInstance().request(7, advRequestInfo, new RequestCallback() {
            @Override
            public void onSuccess(Object result, Object rawResult, String traceInfo) {
                AdSdkLog.error("SDKAdControl", "loadPreAd : onSuccess = " + traceInfo);
                // A null result ends the callback quietly: no plugin update, no listener call and
                // no duration report.
                if (result != null) {
                    AdvInfo advInfo = (AdvInfo) result;
                    // Only a result with at least one item reaches the pre-ad plugin, but the
                    // listener and the duration report run for an empty list too.
                    if (advInfo.getAdvItemList() != null && advInfo.getAdvItemList().size() > 0) {
                        onAdInfo(advInfo); // 处理InfoList
                    }
                    if (listener != null) {
                        AdSdkLog.error("SDKAdControl", "loadPreAd : onSuccess = " + advInfo);
                        listener.onAdRequestSuccessed(advInfo);
                    }
                    AdStatsReporter.reportDuration(7, SystemClock.elapsedRealtime()
                            - adLoadStartTime);

                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                AdSdkLog.error("SDKAdControl", "loadPreAd : errorCode = " + errorCode + "；msg = " + msg);
                if (listener != null) {
                    listener.onAdRequestFailed(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void onAdInfo(AdvInfo advInfo) {
        // The info is handed to the plugin registered under type 7. Before init(), after
        // release(), or when no such plugin exists, it is dropped.
        AdSdkLog.verbose("SDKAdControl", "setPreAdInfo:advInfo = " + advInfo);// 数据整理缓存
        if (adManager != null) {
            PreAdPlugin pre = (PreAdPlugin) adManager.getPluginByType(7);
            if (pre != null) {
                pre.setAdvInfo(advInfo);
            }
        }
    }

    @Override
    public void setMidPoints(List<MidPoint> midPoints) {
        if (adManager != null) {
            // Mid points go to the type-8 plugin, which does the loading; without a manager or
            // that plugin they are dropped.
            final MidAdPlugin mid = (MidAdPlugin) adManager.getPluginByType(8);

            if (mid != null) {
                mid.loadMidPoints(midPoints);
            }
        }
    }

    @Override
    public void reportDots(List<Dot> dots) {

    }

    @Override
    public void onDestroy() {
        if (adManager != null) {
            // Only the plugin of the last ad type the manager recorded is stopped, and any other
            // type stops no plugin. The controller's ad is stopped whenever the controller exists.
            if (adManager.getLastAdType() == 7) {
                PreAdPlugin pre = (PreAdPlugin) adManager.getPluginByType(7);
                if (pre != null) {
                    pre.stop();
                }
            } else if (adManager.getLastAdType() == 8) {
                MidAdPlugin mid = (MidAdPlugin) adManager.getPluginByType(8);
                if (mid != null) {
                    mid.stop();
                }
            }
        }
        if (adController != null) {
            adController.stopAd();
        }
    }

    /**
     * Unregisters the receiver registered by enableBroadcast(). The flag is cleared even if unregistering
     * throws, so this never retries.
     */
    @Override
    public void disableBroadcast() {
        if (broadcastRegistered) {
            try {
                AdSdkLog.debug("SDKAdControl", "disableBroadCast: unregisterReceiver = Start");
                context.unregisterReceiver(adReceiver);
                AdSdkLog.debug("SDKAdControl", "disableBroadCast: unregisterReceiver = Success");
            } catch (Exception e) {
                AdSdkLog.debug("SDKAdControl", "disableBroadCast: unregisterReceiver = " + e.getMessage());
            }
            broadcastRegistered = false;
        }
    }

    @Override
    public void resume() {
        // The activity state is reported first, and then each non-null plugin is told to finish
        // its ad.
        updateActivityState();
        if (adManager != null) {
            for (AdPlugin plugin : adManager.getPlugins()) {
                if (plugin != null) {
                    plugin.finishAd();
                }
            }
        }
    }

    /**
     * True if the manager's plugin or the controller shows this type. It falls back to false
     * before init().
     */
    public boolean hasAdOfType(int adType) {
        if (adManager != null) {
            AdPlugin plugin = adManager.getPluginByType(adType);
            if (plugin != null && plugin.isShowing()) {
                return true;
            }
        }

        if (adController != null && adController.isAdShowing(adType)) {
            return true;
        }
        return false;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        if (adManager != null) {
            adManager.setAdListener(adListener);
        }

        if (adController != null) {
            adController.setAdListener(adListener);
        }
        AdSdkLog.debug("SDKAdControl", "setAdListener: adListener");
    }

    // 提供给使用方控制广告生命周期使用
    @Override
    public void onActivityPause() {
        // resume() is the only caller of updateActivityState(), so pausing and resuming by
        // themselves send no state report.
        activityPaused = true;
        if (adController != null) {
            adController.onActivityPause();
        }
        AdSdkLog.debug("SDKAdControl", "onActivityPause");
    }

    @Override
    public void onActivityResume() {
        activityPaused = false;
        if (adController != null) {
            adController.onActivityResume();
        }
        AdSdkLog.debug("SDKAdControl", "onActivityResume");
    }

    @Override
    public void onActivityDestroy() {
        if (adController != null) {
            adController.onActivityDestroy();
        }
        AdSdkLog.debug("SDKAdControl", "onActivityDestroy");
        // The controller is notified before release() tears down the plugins, unregisters the
        // receiver and clears the player and context.
        release();
    }

    @Override
    public void release() {
        if (adManager != null) {
            // The manager releases its plugins before the reference is dropped.
            adManager.release();
            adManager = null;
        }
        // This must run before context is cleared, because disableBroadcast() unregisters the receiver
        // through context and only the broadcastRegistered flag guards that call.
        disableBroadcast();
        // player and context are cleared, but adController and enableConfig keep their references,
        // so the controller's null checks still pass after release().
        if (player != null) {
            player = null;
        }
        if (context != null) {
            context = null;
        }
        AdSdkLog.debug("SDKAdControl", "release");
    }

    private void updateActivityState() {
        String activityState;
        // A paused activity maps to the state string 1 and a running one to 2. The string goes to
        // the plugin of the last ad type, chosen as in onDestroy().
        if (activityPaused) {
            activityState = "1";
        } else {
            activityState = "2";
        }
        if (adManager != null) {
            if (adManager.getLastAdType() == 7) {
                PreAdPlugin pre = (PreAdPlugin) adManager.getPluginByType(7);
                if (pre != null) {
                    pre.reportEvent(activityState, null);
                }
            } else if (adManager.getLastAdType() == 8) {
                MidAdPlugin mid = (MidAdPlugin) adManager.getPluginByType(8);
                if (mid != null) {
                    mid.reportEvent(activityState, null);
                }
            }
        }
    }

}
