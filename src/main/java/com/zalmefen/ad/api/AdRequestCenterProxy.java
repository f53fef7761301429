/*
 * Chooses how a home-page ad request is sent, based on AdContextHolder.env, and passes the result
 * to one caller listener. Environments 2 and 3 go through getAdByEnv and all others through
 * getAdByLicense, each on a new AdRequestCenter. innerListener forwards results to whichever
 * listener the latest requestAd stored.
 */
package com.zalmefen.ad.api;

import com.zalmefen.ad.listener.AdLoadListener;
import com.zalmefen.ad.constant.AdContextHolder;
import com.zalmefen.ad.device.LogUtil;
import com.zalmefen.ad.overlay.MidAdPlugin;
import com.zalmefen.ad.pojo.AdInfo;
import com.youku.xadsdk.base.track.UserTrackerProvider;

import java.util.Map;

/**
 * 请求中心区分环境
 */
public class AdRequestCenterProxy {
    private AdControlListener requestCenter;
    private AdLoadListener listener;
    private AdLoadListener innerListener = new AdLoadListener() {
        @Override
        public void onAdInfo(AdInfo response) {
            if (listener != null){
                listener.onAdInfo(response);
            }
        }

        @Override
        public void onError(int code,String msg) {
            if (listener != null){
                listener.onError(code, msg);
            }
        }
    };

    public AdRequestCenterProxy() {
        LogUtil.debug("RequestCenterProxy","Global.env ="  + AdContextHolder.env);
        // For env 2 or 3 the constructor also sets the shared MidAdPlugin.defaultCountdown to 30,
        // so creating a proxy changes that global value.
        if (AdContextHolder.env == 3 || AdContextHolder.env == 2){
            requestCenter = new AdRequestCenter();
            MidAdPlugin.defaultCountdown = 30;
        }else {
            requestCenter = new AdEventForwarder();
        }
    }

    public void requestAd(Map<String, String> extra, AdLoadListener callback) {
        this.listener = callback;
        if (AdContextHolder.env == 3 || AdContextHolder.env == 2){
            AdRequestCenter adRequestCenter = new AdRequestCenter();
            adRequestCenter.getAdByEnv("", extra, innerListener);
        }else {
            AdRequestCenter adRequestCenter = new AdRequestCenter();
            adRequestCenter.getAdByLicense(extra, innerListener);
        }
        // Tracking runs right after the request is issued, without waiting for its result; extra
        // must be non-null here.
        UserTrackerProvider.getInstance().track("xad_req",extra.get("p"),extra.get("sid"));
    }
}
