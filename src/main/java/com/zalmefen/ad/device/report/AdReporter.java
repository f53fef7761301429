package com.zalmefen.ad.device.report;

import com.youku.xadsdk.base.track.UserTrackerProvider;
import com.zalmefen.ad.model.VideoInfo;
import com.zalmefen.ad.pojo.VipTips;

/**
 * Reports the VIP offer beside a video ad: that it showed as the ad began, and that it was
 * chosen.
 */
public class AdReporter {

    public static void report(String extra, VideoInfo videoInfo, VipTips vipTips) {
        UserTrackerProvider.getInstance().track("xad_vip_click", videoInfo != null ? videoInfo.vid : null, vipTips != null ? vipTips.url : extra);
    }

    public static void reportAdBegin(String extra, VideoInfo videoInfo, VipTips vipTips) {
        UserTrackerProvider.getInstance().track("xad_vip_show", videoInfo != null ? videoInfo.vid : null, vipTips != null ? vipTips.url : extra);
    }
}
