package com.yunos.tv.playvideo.listener;

/**
 * Told how the user's opening of VIP (a purchase from the player) ended.
 */
public interface OpenVipListener<T> {
    void onResult(T result);
}
