/*
 * Entry points for fetching ads from outside the player, all static and with no state of their
 * own. One is a deprecated pre-roll request through the ad SDK's request manager. Another is a
 * home-page request routed through AdRequestCenterProxy. The rest parse a raw ad response into
 * AdvInfo and read the IPv4 value the request manager holds. The two request methods report back
 * only through listener callbacks, while parseAd and getIpV4 return their result directly.
 */
package com.zalmefen.ad.api;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alimm.xadsdk.base.callback.RequestCallback;
import com.alimm.xadsdk.base.log.AdSdkLog;
import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.request.AdRequestManager;
import com.alimm.xadsdk.request.builder.PasterAdRequestInfo;
import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.listener.AdRequestListener;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.device.RequestParams2;
import com.zalmefen.ad.device.track.ExposureTracker;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.AdInfo;
import com.youku.xadsdk.AdSdkManager;
import com.youku.xadsdk.base.monitor.ErrorReporter;
import com.youku.xadsdk.base.net.PlayerAdInfoFiller;
import com.youku.xadsdk.base.report.AdReportUtils;
import com.youku.xadsdk.base.report.AdStatsReporter;
import com.youku.xadsdk.base.util.AdUtils;

import java.util.HashMap;
import java.util.Map;

public class AdExternalRequest {
    /**
     * 加载前贴广告
     */
    @Deprecated
    public static void loadPreAd(final AdConfig adConfig, VideoInfo videoInfo,
                                 final AdRequestListener adRequestListener,
                                 final int mediaType) {
        // A null videoInfo ends the call after logging, so neither listener callback fires and
        // nothing is reported.
        if (videoInfo == null) {
            AdSdkLog.e("RequestAdForExternal", "loadPreAd: videoInfo = null");
            return;
        }

        // The start time is taken from the monotonic elapsed-realtime clock, so the duration
        // reported on success does not shift with wall-clock changes.
        final long startTime = SystemClock.elapsedRealtime();
        // The value 7 is used for the whole request: for the de value, the request info's ad type,
        // the request stats, the SDK request itself and the duration report.
        String de = adConfig.getDE(7);
        AdSdkManager.getInstance().setDe(String.valueOf(7), de);

        final PasterAdRequestInfo adRequestInfo = new PasterAdRequestInfo();
        adRequestInfo.setLiveId(videoInfo.liveId); // 标识直播
        adRequestInfo.setFullScreen(adConfig.isFullScreen()); // 是否请求全屏广告
        adRequestInfo.setAdType(7); // 广告类型
        adRequestInfo.setMediaType(mediaType); // 设置媒体类型
        adRequestInfo.setQuality(AdUtils.convertQuality(adConfig.getVideoQuality())); // 视频质量

        adRequestInfo.setSessionId(videoInfo.sessionId); // 标识会话ID
        adRequestInfo.setNeedAddCookie(true);

        // 填充广告请求信息和自定义广告信息
        PlayerAdInfoFiller.fillRequestInfo(adRequestInfo, videoInfo, "PROGRAM_PRE");

        // 请求前贴广告打点
        final HashMap<String, String> dotParams = new HashMap<String, String>();
        dotParams.put("vid", videoInfo.vid);
        dotParams.put("session_id", videoInfo.sessionId);
        dotParams.put("ps", videoInfo.sessionId);
        AdStatsReporter.reportRequest(7, dotParams);


        // The callback may run after this method returns, so it uses only final locals: startTime,
        // and the listener, which may be null.
        AdRequestManager.getInstance().requestAd(7, adRequestInfo, new RequestCallback() {
            @Override
            public void onSuccess(Object advInfo, Object rawResult, String msg) {
                // A null advInfo on success is ignored: the listener is not told and no duration
                // is recorded, so the caller gets no callback at all.
                if (null != advInfo) {
                    AdvInfo adInfo = (AdvInfo) advInfo;
                    if (adRequestListener != null) {
                        adRequestListener.onAdRequestSuccessed(adInfo);
                    }

                    // 记录请求广告耗时
                    AdStatsReporter.reportDuration(7, SystemClock.elapsedRealtime() - startTime);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if (adRequestListener != null) {
                    adRequestListener.onAdRequestFailed(errorCode, msg);
                }
            }
        });
    }

    public static void loadHomePageAd(Context context, int mediaType, final AdLoadListener listener) {
        // The application context is stored rather than the one passed in, and it goes with the
        // media type into the shared AdContextHolder before the proxy and request parameters are
        // built.
        AdContextHolder.setContext(context.getApplicationContext());
        AdContextHolder.setMediaType(mediaType);
        AdRequestCenterProxy adRequestCenter = new AdRequestCenterProxy();
        Map<String, String> map = RequestParams2.buildParams();
        String license = map.get("license");
        AdSdkLog.d("RequestAdForExternal", "loadHomePageAd:map.get(\"license\" = " + license);
        adRequestCenter.requestAd(map, new AdLoadListener() {

            @Override
            public void onAdInfo(AdInfo adInfo) {
                // Only the first ad in VAL is tagged with position 2001 and passed to
                // ExposureTracker. A null adInfo or an empty VAL skips this step, but the result
                // is still forwarded to the listener.
                if (adInfo != null && adInfo.VAL != null) {
                    if (adInfo.VAL.size() > 0) {
                        adInfo.VAL.get(0).POSITION = String.valueOf(2001);
                        ExposureTracker.track(adInfo, "", 2001);
                    }
                }
                listener.onAdInfo(adInfo);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
                AdSdkLog.d("RequestAdForExternal", msg);
            }

        });
    }

    /**
     * 解析广告投放信息
     *
     * @param licenses 解析前，先判断license证书数组这一参数是否有内容
     */
    public static AdvInfo parseAd(String result, String[] licenses) {
        AdSdkLog.d("RequestAdForExternal", "parseAd");
        AdvInfo adInfo = null;
        // Returns null in three cases: AdUtils.isEmpty reports licenses empty (error 6400 is then
        // reported for type 7), result is empty, or fastjson throws JSONException. Otherwise it
        // returns the parsed AdvInfo after reporting it under xad_node.
        if (AdUtils.isEmpty(licenses)) {
            ErrorReporter.report(7, null, "6400", 0L);
        } else {
            if (!TextUtils.isEmpty(result)) {
                try {
                    adInfo = JSONObject.parseObject(result, AdvInfo.class);
                    AdReportUtils.report("xad_node", adInfo, null, 7);

                    AdSdkLog.d("RequestAdForExternal", "parseAd:rsAll = " + adInfo.getResUrlAll());
                } catch (JSONException e) {
                    AdSdkLog.e("RequestAdForExternal", "parseAd : failed = " + e);
                }
            }
        }
        return adInfo;
    }

    public static String getIpV4() {
        // Returns the request manager's value unchanged, logging it first.
        String real_ipv4 = AdRequestManager.getInstance().getRealIpV4();
        AdSdkLog.d("RequestAdForExternal", "getIpV4: real_ipv4 = " + real_ipv4);
        return real_ipv4;
    }
}
