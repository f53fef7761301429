package com.yunos.tv.player.listener;


public interface OnVideoVipLimitedListener {
    void onVipLimited(boolean p0);
}
