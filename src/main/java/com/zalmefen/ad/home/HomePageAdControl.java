/*
 * Attaches a home-page ad layout to a host view and reports ad events for the ad stored by
 * setAdInfo. The host calls init with its root, setAdInfo with the loaded ad, then the start, end,
 * click, close or error callbacks as the ad plays. Each callback except onAdError reads only the
 * first entry of the ad's VAL list. It passes one of that entry's tracking fields, with the
 * request id, to AdMonitor, and sends nothing when the ad, the list or the entry is missing.
 */
package com.zalmefen.ad.home;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alimm.xadsdk.base.log.AdSdkLog;
import com.zalmefen.ad.device.AdMonitor;
import com.zalmefen.ad.device.track.ExposureTracker;
import com.zalmefen.ad.listener.AdClickListener;
import com.zalmefen.ad.pojo.AdInfo;
import com.zalmefen.ad.pojo.AdValue;

import java.util.HashMap;
import com.yunos.tv.yingshi.boutique.R;

public class HomePageAdControl {
    private RelativeLayout container;
    private AdInfo adInfo;
    private int currentIndex = -1;
    private LinearLayout closeButton;

    public HomePageAdControl() {

    }

    /**
     * Inflates only on the first call; later calls, even with another root, keep the first
     * container. The layout's root must be a RelativeLayout for the cast to succeed.
     */
    public void init(ViewGroup rootLayout) {
        if (container == null) {
            AdSdkLog.debug("HomePageAdControl", "init: container = " + rootLayout);
            container = (RelativeLayout) LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.xadsdk_layout_plugin_homepage, null, false);
            // Inflating without a parent and adding with MATCH_PARENT both ways makes the layout
            // fill rootLayout.
            rootLayout.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            closeButton = (LinearLayout) container.findViewById(R.id.layout_ad_close);
        }
    }


    /**
     * Replaces the ad that every later callback reads; until this is called, the tracking
     * callbacks send nothing.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void onPositionChanged(int position) {

    }

    public void onVideoAdStart() {
        AdSdkLog.debug("HomePageAdControl", "onVideoAdStart:");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                AdMonitor.sendStartMonitor(adValue.SU, "SU", "", adInfo.REQID, adValue, 0);
            }
        }

    }

    public void onVideoAdEnd() {
        AdSdkLog.debug("HomePageAdControl", "onVideoAdEnd:");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                AdMonitor.sendExposure(adValue.SUE, "SUE", "", adInfo.REQID, adValue);
            }
        }
    }

    public void onImageAdStart() {
        AdSdkLog.debug("HomePageAdControl", "onImageAdStart:");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                AdMonitor.sendExposure(adValue.SUS, "SUS", "", adInfo.REQID, adValue);
            }
        }
    }

    public void onAdClick(AdClickListener clickListener) {
        AdSdkLog.debug("HomePageAdControl", "onAdClick: ");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);//使用VAL数组中第一个AdValue
            if (adValue != null) {
                // clickListener is called without a null check, so it must be non-null whenever a
                // first ad value exists. It runs before the click monitor is sent.
                clickListener.onAdClick(2001, adValue.CU, adValue.CUF, 0);
                AdMonitor.sendMonitor(adValue.CUM, "CUM", "", adInfo.REQID, adValue);
            }
        }
    }

    public void onAdClosed() {
        AdSdkLog.debug("HomePageAdControl", "onAdClosed: ");
        if (adInfo != null && adInfo.VAL != null && adInfo.VAL.size() > 0) {
            AdValue adValue = adInfo.VAL.get(0);
            if (adValue != null) {
                // The close report needs both EM and its CLOSE entry; if either is missing,
                // nothing is sent.
                if (adValue.EM != null) {
                    if (adValue.EM.CLOSE != null) {
                        AdMonitor.sendMonitor(adValue.EM.CLOSE.IMP, "CLOSE_IMP", "", adInfo.REQID, adValue);
                    }
                }
            }
        }
    }


    /**
     * Runs even when no ad is set, passing adInfo as it is; the code goes in as a decimal string,
     * e.g. -3 becomes "-3".
     */
    public void onAdError(int errorCode, String errorMessage) {
        HashMap<String, String> adHashMap = new HashMap<>();

        adHashMap.put("error_code", String.valueOf(errorCode));
        adHashMap.put("extra", errorMessage);
        ExposureTracker.track(adInfo, "", 2001, "4", adHashMap, 0);

    }
}
