package com.yunos.tv.player.listener;

/** Told whether the VIP share limit stops the play. */
public interface OnVideoVipLimitedListener {
    void onVipLimited(boolean limited);
}
