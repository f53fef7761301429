package com.yunos.tv.player.listener;


public interface IAdActionListener {
    void onAdClick(int p0, String p1, int p2, int p3);
    void onBuyVipClick(String p0);
}
