/*
 * Holds at most one preloaded DetailHandler in static fields, so detail data can start loading
 * before the page has a view. preLoadData starts a handler with no view and records a key and a
 * start time. loadData then either attaches its view to that handler, when the key matches and is
 * under 30 seconds old, or discards it and starts a new one. In both cases loadData empties the
 * slot. isPreLoadOpen decides whether preloading happens at all.
 */
package com.youku.tv.detail;

import android.util.Log;
import com.yunos.tv.common.log.Logger2;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yunos.tv.config.BusinessConfig;
import com.yunos.tv.util.DeviceInfo;

public class DetailDataHelper {

    public static final String PRE_LOAD_KEY = "detail_pre_load_key";

    /**
     * The preloaded handler, its key and its uptime start. The key is showId, then episodeId or
     * empty, then the boolean: "123" with null and false gives "123false".
     */
    private static DetailContract.DetailListener sPreLoadPresenter;
    private static String sPreLoadKey;
    private static long sPreLoadTime;
    /**
     * Lets isPreLoadOpen read the property once per process and reuse the result.
     */
    private static boolean sPreLoadChecked = false;
    private static boolean sPreLoadOpen = false;

    public static boolean preLoadData(String showId, String episodeId, boolean fromTrylooker, String cdnUrl) {
        Logger2.d("DetailDataHelper", "7.5 preLoadData");
        if(com.yunos.tv.common.log.Logger2.isLoggable(Log.DEBUG)) {
            com.yunos.tv.common.log.Logger2.d("DetailDataHelper", "preLoadData");
        }

        if (!isPreLoadOpen()) {
            if(com.yunos.tv.common.log.Logger2.isLoggable(Log.DEBUG)) {
                com.yunos.tv.common.log.Logger2.d("DetailDataHelper", "preLoadData isPreLoadOpen false");
            }
            return false;
        }

        if (TextUtils.isEmpty(showId)) {
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.ERROR)) {
                com.yunos.tv.common.log.Logger2.e("DetailDataHelper", "preLoadData programId isEmpty");
            }
            return false;
        }

        boolean ret = false;
        // A valid matching preload is kept and reused. Any other existing one is stopped, detached
        // and destroyed before it is replaced.
        if (sPreLoadPresenter != null) {
            if (isPreLoadKeyValid(showId, episodeId, fromTrylooker)) {
                if (com.yunos.tv.common.log.Logger2.isLoggable(Log.INFO)) {
                    com.yunos.tv.common.log.Logger2.i("DetailDataHelper", "preLoadData preLoadPresenter use last success! save time:" + (SystemClock.uptimeMillis() - sPreLoadTime));
                }
                return true;
            }
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.ERROR)) {
                com.yunos.tv.common.log.Logger2.d("DetailDataHelper", "preLoadData preLoadPresenter already exit!",
                        new Exception());
            }
            sPreLoadPresenter.stop();
            sPreLoadPresenter.detachView();
            sPreLoadPresenter.destroy();
        }

        if (com.yunos.tv.common.log.Logger2.isLoggable(Log.INFO)) {
            com.yunos.tv.common.log.Logger2.i("DetailDataHelper", "startLoadData preLoadPresenter!, cdnUrl: "+cdnUrl);
        }

        sPreLoadKey = showId + (episodeId == null ? "" : episodeId) + fromTrylooker;
        sPreLoadTime = SystemClock.uptimeMillis();

        //预加载数据
        sPreLoadPresenter = new DetailHandler(showId, episodeId, null, fromTrylooker);
        ((DetailHandler) sPreLoadPresenter).setCdnUrl(cdnUrl);
        sPreLoadPresenter.start();
        ret = true;
        return ret;
    }

    public static void loadData(String showId, String episodeId, boolean fromRecentlyPlay, final DetailContract.DetailView v) {
        Logger2.d("DetailDataHelper", "7.5 loadData");
        if(com.yunos.tv.common.log.Logger2.isLoggable(Log.INFO)) {
            com.yunos.tv.common.log.Logger2.i("DetailDataHelper", "loadData ....");
        }
        // Reuse path: the view joins the already-running handler instead of a second handler being
        // created.
        if (isPreLoadKeyValid(showId, episodeId, fromRecentlyPlay)) {
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.INFO)) {
                com.yunos.tv.common.log.Logger2.i("DetailDataHelper", "loadData getPreLoad! attachToView preLoadKey:" + sPreLoadKey + " save time:" + (SystemClock.uptimeMillis() - sPreLoadTime));
            }
            sPreLoadPresenter.attachView(v);
        } else {
            if (com.yunos.tv.common.log.Logger2.isLoggable(Log.INFO)) {
                com.yunos.tv.common.log.Logger2.i("DetailDataHelper", "loadData not getPreLoad! mPreLoadKey:" + sPreLoadKey + " time:" + sPreLoadTime);
            }
            if (sPreLoadPresenter != null) {
                sPreLoadPresenter.stop();
                sPreLoadPresenter.detachView();
                sPreLoadPresenter.destroy();
            }
            new DetailHandler(showId, episodeId, v, fromRecentlyPlay).start();
        }
        // Cleared on both paths, so one preload serves at most one loadData call.
        sPreLoadKey = "";
        sPreLoadPresenter = null;
        sPreLoadTime = 0;
    }

    private static boolean isPreLoadKeyValid(String showId, String episodeId, boolean fromRecentlyPlay) {
        // The boolean is compared as the last part of the key, so a preload made with true does
        // not match a load made with false.
        if (!(showId + (episodeId == null ? "" : episodeId) + fromRecentlyPlay).equals(sPreLoadKey) || sPreLoadPresenter == null) {
            return false;
        }
        long cur = SystemClock.uptimeMillis();
        // Measured with uptimeMillis. Preloaded at 10000 and checked at 39999, the gap is 29999
        // and the key is valid; checked at 40000, it has expired.
        if (cur - sPreLoadTime < 30000) {
            return true;
        }
        if (com.yunos.tv.common.log.Logger2.isLoggable(Log.WARN)) {
            com.yunos.tv.common.log.Logger2.w("DetailDataHelper", "checkKeyValid last timeout:" + (cur - sPreLoadTime));
        }
        return false;
    }

    /**
     * With debug enabled, a non-empty debug.detail.preload property wins on every call. Otherwise
     * detail_data_preload_open (default "true") is read once and cached, so later changes to it
     * are not seen in this process.
     */
    public static boolean isPreLoadOpen() {
        // 调试接口
        if (BusinessConfig.debugEnabled) {
            String hasPreLoadDebug = DeviceInfo.getProperty("debug.detail.preload");
            if (!TextUtils.isEmpty(hasPreLoadDebug))
                return "true".equalsIgnoreCase(hasPreLoadDebug);
        }
        if (!sPreLoadChecked) {
            String hasPreLoad = DeviceInfo.getProperty("detail_data_preload_open", "true");
            sPreLoadChecked = true;
            sPreLoadOpen = "true".equalsIgnoreCase(hasPreLoad);
        }
        return sPreLoadOpen;
    }
}
