package com.yunos.tv.player.listener;

/** Clicks on an ad: the ad itself (its type, link and ids) or its buy-VIP button. */
public interface IAdActionListener {
    void onAdClick(int type, String url, int id, int resId);
    void onBuyVipClick(String url);
}
