package com.zalmefen.ad.listener;

import com.alimm.xadsdk.base.model.AdvInfo;

/**
 * What the ad plugins tell the player: an ad shows (popup) or closes, a click with its url and
 * navigation type, the VIP tip's url, a skip, the ads of a coming mid-roll (onAdInfo) and the
 * go-ahead to play them from a mid point (onAdProgress).
 */
public interface AdListener {

    void onAdPopup(int type, int state);

    void onAdClick(int type, String url, int urlType, int position);

    void onVipTips(String url);

    void onAdSkip(int type, int position);

    void onAdClose(int type, int state);

    void onAdInfo(int type, AdvInfo info);

    void onAdProgress(int type, int position);
}
