/*
 * Keeps whether the home masthead video has a pre-roll ad, plus the last update time, in static
 * fields mirrored to preferences. saveChannel writes through only the values that changed.
 * needsAdRequest loads from preferences on its first call and then decides whether an ad request
 * is needed.
 */
package com.youku.tv.home.masthead;

import com.yunos.tv.common.log.Logger2;
import com.youku.tv.common.BusinessCommonConfig;
import com.youku.tv.common.prefs.PrefsManager;
import com.youku.tv.home.HomeConfig;

// 首页大焦点视频前贴片广告相关配置
public class MastheadAdConfig {
    /**
     * -1 means not yet loaded from preferences; 1 means an ad is present, and any other value
     * means none.
     */
    private static int hasMastheadAd = -1;
    private static long updateTime = 0;

    // 保存大焦点视频前贴片广告配置
    public static void saveChannel(int hasAd, long updateTime) {
        if (BusinessCommonConfig.debugMode) {
            Logger2.debug("MastheadADConfig", "saveMastheadADChannel: hasMastheadAD = " + hasAd + ", updateTime = " + updateTime);
        }

        // Preferences are written only on a change, so repeated saves of the same values do no
        // I/O.
        if (MastheadAdConfig.hasMastheadAd != hasAd) {
            MastheadAdConfig.hasMastheadAd = hasAd;
            PrefsManager.getInstance().putInt("need_update_masthead_ad", MastheadAdConfig.hasMastheadAd);
        }

        if (MastheadAdConfig.updateTime != updateTime) {
            MastheadAdConfig.updateTime = updateTime;
            PrefsManager.getInstance().putLong("update_masthead_ad_time", MastheadAdConfig.updateTime);
        }
    }

    /**
     * Requests whenever an ad is flagged. Otherwise it requests when the time since the update
     * exceeds maxCachedItems hours. Example: with hasAd 0, an update two hours ago and
     * maxCachedItems 1, 7,200,000 is greater than 3,600,000, so it returns true.
     */
    public static boolean needsAdRequest() {
        boolean ret = false;
        if (hasMastheadAd != -1) {
            if (hasMastheadAd == 1) {//有广告,直接请求
                return true;
            } else {//没有广告,判断缓存时间
                if (System.currentTimeMillis() - updateTime > HomeConfig.maxCachedItems * 60 * 60 * 1000) {//缓存时间超过默认时长
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            // With nothing saved, this yields 0 and updateTime 0; the elapsed time then exceeds
            // the cache window, so a request is needed.
            hasMastheadAd = PrefsManager.getInstance().getInt("need_update_masthead_ad", 0);
            updateTime = PrefsManager.getInstance().getLong("update_masthead_ad_time", 0L);
            long curTime = System.currentTimeMillis();
            if (BusinessCommonConfig.debugMode) {
                Logger2.debug("MastheadADConfig", "getConfig from local: stHasMastheadAD = " + hasMastheadAd + ", stUpdateTime = " + updateTime);
            }

            // 如果需要更新广告，或距上次更新超过广告缓存时长
            // 需要去请求
            if (hasMastheadAd == 1 ||
                    (curTime - updateTime > HomeConfig.maxCachedItems * 60 * 60 * 1000)) {
                ret = true;
            } else {
                ret = false;
            }
            if (BusinessCommonConfig.debugMode) {
                Logger2.warn("MastheadADConfig", "needLoadingForADRequest: ret = " + ret);
            }
            return ret;
        }

    }

}
